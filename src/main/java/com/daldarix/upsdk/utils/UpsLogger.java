/*
 * Thin wrappers over android.util.Log. String.valueOf makes a null message log as the text null.
 */
package com.daldarix.upsdk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class UpsLogger {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
