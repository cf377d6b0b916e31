/*
 * Opens the app's SQLite database and creates the unlock table when the database is first made;
 * any version upgrade is handed to DBVersionManager.
 */
package com.daldarix.upsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The public constructor passes a null cursor factory, so the default cursor type is used.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
		Log.e("test", "DatabaseHelper");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds an auto-increment id and text columns for time, point and status; the
		// if-not-exists clause makes a repeated run harmless.
		db.execSQL("create table if not exists unlock(id INTEGER PRIMARY KEY AUTOINCREMENT, time varchar(50), point varchar(10), status varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DBVersionManager.onUpgradedVersion(db);
	}
}
