/*
 * Defines chat_room_invitation, with one row per invitation holding the inviter uid, room id, time
 * and a status. It is created whole when upgrading from below version 23.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ChatRoomInvitationTable implements BaseColumns {
	
	public static final String TABLE_NAME = "chat_room_invitation";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_INVITE_UID = "invite_uid";
	public static final String COLUMN_ROOM_ID = "room_id";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_STATUS = "status";
	
	public static final int STATUS_UNREAD = 1;
	public static final int STATUS_READ = 2;
	
	/**
	 * No column has a default or NOT NULL. Status is NULL unless the insert sets it to
	 * STATUS_UNREAD (1) or STATUS_READ (2).
	 */
	private static final String DATABASE_CREATE =
			"CREATE TABLE " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_INVITE_UID + " INTEGER,"
			+ COLUMN_ROOM_ID + " INTEGER,"
			+ COLUMN_TIME + " INTEGER,"
			+ COLUMN_STATUS + " INTEGER"
			+ ");";

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 23) {
			onCreate(db);
		}
	}
}
