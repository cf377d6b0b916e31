/*
 * Process-wide singleton that fetches task lists from DevInit using the application context, so it
 * never holds an Activity.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;

import com.jalvetro.AdType;
import com.jalvetro.DevInit;

import java.util.HashMap;
import java.util.List;

/**
 * 点乐积分墙的任务列表, 在任务墙的工作线程上同步拉取
 */
public class DianjoyOfferWall {

	private static DianjoyOfferWall mInstance;

	private Context mContext;

	private DianjoyOfferWall(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DianjoyOfferWall getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DianjoyOfferWall(context);
		}
		return mInstance;
	}

	/** 普通任务: 广告列表 **/
	public List<HashMap<String, Object>> loadDianjoyNormal() {
		return DevInit.getList(mContext, AdType.ADLIST);
	}

	/** 定向任务: 签到、定时、安装三种任务列表 **/
	public List<HashMap<String, Object>> loadDianjoyExtend() {
		// The time and install lists are appended to the list object returned for sign-in tasks,
		// so the result keeps that order.
		List<HashMap<String, Object>> list = DevInit.getList(mContext, AdType.ADSIGNTASKLIST);
		list.addAll(DevInit.getList(mContext, AdType.ADTIMETASKLIST));
		list.addAll(DevInit.getList(mContext, AdType.ADINSTALLTASKLIST));
		return list;
	}
}
