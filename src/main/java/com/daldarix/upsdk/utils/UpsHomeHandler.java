/*
 * Handles the reply to a home request: every message first dismisses the loading dialog, then a
 * failure shows its text in a toast and a success is parsed as JSON. A zero code with a user id
 * caches the user id, lock settings, wall ratio and wall notice values through
 * Proxy_Common_CacheManager, calls UPSUtils.unLockPost, and opens UpsMainActivity with the raw
 * reply. A zero code with an empty id, a nonzero code, or unparsable text only shows a toast. The
 * constructor supplies the context used for toasts, strings, caching and the activity launch, and
 * the dialog to close.
 */
package com.daldarix.upsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送者handler
 */
public class UpsHomeHandler extends Handler {

	private Dialog mLoadingDialog;
	private Context mContext;

	public UpsHomeHandler(Context context, Dialog dialog) {
		mContext = context;
		mLoadingDialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch so the dialog closes for every message, including one whose what
		// value matches neither case.
		mLoadingDialog.dismiss();
		switch (msg.what) {
		case UpsHttpConstant.REQUEST_CODE_FAILED:
			Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		case UpsHttpConstant.REQUEST_CODE_SUCCEED:
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				int code = jsonObject.optInt("code");
				JSONObject data = jsonObject.optJSONObject("data");
				if (code == 0) {
					JSONObject user = data.optJSONObject("user");
					String user_id = user.optString("id");
					// 没有账号时提示
					if (TextUtils.isEmpty(user_id)) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.ups_user_no_account),
								Toast.LENGTH_SHORT).show();
						// Leaves the switch, so for a user without an id nothing is cached and no
						// activity starts.
						break;
					}
					// The same id is stored under both user_id and ups_user_id.
					Proxy_Common_CacheManager.saveCache(mContext, "user_id",
							user_id, -1);
					Proxy_Common_CacheManager.saveCache(mContext,
							"ups_user_id", user_id, -1);
					JSONObject lockearn = data.optJSONObject("lockearn");
					Proxy_Common_CacheManager.saveCache(mContext, "lock_on",
							lockearn.optInt("on"), -1);
					Proxy_Common_CacheManager.saveCache(mContext, "lock_time",
							lockearn.optInt("i"), -1);
					Proxy_Common_CacheManager.saveCache(mContext, "lock_max",
							lockearn.optInt("m"), -1);
					Proxy_Common_CacheManager.saveCache(mContext,
							"lock_strategy", lockearn.optString("p"), -1);
					Proxy_Common_CacheManager.saveCache(mContext, "lock_sound",
							lockearn.optString("s"), -1);
					Proxy_Common_CacheManager.saveCache(mContext,
							"lock_vibrate", lockearn.optString("v"), -1);
					UPSUtils.unLockPost(mContext);

					JSONObject wallRatio = data.optJSONObject("wallratio");
					String domob = wallRatio.optString("domob");
					Proxy_Common_CacheManager.saveCache(mContext,
							"ups_wallratio_domob", domob, -1);

					JSONObject wallnotice = data.optJSONObject("wallnotice");
					Proxy_Common_CacheManager.saveCache(mContext,
							"ups_wall_notice_down", wallnotice.optString("down"), -1);
					Proxy_Common_CacheManager.saveCache(mContext,
							"ups_wall_notice_deep", wallnotice.optString("deep"), -1);

					Intent intent = new Intent(mContext, UpsMainActivity.class);
					// Needed because starting an activity from a context that is not an Activity
					// requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("home_json", msg.obj.toString());
					intent.putExtra("ups_main_type", 3000);
					mContext.startActivity(intent);
				} else {
					// On a nonzero code a missing err object shows the data exception text.
					JSONObject err = jsonObject.optJSONObject("err");
					String errMsg = err == null ? mContext.getString(R.string.ups_net_data_exception)
							: err.optString("msg");
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				// Reached only when the reply text can't be parsed as a JSON object, since the opt
				// calls do not throw.
				Toast.makeText(mContext,
						mContext.getString(R.string.ups_net_data_exception),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
