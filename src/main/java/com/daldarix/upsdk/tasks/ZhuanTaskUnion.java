/*
 * Loads one offer-wall source at a time for either the normal or the extend module and reports the
 * outcome to a caller's Handler instead of returning it. Each load method blocks on its source
 * loader, converts the result with ZhuanTaskUtils, and then posts one of two messages. On success
 * it sends a source-specific finished message whose obj is the ArrayList<ZhuanTaskObject>; when
 * that list is empty it sends LOAD_TASK_FAILED. Like ZhuanTaskLoadManager, it is a lazily created
 * singleton whose static Context is replaced on each getInstance call.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldarix.upsdk.rice.os.df.AppSummaryObjectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务拉取逻辑的控制类 通过此类获取不同游戏墙的参数,转换参数, 加载任务列表等
 * 
 * 
 */
public class ZhuanTaskUnion {

	private static ZhuanTaskUnion mInstance;

	private static Context mContext;

	/**
	 * Accepted taskType values; any other value loads nothing and ends in LOAD_TASK_FAILED.
	 */
	public static final int LOAD_NORMAL_TASK = 101;

	public static final int LOAD_EXTEND_TASK = 102;

	/**
	 * Handler message codes: a receiver tells sources apart by msg.what, and the failure message
	 * carries no obj and does not say which source failed.
	 */
	public static final int LOAD_TASK_FAILED = 4000;

	public static final int LOAD_YOUMI_TASK_FINSHED = 4001;

	public static final int LOAD_DIANJOY_TASK_FINSHED = 4002;

	public static final int LOAD_DOW_TASK_FINSHED = 4003;

	public static final int LOAD_DIANRU_TASK_FINSHED = 4004;

	private ZhuanTaskUnion() {
	}

	/** 返回一个游戏墙的句柄 **/
	public static synchronized ZhuanTaskUnion getInstance(Context context) {
		mContext = context;
		if (mInstance == null) {
			mInstance = new ZhuanTaskUnion();
		}
		return mInstance;
	}

	public synchronized void loadTaskYoumi(final int taskType,
			final Handler handler) {
		ArrayList<ZhuanTaskObject> youmiTaskList = new ArrayList<ZhuanTaskObject>();
		if (taskType == LOAD_NORMAL_TASK) {
			AppSummaryObjectList mYoumiList = YoumiOfferWall.getInstance(
					mContext).loadYoumiNormal();
			youmiTaskList = ZhuanTaskUtils.sequenceYoumi(false, mYoumiList);
		} else if (taskType == LOAD_EXTEND_TASK) {
			AppSummaryObjectList mYoumiList = YoumiOfferWall.getInstance(
					mContext).loadYoumiExtend();
			youmiTaskList = ZhuanTaskUtils.sequenceYoumi(true, mYoumiList);
		}
		// An empty conversion counts as failure even when the source returned items, for example
		// when none pass the status filter in sequenceYoumi.
		if (youmiTaskList != null && !youmiTaskList.isEmpty()) {
			Message msg = new Message();
			msg.what = LOAD_YOUMI_TASK_FINSHED;
			msg.obj = youmiTaskList;
			// sendMessage queues the message on the Handler's own thread, so the receiver runs
			// there even though loading ran on the calling thread.
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(LOAD_TASK_FAILED);
		}
	}

	public synchronized void loadTaskDianjoy(final int taskType,
			final Handler handler) {
		ArrayList<ZhuanTaskObject> dianjoyTaskList = new ArrayList<ZhuanTaskObject>();
		if (taskType == LOAD_NORMAL_TASK) {
			List<HashMap<String, Object>> mDianjoyList = DianjoyOfferWall
					.getInstance(mContext).loadDianjoyNormal();
			dianjoyTaskList = ZhuanTaskUtils.sequenceDianjoy(false,
					mDianjoyList);
		} else if (taskType == LOAD_EXTEND_TASK) {
			List<HashMap<String, Object>> mDianjoyList = DianjoyOfferWall
					.getInstance(mContext).loadDianjoyExtend();
			dianjoyTaskList = ZhuanTaskUtils.sequenceDianjoy(true, mDianjoyList);
		}
		if (dianjoyTaskList == null || dianjoyTaskList.isEmpty()) {
			handler.sendEmptyMessage(LOAD_TASK_FAILED);
		} else {
			Message msg = new Message();
			msg.what = LOAD_DIANJOY_TASK_FINSHED;
			msg.obj = dianjoyTaskList;
			handler.sendMessage(msg);
		}
	}

	public synchronized void loadTaskDow(final int taskType,
			final Handler handler) {
		// Starts as an empty list so that an unrecognised taskType still reaches sequenceDow,
		// which then returns an empty list and leads to LOAD_TASK_FAILED.
		List<Map<String, Object>> mDowList = new ArrayList<Map<String, Object>>();
		if (taskType == LOAD_NORMAL_TASK) {
			mDowList = DowOfferWall.getInstance(mContext).loadDowNormal();
		} else if (taskType == LOAD_EXTEND_TASK) {
			mDowList = DowOfferWall.getInstance(mContext).loadDowExtend();
		}
		ArrayList<ZhuanTaskObject> dowTaskList = ZhuanTaskUtils.sequenceDow(
				mContext, mDowList);
		if (dowTaskList != null && !dowTaskList.isEmpty()) {
			Message msg = new Message();
			msg.what = LOAD_DOW_TASK_FINSHED;
			msg.obj = dowTaskList;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(LOAD_TASK_FAILED);
		}
	}
}
