/*
 * Builds merged task lists for a normal module and an extend module. It pulls from three
 * offer-wall loaders in a fixed order and converts each result through ZhuanTaskUtils into
 * ZhuanTaskObject entries. One lazily created instance owns one reusable list per module. Each
 * load call clears that list and refills it synchronously on the calling thread, so the call
 * blocks for as long as all three loaders take.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;

import com.daldarix.upsdk.rice.os.df.AppSummaryObjectList;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 任务数据加载逻辑的管理控制类
 * 
 * 
 */
public class ZhuanTaskLoadManager {

	private static ZhuanTaskLoadManager mInstance;

	private static Context mContext;

	private ArrayList<ZhuanTaskObject> mNormalTaskList;

	private ArrayList<ZhuanTaskObject> mExtendTaskList;

	private ZhuanTaskLoadManager() {

	}

	public static synchronized ZhuanTaskLoadManager getInstance(Context context) {
		// The static Context is replaced even when the instance already exists, so later loads use
		// whichever Context was passed last.
		mContext = context;
		if (mInstance == null) {
			mInstance = new ZhuanTaskLoadManager();
		}
		return mInstance;
	}

	/** 返回普通任务模块的任务列表 **/
	public synchronized ArrayList<ZhuanTaskObject> loadNormalTask() {
		// The same list object is returned on every call, so a list a caller got earlier is
		// cleared and refilled by the next call rather than kept as a snapshot.
		if (mNormalTaskList == null) {
			mNormalTaskList = new ArrayList<ZhuanTaskObject>();
		} else {
			mNormalTaskList.clear();
		}
		/** 同步有米普通奖励的任务列表到输出列表中 **/
		AppSummaryObjectList mYoumiList = DiyOfferWallManager.getInstance(
				mContext).getOfferWallAdList(1,
				1, 100);
		// Entries are appended in source order (DiyOfferWallManager, then DianjoyOfferWall, then
		// DowOfferWall), with no sorting or de-duplication here.
		mNormalTaskList
				.addAll(ZhuanTaskUtils.sequenceYoumi(false, mYoumiList));

		List<HashMap<String, Object>> mDianjoyList = DianjoyOfferWall
				.getInstance(mContext).loadDianjoyNormal();
		mNormalTaskList.addAll(ZhuanTaskUtils.sequenceDianjoy(false,
				mDianjoyList));

		List<Map<String, Object>> mDowList = DowOfferWall.getInstance(mContext)
				.loadDowNormal();
		mNormalTaskList.addAll(ZhuanTaskUtils.sequenceDow(mContext, mDowList));

		return mNormalTaskList;
	}

	/** 返回定向任务模块的任务列表 **/
	public synchronized ArrayList<ZhuanTaskObject> loadExtendTask() {
		// Same path as loadNormalTask, but the first argument is 6 instead of 1 and the converters
		// run in extend mode, which applies their extend-module filters.
		if (mExtendTaskList == null) {
			mExtendTaskList = new ArrayList<ZhuanTaskObject>();
		} else {
			mExtendTaskList.clear();
		}
		/** 同步有米定向任务的任务列表到输出列表中 **/
		AppSummaryObjectList mYoumiList = DiyOfferWallManager.getInstance(
				mContext).getOfferWallAdList(6,
				1, 100);
		mExtendTaskList.addAll(ZhuanTaskUtils.sequenceYoumi(true, mYoumiList));
		List<HashMap<String, Object>> mDianjoyList = DianjoyOfferWall
				.getInstance(mContext).loadDianjoyExtend();
		mExtendTaskList.addAll(ZhuanTaskUtils.sequenceDianjoy(true,
				mDianjoyList));
		List<Map<String, Object>> mDowList = DowOfferWall.getInstance(mContext)
				.loadDowExtend();
		mExtendTaskList.addAll(ZhuanTaskUtils.sequenceDow(mContext, mDowList));

		return mExtendTaskList;
	}

	/**
	 * 列表去重
	 * 
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unused")
	private ArrayList<ZhuanTaskObject> removeDuplicates(
			ArrayList<ZhuanTaskObject> list) {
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
		// The TreeSet keeps the first object seen for each package name and drops later ones, so
		// the returned list is ordered by package name, not by point.
		sortSet.addAll(list);
		return new ArrayList<ZhuanTaskObject>(sortSet);
	}

}
