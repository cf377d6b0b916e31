/*
 * Converts raw task records from three sources into ZhuanTaskObject entries with merged display
 * fields, a total point, the currently doable step and ZhuanTaskExtend sub-steps. One source
 * arrives as an AppSummaryObjectList and the other two as lists of maps. Each converter builds a
 * fresh object per record and appends it only if that source's filter passes, so input order is
 * kept. The hasExtend flag switches between the normal-module and extend-module rules. A missing
 * map key fails at toString, and an unparsable number throws NumberFormatException, which ends the
 * whole conversion.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;

import com.daldarix.upsdk.entity.DianjoyObject;
import com.daldarix.upsdk.entity.DowTaskObject;
import com.daldarix.upsdk.rice.os.df.AppExtraTaskObject;
import com.daldarix.upsdk.rice.os.df.AppExtraTaskObjectList;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;
import com.daldarix.upsdk.rice.os.df.AppSummaryObjectList;
import com.daldarix.upsdk.utils.UpsLogger;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将各平台任务转为合并任务的工具类。
 *
 *
 */
public class ZhuanTaskUtils {

    /**
     * 将有米的任务列表加入到转换合并类中
     *
     * @param mYoumiList
     * @return
     */
    public static ArrayList<ZhuanTaskObject> sequenceYoumi(
            boolean hasExtend, AppSummaryObjectList mYoumiList) {
        ArrayList<ZhuanTaskObject> objectArrayList = new ArrayList<ZhuanTaskObject>();
        int youmiSize = mYoumiList.size();
        if (youmiSize != 0) {
            for (int i = 0; i < youmiSize; i++) {
                // Raw points of the summary and of every extra task are summed here as an int and
                // divided by 100 only at the end. For example, a summary of 200 with extras of 50
                // and 150 totals 400, giving point 4.0.
                int point = 0;
                ArrayList<ZhuanTaskExtend> zhuanTaskExtends = new ArrayList<ZhuanTaskExtend>();
                ZhuanTaskObject zhuanTaskObject = new ZhuanTaskObject();
                /** 遍历当前的每条任务 **/
                AppSummaryObject appSummaryObject = mYoumiList.get(i);
                /** 将个自的参数放置好 **/
                zhuanTaskObject.setmTaskType(ZhuanTaskObject.TASK_TYPE.YOUMI);
                zhuanTaskObject.setmYoumiTask(appSummaryObject);
                zhuanTaskObject.setIconUrl(appSummaryObject.getIconUrl());
                zhuanTaskObject.setAdShortDesc(appSummaryObject.getAdSlogan());
                zhuanTaskObject.setAppPkgName(appSummaryObject.getPackageName());
                zhuanTaskObject.setAppName(appSummaryObject.getAppName());
                zhuanTaskObject.setAppPkgSize(appSummaryObject.getAppSize());
                zhuanTaskObject.setSetupTips(appSummaryObject.getTaskSteps());
                zhuanTaskObject.setDetailUrl(appSummaryObject.getIconUrl());
                point += appSummaryObject.getPoints();
                // The summary's own points and steps are the default current step; a later extra
                // task with status 1 overwrites them.
                zhuanTaskObject.setCurrentPoint(appSummaryObject.getPoints() / 100d);
                zhuanTaskObject.setCurrentDesc(appSummaryObject.getTaskSteps());
                /** 处理子任务的参数 **/
                AppExtraTaskObjectList appExtraTaskObjectList = appSummaryObject
                        .getExtraTaskList();
                // A null extra-task list is treated as empty, so the task keeps a summary-only
                // total and an empty sub-step list.
                int len = appExtraTaskObjectList == null ? 0
                        : appExtraTaskObjectList.size();
                boolean isExtendStatus = false;
                for (int j = 0; j < len; j++) {
                    /** 获取原始结构体 **/
                    AppExtraTaskObject appExtraTaskObject = appExtraTaskObjectList
                            .get(j);
                    ZhuanTaskExtend zhuanTaskExtend = new ZhuanTaskExtend();
                    zhuanTaskExtend.setTask_desc(appExtraTaskObject.getAdText());
                    zhuanTaskExtend.setTask_point(appExtraTaskObject.getPoints() / 100d);
                    point += appExtraTaskObject.getPoints();
                    zhuanTaskExtends.add(zhuanTaskExtend);
                    /** 判断子任务是否完全成功 **/
                    if (appExtraTaskObject.getStatus() == 1) {
                        // Every status-1 extra task overwrites currentPoint and currentDesc, so
                        // when there are several, the last one in list order wins.
                        isExtendStatus = true;
                        /** 替换大图标的提示文字 **/
                        zhuanTaskObject.setCurrentPoint(appExtraTaskObject.getPoints() / 100d);
                        zhuanTaskObject.setCurrentDesc(appExtraTaskObject.getAdText());
                    }
                }
                zhuanTaskObject.setPoint(point / 100d);
                zhuanTaskObject.setList(zhuanTaskExtends);
                /** 丢弃不符的值 [对应有米的状态码] **/
                if (hasExtend || appSummaryObject.getAdTaskStatus() == 1) {
                    /** 判断是否为定向任务 **/
                    if (!hasExtend) {
                        // Reached in normal mode only when getAdTaskStatus() is 1; extend mode
                        // ignores that status and keeps a task only if some extra task had status
                        // 1.
                        objectArrayList.add(zhuanTaskObject);
                    } else {
                        /** 子任务中必须有一个可执行任务 **/
                        if (isExtendStatus) {
                            objectArrayList.add(zhuanTaskObject);
                        }
                    }
                }
            }
        }
        return objectArrayList;
    }

