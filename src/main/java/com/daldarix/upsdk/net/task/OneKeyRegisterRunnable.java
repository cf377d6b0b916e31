/*
 * Requests a one-key registration. run() makes its thread a Looper thread, shows a loading dialog,
 * queues a register request with no parameters and loops. RegisterHandler is built in the
 * constructor, so it runs on the constructing thread's Looper. It closes the dialog, stops that
 * loop and either opens the in-app browser or shows a toast.
 */
package com.daldarix.upsdk.net.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.ui.UpsBrowserActivity;
import com.daldarix.upsdk.utils.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyRegisterRunnable implements Runnable {
	
	private Context mContext;
	private Dialog mLoadingDialog;
	private Looper mLooper;

	public OneKeyRegisterRunnable(Context context) {
		mContext = context;
		mRegisterHandler = new RegisterHandler();
	}
	
	@Override
	public void run() {
		Looper.prepare();
		mLooper = Looper.myLooper();
		mLoadingDialog = LoadingDialog.createLoadingDialog(mContext, "数据请求中......");
		mLoadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		UpsHttpRunnableTask upsHttpRunnableTask = new UpsHttpRunnableTask(mContext, "https://api.rewards.example/user/register", params, mRegisterHandler);
		UpsHttpManager.getInstance(mContext).addRequest(upsHttpRunnableTask);
		// loop() returns only after RegisterHandler calls mLooper.quitSafely(), so this thread is
		// held until a reply message arrives.
		Looper.loop();
	}

	private RegisterHandler mRegisterHandler;
	private class RegisterHandler extends Handler {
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
					// A reply that is not valid JSON shows the generic data error toast.
					Toast.makeText(mContext, mContext.getString(R.string.ups_net_data_exception), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
		private void delWithResponseJson(String jsonStr) throws JSONException{
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				
				int code = jsonObject.optInt("code");
				// code 0 opens UpsBrowserActivity with empty title and url extras; nothing in the
				// response beyond code is read.
				if (code == 0) {
					Intent intent = new Intent(mContext, UpsBrowserActivity.class);
					intent.putExtra("title", "");
					intent.putExtra("url", "");
					mContext.startActivity(intent);
				} else {
					// Other codes show err.msg, or the generic data error text when err is absent;
					// an empty reply shows nothing.
					JSONObject err = jsonObject.optJSONObject("err");
					String errorMsg = err == null ? mContext.getString(R.string.ups_net_data_exception) : err.optString("msg");
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
}
