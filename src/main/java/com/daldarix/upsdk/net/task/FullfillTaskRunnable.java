/*
 * Sends the cached app and user identifiers, together with device identifiers, to the user
 * fullfill endpoint. It runs on a short-lived Looper thread that ends when any reply arrives.
 */
package com.daldarix.upsdk.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.MobileDeviceUtils;

import java.util.HashMap;

/**
 * 完善用户资料的异步任务的类，放入HTTP请求去请求
 *
 */
public class FullfillTaskRunnable implements Runnable{

	// 上下文
	private Context mContext;
	
	public FullfillTaskRunnable(Context context) {
		mContext = context;
	}
	
	@Override
	public void run() {
		// The Handler below is created after prepare(), so it binds to this thread's Looper and
		// handleMessage runs here.
		Looper.prepare();
		// 获取用户的机型相关的信息
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", Proxy_Common_CacheManager.getCache(mContext, "ups_appid", ""));
		params.put("exid", Proxy_Common_CacheManager.getCache(mContext, "ups_exid", ""));
		params.put("uic", Proxy_Common_CacheManager.getCache(mContext, "uic", ""));
		params.put("cno", Proxy_Common_CacheManager.getCache(mContext, "cno", ""));
		params.put("va", MobileDeviceUtils.getAndroidId(mContext));
		params.put("vb", MobileDeviceUtils.getDeviceId(mContext));
		params.put("vc", MobileDeviceUtils.getIMEIString(mContext));
		params.put("vd", MobileDeviceUtils.getMacAddrString());
		params.put("ve", MobileDeviceUtils.getSerialNumber());
		UpsHttpRunnableTask upsHttpRunnableTask = new UpsHttpRunnableTask(mContext, "https://api.rewards.example/user/fullfill", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// the reply ends this thread
				Looper.myLooper().quit();
			}
		});
		// 添加到HTTP请求的管理线程池中
		UpsHttpManager.getInstance(mContext).addRequest(upsHttpRunnableTask);	
		
		// Blocks until the Handler quits the Looper; if no message is ever sent, the thread stays
		// here.
		Looper.loop();
	}

}
