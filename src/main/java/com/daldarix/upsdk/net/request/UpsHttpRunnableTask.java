/*
 * Wraps one POST to url with params so it can be queued as a Runnable on the HTTP manager. The
 * reply reaches the caller through the given Handler, and an exception thrown by the send shows a
 * time-out toast instead.
 */
package com.daldarix.upsdk.net.request;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.daldarix.upsdk.R;

import java.util.HashMap;

/**
 * 用于添加到HTTP请求管理器中的任务
 *
 */
public class UpsHttpRunnableTask implements Runnable {
	private Context context;
	private String url;
	private HashMap<String, String> params;
	private Handler handler;

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param url 请求地址
	 * @param params 请求的参数
	 * @param handler 异步回调的handler
	 */
	public UpsHttpRunnableTask(Context context, String url, HashMap<String, String> params, Handler handler) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 异步请求并将返回的信息发送给handler中处理
		try {
			UpsHttpRequestUtils.sendPOSTRequest(context, url, params, handler);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.ups_net_time_out), Toast.LENGTH_SHORT).show();
		}
		
	}
}
