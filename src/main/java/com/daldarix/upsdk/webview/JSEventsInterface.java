/*
 * Second page-callable contract, offering a close callback and the same act/type/param action call
 * as the browser bridge.
 */
package com.daldarix.upsdk.webview;

import android.webkit.JavascriptInterface;

/**
 * JS global callback
 */

public interface JSEventsInterface {
	
	public static final String CLAZZ_NAME = "ups_sdk_events";

	@JavascriptInterface
	public void onClose();
	
	@JavascriptInterface
	public void doSomething(int act, int type, String param);

}
