package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * A user's news classes, written through CommonDataProvider. UNIQUE(uid, cid) is what its INSERT
 * OR REPLACE replaces on.
 */
public class NewsClassTable implements BaseColumns {
	public static final String TABLE_NAME = "newsClass";

	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid INTEGER DEFAULT 0,"
			+ "cid INTEGER DEFAULT 0,"
			+ "timestamp INTEGER DEFAULT 0,"
			+ "pos INTEGER DEFAULT 0,"
			+ "version INTEGER DEFAULT 0,"
			+ "name TEXT,"
			+ "UNIQUE (uid, cid)"
			+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
}
