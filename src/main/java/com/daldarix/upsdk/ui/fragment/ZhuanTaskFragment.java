/*
 * Shows a pull-to-refresh list of tasks of one type, normal or extend, with the type read from the
 * fragment arguments in onAttach before onCreateView uses it. A load runs on a single-thread
 * executor and calls the three ZhuanTaskUnion loaders, passing them the TaskHandler. The handler
 * merges each reported list into mZhuanTaskObjects, removes duplicates, sorts the result and
 * pushes it to the adapter. It also counts failures to decide when to show the empty layout. A
 * load starts on pull-to-refresh, or when the page becomes visible and more than LOAD_INTERVAL_MS
 * has passed since the last load. Tapping a row opens a detail screen chosen by the task type.
 */
package com.daldarix.upsdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.adapter.UpsTaskListAdapter;
import com.daldarix.upsdk.tasks.ZhuanTaskObject;
import com.daldarix.upsdk.tasks.ZhuanTaskUnion;
import com.daldarix.upsdk.tasks.ZhuanTaskUtils;
import com.daldarix.upsdk.ui.UpsDayTaskActivity;
import com.daldarix.upsdk.ui.UpsTaskDetailActivity;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZhuanTaskFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * LoadTaskRunnable sends this first in each load, so the handler resets its failure count and
     * shows the spinner before any source reports.
     */
    private static final int MSG_LOAD_AD_START = 2;
    private static final int MSG_LOAD_AD_SUCCESS = 3;
    /**
     * Sent only when the runnable throws; the handler just stops the spinner.
     */
    private static final int MSG_LOAD_AD_FAILED = 4;
    /**
     * Number of loaders called per load. The empty layout appears when the failure count is a
     * multiple of it: failures 1 and 2 show nothing, and failure 3 gives 3 % 3 == 0, so the empty
     * layout is shown.
     */
    private static int COUNT_ADS_PLATFROM = 3;
    /**
     * Key read in onAttach. A missing key gives 0, which matches neither type, so no loader runs
     * and clicks open nothing.
     */
    public static final String ARG_TASK_TYPE = "key_task_type";
    public static final int TASK_TYPE_NORMAL = 1;
    public static final int TASK_TYPE_EXTEND = 2;
    private Context mContext;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private ViewStub mListViewStubInfos;
    private UpsTaskListAdapter mListAdapter;
    /**
     * Loads queued here run one after another, never in parallel; onDestroy shuts the executor
     * down.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created at field initialisation with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the fragment.
     */
    private TaskHandler mHandler = new TaskHandler(this);
    /**
     * Each load replaces this with an empty list on the worker thread, then handler merges on the
     * main thread grow or replace it.
     */
    private ArrayList<ZhuanTaskObject> mZhuanTaskObjects;
    private int mTaskType;
    /**
     * True while the runnable is calling the loaders; both load triggers skip starting a new load
     * while it is set.
     */
    private boolean mIsLoadingTask = false;
    /**
     * 1min 的间隔时间
     */
    static final long LOAD_INTERVAL_MS = 60 * 1000L;
    /**
     * 上次加载任务的时间
     */
    private long mLastLoadTaskTime_ms = 0L;

    /**
     * 公告栏
     */
    private TextView mTvTaskListNotice;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the task type
     * must come through the arguments Bundle instead.
     */
    public ZhuanTaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.ups_fragment_task_list, container, false);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.task_swipe);
        mRefreshLayout.setColorScheme(R.color.ups_loading_progress);
        mRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) v.findViewById(R.id.task_list);
        mListViewStubInfos = (ViewStub) v.findViewById(R.id.vs_task_detail_stub);
        mTvTaskListNotice = (TextView) v.findViewById(R.id.ups_tv_task_list_notice);
        mListView.setOnItemClickListener(new ListItemClickListener(mContext, this));

        // The notice is shown only when both cached texts are non-empty. If either one is missing
        // it is hidden for both task types.
        String ups_wall_notice_down = Proxy_Common_CacheManager.getCache(mContext, "ups_wall_notice_down", "");
        String ups_wall_notice_deep = Proxy_Common_CacheManager.getCache(mContext, "ups_wall_notice_deep", "");
        if(TextStringUtils.isEmpty(ups_wall_notice_down) || TextStringUtils.isEmpty(ups_wall_notice_deep)){
            mTvTaskListNotice.setVisibility(View.GONE);
        }else {
            // For a type that is neither normal nor extend, the notice keeps the text from the
            // layout.
            if(mTaskType == TASK_TYPE_NORMAL){
                mTvTaskListNotice.setText(ups_wall_notice_down);
            }else if(mTaskType == TASK_TYPE_EXTEND){
                mTvTaskListNotice.setText(ups_wall_notice_deep);
            }
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires that the fragment was created with an arguments Bundle; getArguments() returns
        // null otherwise and this line throws.
        mTaskType = getArguments().getInt(ARG_TASK_TYPE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible can start a load; hiding the page does nothing.
        if (isVisibleToUser) {
            mayBeNeedToLoadList();
        }
    }

    private void mayBeNeedToLoadList() {
        if (!mIsLoadingTask) {
            long now = System.currentTimeMillis();
            // mLastLoadTaskTime_ms starts at 0, so the first visibility always loads. If the last
            // load's loaders returned at t, becoming visible at t+30 s is skipped, and at t+61 s a
            // load is queued.
            if (now - mLastLoadTaskTime_ms > LOAD_INTERVAL_MS) {
                mSingleThreadExecutor.execute(new LoadTaskRunnable(getActivity().getApplicationContext(), this, mHandler, mTaskType));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh ignores the one-minute interval and only checks that no load is running.
        if (!mIsLoadingTask) {
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
            mSingleThreadExecutor.execute(new LoadTaskRunnable(getActivity().getApplicationContext(), this, mHandler, mTaskType));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running load and drops queued ones; a load cannot be queued on
        // this executor after this.
        mSingleThreadExecutor.shutdownNow();
    }

    /**
     * A static nested class holding explicit references, so the fragment, handler and task type
     * are passed in rather than reached implicitly.
     */
    private static class LoadTaskRunnable implements Runnable {
        private TaskHandler mHandler;
        private int mTaskType;
        private ZhuanTaskFragment mFragment;
        private Context mContext;

        LoadTaskRunnable(Context context, ZhuanTaskFragment fragment, TaskHandler handler, int taskType) {
            mHandler = handler;
            mTaskType = taskType;
            mFragment = fragment;
            // Only the application context is kept, so the loaders are never handed the activity.
            mContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            try {
                // If a loader throws, the flag is cleared below, so later refreshes still load.
                mFragment.mIsLoadingTask = true;
                mHandler.sendEmptyMessage(MSG_LOAD_AD_START);
                // Clears the previous result so the handler's merges for this load start from an
                // empty list.
                mFragment.mZhuanTaskObjects = new ArrayList<>();
                if (mTaskType == TASK_TYPE_NORMAL) {
                    ZhuanTaskUnion.getInstance(mContext).loadTaskYoumi(ZhuanTaskUnion.LOAD_NORMAL_TASK, mHandler);
                    ZhuanTaskUnion.getInstance(mContext).loadTaskDianjoy(ZhuanTaskUnion.LOAD_NORMAL_TASK, mHandler);
                    ZhuanTaskUnion.getInstance(mContext).loadTaskDow(ZhuanTaskUnion.LOAD_NORMAL_TASK, mHandler);
                } else if (mTaskType == TASK_TYPE_EXTEND) {
                    ZhuanTaskUnion.getInstance(mContext).loadTaskYoumi(ZhuanTaskUnion.LOAD_EXTEND_TASK, mHandler);
                    ZhuanTaskUnion.getInstance(mContext).loadTaskDianjoy(ZhuanTaskUnion.LOAD_EXTEND_TASK, mHandler);
                    ZhuanTaskUnion.getInstance(mContext).loadTaskDow(ZhuanTaskUnion.LOAD_EXTEND_TASK, mHandler);
                }
                // The interval is measured from when the loaders return, not from when the load
                // started.
                mFragment.mLastLoadTaskTime_ms = System.currentTimeMillis();
                mFragment.mIsLoadingTask = false;
            } catch (Throwable e) {
                mFragment.mIsLoadingTask = false;
                mHandler.sendEmptyMessage(MSG_LOAD_AD_FAILED);
            }
        }
    }

    /**
     * Runs on the main thread, so it is the only place that touches the views. The failure count
     * starts again with each load.
     */
    private static class TaskHandler extends Handler {
        /**
         * The fragment whose views and list this handler updates; handleMessage reads its fields
         * directly.
         */
        private ZhuanTaskFragment mFragment;
        /**
         * Counts LOAD_TASK_FAILED messages since the last MSG_LOAD_AD_START.
         */
        private int mTaskFailedCount;

        TaskHandler(ZhuanTaskFragment fragment) {
            mFragment = fragment;
            mTaskFailedCount = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD_AD_START:
                    mTaskFailedCount = 0;
                    mFragment.mRefreshLayout.setRefreshing(true);
                    break;
                case MSG_LOAD_AD_FAILED:
                    mFragment.mRefreshLayout.setRefreshing(false);
                    break;
                // Each failing source sends LOAD_TASK_FAILED. Once all sources of a load failed the
                // empty layout is shown and the spinner stops.
                case ZhuanTaskUnion.LOAD_TASK_FAILED:
                    /**
                     * 任务加载失败
                     */
                    mTaskFailedCount++;
                    if (0 == mTaskFailedCount % COUNT_ADS_PLATFROM) {
                        mFragment.mListViewStubInfos.setLayoutResource(R.layout.ups_task_no_list);
                        // Inflates the stub the first time and only shows it again later.
                        mFragment.mListViewStubInfos.setVisibility(View.VISIBLE);
                        mFragment.mRefreshLayout.setRefreshing(false);
                    }
                    break;
                case MSG_LOAD_AD_SUCCESS:
                    /**
                     * 任务加载成功
                     */
                    delWithMsg(msg);
                    break;
                // The sources' LOAD_..._TASK_FINSHED codes and MSG_LOAD_AD_SUCCESS are handled the
                // same way: their list is merged in.
                case ZhuanTaskUnion.LOAD_YOUMI_TASK_FINSHED:
                    delWithMsg(msg);
                    break;
                case ZhuanTaskUnion.LOAD_DIANJOY_TASK_FINSHED:
                    delWithMsg(msg);
                    break;
                case ZhuanTaskUnion.LOAD_DOW_TASK_FINSHED:
                    delWithMsg(msg);
                    break;
                case ZhuanTaskUnion.LOAD_DIANRU_TASK_FINSHED:
                    delWithMsg(msg);
                    break;
                default:
                    break;
            }
        }

        /**
         * Merges one source's list: an empty or null current list is replaced by the incoming list
         * object itself, otherwise the incoming items are appended. Dedup and sort then run over
         * the whole merged list. A message with a null obj changes nothing except stopping the
         * spinner.
         */
        private void delWithMsg(Message msg) {
            if (null != msg.obj) {
                if (null != mFragment.mZhuanTaskObjects && !mFragment.mZhuanTaskObjects.isEmpty()) {
                    mFragment.mZhuanTaskObjects.addAll((ArrayList<ZhuanTaskObject>) msg.obj);
                } else {
                    mFragment.mZhuanTaskObjects = (ArrayList<ZhuanTaskObject>) msg.obj;
                }

                //去重
                mFragment.mZhuanTaskObjects = ZhuanTaskUtils.removeDuplicates(mFragment.mZhuanTaskObjects);
                // Sorts by ZhuanTaskObject's natural ordering, so the merged list is always
                // re-sorted after each source arrives rather than kept in arrival order.
                Collections.sort(mFragment.mZhuanTaskObjects);

                // The adapter is created lazily on the first message with data, and only while the
                // fragment is attached. Its flag is false for normal tasks and true for any other
                // type.
                Context context = mFragment.getActivity();
                if (null == mFragment.mListAdapter && null != context) {
                    if (mFragment.mTaskType == TASK_TYPE_NORMAL) {
                        mFragment.mListAdapter = new UpsTaskListAdapter(context, false);
                    } else {
                        mFragment.mListAdapter = new UpsTaskListAdapter(context, true);
                    }
                    mFragment.mListView.setAdapter(mFragment.mListAdapter);
                }

                // With no failures so far the count is 0, and 0 % 3 == 0, so an empty merged list
                // shows the empty layout. After one failure the count is 1, and the layout stays
                // hidden.
                if (mFragment.mZhuanTaskObjects == null || mFragment.mZhuanTaskObjects.size() == 0) {
                    // After dedup the merged list can be empty. The empty layout is then shown
                    // by the same rule as for LOAD_TASK_FAILED.
                    if (0 == mTaskFailedCount % COUNT_ADS_PLATFROM) {
                        mFragment.mListViewStubInfos.setLayoutResource(R.layout.ups_task_no_list);
                        mFragment.mListViewStubInfos.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-empty merged list hides the empty layout, even one shown earlier in
                    // the same load.
                    mFragment.mListViewStubInfos.setVisibility(View.GONE);
                    if (null != mFragment.mListAdapter) {
                        if (mFragment.mTaskType == TASK_TYPE_NORMAL) {
                            mFragment.mListAdapter.updateData(mFragment.mZhuanTaskObjects, false);
                        } else {
                            mFragment.mListAdapter.updateData(mFragment.mZhuanTaskObjects, true);
                        }
                    }
                }
            }
            // Runs for every finished or success message, so each source's report stops the
            // spinner.
            mFragment.mRefreshLayout.setRefreshing(false);
        }
    }

    private static class ListItemClickListener implements AdapterView.OnItemClickListener {

        private ZhuanTaskFragment mFragment;
        private Context mContext;

        ListItemClickListener(Context context, ZhuanTaskFragment fragment) {
            mFragment = fragment;
            mContext = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // Before the first data message there is no adapter, so clicks are ignored.
            if (null == mFragment.mListAdapter) return;
            ZhuanTaskObject zhuanTaskObject = mFragment.mListAdapter.getItem(position);
            if (null == zhuanTaskObject) return;
            // Both branches pass the task under the key "task_object"; a type matching neither
            // constant opens nothing.
            if (mFragment.mTaskType == TASK_TYPE_NORMAL) {
                Intent intent = new Intent(mContext, UpsTaskDetailActivity.class);
                intent.putExtra("task_object", zhuanTaskObject);
                mContext.startActivity(intent);
            } else if (mFragment.mTaskType == TASK_TYPE_EXTEND) {
                Intent intent = new Intent(mContext, UpsDayTaskActivity.class);
                intent.putExtra("task_object", zhuanTaskObject);
                mContext.startActivity(intent);
            }
        }
    }

}
