/*
 * Singleton over the application context that asks DOW for its ad list. It calls getAdList(false)
 * for normal tasks and getAdList(true) for extended ones, and returns the result unchanged.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;

import cn.dow.android.DOW;

import java.util.List;
import java.util.Map;

/**
 * 多盟积分墙的任务列表, 在任务墙的工作线程上同步拉取
 */
public class DowOfferWall {

	private static DowOfferWall mInstance;

	private Context mContext;

	private DowOfferWall(Context context) {
		// Keeping only the application context stops the singleton from holding an Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized DowOfferWall getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DowOfferWall(context);
		}
		return mInstance;
	}

	/** 普通任务 **/
	public List<Map<String, Object>> loadDowNormal() {
		return DOW.getInstance(mContext).getAdList(false);
	}

	/** 深度任务 **/
	public List<Map<String, Object>> loadDowExtend() {
		return DOW.getInstance(mContext).getAdList(true);
	}
}
