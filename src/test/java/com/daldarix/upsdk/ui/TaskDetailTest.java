/*
 * Drives the task detail and sign-in task screens for a task from each of three offer walls,
 * against the local rewards server that Host provides. Tasks are loaded through
 * ZhuanTaskLoadManager and passed to each screen as the serializable task_object extra. Screens
 * fill some views later from the server, so the tests wait with Host.until before reading or
 * clicking them. Download progress is read from private fields of the download button through
 * reflection, because the button draws its text rather than holding it in a TextView.
 */
package com.daldarix.upsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.tasks.ZhuanTaskLoadManager;
import com.daldarix.upsdk.tasks.ZhuanTaskObject;
import com.quatatro.hongbao.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import rewards.server.RewardsServer;

/** Jobs 11 (task detail) and 12 (sign-in task), for each of the three walls. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

    @Test
    public void detailPerWallLoadsAdAndDownloads() throws Exception {
        // The server records every request, which the last assertion searches for the ad call.
        RewardsServer server = Host.server();
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        // The task list must be loaded after the offers exist, or find has nothing to match.
        List<ZhuanTaskObject> tasks = ZhuanTaskLoadManager.getInstance(app).loadNormalTask();
        // package, title mark, steps, points, description, progress text after the download
        String[][] walls = {
            {"com.example.notes", "△", "下载安装并试玩3分钟", "+1.5元", "应用介绍：记账本", "下载成功,请安装!"},
            {"com.example.reader", "○", "安装后试玩3分钟", "+2.5元", "一款阅读软件", "打开体验"},
            {"com.example.maps", "◇", "安装并注册", "+3.5元", "离线地图导航", "下载成功,请安装!"}};
        // Each row drives its own screen, destroyed at the end of the loop before the next wall's
        // screen is built.
        for (String[] w : walls) {
            ActivityController<UpsTaskDetailActivity> c = Robolectric.buildActivity(UpsTaskDetailActivity.class,
                    new Intent(app, UpsTaskDetailActivity.class).putExtra("task_object", find(tasks, w[0]))).setup();
            final UpsTaskDetailActivity a = c.get();
            // The points arrive with the wall's detail after setup, so the text views are only
            // read once the points are no longer empty.
            Host.until((Callable<Boolean>) () -> text(a, R.id.ups_tv_td_points).length() > 0);
            // Each wall's task gets its own mark after the title, taken from the second column.
            assertEquals("任务详情" + w[1], text(a, R.id.ups_tv_head_title));
            assertEquals(w[2], text(a, R.id.ups_tv_td_steps));
            assertEquals(w[3], text(a, R.id.ups_tv_td_points));
            assertEquals(w[4], text(a, R.id.tv_task_detail_description));
            a.findViewById(R.id.dp_task_detail_download).performClick();
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://dl.rewards.example/" + w[0] + ".apk", view.getDataString());
            // The progress text after the click differs between walls, so the expected value comes
            // from the sixth column.
            assertEquals(w[5], progress(a));

            // the ad banner from /ad/taskdetail opens the browser on its page
            Intent browser = Host.until((Callable<Intent>) () -> {
                // The click and the read sit inside the polled callable, because the banner has no
                // target until the ad request has answered.
                a.findViewById(R.id.ups_nwiv_td_ads).performClick();
                return shadowOf(app).getNextStartedActivity();
            });
            assertEquals(UpsBrowserActivity.class.getName(), browser.getComponent().getClassName());
            String title = browser.getStringExtra("title");
            // The ad can point to either of two pages, so the expected url is chosen from the
            // title that came with it.
            assertEquals(title.equals("每日签到领红包") ? "http://www.rewards.example/static/page/sign.html"
                    : "http://www.rewards.example/user/invite", browser.getStringExtra("url"));
            c.destroy();
        }
        assertTrue(server.requests().toString().contains("/ad/taskdetail"));
    }

    @Test
    public void progressTextFollowsTheDownload() throws Exception {
        Host.server();
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        ZhuanTaskObject maps = find(ZhuanTaskLoadManager.getInstance(app).loadNormalTask(), "com.example.maps");
        UpsTaskDetailActivity a = Robolectric.buildActivity(UpsTaskDetailActivity.class,
                new Intent(app, UpsTaskDetailActivity.class).putExtra("task_object", maps)).setup().get();
        // The same download id 7 is used across the three calls so each one refers to the same
        // download.
        a.onDownloadStart(7);
        assertEquals("即将开始下载......", progress(a));
        // The arguments read as id, total and done: 50 of 200 gives 25%, shown with a comma and a
        // percent sign.
        a.onProgressChange(7, 200, 50);
        assertEquals("正在下载，25%", progress(a));
        // a quarter of the way, a quarter of half the button's height
        View button = a.findViewById(R.id.dp_task_detail_download);
        assertTrue(button.getHeight() > 0);
        // At 25% the corner radius is a quarter of half the height, so height / 8; with a 96-pixel
        // button that is 12.
        assertEquals(button.getHeight() / 8f, (float) ReflectionHelpers.getField(button, "mRadius"), 0.01f);
        a.onInstallSuccess(7);
        assertEquals("已安装成功,打开", progress(a));
    }

    /** A task whose offer has left the wall: the wall's message, then the task's own data. */
    @Test
    public void detailOfAnOfferNoLongerOnTheWall() throws Exception {
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        // The task is loaded while its offer exists; clearing the offers afterwards makes the
        // screen's lookup fail.
        ZhuanTaskObject maps = find(ZhuanTaskLoadManager.getInstance(app).loadNormalTask(), "com.example.maps");
        Host.clearOffers();
        try {
            UpsTaskDetailActivity a = Robolectric.buildActivity(UpsTaskDetailActivity.class,
                    new Intent(app, UpsTaskDetailActivity.class).putExtra("task_object", maps)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The idle lets the failed lookup post its toast, and the loading dialog must be
            // dismissed again rather than left open.
            assertEquals("没有找到该任务", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The points still show, since they come from the task object carried in the intent.
            assertEquals("+3.5元", text(a, R.id.ups_tv_td_points));
        } finally {
            // Offers are put back so later tests start with a full wall.
            Host.addOffers();
        }
    }

    @Test
    public void signInTaskPerWallOpensTheOffer() throws Exception {
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in tasks come from loadExtendTask, not from the normal task list.
        List<ZhuanTaskObject> tasks = ZhuanTaskLoadManager.getInstance(app).loadExtendTask();
        // package, name, today's step, reward
        String[][] walls = {
            {"com.example.weather", "“天气通”今日的签到任务是", "第二天打开", "完成当前任务+0.3元"},
            {"com.example.reader", "“阅读器”今日的签到任务是", "今日打开阅读5分钟", "完成当前任务+0.2元"},
            {"com.example.maps", "“地图”今日的签到任务是", "安装并注册", "完成当前任务+3.5元"}};
        for (String[] w : walls) {
            ActivityController<UpsDayTaskActivity> c = Robolectric.buildActivity(UpsDayTaskActivity.class,
                    new Intent(app, UpsDayTaskActivity.class).putExtra("task_object", find(tasks, w[0]))).setup();
            final UpsDayTaskActivity a = c.get();
            // Name, step and reward are read at once, without a wait, so they are expected to come
            // straight from the task object.
            assertEquals(w[1], text(a, R.id.tv_day_task_name));
            assertEquals(w[2], text(a, R.id.tv_day_task_steps));
            assertEquals(w[3], text(a, R.id.tv_day_task_point));
            // the offer wall's detail comes a little later: open the task once it has come
            Intent view = Host.until((Callable<Intent>) () -> {
                a.findViewById(R.id.tv_day_task_openapp).performClick();
                return shadowOf(app).getNextStartedActivity();
            });
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://dl.rewards.example/" + w[0] + ".apk", view.getDataString());
            c.destroy();
        }
    }

    /**
     * Returns the first task with that package name; a missing one fails the test at once rather
     * than giving null to the intent.
     */
    private static ZhuanTaskObject find(List<ZhuanTaskObject> tasks, String pkg) {
        for (ZhuanTaskObject t : tasks) {
            if (pkg.equals(t.getAppPkgName())) {
                return t;
            }
        }
        throw new AssertionError("no task " + pkg);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text the download button draws. */
    private static String progress(UpsTaskDetailActivity a) throws Exception {
        Object button = a.findViewById(R.id.dp_task_detail_download);
        // getDeclaredField searches only the button's own class, so the field must be declared
        // there and not inherited.
        Field f = button.getClass().getDeclaredField("mCurrentText");
        f.setAccessible(true);
        return (String) f.get(button);
    }
}
