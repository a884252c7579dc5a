/*
 * Defines calls_top, a table of call entries holding a date, a peer uid and a formatted phone. It
 * is created whole when upgrading from below version 29.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CallLogTopTable implements BaseColumns{
	
	public static final String TABLE_NAME = "calls_top";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_FORMAT_PHONE = "format_phone";
	 
	private static final String DATABASE_CREATE = 
			"CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_DATE + " INTEGER DEFAULT 0," //通话时间，根据是表示用户的访问时间还是电话可以是不同的策略
			+ COLUMN_UID + " INTEGER DEFAULT 0,"	//通话对象的UID
			+COLUMN_FORMAT_PHONE + " TEXT DEFAULT \"\""
			+");";
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * The create statement has no IF NOT EXISTS, so this relies on calls_top being absent below
	 * version 29. Newer databases are left as they are.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		if (oldVersion < 29) {
			onCreate(db);
		}
		
	}

}
