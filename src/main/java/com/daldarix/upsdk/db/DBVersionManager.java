package com.daldarix.upsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级：把 unlock 表补齐到 DatabaseHelper.onCreate 的结构，保留已有记录
 */
public class DBVersionManager {

	private static final String[][] UNLOCK_COLUMNS = { { "time", "varchar(50)" },
			{ "point", "varchar(10)" }, { "status", "varchar(10)" } };

	public static void onUpgradedVersion(SQLiteDatabase db) {
		db.execSQL("create table if not exists unlock(id INTEGER PRIMARY KEY AUTOINCREMENT, time varchar(50), point varchar(10), status varchar(10))");
		// Names are fenced by commas, as in ",id,time,", so a search for ",time," cannot match a
		// longer name such as timestamp.
		StringBuilder names = new StringBuilder(",");
		Cursor cursor = db.rawQuery("pragma table_info(unlock)", null);
		while (cursor.moveToNext()) {
			names.append(cursor.getString(1)).append(',');
		}
		cursor.close();
		for (String[] column : UNLOCK_COLUMNS) {
			// Columns added this way hold NULL in rows that existed before.
			if (names.indexOf("," + column[0] + ",") < 0)
				db.execSQL("alter table unlock add column " + column[0] + " " + column[1]);
		}
	}
}
