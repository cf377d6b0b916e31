/*
 * Posts the app id, a derived acid and device identifiers to the user home endpoint, with the
 * reply going to the caller's Handler.
 */
package com.daldarix.upsdk.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.MD5;
import com.daldarix.upsdk.utils.common.MobileDeviceUtils;
import com.daldarix.upsdk.utils.common.SecurityUtils;

import java.util.HashMap;

public class HomeRunnable implements Runnable {

	private Context mContext;
	private Handler mHandler;
	public HomeRunnable(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		HashMap<String, String> params = new HashMap<String, String>();
		String app_id = Proxy_Common_CacheManager.getCache(mContext, "ups_appid", "");
    	// acid is the MD5 of the cached app id joined directly to SecurityUtils.getSsid(), with no
    	// separator.
    	String acid = MD5.getStr2MD5(app_id + SecurityUtils.getSsid());
    	params.put("acid", acid);
    	params.put("appid", app_id);
		
		params.put("va", MobileDeviceUtils.getAndroidId(mContext));
		params.put("vb", MobileDeviceUtils.getDeviceId(mContext));
		params.put("vc", MobileDeviceUtils.getIMEIString(mContext));
		params.put("vd", MobileDeviceUtils.getMacAddrString());
		params.put("ve", MobileDeviceUtils.getSerialNumber());
		UpsHttpRunnableTask upsHttpRunnableTask = new UpsHttpRunnableTask(mContext, "https://api.rewards.example/user/home", params, mHandler);
		UpsHttpManager.getInstance(mContext).addRequest(upsHttpRunnableTask);
		// The reply goes to mHandler, so this thread ends once its own queue is empty.
		Looper.myLooper().quitSafely();
		// The Looper was already told to quit safely, so loop() handles only the messages queued
		// so far and then returns, and run() does not wait for the reply.
		Looper.loop();
	}
	
}
