/*
 * Bridge that page JavaScript in a WebView calls to close the host screen, open other SDK screens,
 * pass share requests to the listener on the UPS singleton, copy text, show toasts and receive SMS
 * codes. The context is cast to Activity on several paths, so it must be one. onCaptchas registers
 * a GetSmsContent observer once; codes come back through SMSHandler into the page's onCaptchas
 * function, and the host must call onDestroy to remove the observer.
 */
package com.daldarix.upsdk.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.UPS;
import com.daldarix.upsdk.UPSListener;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.ui.UpsLoginActivity;
import com.daldarix.upsdk.ui.UpsZhuanTaskActivity;
import com.daldarix.upsdk.utils.CreditUtils;
import com.daldarix.upsdk.utils.GetSmsContent;

public class BrowserWebView implements JSBrowserInterface {

	private Context mContext;
	private WebView mWebView;

	public BrowserWebView(Context context, WebView webView) {
		this.mContext = context;
		this.mWebView = webView;
	}

	/**
	 * 扩展方法
	 */

	@JavascriptInterface
	@Override
	public void doSomething(int act, int type, String params) {
		// act picks the action from JSInterfaceConstants; any other code, including 100, does
		// nothing.
		switch (act) {
		case JSInterfaceConstants.JS_ACT_101:

			if (mContext != null) {
				Activity activity = (Activity) mContext;
				activity.finish();
			}

			break;

		case JSInterfaceConstants.JS_ACT_102:
			if (mContext != null) {
				Intent intent = new Intent(mContext, UpsMainActivity.class);
				// CLEAR_TOP closes any screens above an existing UpsMainActivity in the task
				// rather than stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ups_main_type", 3001);
				mContext.startActivity(intent);
			}
			break;

		case JSInterfaceConstants.JS_ACT_103:
			if (mContext != null && mWebView != null) {
				Intent intent = new Intent(mContext, UpsZhuanTaskActivity.class);
				// Only this action reads type, passing it to the task screen as current; the web
				// screen then finishes so Back skips it.
				intent.putExtra("current", type);
				mContext.startActivity(intent);
				Activity activity = (Activity) mContext;
				activity.finish();
			}

			break;

		case JSInterfaceConstants.JS_ACT_104:
			if (mContext != null && mWebView != null) {
				Intent intent = new Intent(mContext, UpsLoginActivity.class);
				mContext.startActivity(intent);
				Activity activity = (Activity) mContext;
				activity.finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	@JavascriptInterface
	public void onShare(String shareUrl, String shareThumbnail,
			String shareTitle, String shareSubtitle) {
		UPS ups = UPS.getInstance();
		UPSListener listener = ups.getListener();
		if (listener != null && mContext != null) {
			listener.onShare(shareUrl, shareThumbnail, shareTitle, shareSubtitle);
		}
	}

	@Override
	@JavascriptInterface
	public void onOneKeyShare(String shareUrl) {
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(shareUrl.trim());
		Toast.makeText(mContext,
				mContext.getString(R.string.ups_ic_to_board),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	@JavascriptInterface
	public void onToast(String msg, int duration) {
		// Only the two Toast duration constants are accepted; any other value, such as a
		// millisecond count, shows nothing.
		if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
			if (mContext != null) {
				Toast.makeText(mContext, msg, duration).show();
			}
		}
	}

	@Override
	@JavascriptInterface
	public String onEncryp(String params) {
		Toast.makeText(mContext, params, Toast.LENGTH_SHORT)
				.show();
		return "123456";
	}

	private GetSmsContent content;

	@Override
	@JavascriptInterface
	public void onCaptchas() {
		if (content == null && mContext != null) {
			content = new GetSmsContent((Activity) mContext, new SMSHandler());
			mContext.getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, content);
		}
	}

	/**
	 * Stops watching for text messages; the page's screen calls it when it is destroyed.
	 */
	public void onDestroy() {
		if (content != null) {
			mContext.getContentResolver().unregisterContentObserver(content);
			content = null;
		}
	}

	private class SMSHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				final String captchs = msg.obj.toString();
				// WebView methods must run on its UI thread, so the script load is posted to it.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						// The code is inserted without quotes, so the page receives it as a
						// JavaScript expression: a message object of 4821 becomes onCaptchas(4821)
						// with a number argument.
						mWebView.loadUrl("javascript:onCaptchas(" + captchs
								+ ")");
					}
				});

			}
		}
	}

	@JavascriptInterface
	@Override
	public void onExchange(String url, String title) {
		CreditUtils.goExchange(mContext, url, title);
	}

}
