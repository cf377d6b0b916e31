package com.daldarix.upsdk.utils.cache;

import android.text.TextUtils;

import com.daldarix.upsdk.utils.UpsLogger;

/**
 * 缓存工具基础类
 * 
 * @description: <p>
 *               提供基本的保存和读取数据的方法<br>
 *               {@link #saveCache(String, byte[], long)}<br>
 *               提供基本的删除数据的方法<br>
 *               {@link #removeCacheByCacheKey(String)}<br>
 */
public class Proxy_Basic_CacheManager {

	private Proxy_DB_Cache_Helper mDb;

	Proxy_Basic_CacheManager(Proxy_DB_Cache_Helper db) {
		this.mDb = db;
	}

	/**
	 * 保存
	 * 
	 * @param key
	 *            唯一标识
	 * @param data
	 *            数据
	 * @param cacheValidTime
	 *            有效期
	 * @return 保存成功返回true，反之false
	 */
	protected boolean saveCache(String key, byte[] data, long cacheValidTime) {
		boolean result = false;
		try {
			// Null data, a missing helper or an empty key returns false without touching the
			// database.
			if (data == null || mDb == null || TextUtils.isEmpty(key))
				return result;
			result = mDb.saveCache(key, data, cacheValidTime);
		} catch (Throwable e) {
			UpsLogger.e("ups_cache", "保存失败！", e);
		}
		return result;

	}

	/**
	 * 获取
	 * 
	 * @param key
	 *            唯一标识
	 * @return 取得到记录返回对应的数据，否则返回null
	 */
	protected byte[] getCache(String key) {
		byte[] result = null;
		try {
			if (mDb == null)
				return result;
			// An empty key returns null, the same as a missing record.
			if (TextUtils.isEmpty(key))
				return result;
			result = mDb.getCache(key);
		} catch (Throwable e) {
			UpsLogger.e("ups_cache", "获取缓存失败！", e);
		}
		return result;
	}

	/**
	 * 删除
	 * 
	 * @param cacheKey
	 *            唯一标识
	 * @return 删除成功返回true，反之false
	 */
	protected boolean removeCacheByCacheKey(String cacheKey) {
		// Unlike the other methods this has no null check or catch, so a null helper or a database
		// error propagates.
		return mDb.deleteCacheByCacheKey(cacheKey);
	}

	/**
	 * 获取数据库Helper，方便外面调用其他方法
	 */
	protected Proxy_DB_Cache_Helper getDbHelper() {
		return mDb;
	}

	/**
	 * 获取所有key，方便检查
	 */
	protected String[] getKeys() {
		String[] keys = null;
		try {
			// Returns null if the helper fails or is null.
			keys = mDb.getKeys();
		} catch (Throwable e) {
			UpsLogger.e("ups_cache", "获取键失败！", e);
		}
		return keys;
	}
}
