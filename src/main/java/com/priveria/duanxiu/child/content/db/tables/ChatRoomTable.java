/*
 * Defines the chat_room table, which caches each room's owner uid, sid, name, user count,
 * timestamp and locked flag, keyed by room id. onCreate builds the table, and onUpgrade does so
 * only for databases below version 24.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ChatRoomTable implements BaseColumns {
	
	public static final String TABLE_NAME = "chat_room";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_ROOM_ID = "room_id";
	public static final String COLUMN_OWNER_UID = "owner_uid";
	public static final String COLUMN_SID = "sid";
	public static final String COLUMN_NAME= "name";
	public static final String COLUMN_USER_COUNT = "user_count";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_LOCKED = "locked";
	
	/**
	 * room_id is UNIQUE ON CONFLICT REPLACE. Inserting a room that is already stored deletes the
	 * old row and inserts the new one, so a plain insert acts as an upsert keyed by room id.
	 */
	private static final String DATABASE_CREATE =
			"CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_ROOM_ID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
			+ COLUMN_OWNER_UID + " INTEGER,"
			+ COLUMN_SID + " INTEGER,"
			+ COLUMN_NAME + " TEXT,"
			+ COLUMN_USER_COUNT + " INTEGER,"
			+ COLUMN_TIMESTAMP + " INTEGER,"
			+ COLUMN_LOCKED + " INTEGER"
			+ ");";
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 24) {
			onCreate(db);
		}
	}
}
