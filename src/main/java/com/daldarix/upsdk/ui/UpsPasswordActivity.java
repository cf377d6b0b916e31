/*
 * Runs a password-reset flow. The user first requests a verification code for a phone number, then
 * submits the phone, the new password and the code. CaptchasHandler handles the code-request reply
 * and ChangeLoginHandler handles the change reply. Both dismiss the shared mLoadingDialog, which
 * was assigned by whichever click ran last. A countdown timer tied to the code button is built on
 * the first code request and reused, and it is cancelled in onDestroy. A successful change opens
 * the main activity with the same extra and flags that the login screen uses.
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
import com.daldarix.upsdk.utils.CaptchasDownTimer;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsPasswordActivity extends Activity {

	/**
	 * Null until the first valid code click; CaptchasHandler only receives replies to requests
	 * sent after start(), so it is set by then.
	 */
	private CaptchasDownTimer mCaptchasDownTimer;

	private EditText mEtPasswordPhone;
	private EditText mEtPasswordCaptchas;
	private EditText mEtPasswordNewpass;
	private TextView mTvPasswordCaptchas;

	/**
	 * Shared by both requests; each click overwrites it, and both handlers dismiss whatever it
	 * holds when the reply arrives.
	 */
	private Dialog mLoadingDialog;
	private CaptchasHandler mCaptchasHandler = new CaptchasHandler();
	private ChangeLoginHandler mChangeLoginHandler = new ChangeLoginHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ups_activity_password);

		TextView title = (TextView) findViewById(R.id.ups_tv_head_title);
		title.setText(getString(R.string.ups_title_password));
		findViewById(R.id.ups_tv_head_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mEtPasswordPhone = (EditText) findViewById(R.id.ups_et_password_phone);
		mEtPasswordCaptchas = (EditText) findViewById(R.id.ups_et_password_captchas);
		mEtPasswordNewpass = (EditText) findViewById(R.id.ups_et_password_newpass);
		mTvPasswordCaptchas = (TextView) findViewById(R.id.ups_tv_password_capthas);

		mTvPasswordCaptchas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mEtPasswordPhone.getText().toString();
				// The phone is checked for emptiness before its format, so each failure gets its
				// own message and no request is sent.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(UpsPasswordActivity.this,
							getString(R.string.ups_password_phone_empty),
							Toast.LENGTH_SHORT).show();
				} else if (!TextStringUtils.isRightPhone(phone)) {
					Toast.makeText(UpsPasswordActivity.this,
							getString(R.string.ups_password_phone_right),
							Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDialog = LoadingDialog
							.createLoadingDialog(UpsPasswordActivity.this,
									getString(R.string.ups_password_captching));
					mLoadingDialog.show();
					// The timer is built once with the code button, so later clicks restart the
					// same instance instead of creating new ones.
					if (mCaptchasDownTimer == null) {
						mCaptchasDownTimer = new CaptchasDownTimer(100000,
								1000, mTvPasswordCaptchas);
					}
					// The countdown starts before the request is sent, so it runs even when the
					// request later fails on the network; a refused code stops it.
					mCaptchasDownTimer.start();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("phone", phone);
					UpsHttpRunnableTask task = new UpsHttpRunnableTask(
							UpsPasswordActivity.this,
							"https://api.demo-app.example/user/captchas",
							params, mCaptchasHandler);
					UpsHttpManager.getInstance(UpsPasswordActivity.this)
							.addRequest(task);
				}
			}
		});

		findViewById(R.id.ups_btn_password_login).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = mEtPasswordPhone.getText().toString();
						String password = mEtPasswordNewpass.getText()
								.toString();
						String captchas = mEtPasswordCaptchas.getText()
								.toString();
						// Checks run in order (phone empty, phone format, new password, code), and
						// only the first failing one shows a toast.
						if (TextUtils.isEmpty(phone)) {
							Toast.makeText(
									UpsPasswordActivity.this,
									getString(R.string.ups_password_phone_empty),
									Toast.LENGTH_SHORT).show();
						} else if (!TextStringUtils.isRightPhone(phone)) {
							Toast.makeText(
									UpsPasswordActivity.this,
									getString(R.string.ups_password_phone_right),
									Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(password)) {
							Toast.makeText(
									UpsPasswordActivity.this,
									getString(R.string.ups_password_pass_empty),
									Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(captchas)) {
							Toast.makeText(
									UpsPasswordActivity.this,
									getString(R.string.ups_password_captchas_empty),
									Toast.LENGTH_SHORT).show();
						} else {
							mLoadingDialog = LoadingDialog.createLoadingDialog(
									UpsPasswordActivity.this,
									getString(R.string.ups_password_logining));
							mLoadingDialog.show();
							// Unlike the code request, which sends only the phone, the change
							// request sends phone, new password and code together.
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("phone", phone);
							params.put("password", password);
							params.put("captchas", captchas);
							UpsHttpRunnableTask task = new UpsHttpRunnableTask(
									UpsPasswordActivity.this,
									"https://api.demo-app.example/user/change/login",
									params, mChangeLoginHandler);
							UpsHttpManager.getInstance(UpsPasswordActivity.this)
									.addRequest(task);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stays null if the user never asked for a code, hence the check.
		if (mCaptchasDownTimer != null) {
			mCaptchasDownTimer.cancel();
		}
	}

	/**
	 * Used by both handlers for refused replies; without an "err" object it shows the generic
	 * network message instead of err's "msg".
	 */
	private void showError(JSONObject jsonObject) {
		JSONObject err = jsonObject.optJSONObject("err");
		Toast.makeText(UpsPasswordActivity.this, err == null
				? getString(R.string.ups_net_data_exception) : err.optString("msg"),
				Toast.LENGTH_SHORT).show();
	}

	private class CaptchasHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes whatever the outcome.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case UpsHttpConstant.REQUEST_CODE_FAILED:
				Toast.makeText(UpsPasswordActivity.this,
						getString(R.string.ups_net_data_exception),
						Toast.LENGTH_SHORT).show();
				break;
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					// A code of 0 needs no action here; the countdown started by the click keeps
					// running.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// A refused code frees the button again and shows the server's message.
					if (jsonObject.optInt("code") != 0) {
						mCaptchasDownTimer.cancel();
						// Calling onFinish directly after cancel runs the timer's finishing step
						// at once instead of waiting for the countdown to end.
						mCaptchasDownTimer.onFinish();
						showError(jsonObject);
					}
				} catch (JSONException e) {
					Toast.makeText(UpsPasswordActivity.this,
							getString(R.string.ups_net_data_exception),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	}

	private class ChangeLoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog opened by the change click, for every outcome.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case UpsHttpConstant.REQUEST_CODE_FAILED:
				// On network failure this handler shows msg.obj's own text, whereas
				// CaptchasHandler shows the fixed network-exception string.
				Toast.makeText(UpsPasswordActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					// Only a code of 0 opens the main activity; any other shows the server's message.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.optInt("code") != 0) {
						showError(jsonObject);
						// This break leaves the switch from inside the try, so the intent below is
						// skipped for a refused change.
						break;
					}
					Intent intent = new Intent(UpsPasswordActivity.this,
							UpsMainActivity.class);
					// Same extra value and flags as a successful login, so both paths open the
					// main activity the same way.
					intent.putExtra("ups_main_type", 3001);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (JSONException e) {
					Toast.makeText(UpsPasswordActivity.this,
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
