package com.daldarix.upsdk.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库接口
 */
public abstract interface BaseInterface {

	public abstract void add(ContentValues values);

	public abstract void update(ContentValues values, String selection,
			String[] selectionArgs);

	public abstract Cursor rawQuery(String sql, String[] selectionArgs);

	public abstract Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy);

	public abstract void delete(String whereClause, String[] whereArgs);
}
