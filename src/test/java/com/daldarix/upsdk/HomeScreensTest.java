/*
 * Robolectric tests of the two home screens, UpsMainActivity and UpsZhuanActivity, run against the
 * shared RewardsServer. They check what a screen shows for a new user, which page each tap opens,
 * how the back key consults the exit listener, and how a pull-down refreshes the balance after the
 * server records a finished task. The tests that reach the server first call server(), which gives
 * the device a new ANDROID_ID. The static helpers at the bottom open screens, fetch the home JSON,
 * simulate pulls and read views, and AccountScreensTest reuses them.
 */
package com.daldarix.upsdk;

import static com.quatatro.hongbao.Host.open;
import static com.quatatro.hongbao.Host.started;
import static com.quatatro.hongbao.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarix.upsdk.entity.MenuItem;
import com.daldarix.upsdk.net.task.HomeRunnable;
import com.daldarix.upsdk.tasks.UPSTaskService;
import com.daldarix.upsdk.ui.UpsBrowserActivity;
import com.daldarix.upsdk.ui.UpsLoginActivity;
import com.daldarix.upsdk.ui.UpsZhuanTaskActivity;
import com.quatatro.hongbao.Host;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.view.ActionItem;
import com.daldarix.upsdk.utils.view.PopSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;


import rewards.server.RewardsServer;

