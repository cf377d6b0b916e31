/*
 * Lists the calls page JavaScript can make into the app through BrowserWebView, each marked
 * @JavascriptInterface so the page can reach it, plus CLAZZ_NAME, a name string kept with the
 * contract.
 */
package com.daldarix.upsdk.webview;

import android.webkit.JavascriptInterface;

public interface JSBrowserInterface {

	String CLAZZ_NAME = "ups_sdk_browser";


	@JavascriptInterface
	public void doSomething(int act, int type, String param);

	@JavascriptInterface
	public void onShare(String shareUrl, String shareThumbnail,
			String shareTitle, String shareSubtitle);

	@JavascriptInterface
	public void onOneKeyShare(String shareUrl);

	@JavascriptInterface
	public void onToast(String msg, int duration);

	@JavascriptInterface
	public String onEncryp(String param);

	@JavascriptInterface
	public void onCaptchas();

	@JavascriptInterface
	public void onExchange(String url, String title);

}