    /**
     * 将点乐带有任务列表的转换为合并类中
     *
     * @param mDianjoyList
     * @return
     */
    public static ArrayList<ZhuanTaskObject> sequenceDianjoy(
            boolean hasExtend, final List<HashMap<String, Object>> mDianjoyList) {
        ArrayList<ZhuanTaskObject> objectArrayList = new ArrayList<ZhuanTaskObject>();
        int dianjoySize = mDianjoyList.size();
        if (dianjoySize != 0) {
            for (int i = 0; i < dianjoySize; i++) {
                int point = 0;
                HashMap<String, Object> item = mDianjoyList.get(i);
                ZhuanTaskObject zhuanTaskObject = new ZhuanTaskObject();
                zhuanTaskObject.setmTaskType(ZhuanTaskObject.TASK_TYPE.DIANJOY);
                if (hasExtend) {
                    // Only extend-mode entries carry a DianjoyObject with task_id and task_type;
                    // normal-mode entries leave mDianjoyTask null.
                    DianjoyObject dianjoyObject = new DianjoyObject();
                    dianjoyObject.setTask_id(item.get("task_id").toString());
                    dianjoyObject.setTask_type(Integer.valueOf(item.get(
                            "task_type").toString()));
                    zhuanTaskObject.setmDianjoyTask(dianjoyObject);
                }
                zhuanTaskObject.setIconUrl(item.get("icon").toString());
                zhuanTaskObject.setAdShortDesc(item.get("text").toString());
                zhuanTaskObject.setAppPkgName(item.get("pack_name").toString());
                zhuanTaskObject.setAppName(item.get("name").toString());
                zhuanTaskObject.setAppPkgSize(item.get("size").toString());
                // The number field is the base step. For example, number 100 with tasks whose
                // step_rmb values are 30 and 70 gives currentPoint 1.0 and, in normal mode, point
                // 2.0.
                int currentPoint = Integer.valueOf(item.get("number").toString());
                point += currentPoint;
                zhuanTaskObject.setCurrentPoint(currentPoint / 100d);
                zhuanTaskObject.setCurrentDesc(item.get("text").toString());
                // Extend-mode entries skip this block, so their description, detailUrl, setupTips,
                // list and point stay unset and currentDesc stays the text field.
                if (!hasExtend) {
                    zhuanTaskObject.setDescription(item.get("description")
                            .toString());
                    zhuanTaskObject.setDetailUrl(item.get("thumbnail")
                            .toString());
                    zhuanTaskObject.setSetupTips(item.get("setup_tips")
                            .toString());
                    // In normal mode, setup_tips replaces the text set just above as the current
                    // description.
                    zhuanTaskObject
                            .setCurrentDesc(item.get("setup_tips").toString());
                    try {
                        JSONArray jsonArray = new JSONArray(item.get("tasks")
                                .toString());
                        int len = jsonArray.length();
                        ArrayList<ZhuanTaskExtend> extendList = new ArrayList<ZhuanTaskExtend>();
                        for (int index = 0; index < len; index++) {
                            JSONObject dianjoy = jsonArray.optJSONObject(index);
                            ZhuanTaskExtend zhuanTaskExtend = new ZhuanTaskExtend();
                            zhuanTaskExtend.setTask_desc(dianjoy.optString("name"));
                            // optInt yields 0 for a missing or non-numeric step_rmb, so such a
                            // step adds nothing to the total.
                            zhuanTaskExtend.setTask_point(dianjoy.optInt("step_rmb") / 100d);
                            point += dianjoy.optInt("step_rmb");
                            extendList.add(zhuanTaskExtend);
                        }
                        zhuanTaskObject.setList(extendList);
                    } catch (JSONException e) {
                        // A malformed tasks string is only logged; list stays null, but the entry
                        // is still added with the points summed so far.
                        UpsLogger.e("test_dianjoy", e.toString());
                    }
                    zhuanTaskObject.setPoint(point / 100d);
                }
                // Every record that converts without throwing is kept; this converter applies no
                // status filter.
                objectArrayList.add(zhuanTaskObject);
            }
        }
        return objectArrayList;
    }

