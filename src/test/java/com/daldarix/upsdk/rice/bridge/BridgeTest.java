/*
 * Robolectric tests of the ad page bridge. BridgeHandler takes a protocol version, an action
 * number and a JSON request and returns a JSON answer whose "code" the tests read, and
 * BridgeFactory picks the action class for each version and number. The first test installs a fake
 * app, registers two ads and records listener callbacks to check both answers and side effects.
 * The second pins which versions and action numbers the factory accepts.
 */
package com.daldarix.upsdk.rice.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.daldarix.upsdk.rice.bridge.action.AppInfoAction;
import com.daldarix.upsdk.rice.bridge.action.CallAction;
import com.daldarix.upsdk.rice.bridge.action.InvokeAction;
import com.daldarix.upsdk.rice.bridge.action.ReportAction;
import com.daldarix.upsdk.rice.libs.adsbase.config.ad.setting.AdSetting;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;
import com.quatatro.hongbao.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 17 (the ad page bridge) and BridgeFactory's version and actions. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Job 17: each action answers the page with its code; call and report reach the listener; commands run. */
    @Test
    public void pageRequestsReachTheHost() throws Exception {
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.notes", "记账本");
        // The list is synchronized because the report from the executor arrives on another thread
        // while this thread polls it.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        ActionListener listener = new ActionListener() {
            @Override
            public void onCall(int action, JSONObject dataMap) {
                heard.add("call " + dataMap);
            }

            @Override
            public void onReport(ReportData data) {
                heard.add("report " + data.getName() + " " + data.getPath());
            }
        };
        AdSetting ads = new AdSetting();
        // Ad 1 points at the installed package and ad 2 at one that is not installed, which gives
        // the two paths checked below.
        ads.addAd(1, "com.example.notes");
        ads.addAd(2, "com.example.weather");
        BridgeHandler bridge = new BridgeHandler(app, ads, listener, new BridgeFactory());

        // Action 0 answers 0 for an installed package and 3 for one that is not installed.
        assertEquals(0, code(bridge.handle(103, 0, "{\"\":\"com.example.notes\"}")));
        assertEquals(3, code(bridge.handle(103, 0, "{\"\":\"com.example.gone\"}")));

        // an installed app opens; another goes to the executor, which downloads it and reports
        assertEquals(0, code(bridge.handle(103, 1, "{\"\":1}")));
        // Invoking ad 1 launches the installed app through the launcher activity that install()
        // registered.
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, code(bridge.handle(103, 1, "{\"\":2}")));
        // This polls up to 250 times 20 ms, about five seconds, for the executor's report.
        for (int i = 0; i < 250 && heard.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The report's name is the ad id and its path is the ad's package.
        assertEquals(Arrays.asList("report 2 com.example.weather"), heard);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download is an ACTION_VIEW intent on the package's apk URL.
        assertEquals("http://dl.rewards.example/com.example.weather.apk", download.getDataString());
        // Ad 9 is not in the AdSetting, so the answer is 4.
        assertEquals(4, code(bridge.handle(103, 1, "{\"\":9}")));

        assertEquals(0, code(bridge.handle(103, 2, "{\"\":\"share\"}")));
        assertEquals(0, code(bridge.handle(103, 3, "{\"\":{\"step\":1}}")));
        // A report carries the given value as both name and path, and a call hands the listener
        // the request's object. The list keeps the order the callbacks arrived in.
        assertEquals(Arrays.asList("report 2 com.example.weather", "report share share", "call {\"step\":1}"), heard);

        BridgeHandler deaf = new BridgeHandler(app, ads, null, new BridgeFactory());
        // With no listener, both report and call answer 3 instead of 0.
        assertEquals(3, code(deaf.handle(103, 2, "{\"\":\"share\"}")));
        assertEquals(3, code(deaf.handle(103, 3, "{\"\":{\"step\":1}}")));
    }

    /** Only version 103, only actions 0-3. */
    @Test
    public void factoryVersionAndActions() {
        BridgeFactory factory = new BridgeFactory();
        // Only version 103 is supported; the versions on either side are not.
        assertTrue(factory.isSupported(103));
        assertFalse(factory.isSupported(102));
        assertFalse(factory.isSupported(104));
        assertTrue(factory.createAction(103, 0) instanceof AppInfoAction);
        assertTrue(factory.createAction(103, 1) instanceof InvokeAction);
        assertTrue(factory.createAction(103, 2) instanceof ReportAction);
        assertTrue(factory.createAction(103, 3) instanceof CallAction);
        // Action numbers outside 0 to 3 get no action.
        assertNull(factory.createAction(103, 4));
        assertNull(factory.createAction(103, -1));
        assertNull(factory.createAction(102, 2));
        // For an unsupported version the handler returns null rather than a JSON answer.
        assertNull(new BridgeHandler(RuntimeEnvironment.getApplication(), new AdSetting(), null, factory).handle(102, 2, "{}"));
    }

    private static int code(String answer) throws Exception {
        // This throws JSONException if the answer has no integer "code".
        return new JSONObject(answer).getInt("code");
    }

    /** An installed app with a launcher activity. */
    private static void install(Application app, String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        // The MAIN/LAUNCHER filter gives the package a launchable activity, so a launch-intent
        // lookup for it finds one.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }
}
