/*
 * Robolectric tests driving the login, password, exchange and one-key register flows against a
 * RewardsServer, with helpers from HomeScreensTest and Host. Screens are opened with open, the
 * next started activity is checked with started, and until waits for work done on request threads.
 * Each test compares toasts, cached values and how many requests the server saw for a path. The
 * private helpers at the end fill fields and tap, make distinct phone numbers, and call the server
 * directly over HTTP to set up other accounts.
 */
package com.daldarix.upsdk;

import static com.daldarix.upsdk.HomeScreensTest.app;
import static com.daldarix.upsdk.HomeScreensTest.home;
import static com.daldarix.upsdk.HomeScreensTest.last;
import static com.quatatro.hongbao.Host.open;
import static com.daldarix.upsdk.HomeScreensTest.server;
import static com.quatatro.hongbao.Host.started;
import static com.daldarix.upsdk.HomeScreensTest.text;
import static com.quatatro.hongbao.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.daldarix.upsdk.net.task.DuibaTaskRunnable;
import com.daldarix.upsdk.net.task.FullfillTaskRunnable;
import com.daldarix.upsdk.net.task.HomeRunnable;
import com.daldarix.upsdk.net.task.OneKeyRegisterRunnable;
import com.daldarix.upsdk.net.task.UnlockTaskRunnable;
import com.daldarix.upsdk.ui.CreditActivity;
import com.daldarix.upsdk.ui.UpsBrowserActivity;
import com.daldarix.upsdk.ui.UpsLoginActivity;
import com.daldarix.upsdk.ui.UpsPasswordActivity;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.view.BinderDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import rewards.server.RewardsServer;

