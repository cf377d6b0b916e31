/*
 * Static facade over one cache instance built on the application context and a
 * Proxy_DB_Cache_Helper. Strings are stored as UTF-8 bytes. Int and long values go through their
 * decimal text, and reads parse them back with the default as fallback.
 */
package com.daldarix.upsdk.utils.cache;

import android.content.Context;

/**
 * 通用缓存：值一律以文本保存，按读取时默认值的类型转换；不存在、过期或无法转换时返回默认值。
 * validTime 为有效期（秒），-1 表示永久保存。
 */
public class Proxy_Common_CacheManager extends Proxy_Basic_CacheManager {

	private static Proxy_Common_CacheManager mInstance;
	private static Context mAppContext;

	Proxy_Common_CacheManager(Proxy_DB_Cache_Helper db) {
		super(db);
	}

	/**
	 * 进程内唯一的缓存，建在application context上（换了application时重建）；context为null且尚未建立时返回null
	 */
	private static synchronized Proxy_Common_CacheManager getInstance(Context context) {
		// Application contexts are compared by identity, and a different one rebuilds the
		// instance. A null context returns whatever instance already exists, which is null before
		// first use.
		if (context != null && context.getApplicationContext() != mAppContext) {
			mAppContext = context.getApplicationContext();
			mInstance = new Proxy_Common_CacheManager(new Proxy_DB_Cache_Helper(mAppContext));
		}
		return mInstance;
	}

	public static boolean saveCache(Context context, String key, String value, long validTime) {
		Proxy_Common_CacheManager manager = getInstance(context);
		// A null value is refused rather than stored.
		if (manager == null || value == null)
			return false;
		try {
			return manager.saveCache(key, value.getBytes("UTF-8"), validTime);
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}
	}

	public static boolean saveCache(Context context, String key, int value, long validTime) {
		return saveCache(context, key, String.valueOf(value), validTime);
	}

	public static boolean saveCache(Context context, String key, long value, long validTime) {
		return saveCache(context, key, String.valueOf(value), validTime);
	}

	public static String getCache(Context context, String key, String defaultValue) {
		Proxy_Common_CacheManager manager = getInstance(context);
		byte[] data = manager == null ? null : manager.getCache(key);
		if (data == null)
			return defaultValue;
		try {
			return new String(data, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return defaultValue;
		}
	}

	public static int getCache(Context context, String key, int defaultValue) {
		try {
			// Example: a stored " 12 " reads as 12 after trim. A stored "abc" makes parseInt
			// throw, so the default is returned. A missing key parses the default's own text.
			return Integer.parseInt(getCache(context, key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long getCache(Context context, String key, long defaultValue) {
		try {
			return Long.parseLong(getCache(context, key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
