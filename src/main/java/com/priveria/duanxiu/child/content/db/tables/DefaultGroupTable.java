/*
 * Defines the schema of a local group table, with one row per sid. Each row stores the name, a
 * timestamp, members as uid, phone and nickname lists, flags, admins, a private flag, the last
 * text message time, a role, the user's own nickname in the group, and a favourite sort order.
 * onCreate builds the full current table, and onUpgrade adds favorite_order to databases created
 * before it existed.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DefaultGroupTable implements BaseColumns {
	public static final String TABLE_NAME = "def_groups";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SID = "sid";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_UIDS = "uids";  // 格式为14357654|35457655
	public static final String COLUMN_PHONES = "phones"; // 格式为手机号用"|"分割, 和uids顺序一致
	public static final String COLUMN_NICKNAMES = "nicknames";
	public static final String COLUMN_FLAGS = "flags";
	public static final String COLUMN_ADMINS = "admins";
	public static final String COLUMN_PRIVATE = "private";
	public static final String COLUMN_LAST_TEXT_MESSAGE_TIME = "lasttextmsgts"; // 最后一条文字聊天记录的时间戳
	public static final String COLUMN_ROLE = "role";
	public static final String COLUMN_MY_NICKNAME = "my_nickname"; // 我在群里的昵称

	//收藏群排序字段。New Add On v 15
	public static final String COLUMN_FAVORITE_ORDER = "favorite_order";

	private static final String TEMP_TABLE_NAME = "def_groups_tmp";

	/**
	 * sid is NOT NULL UNIQUE, so a row without a sid is rejected and a second row for the same sid
	 * conflicts. private, role and favorite_order default to 0 when an insert leaves them out.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ COLUMN_NAME + " TEXT, "
			+ COLUMN_SID  + " INTEGER NOT NULL UNIQUE, "
			+ COLUMN_TIMESTAMP +" INTEGER, "
			+ COLUMN_UIDS +" TEXT, "
			+ COLUMN_PHONES +" TEXT, "
			+ COLUMN_NICKNAMES +" TEXT, "
			+ COLUMN_FLAGS +" TEXT, "
			+ COLUMN_ADMINS +" TEXT, "
			+ COLUMN_PRIVATE +" INTEGER DEFAULT 0, "
			+ COLUMN_LAST_TEXT_MESSAGE_TIME +" INTEGER, "
			+ COLUMN_ROLE +" INTEGER DEFAULT 0, "
			+ COLUMN_MY_NICKNAME +" TEXT ,"
			+ COLUMN_FAVORITE_ORDER +" INTEGER DEFAULT 0 "
			+ ");";


	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * A database older than version 15 gets favorite_order added with the same INTEGER DEFAULT 0
	 * as the create statement, so existing groups read 0. Version 15 and later are left unchanged.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 15){
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FAVORITE_ORDER + " INTEGER DEFAULT 0" );
		}
	}
}
