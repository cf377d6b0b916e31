/*
 * Pushes the cached user id to the three offer wall libraries and remembers the last id pushed.
 * Repeated calls then do nothing until the cached id changes.
 */
package com.daldarix.upsdk.tasks;

import android.content.Context;

import cn.dow.android.DOW;

import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.jalvetro.DevInit;

/**
 * 让三个积分墙跟随当前登录的用户
 */
public class MyTaskManager {

	private static MyTaskManager mInstance;

	private static Context mContext;

	/** 已设置到积分墙的用户 **/
	private String mAdsUserId;

	private MyTaskManager() {
	}

	public static synchronized MyTaskManager getInstance(Context context) {
		// The static context is replaced on every call with the latest application context.
		mContext = context.getApplicationContext();
		if (mInstance == null) {
			mInstance = new MyTaskManager();
		}
		return mInstance;
	}

	/** 当前用户还没设置到积分墙时设置一次 **/
	public synchronized void maybeNeedToInitAdsConfig() {
		String userId = Proxy_Common_CacheManager.getCache(mContext, "ups_user_id", "");
		if (TextStringUtils.isEmpty(userId) || userId.equals(mAdsUserId)) {
			return;
		}
		DiyOfferWallManager.getInstance(mContext).setUserId(userId);
		DevInit.setUserId(mContext, userId);
		DOW.getInstance(mContext).setUserId(userId);
		// Recorded only after all three calls return, so if one of them throws, the next call
		// tries again.
		mAdsUserId = userId;
	}
}
