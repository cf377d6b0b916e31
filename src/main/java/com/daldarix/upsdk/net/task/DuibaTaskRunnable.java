/*
 * Opens the points exchange. run() turns its worker thread into a Looper thread, shows a loading
 * dialog, queues a login request and loops until a reply arrives. DuibaHandler closes the dialog
 * and stops that loop. On a good reply it either asks the user to bind an account first or goes
 * straight to the exchange page. The handler is created in the constructor, so it runs on the
 * constructing thread's Looper, and it relies on run() having set mLooper and mLoadingDialog
 * before any reply.
 */
package com.daldarix.upsdk.net.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.ui.UpsBrowserActivity;
import com.daldarix.upsdk.utils.CreditUtils;
import com.daldarix.upsdk.utils.UpsLogger;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.BinderDialog;
import com.daldarix.upsdk.utils.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DuibaTaskRunnable implements Runnable {

	private Context mContext;
	private Dialog mBinderDialog;
	private Dialog mLoadingDialog;
	private Looper mLooper;
	
	public DuibaTaskRunnable(Context context) {
		mContext = context;
		mDuibaHandler = new DuibaHandler();
	}
	
	@Override
	public void run() {
		// prepare() gives this thread the Looper that the dialog and the later loop() need.
		Looper.prepare();
		mLooper = Looper.myLooper();
		mLoadingDialog = LoadingDialog.createLoadingDialog(mContext, "即将进入兑换页面......");
		mLoadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		UpsHttpRunnableTask upsHttpRunnableTask = new UpsHttpRunnableTask(mContext, "https://api.rewards.example/duiba/login", params, mDuibaHandler);
		UpsHttpManager.getInstance(mContext).addRequest(upsHttpRunnableTask);
		Looper.loop();
	}

	private DuibaHandler mDuibaHandler;
	private class DuibaHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mLoadingDialog.dismiss();
			// the loading dialog lives on the runnable's thread, which ends once it is closed
			mLooper.quitSafely();
			switch (msg.what) {
				case UpsHttpConstant.REQUEST_CODE_FAILED:
					Toast.makeText(mContext, "网络不佳，请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				case UpsHttpConstant.REQUEST_CODE_SUCCEED:
					try {
						delWithResponseJson(msg.obj.toString());
					} catch (JSONException e) {
						Toast.makeText(mContext, mContext.getString(R.string.ups_net_data_exception), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
		
		/**
		 * 处理请求返回后的数据
		 * @param jsonStr 数据
		 * @throws JSONException
		 */
		private void delWithResponseJson(String jsonStr) throws JSONException{
			// An empty reply does nothing beyond the dialog already dismissed.
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				int code = jsonObject.optInt("code");
				JSONObject data = jsonObject.optJSONObject("data");
				if (code == 0) {
					// binded 0 means no bound account, and the dialog's confirm button opens the
					// browser with the returned url and title; any other value goes straight to
					// the exchange.
					int binded = data.optInt("binded");
					final String duiba_url = data.optString("url");
					final String duiba_title = data.optString("title");
					
					if (binded == 0) {
						// A cached bind tip overrides the default body text; an empty cache value
						// falls back to the string resource.
						String tip = Proxy_Common_CacheManager.getCache(mContext, "user_bindtip", "");
						tip = TextStringUtils.isEmpty(tip) ? mContext.getString(R.string.ups_dialog_binder_body) : tip;
						mBinderDialog = new BinderDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(mContext, UpsBrowserActivity.class);
								intent.putExtra("title", duiba_title);
								intent.putExtra("url", duiba_url);
								mContext.startActivity(intent);
								mBinderDialog.dismiss();
							}
						}, R.style.ups_exit_dialog, tip, "去绑定", "暂不绑定");
						mBinderDialog.show();
					} else {
						CreditUtils.goExchange(mContext, duiba_url, duiba_title);
					}
				} else if (code == -1){
					UpsLogger.e("test_duiba", "this is no token..");
				} else {
					// Other codes show err.msg, or the generic data error text when err is absent.
					JSONObject err = jsonObject.optJSONObject("err");
					String errorMsg = err == null ? mContext.getString(R.string.ups_net_data_exception) : err.optString("msg");
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
