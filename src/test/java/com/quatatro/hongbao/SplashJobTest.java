/*
 * Tests how SplashActivity starts the user system against the rewards server, and the ways it
 * refuses. The first test runs the splash screen and checks the values it caches and the listeners
 * it registers. It also checks the one-second delay before the loading dialog, the intent to
 * UpsMainActivity carrying the server's home JSON, and the request parameters. Finally it checks
 * that the user id reaches the three offer walls once UPSTaskService runs. The second test covers
 * missing parameters, an uninitialised UPS, a server message, a 404, an unreachable server, a user
 * without an id and no network, each checked through the toast it leaves.
 */
package com.quatatro.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.daldarix.upsdk.UPS;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.net.request.UpsHttpRequestUtils;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.daldarix.upsdk.tasks.UPSTaskService;
import com.daldarix.upsdk.utils.UpsHomeHandler;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.view.LoadingDialog;
import com.jalvetro.DevInit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import cn.dow.android.DOW;
import rewards.server.RewardsServer;

/** Job 1: SplashActivity opens the user system, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Test
    public void splashOpensTheUserSystem() throws Exception {
        RewardsServer server = Host.server();
        Application app = RuntimeEnvironment.getApplication();
        // a device of its own, so that the server makes a new user
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "splash-" + System.nanoTime());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("YOUR_APP_ID", Proxy_Common_CacheManager.getCache(app, "ups_appid", ""));
        assertEquals("YOUR_APP_SECRET", Proxy_Common_CacheManager.getCache(app, "ups_exid", ""));
        assertEquals("内涵红包", Proxy_Common_CacheManager.getCache(app, "ups_main_title", ""));
        // The splash activity itself must be registered as the exit listener.
        assertTrue(UPS.getInstance().getListener() != null);
        assertSame(splash, UPS.getUpsExitListener());

        // nothing before the second is up, then the loading dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // No dialog exists after 900 ms of looper time; the next 100 ms reach the one-second mark,
        // when it appears.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog loading = ShadowDialog.getLatestDialog(); // shown (it may be gone already: the server is quick)
        assertEquals(splash.getString(com.daldarix.upsdk.R.string.ups_net_request_data),
                ((TextView) loading.findViewById(com.daldarix.upsdk.R.id.tv_loading_msg)).getText().toString());

        // Polls until UpsMainActivity has been started, skipping any other activity started first.
        Intent home = Host.started(UpsMainActivity.class);
        // By the time home is started, the loading dialog must be gone.
        assertFalse(loading.isShowing());
        assertEquals(3000, home.getIntExtra("ups_main_type", 0));
        // The home_json extra holds the server's full reply, and its data.user.id must equal the
        // cached user_id.
        JSONObject user = new JSONObject(home.getStringExtra("home_json")).getJSONObject("data").getJSONObject("user");
        assertEquals(user.getString("id"), Proxy_Common_CacheManager.getCache(app, "user_id", ""));
        // Settings cached by the splash flow are read back: lock_time as a number, the domob wall
        // ratio as text.
        assertEquals(300, Proxy_Common_CacheManager.getCache(app, "lock_time", 0));
        assertEquals("1.0", Proxy_Common_CacheManager.getCache(app, "ups_wallratio_domob", ""));
        RewardsServer.Request request = null;
        // The loop keeps the last /user/home request, because earlier tests in the same run may
        // have sent others to the shared server.
        for (RewardsServer.Request r : server.requests()) {
            if (r.path.equals("/user/home")) {
                request = r;
            }
        }
        // The app id sent must be the one the splash screen cached, together with the default
        // channel.
        assertEquals("YOUR_APP_ID", request.params.get("appid"));
        assertEquals("default", request.params.get("channel"));

        // home starts the service, which hands the user to the three ad walls
        Host.open(UpsMainActivity.class, home);
        // The service is built from the intent UpsMainActivity started and runs create and one
        // startCommand, after which each wall should hold the user id.
        Robolectric.buildService(UPSTaskService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(Arrays.asList(user.getString("id"), user.getString("id"), user.getString("id")),
                Arrays.asList(DiyOfferWallManager.getInstance(app).getUserId(), DevInit.getUserId(), DOW.getInstance(app).getUserId()));
    }

    @Test
    public void refusals() throws Exception {
        Host.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing UPS's static context makes the calls below see no initialisation left by
        // earlier tests.
        ReflectionHelpers.setStaticField(UPS.class, "mContext", null);
        // An empty app id is refused with the parameters toast, and showUserSystem then refuses
        // with the not-initialised toast.
        UPS.initUserSystem(activity, "", "secret");
        assertEquals(activity.getString(com.daldarix.upsdk.R.string.ups_main_params), ShadowToast.getTextOfLatestToast());
        UPS.getInstance().showUserSystem(activity);
        assertEquals(activity.getString(com.daldarix.upsdk.R.string.ups_no_init), ShadowToast.getTextOfLatestToast());

        UPS.initUserSystem(activity, "app", "secret");

        // the server's message; a page the server does not have; no server at all
        assertEquals("登录已失效，请重新进入", homeReply(activity, "/user/home/data"));
        assertEquals("服务器繁忙（404），请稍后重试", homeReply(activity, "/user/nothing"));
        // With the port property cleared the request cannot connect; the finally block restores it
        // for later tests even if the assertion fails.
        String port = System.getProperty("rewards.server.port");
        System.clearProperty("rewards.server.port");
        try {
            assertEquals("网络连接失败，请检查网络后重试", homeReply(activity, "/user/home"));
        } finally {
            System.setProperty("rewards.server.port", port);
        }

        // a user without id
        Dialog loading = LoadingDialog.createLoadingDialog(activity, "");
        loading.show();
        // Sends a code 0 reply whose user id is empty straight to the handler, bypassing the
        // network; idle then delivers it.
        new UpsHomeHandler(activity, loading).obtainMessage(200, "{\"code\":0,\"data\":{\"user\":{\"id\":\"\"}}}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The handler must close the dialog, toast the no-account text and start no activity.
        assertFalse(loading.isShowing());
        assertEquals(activity.getString(com.daldarix.upsdk.R.string.ups_user_no_account), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // no network
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // With the default network inactive, showUserSystem must refuse with the network toast and
        // leave the latest dialog hidden.
        UPS.getInstance().showUserSystem(activity);
        assertEquals(activity.getString(com.daldarix.upsdk.R.string.ups_net_check_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Posts to the server's path as HomeRunnable does and returns the toast UpsHomeHandler shows. */
    private static String homeReply(final Activity activity, final String path) throws Exception {
        // Each call makes and shows its own dialog, so the check after the reply concerns this
        // call only.
        final Dialog loading = LoadingDialog.createLoadingDialog(activity, "");
        loading.show();
        // Resetting toasts first makes until wait for this call's toast rather than one left by an
        // earlier call.
        ShadowToast.reset();
        final UpsHomeHandler handler = new UpsHomeHandler(activity, loading);
        // The POST runs on its own thread, so until can drive the main looper while the request is
        // in flight and the handler's reply arrives.
        new Thread(() -> UpsHttpRequestUtils.sendPOSTRequest(activity, "http://api.rewards.example" + path,
                new HashMap<String, String>(), handler)).start();
        // getTextOfLatestToast is null until a toast is shown, which until treats as not done yet.
        String text = Host.until(ShadowToast::getTextOfLatestToast);
        assertFalse(loading.isShowing());
        // None of these replies may start an activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        return text;
    }
}
