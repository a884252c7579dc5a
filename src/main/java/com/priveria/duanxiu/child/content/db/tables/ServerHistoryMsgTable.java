/*
 * Defines the server history message table's column names and the CREATE TABLE statement that
 * onCreate executes.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Group messages pulled from the server history, behind ServerHistoryProvider. The column order is
 * the one ServerHistoryMsgUtils.COL_IDX_* reads by position.
 */
public class ServerHistoryMsgTable implements BaseColumns {
	public static final String TABLE_NAME = "serverhistorymessages";
	public static final String COLUMN_ID = BaseColumns._ID;
	/**
	 * chat_id and uid are NOT NULL with no default, so an insert lacking either fails; every other
	 * column may be left null.
	 */
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_DIRECTION = "direction";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_THUMB_PATH = "thumb_path";
	public static final String COLUMN_TIME = "time";

	/**
	 * Adding a column anywhere but the end would shift the positions read by index.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_CHAT_ID + " INTEGER NOT NULL,"
			+ COLUMN_UID + " INTEGER NOT NULL,"
			+ COLUMN_SEQ + " INTEGER,"
			+ COLUMN_DIRECTION + " INTEGER,"
			+ COLUMN_STATUS + " INTEGER,"
			+ COLUMN_CONTENT + " TEXT,"
			+ COLUMN_PATH + " TEXT,"
			+ COLUMN_THUMB_PATH + " TEXT,"
			+ COLUMN_TIME + " INTEGER"
			+ ");";

	/**
	 * Runs the bare CREATE TABLE, which fails if the table already exists.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
}
