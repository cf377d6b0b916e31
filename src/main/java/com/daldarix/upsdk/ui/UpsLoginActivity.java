/*
 * Runs a phone-and-password login screen: it checks the input on the device, then posts it as a
 * login request through the shared HTTP manager. The reply comes back to LoginHandler. It closes
 * the loading dialog that the click opened, then either caches the returned ids and opens the main
 * activity, or shows an error toast. Other links open the password-reset screen and a help page in
 * the in-app browser. On creation, a cached "user_binded" value of 0 raises a binder dialog, and
 * its click closes this screen.
 */
package com.daldarix.upsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.tasks.MyTaskManager;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.BinderDialog;
import com.daldarix.upsdk.utils.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsLoginActivity extends Activity {

	private EditText mEtLoginPhone;
	private EditText mEtLoginPassword;

	/**
	 * Set anew by each valid login click and dismissed by LoginHandler, so a reply is expected
	 * only after a click has assigned it.
	 */
	private Dialog mLoadingDialog;
	/**
	 * Created with the no-argument Handler constructor while the activity is built, so replies are
	 * handled on that thread's Looper, where toasts and startActivity can run.
	 */
	private LoginHandler mLoginHandler = new LoginHandler();
	private BinderDialog mBinderDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ups_activity_login);

		TextView title = (TextView) findViewById(R.id.ups_tv_head_title);
		title.setText(getString(R.string.ups_title_login));
		findViewById(R.id.ups_tv_head_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mEtLoginPhone = (EditText) findViewById(R.id.ups_et_login_phone);
		mEtLoginPassword = (EditText) findViewById(R.id.ups_et_login_password);

		findViewById(R.id.ups_tv_login_forget).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UpsLoginActivity.this,
								UpsPasswordActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.ups_tv_login_onekey_register)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UpsLoginActivity.this,
								UpsBrowserActivity.class);
						intent.putExtra("title",
								getString(R.string.ups_title_question));
						intent.putExtra("url",
								"http://www.demo-app.example/user/login/help");
						startActivity(intent);
					}
				});

		findViewById(R.id.ups_btn_login_login).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = mEtLoginPhone.getText().toString();
						String password = mEtLoginPassword.getText().toString();
						// An empty phone or an empty password gives the same message, and it is
						// checked before the phone format, so an empty phone never reaches
						// isRightPhone.
						if (TextUtils.isEmpty(phone)
								|| TextUtils.isEmpty(password)) {
							Toast.makeText(
									UpsLoginActivity.this,
									getString(R.string.ups_login_phone_empty),
									Toast.LENGTH_SHORT).show();
						} else if (!TextStringUtils.isRightPhone(phone)) {
							Toast.makeText(
									UpsLoginActivity.this,
									getString(R.string.ups_login_phone_right),
									Toast.LENGTH_SHORT).show();
						} else {
							// The dialog is shown before the request is queued, so it is already
							// on screen when any reply arrives.
							mLoadingDialog = LoadingDialog
									.createLoadingDialog(UpsLoginActivity.this,
											getString(R.string.ups_login_loading));
							mLoadingDialog.show();
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("phone", phone);
							params.put("password", password);
							// The task carries mLoginHandler, which later receives the result as a
							// Message whose what is a success or failure code.
							UpsHttpRunnableTask task = new UpsHttpRunnableTask(
									UpsLoginActivity.this,
									"https://api.demo-app.example/user/login",
									params, mLoginHandler);
							UpsHttpManager.getInstance(UpsLoginActivity.this)
									.addRequest(task);
						}
					}
				});

		// Only a cached value of exactly 0 shows the dialog; -1 or any other value skips it.
		int binded = Proxy_Common_CacheManager.getCache(UpsLoginActivity.this,
				"user_binded", -1);
		if (binded == 0) {
			// The click listener reads mBinderDialog when it runs, after this assignment has
			// completed, then closes the activity as well as the dialog.
			mBinderDialog = new BinderDialog(this,
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							mBinderDialog.dismiss();
							finish();
						}
					}, R.style.ups_exit_dialog, getString(R.string.ups_dialog_login_body), "暂不切换", "我要切换");
			mBinderDialog.show();
		}
	}

	private class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes for every outcome, including an
			// unrecognised what.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case UpsHttpConstant.REQUEST_CODE_FAILED:
				Toast.makeText(UpsLoginActivity.this,
						getString(R.string.ups_net_data_exception),
						Toast.LENGTH_SHORT).show();
				break;
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					// The reply body is parsed from msg.obj's string form; text that is not JSON
					// lands in the catch block and shows the generic network toast.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.optInt("code");
					JSONObject data = jsonObject.optJSONObject("data");
					// optInt returns 0 when "code" is absent, so a reply without a code takes this
					// success branch.
					if (code == 0) {
						String ups_uid = data.optString("uid");
						String ups_user_id = data.optString("user_id");
						// Both ids are saved only when uid is non-empty, and user_id is saved
						// alongside even if it is empty; the main activity opens either way.
						if (!TextStringUtils.isEmpty(ups_uid)) {
							Proxy_Common_CacheManager.saveCache(
									UpsLoginActivity.this, "ups_uid", ups_uid, -1);
							Proxy_Common_CacheManager.saveCache(
									UpsLoginActivity.this, "ups_user_id", ups_user_id, -1);
						}
						Intent intent = new Intent(UpsLoginActivity.this,
								UpsMainActivity.class);
						intent.putExtra("ups_main_type", 3001);
						// With CLEAR_TOP, an existing UpsMainActivity in the task has the
						// activities above it removed rather than a copy being stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						MyTaskManager.getInstance(UpsLoginActivity.this).maybeNeedToInitAdsConfig();
						Toast.makeText(UpsLoginActivity.this,
								getString(R.string.ups_login_succeed),
								Toast.LENGTH_SHORT).show();
					} else {
						JSONObject err = jsonObject.optJSONObject("err");
						// A failed reply without an "err" object falls back to the generic network
						// message.
						String errMsg = err == null ? getString(R.string.ups_net_data_exception)
								: err.optString("msg");
						Toast.makeText(UpsLoginActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(UpsLoginActivity.this,
							getString(R.string.ups_net_data_exception),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	}
}
