/*
 * Lets the Robolectric tests play the platform's part. It provides one lazily started rewards
 * server, a polling wait that drives the main looper, a lookup of started activities, activity
 * creation and offers for the three offer walls. server and offersAdded are static, so their state
 * lasts across the tests of a run. clearOffers resets the walls and the flag so that addOffers can
 * fill them again.
 */
package com.quatatro.hongbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daldarix.upsdk.rice.os.df.AppExtraTaskObject;
import com.daldarix.upsdk.rice.os.df.AppExtraTaskObjectList;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.jalvetro.AdType;
import com.jalvetro.DevInit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.dow.android.DOW;
import rewards.server.RewardsServer;

/** Does the host's part for the tests and the start example: the server, the offers, the activities. */
public class Host {
    /**
     * Public and static, so once server() has started it, every test in the process shares this
     * server.
     */
    public static RewardsServer server;
    private static boolean offersAdded;

    /**
     * Starts the server on the first call and returns that same instance on every later call.
     */
    public static RewardsServer server() throws Exception {
        if (server == null) {
            server = RewardsServer.start();
        }
        return server;
    }

    /** Runs the main looper and waits for the app's threads until the condition holds (10 s at most). */
    public static <T> T until(Callable<T> condition) throws Exception {
        // 500 rounds of 20 ms looper time, each with a 20 ms real sleep, give about 10 s before
        // the timeout.
        for (int i = 0; i < 500; i++) {
            // Advancing the paused main looper runs the messages due in the next 20 ms, including
            // replies that other threads posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = condition.call();
            // Any non-null value other than Boolean.FALSE counts as done, so a condition can
            // return what it found, such as an Intent or a toast text.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity the app started, once it is of the given class. */
    public static Intent started(final Class<? extends Activity> type) throws Exception {
        return until(new Callable<Intent>() {
            public Intent call() {
                // getNextStartedActivity removes each intent from the queue, so activities of
                // other classes met here are dropped for later callers too.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An intent without a component compares as null and is skipped as well.
                while (next != null && !type.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // Null while nothing has matched, which makes until poll again.
                return next;
            }
        });
    }

    /** Android's part: creates and shows the activity the intent names. */
    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Puts offers into the three ad walls' stand-ins, once per run. */
    public static void addOffers() {
        // The flag keeps repeated calls across tests from adding the same offers twice.
        if (offersAdded) {
            return;
        }
        offersAdded = true;
        // Two summary offers go to DiyOfferWallManager under 1 and 6; only the second carries an
        // extra task step.
        AppSummaryObject normal = summary(1, "记账本", "com.example.notes", 150, 1);
        // An empty extra-task list is set rather than none.
        normal.setExtraTaskList(new AppExtraTaskObjectList());
        DiyOfferWallManager.addOffer(1, normal);
        AppSummaryObject extend = summary(2, "天气通", "com.example.weather", 100, 0);
        AppExtraTaskObjectList steps = new AppExtraTaskObjectList();
        steps.add(new AppExtraTaskObject("第二天打开", 30, 1));
        extend.setExtraTaskList(steps);
        DiyOfferWallManager.addOffer(6, extend);

        // The same reader app is offered to DevInit twice: in the ad list with an install task,
        // and in the sign-task list with a daily task.
        HashMap<String, Object> dj = offer("阅读器", "com.example.reader", "http://img.rewards.example/pic/reader.png");
        dj.put("number", 250);
        dj.put("text", "安装并打开");
        dj.put("description", "一款阅读软件");
        dj.put("thumbnail", "http://img.rewards.example/pic/reader_shot.png");
        dj.put("setup_tips", "安装后试玩3分钟");
        // tasks is a JSON array held as a string.
        dj.put("tasks", "[{\"name\":\"注册账号\",\"step_rmb\":50}]");
        DevInit.addOffer(AdType.ADLIST, dj);
        HashMap<String, Object> sign = offer("阅读器", "com.example.reader", "http://img.rewards.example/pic/reader.png");
        sign.put("number", 20);
        sign.put("text", "今日打开阅读5分钟");
        sign.put("task_id", "s1");
        sign.put("task_type", 0);
        DevInit.addOffer(AdType.ADSIGNTASKLIST, sign);

        // Two copies of the maps offer with ids 7 and 8: the first goes on DOW's normal list and
        // the second, where i == 1, on the extend list.
        for (int i = 0; i < 2; i++) {
            HashMap<String, Object> dow = offer("地图", "com.example.maps", "http://img.rewards.example/pic/maps.png");
            dow.put("id", 7 + i);
            dow.put("logo", "http://img.rewards.example/pic/maps.png");
            dow.put("brife_desc", "出行必备");
            dow.put("description", "离线地图导航");
            dow.put("thumbnail", "http://img.rewards.example/pic/maps_shot.png");
            dow.put("setup_tips", "安装并注册");
            dow.put("point", 3.5);
            dow.put("task_index", 0);
            dow.put("executable", "true");
            dow.put("tasks", "[{\"desc\":\"安装并注册\",\"number\":3.5}]");
            DOW.addOffer(i == 1, dow);
        }
    }

    /** Takes every offer out of the three walls' stand-ins; addOffers puts them back. */
    public static void clearOffers() {
        DiyOfferWallManager.clearOffers();
        DevInit.clearOffers();
        DOW.clearOffers();
        // Without resetting the flag, the next addOffers would return at once and add nothing.
        offersAdded = false;
    }

    /**
     * Builds a summary with every field filled; the icon and download URLs come from the package,
     * so com.example.notes gets .../com.example.notes.png and .../com.example.notes.apk.
     */
    private static AppSummaryObject summary(int id, String name, String pkg, int points, int status) {
        AppSummaryObject app = new AppSummaryObject();
        app.setAdId(id);
        app.setAppName(name);
        app.setPackageName(pkg);
        app.setIconUrl("http://img.rewards.example/pic/" + pkg + ".png");
        app.setAdSlogan("试玩得红包");
        app.setAppSize("8.2M");
        app.setTaskSteps("下载安装并试玩3分钟");
        app.setPoints(points);
        app.setAdTaskStatus(status);
        app.setDescription("应用介绍：" + name);
        app.setUrl("http://dl.rewards.example/" + pkg + ".apk");
        return app;
    }

    /**
     * Fields common to the map offers, with the url built from the package; callers add the keys
     * their wall needs.
     */
    private static HashMap<String, Object> offer(String name, String pkg, String icon) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("pack_name", pkg);
        map.put("icon", icon);
        map.put("size", "5.1M");
        map.put("url", "http://dl.rewards.example/" + pkg + ".apk");
        return map;
    }
}
