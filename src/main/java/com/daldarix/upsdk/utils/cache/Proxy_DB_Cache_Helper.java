/*
 * SQLite key-value store for cache entries, each with an absolute expiry time in milliseconds. A
 * save replaces any row with the same key. A read returns null for a missing or expired key and
 * deletes the expired row as it goes.
 */
package com.daldarix.upsdk.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存数据库：key → 数据，带有效期。有效期单位为秒，-1（任何负数）表示永久保存。
 */
public class Proxy_DB_Cache_Helper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ups_cache.db";
	private static final String TABLE = "ups_cache";

	public Proxy_DB_Cache_Helper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// expire: 过期时刻（毫秒），-1 为永久
		db.execSQL("create table if not exists " + TABLE
				+ "(cache_key TEXT PRIMARY KEY, data BLOB, expire INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every cached row; entries come back only as they are saved again.
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}

	/**
	 * 保存（同key覆盖）
	 * @param cacheValidTime 有效期（秒），负数为永久
	 */
	public boolean saveCache(String key, byte[] data, long cacheValidTime) {
		ContentValues values = new ContentValues();
		values.put("cache_key", key);
		values.put("data", data);
		// Example: a validity of 60 saved at time T gives T + 60000. A validity of 0 gives T,
		// which is already expired on any later read.
		values.put("expire", cacheValidTime < 0 ? -1 : System.currentTimeMillis() + cacheValidTime * 1000);
		return getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * 取数据，不存在或已过期返回null（过期的顺便删除）
	 */
	public byte[] getCache(String key) {
		byte[] data = null;
		long expire = -1;
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "data", "expire" },
				"cache_key=?", new String[] { key }, null, null, null);
		try {
			if (!cursor.moveToFirst())
				return null;
			data = cursor.getBlob(0);
			expire = cursor.getLong(1);
		} finally {
			cursor.close();
		}
		// A stored -1, written for any negative validity, fails the first test and so never
		// expires.
		if (expire >= 0 && expire <= System.currentTimeMillis()) {
			deleteCacheByCacheKey(key);
			return null;
		}
		return data;
	}

	public boolean deleteCacheByCacheKey(String key) {
		return getWritableDatabase().delete(TABLE, "cache_key=?", new String[] { key }) > 0;
	}

	public String[] getKeys() {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "cache_key" },
				null, null, null, null, null);
		try {
			// Expired rows that have not been read are still listed, since only getCache removes
			// them.
			String[] keys = new String[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++) {
				keys[i] = cursor.getString(0);
			}
			return keys;
		} finally {
			cursor.close();
		}
	}
}
