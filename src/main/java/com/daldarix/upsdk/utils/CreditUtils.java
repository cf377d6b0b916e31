/*
 * Opens CreditActivity with fixed navigation-bar colours and the given URL and title, then
 * installs a callback that does nothing on share and shows a toast on login.
 */
package com.daldarix.upsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.daldarix.upsdk.ui.CreditActivity;

public class CreditUtils {

	public static void goExchange(final Context context,String url,String title){
		Intent intent = new Intent();
		intent.setClass(context, CreditActivity.class);
		/** 设置导航栏背景色 */
		intent.putExtra("navColor", "#1E203E");
		/** 设置导航栏标题颜色 */
		intent.putExtra("titleColor", "#FFFFFF");
		/** 要加载的url地址 */
		intent.putExtra("url", url);
		/** 导航栏左上角显示的标题 */
		intent.putExtra("title", title);

		context.startActivity(intent);
		// 设置积分监听
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
			@Override
			public void onShareClick(WebView webView, String shareUrl,
									 String shareThumbnail, String shareTitle, String shareSubtitle) {
				// 用户点击分享时的回调接口
			}

			@Override
			public void onLoginClick(WebView webView, String currentUrl) {
				// 用户点击登录时的回调接口
				Toast.makeText(context, "点击了登录，跳转登录页面。", Toast.LENGTH_SHORT)
						.show();
			}
		};
	}
}