    /**
     * 将多盟带有任务列表的转换为合并类中
     *
     * @param mDowList
     * @return
     */
    public static ArrayList<ZhuanTaskObject> sequenceDow(Context context,
                                                         final List<Map<String, Object>> mDowList) {
        ArrayList<ZhuanTaskObject> objectArrayList = new ArrayList<ZhuanTaskObject>();
        int dowSize = mDowList.size();
        if (dowSize != 0) {
            /** 拉取积分墙的转换率 **/
            String domobString = Proxy_Common_CacheManager.getCache(context,
                    "ups_wallratio_domob", "1.0");
            // The rate is read once per call from the cache, defaulting to 1.0, and scales every
            // point and step number below. A non-numeric cached value throws NumberFormatException
            // here.
            double domobRate = Double.valueOf(domobString);
            for (int i = 0; i < dowSize; i++) {
                Map<String, Object> item = mDowList.get(i);
                ZhuanTaskObject zhuanTaskObject = new ZhuanTaskObject();
                zhuanTaskObject.setmTaskType(ZhuanTaskObject.TASK_TYPE.DOW);
                DowTaskObject dowTaskObject = new DowTaskObject();
                dowTaskObject.setTask_id(Integer.valueOf(item.get("id")
                        .toString()));
                zhuanTaskObject.setmDowTaskObject(dowTaskObject);
                zhuanTaskObject.setIconUrl(item.get("logo").toString());
                zhuanTaskObject.setAdShortDesc(item.get("brife_desc").toString());
                zhuanTaskObject.setAppPkgName(item.get("pack_name").toString());
                zhuanTaskObject.setDescription(item.get("description")
                        .toString());
                zhuanTaskObject.setAppName(item.get("name").toString());
                zhuanTaskObject.setAppPkgSize(item.get("size").toString());
                zhuanTaskObject.setSetupTips(item.get("setup_tips").toString());
                zhuanTaskObject.setDetailUrl(item.get("thumbnail").toString());
                // The point is taken as given, not divided by 100; for example, point 5 with rate
                // 1.5 gives 7.5.
                double point = Double.valueOf(item.get("point").toString()) * domobRate;
                zhuanTaskObject.setPoint(point);
                // task_index chooses which entry of tasks supplies currentPoint and currentDesc;
                // if no index matches, they stay 0.0 and null.
                int task_index = Integer.valueOf(item.get("task_index")
                        .toString());
                boolean executable = Boolean.valueOf(item.get("executable")
                        .toString());
                try {
                    JSONArray jsonArray = new JSONArray(item.get("tasks")
                            .toString());
                    int len = jsonArray.length();
                    ArrayList<ZhuanTaskExtend> extendList = new ArrayList<ZhuanTaskExtend>();
                    for (int index = 0; index < len; index++) {
                        JSONObject dow = jsonArray.optJSONObject(index);
                        ZhuanTaskExtend zhuanTaskExtend = new ZhuanTaskExtend();
                        zhuanTaskExtend.setTask_desc(dow.optString("desc"));
                        // The scaled number is used only for the current step; each
                        // ZhuanTaskExtend receives just its description.
                        double number = dow.optDouble("number") * domobRate;
                        if (task_index == index) {
                            zhuanTaskObject.setCurrentPoint(number);
                            zhuanTaskObject.setCurrentDesc(dow.optString("desc"));
                        }
                        extendList.add(zhuanTaskExtend);
                    }
                    zhuanTaskObject.setList(extendList);
                    // Non-executable records are converted but dropped. Because this add sits
                    // inside the try, a record with malformed tasks JSON is dropped as well.
                    if (executable) {
                        objectArrayList.add(zhuanTaskObject);
                    }
                } catch (JSONException e) {
                    UpsLogger.e("test_dow", e.toString());
                }
            }
        }
        return objectArrayList;
    }

    /**
     * 列表去重
     *
     * @param list
     * @return
     */
    @SuppressWarnings("unused")
    public static ArrayList<ZhuanTaskObject> removeDuplicates(
            ArrayList<ZhuanTaskObject> list) {
        // Duplicates are judged by package name alone: the first object for each name is kept, and
        // the result is sorted by package name in ascending order.
        Set<ZhuanTaskObject> sortSet = new TreeSet<ZhuanTaskObject>(
                new Comparator<ZhuanTaskObject>() {
                    @Override
                    public int compare(ZhuanTaskObject zhuanTaskObject1,
                                       ZhuanTaskObject zhuanTaskObject2) {
                        return zhuanTaskObject1
                                .getAppPkgName()
                                .compareTo(zhuanTaskObject2.getAppPkgName());
                    }
                });
        sortSet.addAll(list);
        return new ArrayList<ZhuanTaskObject>(sortSet);
    }
}
