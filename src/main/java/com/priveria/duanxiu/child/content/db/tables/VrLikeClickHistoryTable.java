/*
 * Declares the vr98_likeClickHistory table, which holds one row per newsId with a clickTime and a
 * lastTime, both 0 by default. onCreate creates it if missing, and onUpgrade only logs.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Does not implement BaseColumns; its own _ID constant supplies the "_id" column name.
 */
public class VrLikeClickHistoryTable {
	public static final String _ID = "_id";

	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME = "vr98_likeClickHistory";
	public static final String COLUMN_ID = _ID;

	public static final String NEWSID = "newsId";
	public static final String CLICKTIME = "clickTime";
	public static final String LASTTIME = "lastTime";

	/**
	 * UNIQUE (newsId) combined with DEFAULT 0 means an insert that omits newsId stores 0, and a
	 * second such insert conflicts with the first.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ","
			+ NEWSID
			+ " INTEGER DEFAULT 0"
			+ ","
			+ CLICKTIME
			+ " INTEGER DEFAULT 0"
			+ ","
			+ LASTTIME
			+ " INTEGER DEFAULT 0"
			+ ","
			+ "UNIQUE (" + NEWSID + ")" + ");";

	public static void onCreate(final SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Logs the versions and changes nothing in the schema.
	 */
	public static void onUpgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {

		Log.v("VrLikeClickHistoryTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);
		int upgradeTmpVersion = oldVersion;

	}
}
