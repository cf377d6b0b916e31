/*
 * Performs one poll. run() posts the cached user id to the probe endpoint with a Handler as the
 * reply target, and the Handler turns the reply into TaskCallBack calls. The Handler is made in
 * the constructor, so it runs on the constructing thread's Looper, not on the pool thread. A task
 * completed on the server yields onFinished, and the reply branches then request the next poll
 * through onRetry with a delay in milliseconds.
 */
package com.daldarix.upsdk.net.pool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.request.UpsHttpRequestUtils;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分轮询任务
 *
 */
public class ThreadPoolTask implements Runnable{
	// 回调接口
	private TaskCallBack mTaskCallBack;
	// 上下文
	private Context mContext;
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param taskCallBack 回调接口
	 */
	public ThreadPoolTask(Context context, TaskCallBack taskCallBack) {
		mTaskCallBack = taskCallBack;
		mContext = context;
		mPointTaskHandler = new PointTaskHandler();
	}
	/**
	 * 异步任务处理的handler，用于处理异步任务返回的信息
	 */
	private PointTaskHandler mPointTaskHandler;
	@Override
	public void run() {
		// 请求积分，在run（）中执行积分请求的操作
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_id", Proxy_Common_CacheManager.getCache(mContext, "ups_user_id", ""));
			UpsHttpRequestUtils.sendPOSTRequest(mContext, "https://api.rewards.example/probe", params, mPointTaskHandler);
		} catch (Exception e) {
			if (mTaskCallBack != null) {
				// A request that throws before any reply retries after 10 s instead of reporting
				// onFailed.
				mTaskCallBack.onRetry(10000);
			}
		}
	}
	
	private class PointTaskHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpsHttpConstant.REQUEST_CODE_FAILED:
				if (mTaskCallBack != null) {
					mTaskCallBack.onFailed("网络不是很好，请检查网络！");
				}
				break;
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					delWithResponseJson(msg.obj.toString());
				} catch (JSONException e) {
					if (mTaskCallBack != null) {
						mTaskCallBack.onRetry(10000);
					}
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * 处理响应
		 * @param resultStr 响应的结果
		 * @throws JSONException
		 */
		private void delWithResponseJson(String resultStr) throws JSONException {
			if (TextUtils.isEmpty(resultStr)) {
				if (mTaskCallBack != null) {
					mTaskCallBack.onRetry(5000);
				}
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				
				int code = jsonObject.optInt("code");
				JSONObject dataObject = jsonObject.optJSONObject("data");
				
				if (code == 0) {
					
					// A data code of 1 marks a finished task; any other value only reschedules.
					int msg_code = dataObject.optInt("code");
					
					if (msg_code == 1) { // 任务完成
						
						String msgStr = dataObject.optString("msg");
						// An empty msg suppresses onFinished even when the code is 1.
						if (mTaskCallBack != null && !TextUtils.isEmpty(msgStr)) {// 如果callback不为空，则通知onFinished方法
							mTaskCallBack.onFinished(msgStr, msg_code);
						}
					}
					
					// interval is in seconds, so 30 gives onRetry(30000); an absent interval reads
					// as 0 and schedules the next poll with no delay.
					int sec = dataObject.optInt("interval");
					if (mTaskCallBack != null) {
						mTaskCallBack.onRetry(sec * 1000);
					}
				} else {
					// Any non-zero top-level code backs off 10 s, the same as a parse error.
					if (mTaskCallBack != null) {
						mTaskCallBack.onRetry(10000);
					}
				}
			}
		}
	}
	
	/**
	 * 回调的接口
	 */
	public interface TaskCallBack {
		/**
		 * 失败方法
		 * @param msg 失败的信息
		 */
		void onFailed(String msg);
		/**
		 * 有任务完成的回调方法
		 * @param msg 信息
		 * @param resultCode 返回码
		 */
		void onFinished(String msg, int resultCode);
		/**
		 * 请求轮询的方法
		 * @param interval 时间间隔
		 */
		void onRetry(long interval);
	}

}
