package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Parent-child bindings, written through CommonDataProvider. UNIQUE(uid, binduid) is what its
 * INSERT OR REPLACE replaces on.
 */
public class BindRelationTable implements BaseColumns {
	public static final String TABLE_NAME = "bindrelation";

	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid INTEGER DEFAULT 0,"
			+ "binduid INTEGER DEFAULT 0,"
			+ "nickname TEXT,"
			+ "birth TEXT,"
			+ "tel TEXT,"
			+ "relation INTEGER DEFAULT 0,"
			+ "UNIQUE (uid, binduid)"
			+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
}
