/*
 * Runs the in-app browser, the bridge object its page calls and the credit mall screen under
 * Robolectric, and checks what each loads, starts or shows. Each browser test builds
 * UpsBrowserActivity from an intent carrying title, url and cdn extras through the browser helper.
 * It then finds the WebView with page and reaches the object registered as ups_sdk_browser with
 * bridge. Assertions read what the shadows recorded, such as the last loaded URL, history, started
 * intents and toasts, rather than a rendered page. The Sms provider feeds the text-message path,
 * and the mall test sets and then clears the static listener on CreditActivity.
 */
package com.daldarix.upsdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.UPS;
import com.daldarix.upsdk.UPSListener;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.utils.CreditUtils;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.webview.BrowserWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4 (in-app browser), 5 (the ups_sdk_browser bridge) and 6 (credit mall). */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /** Job 4: the page address, its cookie, back in the page, a download, a chosen file. */
    @Test
    public void browserLoadsThePage() {
        // The browser is expected to read this cached cookie and set it for the https host only,
        // which is what the two cookie assertions below check from both sides.
        Proxy_Common_CacheManager.saveCache(RuntimeEnvironment.getApplication(), "cookie", "sid=5a1d", -1L);
        // A cdn value of 0 with a relative path is expected to resolve against the www host, as
        // the next assertions show.
        UpsBrowserActivity browser = browser("邀请好友", "/user/invite", 0);
        WebView page = page(browser);
        assertEquals("邀请好友", ((TextView) browser.findViewById(R.id.ups_tv_head_title)).getText().toString());
        // The address gains the vc and vn query pair; with no query in the path it starts with
        // '?'.
        assertEquals("https://www.apphost.example/user/invite?vc=8&vn=V1.7", shadowOf(page).getLastLoadedUrl());
        assertEquals("sid=5a1d", CookieManager.getInstance().getCookie("https://www.apphost.example"));
        assertNull(CookieManager.getInstance().getCookie("http://www.apphost.example"));

        // a link in the page, then back goes back in the page; back on the first page closes it
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // A relative link is resolved against the same host and loaded in place, so the last
        // loaded URL changes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "/user/help");
        assertEquals("https://www.apphost.example/user/help", shadowOf(page).getLastLoadedUrl());
        // another site's page goes to the system's browser, away from the bridge
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.other.example/win");
        // The other host's link leaves through a started activity, and the next assertion shows
        // the WebView did not load it.
        assertEquals("http://ads.other.example/win", shadowOf(browser).getNextStartedActivity().getDataString());
        assertEquals("https://www.apphost.example/user/help", shadowOf(page).getLastLoadedUrl());
        // History is pushed by hand because the shadow WebView does not record loads as history,
        // and onKeyDown can only go back when there is an entry.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // With history present, back is consumed and turned into exactly one goBack call instead
        // of closing the screen.
        assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // The header's back button closes the screen even while the page still has history.
        browser.findViewById(R.id.ups_tv_head_back).performClick();
        assertTrue(browser.isFinishing());

        // The mime type, user agent and disposition are empty and the length is 1; only the URL is
        // expected to reach the ACTION_VIEW intent.
        shadowOf(page).getDownloadListener().onDownloadStart("http://dl.rewards.example/reader.apk", "", "", "", 1);
        Intent download = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.rewards.example/reader.apk", download.getDataString());

        // A one-slot holder lets the anonymous callback hand its value out, since it can only
        // capture effectively final locals.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser is started for a result, so the test reads it from the for-result queue and
        // feeds the answer back with receiveResult.
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // One picked item arrives as a one-element array holding the returned data URI.
        assertArrayEquals(new Uri[] {picture}, chosen[0]);
    }

    /** Job 4's address: the CDN host, '&' after a query, a full address kept; without title or url nothing loads. */
    @Test
    public void browserAddressRules() {
        // With cdn 1 a relative path goes to the cdn host, and because the path already has a
        // query the version pair is joined with '&'.
        assertEquals("https://cdn.apphost.example/act/newcomer?a=1&vc=8&vn=V1.7",
                shadowOf(page(browser("活动", "/act/newcomer?a=1", 1))).getLastLoadedUrl());
        // A full address keeps its own host even with cdn 1; only the query pair is added.
        assertEquals("http://www.rewards.example/static/page/sign.html?vc=8&vn=V1.7",
                shadowOf(page(browser("签到有礼", "http://www.rewards.example/static/page/sign.html", 1))).getLastLoadedUrl());
        // A null title or an empty url means nothing is loaded at all, so the last loaded URL
        // stays null.
        assertNull(shadowOf(page(browser(null, "/user/invite", 0))).getLastLoadedUrl());
        assertNull(shadowOf(page(browser("邀请好友", "", 0))).getLastLoadedUrl());
    }

    /** Job 5: the page's calls on ups_sdk_browser. */
    @Test
    public void pageBridge() {
        final List<String> shared = new ArrayList<String>();
        // The listener is set on the UPS singleton, so bridge calls that forward to it land in the
        // shared list.
        UPS.getInstance().setUpsListener(new UPSListener() {
            @Override
            public void onTaskFinished(String taskId) {
            }

            @Override
            public void onShare(String url, String thumbnail, String title, String subtitle) {
                shared.add(url + "|" + thumbnail + "|" + title + "|" + subtitle);
            }
        });
        UpsBrowserActivity browser = browser("邀请好友", "/user/invite", 0);
        WebView page = page(browser);
        BrowserWebView bridge = bridge(browser);

        // Action 102 is expected to open UpsMainActivity with ups_main_type set to 3001.
        bridge.doSomething(102, 0, "");
        Intent home = shadowOf(browser).getNextStartedActivity();
        assertEquals(UpsMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3001, home.getIntExtra("ups_main_type", 0));

        // The four share arguments reach the listener unchanged and in order, joined here with '|'
        // for one comparison.
        bridge.onShare("http://www.rewards.example/s/1", "http://img.rewards.example/pic/s.png", "抢红包", "快来");
        assertEquals(Arrays.asList("http://www.rewards.example/s/1|http://img.rewards.example/pic/s.png|抢红包|快来"), shared);

        // The spaces around the link are trimmed before it is put on the clipboard, and a toast
        // from a string resource confirms the copy.
        bridge.onOneKeyShare("  http://www.rewards.example/i/T10001 ");
        ClipboardManager board = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.rewards.example/i/T10001", board.getText().toString());
        assertEquals(browser.getString(R.string.ups_ic_to_board), ShadowToast.getTextOfLatestToast());

        bridge.onToast("签到成功", Toast.LENGTH_LONG);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // The exchange call opens CreditActivity with the link and title as the url and title
        // extras.
        bridge.onExchange("http://mall.rewards.example/autologin", "积分商城");
        Intent mall = shadowOf(browser).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("http://mall.rewards.example/autologin", mall.getStringExtra("url"));
        assertEquals("积分商城", mall.getStringExtra("title"));

        // a text message with a code arrives: the page gets it
        bridge.onCaptchas();
        Robolectric.setupContentProvider(Sms.class, "sms");
        // The change is sent for the inbox path while observers sit on the sms root, so the
        // observer must watch descendants to hear it.
        browser.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // Observer callbacks are posted to the main looper, so it is idled before the page's URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The code is taken from the newest message's body and passed to the page's onCaptchas
        // function as a javascript: URL.
        assertEquals("javascript:onCaptchas(385121)", shadowOf(page).getLastLoadedUrl());

        // Action 103 passes its second argument on as the current extra of the task wall and
        // closes the browser.
        bridge.doSomething(103, 1, "");
        Intent wall = shadowOf(browser).getNextStartedActivity();
        assertEquals(UpsZhuanTaskActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(1, wall.getIntExtra("current", 0));
        assertTrue(browser.isFinishing());

        // A fresh browser is built because the previous one is already finishing.
        browser = browser("邀请好友", "/user/invite", 0);
        bridge(browser).doSomething(104, 0, "");
        assertEquals(UpsLoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(browser.isFinishing());

        browser = browser("邀请好友", "/user/invite", 0);
        // Action 101 only closes the browser; no start is checked.
        bridge(browser).doSomething(101, 0, "");
        assertTrue(browser.isFinishing());

        // a destroyed page stops reading text messages
        ActivityController<UpsBrowserActivity> closed = Robolectric.buildActivity(UpsBrowserActivity.class,
                new Intent(browser, UpsBrowserActivity.class).putExtra("title", "邀请好友").putExtra("url", "/user/invite")).setup();
        bridge(closed.get()).onCaptchas();
        // The observer count is taken after onCaptchas registered on this screen, so destroying it
        // should remove exactly one.
        int watching = shadowOf(browser.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
        closed.destroy();
        assertEquals(watching - 1, shadowOf(browser.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
    }

    /** Job 6: the titled page in the given colours; its share and login reach the listener. */
    @Test
    public void creditMall() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://mall.rewards.example/autologin?uid=U10001&credits=1.50";
        // goExchange only queues a start on the caller; the mall screen is then built from that
        // queued intent.
        CreditUtils.goExchange(caller, url, "积分商城");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
        TextView title = (TextView) mall.findViewById(R.id.ups_tv_head_title);
        assertEquals("积分商城", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The head bar background is expected to be a plain ColorDrawable, so its colour can be
        // read directly.
        assertEquals(Color.parseColor("#1E203E"), ((ColorDrawable) mall.findViewById(R.id.the_head_layout).getBackground()).getColor());
        WebView page = (WebView) mall.findViewById(R.id.wv_credit_main);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        CreditActivity.CreditJsInterface js = (CreditActivity.CreditJsInterface) shadowOf(page).getJavascriptInterface("duiba_app");
        // With no listener set, login falls back to a toast; the toast is posted to the main
        // thread, hence the idle before reading it.
        js.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击了登录，跳转登录页面。", ShadowToast.getTextOfLatestToast());

        final List<String> shared = new ArrayList<String>();
        // creditsListener is static and outlives this test, which is why it is set back to null at
        // the end.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
                shared.add(shareUrl + "|" + shareTitle);
            }

            @Override
            public void onLoginClick(WebView webView, String currentUrl) {
            }
        };
        // shareInfo is expected to reach onShareClick on the main thread, hence the idle; the
        // subtitle is empty here and not checked.
        js.shareInfo("http://mall.rewards.example/item/3", "http://img.rewards.example/pic/i3.png", "话费券", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("http://mall.rewards.example/item/3|话费券"), shared);
        CreditActivity.creditsListener = null;
    }

    /** The phone's text messages: the newest one holds a code. */
    public static class Sms extends ContentProvider {
        /**
         * Serves a single inbox message for the code-reading path, whatever URI, selection or
         * order is asked for.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's own projection, so the five values must line up with
            // the columns the reader asks for; a projection of another length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, null, "10690000", 1L, "【内涵红包】您的验证码是385121，请勿告诉他人"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored; the code under test only queries.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setup() runs the activity through create, start and resume, so the page has loaded before
     * the helper returns.
     */
    private static UpsBrowserActivity browser(String title, String url, int cdn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpsBrowserActivity.class)
                .putExtra("title", title).putExtra("url", url).putExtra("cdn", cdn);
        return Robolectric.buildActivity(UpsBrowserActivity.class, intent).setup().get();
    }

    private static WebView page(Activity browser) {
        return (WebView) browser.findViewById(R.id.ups_wv_browser_content);
    }

    private static BrowserWebView bridge(Activity browser) {
        // This is the object the page reaches under the name ups_sdk_browser, cast so the test can
        // call its methods directly.
        return (BrowserWebView) shadowOf(page(browser)).getJavascriptInterface("ups_sdk_browser");
    }
}
