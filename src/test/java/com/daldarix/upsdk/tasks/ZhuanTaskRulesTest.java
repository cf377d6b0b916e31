/*
 * Robolectric tests of the earning-task layer. They cover MyTaskManager pushing the cached user id
 * to three ad walls, ZhuanTaskLoadManager joining the walls' offers, and ZhuanTaskUtils turning
 * each wall's raw offers into ZhuanTaskObject values. Each value gets yuan points and a current
 * step, is filtered, then is de-duplicated and sorted. Builders at the bottom make offers in each
 * wall's shape. describe() flattens results to "wall package points" strings and drops any offer
 * whose package is not one of the tests' own.
 */
package com.daldarix.upsdk.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.daldarix.upsdk.rice.os.df.AppExtraTaskObject;
import com.daldarix.upsdk.rice.os.df.AppExtraTaskObjectList;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;
import com.daldarix.upsdk.rice.os.df.AppSummaryObjectList;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.jalvetro.DevInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.quatatro.hongbao.Host;

import cn.dow.android.DOW;

/** Jobs 16 (ad walls follow the user) and 18 (task list loader), and ZhuanTaskUtils' rules. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanTaskRulesTest {

    @Test
    public void adWallsFollowTheUserOncePerUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cached user id is the value that maybeNeedToInitAdsConfig hands to the walls.
        Proxy_Common_CacheManager.saveCache(app, "ups_user_id", "20001", -1);
        MyTaskManager.getInstance(app).maybeNeedToInitAdsConfig();
        // All three walls now carry the cached user.
        assertEquals(Arrays.asList("20001", "20001", "20001"), adUsers(app));
        // the same user is not set again
        DiyOfferWallManager.getInstance(app).setUserId("x");
        MyTaskManager.getInstance(app).maybeNeedToInitAdsConfig();
        // "x" survives, so the call did nothing for a user id it had already applied.
        assertEquals("x", DiyOfferWallManager.getInstance(app).getUserId());
        // another user is
        Proxy_Common_CacheManager.saveCache(app, "ups_user_id", "20002", -1);
        MyTaskManager.getInstance(app).maybeNeedToInitAdsConfig();
        // A changed cached id is pushed to all three walls again.
        assertEquals(Arrays.asList("20002", "20002", "20002"), adUsers(app));
    }

    @Test
    public void loaderJoinsTheThreeWalls() throws Exception {
        Host.addOffers();
        Application app = RuntimeEnvironment.getApplication();
        // wall by wall, in the walls' order
        assertEquals(Arrays.asList("YOUMI com.example.notes 1.5", "DIANJOY com.example.reader 3.0", "DOW com.example.maps 3.5"),
                describe(ZhuanTaskLoadManager.getInstance(app).loadNormalTask()));
        // The extend list keeps the same wall order but picks a different Youmi offer, and its
        // Dianjoy offer has 0.0 points.
        assertEquals(Arrays.asList("YOUMI com.example.weather 1.3", "DIANJOY com.example.reader 0.0", "DOW com.example.maps 3.5"),
                describe(ZhuanTaskLoadManager.getInstance(app).loadExtendTask()));
    }

    @Test
    public void youmiAndDianjoyPointsAndTheExtendFilter() {
        AppSummaryObjectList youmi = new AppSummaryObjectList();
        // Each extra task is (name, points, status). a.open has one extra at status 0 and one at
        // status 1, a.wait's offer status is 0, and a.none's only extra is at status 0.
        youmi.add(youmi("a.open", 300, 1, new AppExtraTaskObject("次日打开", 200, 0), new AppExtraTaskObject("注册", 500, 1)));
        youmi.add(youmi("a.wait", 300, 0, new AppExtraTaskObject("注册", 500, 1)));
        youmi.add(youmi("a.none", 300, 1, new AppExtraTaskObject("注册", 500, 0)));
        // normal: offer status 1; points in yuan, the extra tasks added
        List<ZhuanTaskObject> normal = ZhuanTaskUtils.sequenceYoumi(false, youmi);
        // Points are summed and divided by 100. a.open is (300 + 200 + 500) / 100 = 10.0 and
        // a.none is (300 + 500) / 100 = 8.0; a.wait is dropped because its offer status is 0.
        assertEquals(Arrays.asList("YOUMI a.open 10.0", "YOUMI a.none 8.0"), describe(normal));
        ZhuanTaskObject open = normal.get(0);
        // The current step is the extra at status 1: 500 / 100 = 5.0, with that extra's name as
        // its description.
        assertEquals(5.0, open.getCurrentPoint(), 1e-9);
        assertEquals("注册", open.getCurrentDesc());
        // List index 0 is the first extra: 200 / 100 = 2.0.
        assertEquals(2.0, open.getList().get(0).getTask_point(), 1e-9);
        // extend: an open extra task, whatever the offer's status
        assertEquals(Arrays.asList("YOUMI a.open 10.0", "YOUMI a.wait 8.0"), describe(ZhuanTaskUtils.sequenceYoumi(true, youmi)));

        HashMap<String, Object> dj = new HashMap<String, Object>();
        dj.put("icon", "i");
        dj.put("text", "安装");
        dj.put("pack_name", "b.app");
        dj.put("name", "B");
        dj.put("size", "1M");
        dj.put("number", "250");
        dj.put("description", "d");
        dj.put("thumbnail", "t");
        dj.put("setup_tips", "试玩");
        // The steps are priced in step_rmb, and the offer itself in "number".
        dj.put("tasks", "[{\"name\":\"注册\",\"step_rmb\":50},{\"name\":\"充值\",\"step_rmb\":120}]");
        dj.put("task_id", "s9");
        dj.put("task_type", "2");
        ZhuanTaskObject d = ZhuanTaskUtils.sequenceDianjoy(false, Collections.singletonList(dj)).get(0);
        // The total is (250 + 50 + 120) / 100 = 4.2.
        assertEquals(4.2, d.getPoint(), 1e-9);
        // The current step is the offer's own 250 / 100 = 2.5, described by setup_tips.
        assertEquals(2.5, d.getCurrentPoint(), 1e-9);
        assertEquals("试玩", d.getCurrentDesc());
        // Index 1 is the second step: 120 / 100 = 1.2.
        assertEquals(1.2, d.getList().get(1).getTask_point(), 1e-9);
        // In normal mode no Dianjoy task object is attached.
        assertNull(d.getmDianjoyTask());
        ZhuanTaskObject sign = ZhuanTaskUtils.sequenceDianjoy(true, Collections.singletonList(dj)).get(0);
        // In extend mode the task id and type come from the map, with task_type "2" parsed to the
        // int 2.
        assertEquals("s9", sign.getmDianjoyTask().getTask_id());
        assertEquals(2, sign.getmDianjoyTask().getTask_type());
        // In extend mode the description comes from "text" and the points are 0.0.
        assertEquals("安装", sign.getCurrentDesc());
        assertEquals(0.0, sign.getPoint(), 1e-9);
    }

    @Test
    public void dowRateAndExecutable() {
        Application app = RuntimeEnvironment.getApplication();
        // The cached ratio 0.8 scales every DOW amount.
        Proxy_Common_CacheManager.saveCache(app, "ups_wallratio_domob", "0.8", -1);
        List<Map<String, Object>> dow = new ArrayList<Map<String, Object>>();
        dow.add(dow(3, "c.run", "true"));
        dow.add(dow(4, "c.off", "false"));
        List<ZhuanTaskObject> list = ZhuanTaskUtils.sequenceDow(app, dow);
        // The entry whose executable is "false" is dropped.
        assertEquals(1, list.size());
        ZhuanTaskObject c = list.get(0);
        assertEquals(3, c.getmDowTaskObject().getTask_id());
        // The offer's 50 points times 0.8 gives 40.0; the step numbers are not added.
        assertEquals(40.0, c.getPoint(), 1e-9);
        // the current step is the one at task_index
        assertEquals(16.0, c.getCurrentPoint(), 1e-9);
        // task_index 1 selects the second step, so 20 times 0.8 is 16.0, and its description is
        // that step's desc.
        assertEquals("充值", c.getCurrentDesc());
    }

    @Test
    public void duplicatesByPackageThenOrderByPoints() {
        ArrayList<ZhuanTaskObject> list = new ArrayList<ZhuanTaskObject>();
        list.add(task(ZhuanTaskObject.TASK_TYPE.YOUMI, "p.one", 1.0));
        list.add(task(ZhuanTaskObject.TASK_TYPE.DOW, "p.two", 2.0));
        // p.one appears twice, and the later copy has the higher reward.
        list.add(task(ZhuanTaskObject.TASK_TYPE.DOW, "p.one", 9.0));
        list.add(task(ZhuanTaskObject.TASK_TYPE.DIANJOY, "p.three", 2.0));
        list.add(task(ZhuanTaskObject.TASK_TYPE.DIANJOY, "p.four", 3.0));
        // the first of a package stays; the highest reward comes first, equal ones by package
        list = ZhuanTaskUtils.removeDuplicates(list);
        // Sorting goes by points, highest first; ties go by package, so p.three comes before p.two
        // at 2.0. The DOW copy of p.one was removed, so YOUMI p.one 1.0 is last.
        Collections.sort(list);
        assertEquals(Arrays.asList("DIANJOY p.four 3.0", "DIANJOY p.three 2.0", "DOW p.two 2.0", "YOUMI p.one 1.0"),
                describe(list));
    }

    private static List<String> adUsers(Application app) {
        // These are the three walls' user ids, always in this order, to compare against a
        // three-item list.
        return Arrays.asList(DiyOfferWallManager.getInstance(app).getUserId(), DevInit.getUserId(),
                DOW.getInstance(app).getUserId());
    }

    /** Wall, package and points of each task from the offers the tests put in. */
    private static List<String> describe(List<ZhuanTaskObject> tasks) {
        List<String> out = new ArrayList<String>();
        for (ZhuanTaskObject t : tasks) {
            // The pattern keeps the com.example test apps and the one-letter packages built below,
            // so offers from any other source do not change the assertions.
            if (t.getAppPkgName().matches("com\\.example\\.(notes|weather|reader|maps)|[a-z]\\.[a-z]+")) {
                out.add(t.getmTaskType() + " " + t.getAppPkgName() + " " + t.getPoint());
            }
        }
        return out;
    }

    private static AppSummaryObject youmi(String pkg, int points, int status, AppExtraTaskObject... extras) {
        AppSummaryObject app = new AppSummaryObject();
        app.setPackageName(pkg);
        app.setPoints(points);
        app.setAdTaskStatus(status);
        // The task steps text is fixed, because these tests check only points and status.
        app.setTaskSteps("下载");
        AppExtraTaskObjectList list = new AppExtraTaskObjectList();
        list.addAll(Arrays.asList(extras));
        app.setExtraTaskList(list);
        return app;
    }

    private static Map<String, Object> dow(int id, String pkg, String executable) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Each text field is filled with its own key, so that every field the parser reads is
        // present.
        for (String k : new String[] {"logo", "brife_desc", "description", "name", "size", "setup_tips", "thumbnail"}) {
            map.put(k, k);
        }
        map.put("id", id);
        map.put("pack_name", pkg);
        map.put("point", 50);
        // task_index 1 points at the second entry of the tasks array below.
        map.put("task_index", 1);
        map.put("executable", executable);
        map.put("tasks", "[{\"desc\":\"注册\",\"number\":10},{\"desc\":\"充值\",\"number\":20}]");
        return map;
    }

    private static ZhuanTaskObject task(ZhuanTaskObject.TASK_TYPE type, String pkg, double point) {
        // Only the type, package and points are set, which are the fields that removeDuplicates
        // and sorting depend on in the test above.
        ZhuanTaskObject t = new ZhuanTaskObject();
        t.setmTaskType(type);
        t.setAppPkgName(pkg);
        t.setPoint(point);
        return t;
    }
}
