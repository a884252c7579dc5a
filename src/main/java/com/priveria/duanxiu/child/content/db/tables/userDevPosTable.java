/*
 * Defines the user_dev_pos SQLite table of device entries keyed by uid, with an index on uid.
 * onCreate creates the table and then the index. onUpgrade calls onCreate for databases older than
 * version 17, so those databases gain the table.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class userDevPosTable implements BaseColumns {

	public static final String TABLE_NAME = "user_dev_pos";

	/**
	 * Of the column names declared here, the create statement uses only _id, uid, pid,
	 * deviceserial, title, limit_time, status and dev_type.
	 */
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_PID = "pid";
	public static final String COLUMN_CEID = "deviceid";
	public static final String COLUMN_CAMERANO = "camerano";
	public static final String COLUMN_DEVID = "deviceserial";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_CAMERANAME = "cameraName";
	public static final String COLUMN_PICURL = "picUrl";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_CRYPT = "isEncrypt";
	public static final String COLUMN_LIMIT_TIME = "limit_time";
	public static final String COLUMN_CAMERAID = "cameraid";
	public static final String COLUMN_ISSHARED = "isShared";
	public static final String COLUMN_YSDVSTATUS = "ysdvstatus";
	public static final String COLUMN_DEV_TYPE = "dev_type";
	
	
	/**
	 * This uses plain CREATE TABLE without IF NOT EXISTS, so it errors if the table is already
	 * present. limit_time, status and dev_type default to 0 when an insert leaves them out.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_UID		+ " TEXT,"
			+ COLUMN_PID 		+ " TEXT,"
			+ COLUMN_DEVID 		+ " TEXT,"
			+ COLUMN_TITLE		+ " TEXT,"
			+ COLUMN_LIMIT_TIME	+ " INTEGER DEFAULT 0,"
			+ COLUMN_STATUS + " INTEGER DEFAULT 0,"
			+ COLUMN_DEV_TYPE + " INTEGER DEFAULT 0"
			+  ");";

	
	private static final String CREATE_INDEX_UID = "CREATE INDEX " + TABLE_NAME
			+ "_uid_index ON " + TABLE_NAME + " (" + COLUMN_UID + ")";

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(CREATE_INDEX_UID);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// A database at oldVersion 16 or lower gets the table and index created. A database
		// already at 17 or later is left unchanged.
		if (oldVersion < 17) {
			onCreate(db);
		}

	}
}