/** Jobs 7, 8, 14 and 15: log in, reset password, exchange entry, one-key register. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Counter that keeps each phone() number in a run distinct.
     */
    private static int sPhones;

    @Test
    public void logInShowsTheOtherAccount() throws Exception {
        RewardsServer server = server();
        String phone = phone();
        String other = account(server, phone, "secret1");
        // The other user earns 3.5, which should show only after logging in as them.
        server.finishTask(other, "试玩", 3.5);
        UpsMainActivity main = home();
        // The device's own user starts at zero, so a later 3.50 can only come from the switched
        // account.
        assertEquals("0.00", text(main, R.id.ups_tv_now_balance));

        UpsLoginActivity login = open(UpsLoginActivity.class, new Intent(app(), UpsLoginActivity.class));
        tap(login, R.id.ups_btn_login_login, R.id.ups_et_login_phone, phone, R.id.ups_et_login_password, "secret1");
        Intent home = started(UpsMainActivity.class);
        assertEquals(3001, home.getIntExtra("ups_main_type", 0));
        assertEquals(login.getString(R.string.ups_login_succeed), ShadowToast.getTextOfLatestToast());
        // Both cache keys now hold the other user's id, ups_uid with a U prefix.
        assertEquals("U" + other, Proxy_Common_CacheManager.getCache(login, "ups_uid", ""));
        assertEquals(other, Proxy_Common_CacheManager.getCache(login, "ups_user_id", ""));
        final UpsMainActivity next = open(UpsMainActivity.class, home);
        // The new main screen loads over the network, so the test waits for the T-prefixed id
        // before reading the balance.
        until(() -> ("T" + other).equals(text(next, R.id.ups_tv_main_uic)));
        assertEquals("3.50", text(next, R.id.ups_tv_now_balance));
    }

    @Test
    public void logInChecksInOrder() throws Exception {
        RewardsServer server = server();
        // Requests seen before this test, so the later check counts only new ones.
        int requests = count(server, "/user/login");
        UpsLoginActivity login = open(UpsLoginActivity.class, new Intent(app(), UpsLoginActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
        int button = R.id.ups_btn_login_login, phone = R.id.ups_et_login_phone, password = R.id.ups_et_login_password;
        String empty = login.getString(R.string.ups_login_phone_empty);
        // An empty phone and an empty password give the same empty-field toast.
        assertEquals(empty, tap(login, button, phone, "", password, "pw"));
        assertEquals(empty, tap(login, button, phone, "13800000000", password, ""));
        assertEquals(login.getString(R.string.ups_login_phone_right), tap(login, button, phone, "23800000000", password, "pw"));
        // Gives any stray request time to reach the server before the count shows none was sent.
        Thread.sleep(100);
        assertEquals(requests, count(server, "/user/login"));
        // A fresh phone with no account: the server's error becomes the toast and no screen opens.
        tap(login, button, phone, phone(), password, "wrong");
        until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        login.findViewById(R.id.ups_tv_login_forget).performClick();
        started(UpsPasswordActivity.class);
        // The one-key register link opens the help page in the browser screen.
        login.findViewById(R.id.ups_tv_login_onekey_register).performClick();
        assertEquals("http://www.demo-app.example/user/login/help", started(UpsBrowserActivity.class).getStringExtra("url"));

        // a user whose phone is not bound is asked first; the first button keeps the account
        Proxy_Common_CacheManager.saveCache(app(), "user_binded", 0, -1);
        Activity asked = open(UpsLoginActivity.class, new Intent(app(), UpsLoginActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BinderDialog && dialog.isShowing());
        assertEquals(asked.getString(R.string.ups_dialog_login_body), ((TextView) dialog.findViewById(R.id.tv_dialog_body)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(asked.isFinishing());
    }

    @Test
    public void passwordByCode() throws Exception {
        RewardsServer server = server();
        home();
        UpsPasswordActivity screen = open(UpsPasswordActivity.class, new Intent(app(), UpsPasswordActivity.class));
        String phone = phone();
        ((EditText) screen.findViewById(R.id.ups_et_password_phone)).setText(phone);
        TextView button = (TextView) screen.findViewById(R.id.ups_tv_password_capthas);
        button.performClick();
        // Runs the posted work on the main looper so the countdown label is set.
        shadowOf(Looper.getMainLooper()).idle();
        // whole seconds left: 99 once a drawn frame has moved the clock on by a few ms
        assertTrue(button.getText().toString(), button.getText().toString().matches("重新获取\\((100|99)\\)秒"));
        assertFalse(button.isEnabled());
        // Waits until the server has issued a code for this phone and returns it.
        String code = until(() -> server.captcha(phone));
        assertEquals(phone, last(server, "/user/captchas").params.get("phone"));
        // a refused code: the server's message, and the button is free again
        Handler captchas = ReflectionHelpers.getField(screen, "mCaptchasHandler");
        captchas.obtainMessage(200, "{\"code\":1,\"err\":{\"msg\":\"请稍后再试\"}}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        // a wrong code: the server's message, and no home
        tap(screen, R.id.ups_btn_password_login, R.id.ups_et_password_captchas, code + "1", R.id.ups_et_password_newpass, "newpass");
        // The code with an extra digit never matches the issued one, so the server's error arrives
        // as the toast.
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.ups_et_password_captchas)).setText(code);
        ((EditText) screen.findViewById(R.id.ups_et_password_newpass)).setText("newpass");
        screen.findViewById(R.id.ups_btn_password_login).performClick();
        started(UpsMainActivity.class);
        assertEquals(code, last(server, "/user/change/login").params.get("captchas"));
        // The server no longer holds a code for this phone after the change.
        assertNull(server.captcha(phone));
        // Shows the password really changed by logging in directly with it.
        assertEquals(0, new JSONObject(read(post(null, "/user/login", "phone=" + phone + "&password=newpass"))).getInt("code"));

        // Advancing the main looper by 100 s runs the countdown out and frees the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void passwordChecksInOrder() throws Exception {
        RewardsServer server = server();
        int requests = count(server, "/user/captchas") + count(server, "/user/change/login");
        UpsPasswordActivity screen = open(UpsPasswordActivity.class, new Intent(app(), UpsPasswordActivity.class));
        // Each row is phone, new password, code and expected toast, in the order the screen
        // checks: phone empty, phone not 11 digits, password empty, code empty.
        Object[][] cases = {
                {"", "pw", "1234", R.string.ups_password_phone_empty},
                {"1380000000", "pw", "1234", R.string.ups_password_phone_right},
                {"13800000000", "", "1234", R.string.ups_password_pass_empty},
                {"13800000000", "pw", "", R.string.ups_password_captchas_empty}};
        for (Object[] c : cases) {
            String expected = screen.getString((Integer) c[3]);
            assertEquals(expected, tap(screen, R.id.ups_btn_password_login, R.id.ups_et_password_phone, c[0],
                    R.id.ups_et_password_newpass, c[1], R.id.ups_et_password_captchas, c[2]));
            // Only rows whose phone fails are tried on the code button, since a valid phone there
            // would request a code.
            if (((String) c[0]).length() < 11) {
                // the code button makes the same phone checks
                assertEquals(expected, tap(screen, R.id.ups_tv_password_capthas));
            }
        }
        Thread.sleep(200);
        // No request went out for any row, and the button never started counting down.
        assertEquals(requests, count(server, "/user/captchas") + count(server, "/user/change/login"));
        assertEquals("获取验证码", text(screen, R.id.ups_tv_password_capthas));
    }

    @Test
    public void exchangeAsksToBindThenOpensTheMall() throws Exception {
        RewardsServer server = server();
        UpsMainActivity main = home();
        int before = count(server, "/duiba/login");
        // The runnable works off the main thread, so the dialog is waited for rather than read at
        // once.
        new Thread(new DuibaTaskRunnable(main)).start();
        BinderDialog dialog = until(() -> ShadowDialog.getLatestDialog() instanceof BinderDialog ? (BinderDialog) ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertEquals("绑定手机号后才能兑换提现，快去绑定吧", ((TextView) dialog.findViewById(R.id.tv_dialog_body)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        Intent bind = started(UpsBrowserActivity.class);
        assertEquals("绑定手机", bind.getStringExtra("title"));
        assertEquals("http://www.rewards.example/user/bind", bind.getStringExtra("url"));

        // the same user with a bound phone gets the credit mall
        bind(server, Proxy_Common_CacheManager.getCache(main, "cookie", ""), phone(), "pw");
        // Runs again after a phone was bound to this device's own session, taken from its cached
        // cookie.
        new Thread(new DuibaTaskRunnable(main)).start();
        Intent mall = started(CreditActivity.class);
        String id = Proxy_Common_CacheManager.getCache(main, "ups_user_id", "");
        assertEquals("积分商城", mall.getStringExtra("title"));
        // The mall URL carries the cached id with a U prefix and the zero balance.
        assertEquals("http://mall.rewards.example/autologin?uid=U" + id + "&credits=0.00", mall.getStringExtra("url"));
        // One request per run of the runnable.
        assertEquals(before + 2, count(server, "/duiba/login"));
    }

    @Test
    public void oneKeyRegister() throws Exception {
        RewardsServer server = server();
        Activity activity = open(Activity.class, new Intent(app(), Activity.class));
        // no session yet: the server's message
        new Thread(new OneKeyRegisterRunnable(activity)).start();
        until(() -> "登录已失效，请重新进入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Opening home gives this device a session, after which the register request goes through
        // and opens the browser screen.
        UpsMainActivity main = home();
        int before = count(server, "/user/register");
        new Thread(new OneKeyRegisterRunnable(main)).start();
        started(UpsBrowserActivity.class);
        assertEquals(before + 1, count(server, "/user/register"));
    }

    /** The request runnables end their threads once the reply is handled. */
    @Test
    public void requestThreadsEnd() throws Exception {
        server();
        UpsMainActivity main = home();
        Runnable[] runnables = {new HomeRunnable(main, new Handler()), new FullfillTaskRunnable(main),
                new UnlockTaskRunnable(main), new DuibaTaskRunnable(main), new OneKeyRegisterRunnable(main)};
        // Threads run one at a time, each waited on until it ends.
        for (Runnable r : runnables) {
            Thread thread = new Thread(r);
            thread.start();
            until(() -> !thread.isAlive());
        }
    }

    /** Fills the fields (id, text, id, text, ...), taps the button and returns the toast shown. */
    private static String tap(Activity screen, int button, Object... fields) {
        // Clears earlier toasts so the result belongs to this tap alone.
        ShadowToast.reset();
        // fields must come in id, text pairs; an odd count throws on the missing text.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        screen.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String phone() {
        // 139, then nanoTime mod 10000 and the counter, each padded to four digits: 42 and 1 give
        // 13900420001, 11 digits; a counter above 9999 would give 12.
        return String.format("139%04d%04d", System.nanoTime() % 10000, ++sPhones);
    }

    private static int count(RewardsServer server, String path) {
        int n = 0;
        for (RewardsServer.Request r : server.requests()) {
            // Exact path match only.
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** A user of another device with a bound phone and password; returns its id. */
    private static String account(RewardsServer server, String phone, String password) throws Exception {
        // A home request with its own acid stands for another device; the id is read from
        // data.user.id in the reply.
        HttpURLConnection home = post(null, "/user/home", "acid=" + phone);
        String id = new JSONObject(read(home)).getJSONObject("data").getJSONObject("user").getString("id");
        // Only the name=value part of Set-Cookie, before the first semicolon, is sent back as the
        // session.
        bind(server, home.getHeaderField("Set-Cookie").split(";")[0], phone, password);
        return id;
    }

    /** Binds the phone to the session's user as the password screen would. */
    private static void bind(RewardsServer server, String cookie, String phone, String password) throws Exception {
        // Reading each reply makes the request finish before the next step, so the code exists
        // when asked for.
        read(post(cookie, "/user/captchas", "phone=" + phone));
        String code = server.captcha(phone);
        read(post(cookie, "/user/change/login", "phone=" + phone + "&password=" + password + "&captchas=" + code));
    }

    private static HttpURLConnection post(String cookie, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.rewards.example" + path).openConnection();
        // setDoOutput makes this a POST with the form as body; the reply is not read here, so the
        // caller reads it with read.
        c.setDoOutput(true);
        if (cookie != null) {
            // Without a cookie the server sees a request with no session.
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // Reads the whole body as UTF-8; a status of 400 or above makes getInputStream throw.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
