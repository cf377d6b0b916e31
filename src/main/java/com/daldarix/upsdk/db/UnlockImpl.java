/*
 * Runs insert, update, delete and query against the unlock table, using the database returned by
 * getDb from BaseInterfaceImpl.
 */
package com.daldarix.upsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 解锁记录表的数据库操作实现
 */
public class UnlockImpl extends BaseInterfaceImpl {

	/**
	 * Table name used by every operation below; it must match the table created in
	 * DatabaseHelper.onCreate.
	 */
	private static final String TABLENAME = "unlock";

	public UnlockImpl(Context context) {
		super(context);
	}

	@Override
	public void add(ContentValues values) {
		try {
			getDb().insert(TABLENAME, null, values);
		} catch (Exception e) {
			// Errors are printed and not rethrown, so the caller gets no signal that the insert
			// failed; update and delete behave the same way.
			e.printStackTrace();
		}
	}

	@Override
	public void update(ContentValues values, String selection,
			String[] selectionArgs) {
		try {
			getDb().update(TABLENAME, values, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(String selection, String[] selectionArgs) {
		try {
			getDb().delete(TABLENAME, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		try {
			cursor = getDb().query(TABLENAME, columns, selection, selectionArgs,
					groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if the query threw, so callers must check for null before reading; a
		// returned cursor belongs to the caller, who must close it.
		return cursor;
	}

}
