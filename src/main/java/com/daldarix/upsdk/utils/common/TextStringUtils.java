/*
 * Small string helpers: emptiness, phone-number shape, and wrapping text in an HTML font tag of a
 * given color.
 */
package com.daldarix.upsdk.utils.common;

/**
 * 文本工具
 */
public class TextStringUtils {

	private static final String HIGHLIGHT_COLOR = "#E75735";

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isRightPhone(String phone) {
		// matches needs the whole string to fit, so 13800000000 passes while 1380000000 (ten
		// digits) and 23800000000 fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 用高亮色包裹文本，交给Html.fromHtml显示
	 */
	public static String makeHtmlFont(String text) {
		return makeHtmlStr(text, HIGHLIGHT_COLOR);
	}

	public static String makeHtmlStr(String text, String color) {
		return "<font color=\"" + color + "\">" + (text == null ? "" : text) + "</font>";
	}
}
