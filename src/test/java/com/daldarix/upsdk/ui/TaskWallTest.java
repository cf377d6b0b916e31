/*
 * Checks the task wall screen, in which each tab merges the offers of three walls into one list,
 * and the poller that reports a finished task to the host app. Each test first launches the host
 * app through home so that the user and settings are cached. It then builds UpsZhuanTaskActivity
 * and finds a tab's ZhuanTaskFragment by its task-type argument. Loads run off the main thread, so
 * the helpers poll with Host.until and read the fragment's private loading flag and last-load time
 * through reflection. The last test also drops a task on a stopped ThreadPoolManager and checks
 * that it never runs.
 */
package com.daldarix.upsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.UPS;
import com.daldarix.upsdk.UPSListener;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.net.pool.ThreadPoolManager;
import com.daldarix.upsdk.tasks.ZhuanTaskObject;
import com.daldarix.upsdk.ui.fragment.ZhuanTaskFragment;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.quatatro.hongbao.SplashActivity;
import com.quatatro.hongbao.Host;
import com.jalvetro.AdType;
import com.jalvetro.DevInit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.dow.android.DOW;

import rewards.server.RewardsServer;

/** Jobs 9 (task wall) and 10 (task-finished polling). */
@RunWith(RobolectricTestRunner.class)
public class TaskWallTest {
    /**
     * The empty view's text, searched for among visible views to tell whether the empty view is
     * showing.
     */
    private static final String EMPTY = "暂时没有任务，请稍后再来";

    @Test
    public void wallMergesSortsRefreshesAndOpensTasks() throws Exception {
        home();
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<UpsZhuanTaskActivity> c = Robolectric.buildActivity(UpsZhuanTaskActivity.class,
                new Intent(app, UpsZhuanTaskActivity.class).putExtra("title", "做任务")).setup();
        final UpsZhuanTaskActivity wall = c.get();
        assertEquals("做任务", ((TextView) wall.findViewById(R.id.ups_tv_head_title)).getText().toString());
        final ZhuanTaskFragment normal = tab(wall, ZhuanTaskFragment.TASK_TYPE_NORMAL);
        // the three walls' normal offers, highest reward first
        List<String> rows = rows(normal, 3);
        // Rows are sorted by reward from highest to lowest across the three walls.
        assertEquals(Arrays.asList("地图 3.5元", "阅读器 3.0元", "记账本 1.5元"), rows);
        assertEquals("下载安装并试玩3分钟即可获得奖励", notice(normal));

        // pull to refresh loads the walls again, now at the new domob rate
        Proxy_Common_CacheManager.saveCache(app, "ups_wallratio_domob", "2.0", -1);
        normal.onRefresh();
        Host.until((Callable<Boolean>) () -> rows(normal, 3).get(0).equals("地图 7.0元"));
        // Once the refreshed rows appear, the pull spinner must have been turned off.
        assertFalse(((SwipeRefreshLayout) normal.getView().findViewById(R.id.task_swipe)).isRefreshing());

        ListView list = (ListView) normal.getView().findViewById(R.id.task_list);
        // Position 1 is the second row, which is the 3.0 offer in the sorted list, so the detail
        // screen gets that task.
        list.performItemClick(null, 1, 1);
        Intent detail = Host.started(UpsTaskDetailActivity.class);
        assertEquals("阅读器", ((ZhuanTaskObject) detail.getSerializableExtra("task_object")).getAppName());

        // the sign-in tab loads when chosen and opens the sign-in task screen
        wall.findViewById(R.id.ll_ups_ztm_extend).performClick();
        ZhuanTaskFragment sign = tab(wall, ZhuanTaskFragment.TASK_TYPE_EXTEND);
        assertEquals(Arrays.asList("地图 签到", "天气通 签到", "阅读器 签到"), rows(sign, 3));
        assertEquals("按时打开应用完成签到即可获得奖励", notice(sign));
        ((ListView) sign.getView().findViewById(R.id.task_list)).performItemClick(null, 1, 1);
        Intent day = Host.started(UpsDayTaskActivity.class);
        assertEquals("第二天打开", ((ZhuanTaskObject) day.getSerializableExtra("task_object")).getCurrentDesc());
        c.destroy();
    }

