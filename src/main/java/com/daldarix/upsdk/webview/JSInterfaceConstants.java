/*
 * Action codes page JavaScript passes as act to doSomething; BrowserWebView handles 101 through
 * 104 and ignores 100.
 */
package com.daldarix.upsdk.webview;

public class JSInterfaceConstants {

	public final static int JS_ACT_100 = 100;
	public final static int JS_ACT_101 = 101;				// 关闭当前页面activity
	public final static int JS_ACT_102 = 102;				// 跳到我的赚客菜单页面
	public final static int JS_ACT_103 = 103;				// 跳到其它赚任务int level
	public final static int JS_ACT_104 = 104;				// 跳转到登录页面
}
