/*
 * Singleton over the application context that fetches offer wall lists from DiyOfferWallManager.
 * It uses type 1 for normal tasks and type 6 for extended tasks, with the same further arguments 1
 * and 100 that CommandTask uses.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;

import com.daldarix.upsdk.rice.os.df.AppSummaryObjectList;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;

/**
 * 有米积分墙的任务列表, 在任务墙的工作线程上同步拉取
 */
public class YoumiOfferWall {

	private static YoumiOfferWall mInstance;

	private Context mContext;

	private YoumiOfferWall(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized YoumiOfferWall getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new YoumiOfferWall(context);
		}
		return mInstance;
	}

	/** 普通任务(类型 1) **/
	public AppSummaryObjectList loadYoumiNormal() {
		return DiyOfferWallManager.getInstance(mContext).getOfferWallAdList(1, 1, 100);
	}

	/** 定向任务(类型 6) **/
	public AppSummaryObjectList loadYoumiExtend() {
		return DiyOfferWallManager.getInstance(mContext).getOfferWallAdList(6, 1, 100);
	}
}