    @Test
    public void emptyViewOnlyForALoadInWhichEveryWallFailed() throws Exception {
        home();
        // With no offers on any wall, every wall's load comes back empty, which is the only case
        // that shows the empty view.
        Host.clearOffers();
        ActivityController<UpsZhuanTaskActivity> c = Robolectric.buildActivity(UpsZhuanTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpsZhuanTaskActivity.class)).setup();
        try {
            final ZhuanTaskFragment normal = tab(c.get(), ZhuanTaskFragment.TASK_TYPE_NORMAL);
            Host.until((Callable<Boolean>) () -> hasText(normal.getView(), EMPTY));
            // offers on two walls, none on the third, load after load
            Host.addOffers();
            // One wall is emptied while the other two keep offers, so a load is partly empty but
            // never wholly empty.
            DOW.clearOffers();
            // Three loads in a row check that the result holds from one load to the next, not just
            // on the first.
            for (int load = 0; load < 3; load++) {
                reload(normal);
                assertEquals(Arrays.asList("阅读器 3.0元", "记账本 1.5元"), rows(normal, 2));
                assertFalse(hasText(normal.getView(), EMPTY));
            }
            // an offer the wall cannot read stops a load; the spinner stops and the next load runs
            Host.clearOffers();
            // An empty offer map is one the wall cannot read, so this load stops part way.
            DevInit.addOffer(AdType.ADLIST, new HashMap<String, Object>());
            normal.onRefresh();
            // The short sleep lets the broken load start before the wait checks that it has ended.
            Thread.sleep(200);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) normal.getView().findViewById(R.id.task_swipe);
            // Both the spinner and the loading flag must be cleared, or the next refresh would be
            // refused as still loading.
            Host.until((Callable<Boolean>) () -> !swipe.isRefreshing() && !(Boolean) field(normal, "mIsLoadingTask"));
            Host.clearOffers();
            Host.addOffers();
            reload(normal);
            // After the broken load, a normal one still runs and shows all three rows.
            assertEquals(3, rows(normal, 3).size());
        } finally {
            Host.clearOffers();
            c.destroy();
        }
    }

    @Test
    public void finishedTaskReachesHostAndNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device of its own, so that no other poller takes this user's message
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "t3-probe-device");
        RewardsServer server = home();
        // The user id was cached by home; the finished task and the probe request are both keyed
        // on it.
        String userId = Proxy_Common_CacheManager.getCache(app, "ups_user_id", "");
        final List<String> finished = new ArrayList<String>();
        UPS.getInstance().setUpsListener(new UPSListener() {
            public void onShare(String url, String thumbnail, String title, String subtitle) {
            }

            public void onTaskFinished(String msg) {
                finished.add(msg);
            }
        });
        server.finishTask(userId, "记账本", 1.5);
        // the first poll finds no server; the poll after it reports the task
        String port = System.getProperty("rewards.server.port");
        // With the port property removed the first poll has no server to reach; it is restored
        // after that poll has failed.
        System.clearProperty("rewards.server.port");
        ActivityController<UpsZhuanTaskActivity> c = Robolectric.buildActivity(UpsZhuanTaskActivity.class,
                new Intent(app, UpsZhuanTaskActivity.class)).setup();
        Thread.sleep(300);
        // An always-true condition makes Host.until return after one pass, letting the failed
        // poll's queued work finish before the port comes back.
        Host.until((Callable<Boolean>) () -> true);
        System.setProperty("rewards.server.port", port);
        Host.until((Callable<Boolean>) () -> !finished.isEmpty());
        JSONObject msg = new JSONObject(finished.get(0));
        assertEquals("记账本", msg.getString("title"));
        // The reward of 1.5 is written with two decimals, as 1.50, in the note.
        assertEquals("完成任务“记账本”，获得1.50元", msg.getString("note"));
        boolean probed = false;
        for (RewardsServer.Request r : server.requests()) {
            // The OR keeps probed true once any probe request carries this user's id.
            probed |= r.path.equals("/probe") && userId.equals(r.params.get("user_id"));
        }
        assertTrue(probed);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished-task notification is posted under id 1000, with the task's title and note
        // as its title and text.
        Notification n = shadowOf(nm).getNotification(1000);
        assertEquals("记账本", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("完成任务“记账本”，获得1.50元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        c.destroy();

        // a stopped pool drops what it is handed
        ThreadPoolManager pool = new ThreadPoolManager(ThreadPoolManager.TYPE_FIFO, 1);
        pool.start();
        pool.stop();
        final boolean[] ran = new boolean[1];
        pool.addAsyncTask(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        // The sleep gives a running worker time to run the task, so a false flag means it was
        // dropped.
        Thread.sleep(100);
        assertFalse(ran[0]);
    }

    /** Launches the host app until it opens the home screen (the user and settings are cached then). */
    private static RewardsServer home() throws Exception {
        RewardsServer server = Host.server();
        // The splash screen goes on to the home screen; waiting for that start means the user and
        // settings are cached by then.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.started(UpsMainActivity.class);
        return server;
    }

    /** Pulls the tab to refresh and waits until the load has ended and its messages are handled. */
    private static void reload(final ZhuanTaskFragment f) throws Exception {
        // Waiting for the current load first keeps the refresh from being refused while a load is
        // still in progress.
        Host.until((Callable<Boolean>) () -> !(Boolean) field(f, "mIsLoadingTask"));
        final Object before = field(f, "mLastLoadTaskTime_ms");
        f.onRefresh();
        // A changed last-load time marks the end of this refresh's load, as against the one before
        // it.
        Host.until((Callable<Boolean>) () -> !before.equals(field(f, "mLastLoadTaskTime_ms")));
        Host.until((Callable<Boolean>) () -> true);
    }

    private static ZhuanTaskFragment tab(FragmentActivity a, int type) throws Exception {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A tab is matched on the task-type value in its arguments, not on its position in the
            // pager.
            if (f.getArguments().getInt(ZhuanTaskFragment.ARG_TASK_TYPE) == type) {
                return (ZhuanTaskFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** Name and reward of each row the tab shows, once it shows at least count rows. */
    private static List<String> rows(final ZhuanTaskFragment f, final int count) throws Exception {
        final ListView list = (ListView) f.getView().findViewById(R.id.task_list);
        // Rows fill in after a load, so the count waits for at least count rows; every row is
        // returned, which can be more than count.
        Host.until((Callable<Boolean>) () -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null builds a fresh row view for each position, so rows scrolled off screen
            // are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_task_appname)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_task_diamond)).getText());
        }
        return rows;
    }

    private static String notice(ZhuanTaskFragment f) {
        return ((TextView) f.getView().findViewById(R.id.ups_tv_task_list_notice)).getText().toString();
    }

    private static boolean hasText(View v, String text) {
        // An invisible view hides its whole subtree, so a match is searched only below visible
        // views.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only an exact match of a TextView's full text counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField only looks at the object's own class, so the field must be declared on
        // it and not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