/** Jobs 2 and 3: the home screens. The helpers serve AccountScreensTest too. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Test
    public void homeShowsTheUserAndReloads() throws Exception {
        RewardsServer server = server();
        // The app id and ex id given here are checked again later, in the params of the
        // /user/fullfill request.
        UPS.initUserSystem(app(), "app-2", "ex-2");
        // home() returns only once the user code text is non-empty, so the screen already has its
        // user when the asserts below run.
        final UpsMainActivity main = home();
        String id = Proxy_Common_CacheManager.getCache(main, "ups_user_id", "");
        assertEquals("红包赚钱", text(main, R.id.ups_tv_head_title));
        // The user code is "T" followed by the user id that the app cached under "ups_user_id".
        assertEquals("T" + id, text(main, R.id.ups_tv_main_uic));
        // A user made fresh by server() starts with zero balance and zero earnings today.
        assertEquals("0.00", text(main, R.id.ups_tv_now_balance));
        assertEquals("0.00", text(main, R.id.ups_tv_today_earn));
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_ups_main);
        // The grid holds exactly two menu entries, in server order: invite first, tasks second.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("邀请好友", ((MenuItem) grid.getAdapter().getItem(0)).getItem_desc());
        assertEquals("赚钱任务", ((MenuItem) grid.getAdapter().getItem(1)).getItem_desc());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter().getCount());
        // a new user sees the event page once
        Dialog event = ShadowDialog.getLatestDialog();
        // The latest dialog is the event page that opened with the home screen; its WebView's last
        // URL carries the query string the app adds.
        assertTrue(event.isShowing());
        assertEquals("https://api.app-service.example/act/newcomer?vc=8&vn=V1.7",
                shadowOf((WebView) event.findViewById(R.id.wv_packet_main)).getLastLoadedUrl());
        // The event page left a session cookie for the API host, and this checks that it is sent
        // over https only.
        sessionOnlyOverHttps("api.app-service.example");
        // Opening the home also started UPSTaskService as the next started service.
        assertEquals(UPSTaskService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // last() gives null while no /user/fullfill request is logged, so fill is the latest such
        // request once one is found.
        RewardsServer.Request fill = until(() -> last(server, "/user/fullfill"));
        assertEquals("app-2", fill.params.get("appid"));
        assertEquals("ex-2", fill.params.get("exid"));

        // pull down after a task was finished
        server.finishTask(id, "试玩", 2.5);
        // The first pull fails with the port cleared and the second reaches the server, so the
        // until calls below wait for the figures from the second pull.
        pullAgainAfterAFailedPull(main);
        until(() -> "2.50".equals(text(main, R.id.ups_tv_now_balance)));
        assertEquals("2.50", text(main, R.id.ups_tv_today_earn));
        until(() -> "2.50".equals(text(main, R.id.ups_tv_main_total_points)));
    }

    @Test
    public void homeOpensPagesAndAsksBeforeLeaving() throws Exception {
        server();
        final int[] asked = {0};
        // The listener returns true only on its second call: the first back press makes asked 1,
        // and 1 == 2 is false; the second makes it 2, and 2 == 2 is true.
        UPS.setUpsExitListener(() -> ++asked[0] == 2);
        UpsMainActivity main = home();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_ups_main);
        // In performItemClick(view, position, id), position 0 is the invite entry, and its url
        // extra is a relative path.
        grid.performItemClick(null, 0, 0);
        Intent page = started(UpsBrowserActivity.class);
        assertEquals("邀请好友", page.getStringExtra("title"));
        assertEquals("/user/invite", page.getStringExtra("url"));
        grid.performItemClick(null, 1, 1);
        assertEquals("赚钱任务", started(UpsZhuanTaskActivity.class).getStringExtra("title"));
        ViewPager banners = (ViewPager) main.findViewById(R.id.adv_pager);
        // The first banner page opens its link in the in-app browser.
        banners.getChildAt(0).performClick();
        assertEquals("http://www.rewards.example/static/page/newcomer.html", started(UpsBrowserActivity.class).getStringExtra("url"));
        main.findViewById(R.id.ups_btn_exchange).performClick();
        assertEquals("https://www.app-service.example/exchange/index", started(UpsBrowserActivity.class).getStringExtra("url"));
        main.findViewById(R.id.ups_iv_menu_setting).performClick();
        assertEquals("用户中心", started(UpsBrowserActivity.class).getStringExtra("title"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, asked[0]);
        // The listener answered false, so the screen stays open.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The listener answered true, so the activity finishes.
        assertTrue(main.isFinishing());
        // This clears the static listener set above, so no later code calls it.
        UPS.setUpsExitListener(null);
    }

    @Test
    public void listHomeShowsMenusAndSettings() throws Exception {
        RewardsServer server = server();
        // Unlike home()'s 3001, type 3000 hands the screen the /user/home answer in the home_json
        // extra, fetched here by homeJson().
        Intent intent = new Intent(app(), UpsZhuanActivity.class).putExtra("ups_main_type", 3000).putExtra("home_json", homeJson());
        final UpsZhuanActivity zhuan = open(UpsZhuanActivity.class, intent);
        String id = Proxy_Common_CacheManager.getCache(zhuan, "ups_user_id", "");
        assertEquals("T" + id, text(zhuan, R.id.ups_tv_main_uic));
        ListView list = (ListView) zhuan.findViewById(R.id.lv_ups_main);
        assertEquals("邀请好友", ((MenuItem) list.getAdapter().getItem(0)).getItem_desc());
        assertEquals("赚钱任务", ((MenuItem) list.getAdapter().getItem(1)).getItem_desc());
        list.performItemClick(null, 1, 1);
        assertEquals("赚钱任务", started(UpsZhuanTaskActivity.class).getStringExtra("title"));

        // The settings popup is read through ReflectionHelpers so that its showing state can be
        // checked.
        PopSetting settings = ReflectionHelpers.getField(zhuan, "popSetting");
        // This screen's session cookie belongs to a different host from the one on the main home.
        sessionOnlyOverHttps("www.app-server.example");
        // There is one expected url per settings item, by position; null marks the item that opens
        // the login screen instead of the browser.
        String[] urls = {"https://www.app-server.example/user/info", null, "https://www.app-server.example/static/page/_guide.html?cl=1"};
        for (int i = 0; i < 3; i++) {
            // Each round reopens the popup, because picking an item closes it, as the assert below
            // shows.
            zhuan.findViewById(R.id.ups_iv_menu_setting).performClick();
            assertTrue(settings.isShowing());
            ListView items = (ListView) settings.getContentView().findViewById(R.id.title_list);
            assertEquals(3, items.getAdapter().getCount());
            items.performItemClick(null, i, i);
            assertFalse(settings.isShowing());
            if (urls[i] == null) {
                started(UpsLoginActivity.class);
            } else {
                assertEquals(urls[i], started(UpsBrowserActivity.class).getStringExtra("url"));
            }
        }
        ListView items = (ListView) settings.getContentView().findViewById(R.id.title_list);
        // The first item's title comes from the string resource, not from the server.
        assertEquals(zhuan.getString(R.string.ups_menu_userinfo), ((ActionItem) items.getAdapter().getItem(0)).mTitle);

        // 1.5 credited is shown as "1.50" after the refresh.
        server.finishTask(id, "试玩", 1.5);
        pullAgainAfterAFailedPull(zhuan);
        until(() -> "1.50".equals(text(zhuan, R.id.ups_tv_now_balance)));
    }

    /** A home answer without menus, banners or settings still shows the user, on both homes. */
    @Test
    public void homesShowAnAnswerWithoutMenusOrSettings() throws Exception {
        // The answer has only a user block: no menus, banners or settings.
        String json = "{\"code\":0,\"data\":{\"user\":{\"id\":\"7\",\"tid\":\"T7\",\"points\":\"1.00\"}}}";
        for (Class<? extends Activity> type : Arrays.asList(UpsMainActivity.class, UpsZhuanActivity.class)) {
            // The same JSON goes to each screen type through the 3000 path, with no server call.
            Activity home = open(type, new Intent(app(), type).putExtra("ups_main_type", 3000).putExtra("home_json", json));
            assertEquals("T7", text(home, R.id.ups_tv_main_uic));
            assertEquals("1.00", text(home, R.id.ups_tv_now_balance));
        }
    }

    // ---- helpers (AccountScreensTest uses them too)

    /** The event page's session cookie goes to the host over https only. */
    static void sessionOnlyOverHttps(String host) {
        // A plain http lookup returns no cookie at all for the host.
        assertNull(CookieManager.getInstance().getCookie("http://" + host));
        assertTrue(CookieManager.getInstance().getCookie("https://" + host).startsWith("sid="));
    }

    /** The server all tests share (Host's, in the host app's test package). */
    static RewardsServer server() throws Exception {
        RewardsServer server = Host.server();
        // a device of its own, so that the server makes a new user for this test
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        return server;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home screen loading its data (3001), once it shows the user. */
    static UpsMainActivity home() throws Exception {
        final UpsMainActivity main = open(UpsMainActivity.class, new Intent(app(), UpsMainActivity.class).putExtra("ups_main_type", 3001));
        // The user code stays empty until the home data has been shown.
        until(() -> text(main, R.id.ups_tv_main_uic).length() > 0);
        return main;
    }

    /** What /user/home answers, fetched by the app's HomeRunnable. */
    static String homeJson() throws Exception {
        // The one-element array lets the anonymous Handler hand the reply back to this method.
        final String[] reply = {null};
        // HomeRunnable runs on its own thread and posts its answer to a Handler on the main
        // looper, where handleMessage stores the message object's text.
        new Thread(new HomeRunnable(app(), new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                reply[0] = msg.obj.toString();
            }
        })).start();
        // reply[0] stays null until the handler has run, and the value returned is the JSON text.
        return until(() -> reply[0]);
    }

    /** Pulls the home down while the server cannot be reached, then once more with the server. */
    static void pullAgainAfterAFailedPull(Activity home) throws Exception {
        View pull = home.findViewById(R.id.ups_sv_main_pull);
        // The port is saved so that the finally block can put it back.
        String port = System.getProperty("rewards.server.port");
        // With the port property cleared, the app cannot reach the server during the first pull.
        System.clearProperty("rewards.server.port");
        try {
            // The toast log is cleared so that the toast read below comes from this pull.
            ShadowToast.reset();
            pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // A down at y 0 followed by an up at y 5000 is a 5000-pixel drag downward on the pull
            // view.
            pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 5000, 0));
            assertEquals(home.getString(R.string.ups_net_check_network), until(ShadowToast::getTextOfLatestToast));
        } finally {
            // The port is restored even if the toast assert fails, so later pulls and tests still
            // reach the server.
            System.setProperty("rewards.server.port", port);
        }
        // The second pull is not awaited here; callers wait for the new figures themselves.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 5000, 0));
    }

    static RewardsServer.Request last(RewardsServer server, String path) {
        RewardsServer.Request found = null;
        for (RewardsServer.Request r : server.requests()) {
            // Each match replaces the previous one, so the last logged request wins. With /a,
            // /user/fullfill#1, /b, /user/fullfill#2 logged, the result is #2; with none logged,
            // it is null.
            found = r.path.equals(path) ? r : found;
        }
        return found;
    }

    static String text(Activity activity, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
