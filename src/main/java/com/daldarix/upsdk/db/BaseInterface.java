/*
 * Declares what a single-table store offers: insert, update and delete by a selection with
 * arguments, a column query with grouping, having and ordering, and a raw SQL query that returns a
 * Cursor.
 */
package com.daldarix.upsdk.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库接口
 */
public interface BaseInterface {

	public void add(ContentValues values);

	public void update(ContentValues values, String selection,
			String[] selectionArgs);

	public Cursor rawQuery(String sql, String[] selectionArgs);

	public Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy);

	public void delete(String whereClause, String[] whereArgs);
}
