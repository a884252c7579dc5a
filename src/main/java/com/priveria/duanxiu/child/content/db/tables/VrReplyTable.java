/*
 * Defines the SQLite schema of the vr98_reply table and creates it with an index on replyId.
 * onUpgrade only logs the old and new version numbers.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrReplyTable implements BaseColumns {
	public static final String TABLE_NAME = "vr98_reply";

	public static final String _ID = BaseColumns._ID;
	public static final String REPLY_ID = "replyId";
	public static final String CONTENT = "content";
	public static final String NOTE_TITLE = "noteTitle";
	public static final String REPLY_TIME = "replyTime";

	/**
	 * 表字段名称
	 */
	public static final String All_COLUMN = "*";
	public static final String COLUMN_ID = BaseColumns._ID;

	/**
	 * replyId is unique, so a second row with the same replyId conflicts. Rows with a NULL replyId
	 * do not clash, since SQLite treats NULLs as distinct in UNIQUE constraints. replyTime
	 * defaults to 0 when an insert leaves it out.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ REPLY_ID + " TEXT," // TEXT
			+ CONTENT + " TEXT," // TEXT
			+ NOTE_TITLE + " TEXT," // TEXT
			+ REPLY_TIME + " INTEGER DEFAULT 0,"
			+ "UNIQUE (" + REPLY_ID + ")" // CONSTRAINT 约束该组字段唯一
			+ ");";

	private static final String CREATE_INDEX_BY_REPLY_ID = "CREATE INDEX "
			+ TABLE_NAME + "_information_query_index_by_note_id ON " + TABLE_NAME + " ("
			+ REPLY_ID + ")";

	public VrReplyTable() {

	}

	/**
	 * The table is created before the index because CREATE INDEX fails on a table that does not
	 * exist yet.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(CREATE_INDEX_BY_REPLY_ID);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.v("VrReplyTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);
	}
}
