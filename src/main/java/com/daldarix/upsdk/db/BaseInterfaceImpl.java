/*
 * Base for database access objects. Each instance owns a DatabaseHelper and opens a writable
 * connection lazily whenever getDb finds none open, so queries work without an explicit
 * openDBConnect call.
 */
package com.daldarix.upsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作的基础实现：每个实例持有自己的连接，openDBConnect 打开，closeDBConnect 关闭
 */
public abstract class BaseInterfaceImpl implements BaseInterface {

	private static final String DB_NAME = "ups_unlock.db";
	private static final int DB_VERSION = 1;

	private DatabaseHelper mHelper;
	private SQLiteDatabase mDb;

	public BaseInterfaceImpl(Context context) {
		mHelper = new DatabaseHelper(context, DB_NAME, DB_VERSION);
	}

	public void openDBConnect() {
		mDb = mHelper.getWritableDatabase();
	}

	public void closeDBConnect() {
		mHelper.close();
		mDb = null;
	}

	public SQLiteDatabase getDb() {
		// This also reopens the connection after closeDBConnect, or after it was closed elsewhere.
		if (mDb == null || !mDb.isOpen())
			openDBConnect();
		return mDb;
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDb().rawQuery(sql, selectionArgs);
	}
}
