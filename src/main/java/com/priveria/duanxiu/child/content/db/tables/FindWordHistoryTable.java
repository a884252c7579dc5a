/*
 * Defines the schema of a per-user word history. Each row stores the server's word id, follow and
 * marked fields, a name, a picture URL, a position, a timestamp and a role type. onCreate builds
 * the table. onUpgrade is empty, so upgrades never alter this table's schema.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class FindWordHistoryTable implements BaseColumns{
	public static final String TABLE_NAME = "findWordsHistory";
	
	//由服务器返回的题目id，用于去重。
	public static final String COLUMN_WORDID = "wordId";		
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_FOLLOW = "follow";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PICURL = "picurl";
	public static final String COLUMN_POS = "pos";
	public static final String COLUMN_MARKED = "marked";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	//角色
	public static final String COLUMN_ROLETYPE = "roletype";
	
	/**
	 * The composite UNIQUE(uid, wordId) rejects a repeated pair but lets different users hold the
	 * same wordId. For example, inserting (5, 42) twice conflicts, while (5, 42) and (6, 42) can
	 * both exist.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
	+ TABLE_NAME + "(" 
	+ _ID +" INTEGER PRIMARY KEY AUTOINCREMENT," 
	+ COLUMN_WORDID + " INTEGER DEFAULT 0," 
	+ COLUMN_UID + " INTEGER DEFAULT 0," 
	+ COLUMN_FOLLOW + " INTEGER DEFAULT 0," 
	+ COLUMN_NAME + " TEXT," 
	+ COLUMN_PICURL + " TEXT,"
	+ COLUMN_POS + " INTEGER DEFAULT 0,"
	+ COLUMN_MARKED + " INTEGER DEFAULT 0,"
	+ COLUMN_TIMESTAMP + " INTEGER DEFAULT 0,"
	+ COLUMN_ROLETYPE + " INTEGER DEFAULT 0,"
	+ "UNIQUE ("+COLUMN_UID+","+COLUMN_WORDID+")"
	+");";


	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// empty now
	}
}
