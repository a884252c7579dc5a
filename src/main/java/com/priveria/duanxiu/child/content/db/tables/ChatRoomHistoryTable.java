/*
 * Keeps a capped list of chat rooms with a time, one row per room. The room_id constraint and an
 * insert trigger work together. Inserting a room that is already stored, without giving an _id,
 * replaces its row under a new, larger _id. The trigger then keeps only the 50 rows with the
 * largest _id. onUpgrade creates the table below version 23, and for versions 23 to 25 rebuilds it
 * through a temporary table.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ChatRoomHistoryTable implements BaseColumns {
	
	public static final String TABLE_NAME = "chat_room_history";
	private static final String TEMP_TABLE_NAME = "chat_room_history_tmp";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_ROOM_ID = "room_id";
	public static final String COLUMN_TIME = "time";
	
	private static final String TRIGGER_ONE_NAME = "chat_room_history_trig1";
	private static final int LIMIT_COUNT = 50;
	
	private static final String DATABASE_CREATE =
		"CREATE TABLE " + TABLE_NAME
		+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ COLUMN_ROOM_ID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
		+ COLUMN_TIME + " INTEGER"
		+ ");";
	
	/**
	 * Example: with 50 rows stored, inserting a 51st makes COUNT(*) 51 > 50. Every row outside the
	 * 50 largest _id values is deleted, which here is the one row with the smallest _id.
	 */
	private static final String DELETE_OLD_RECORDS_TRIGGER =
			"CREATE TRIGGER " + TRIGGER_ONE_NAME + " AFTER INSERT ON " + TABLE_NAME + " WHEN ((SELECT COUNT(*) FROM " + TABLE_NAME + ") > " + LIMIT_COUNT + ") BEGIN DELETE " +
			"FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " NOT IN (SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC LIMIT " + LIMIT_COUNT + "); END;";

	public static void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATE);
		db.execSQL(DELETE_OLD_RECORDS_TRIGGER);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 23) {
			onCreate(db);
		} else {
			if (oldVersion < 26) {
				final String ALTER_RENAME_TABLE = "ALTER TABLE " + TABLE_NAME + " RENAME TO " + TEMP_TABLE_NAME;
				db.execSQL(ALTER_RENAME_TABLE);
				
				// After the rename, the old trigger stays attached to the renamed table under the
				// same name. It must be dropped before onCreate can create a trigger with that
				// name.
				final String DROP_TRIGGER = "DROP TRIGGER IF EXISTS " + TRIGGER_ONE_NAME;
				db.execSQL(DROP_TRIGGER);
				
				onCreate(db);
				
				final String INSERT_PREV_ROOM_ENTRIES = "INSERT INTO " + TABLE_NAME + "(" + COLUMN_ID + "," + COLUMN_ROOM_ID + "," + COLUMN_TIME
						+ ") SELECT " + COLUMN_ID + "," + COLUMN_ROOM_ID + "," + COLUMN_TIME + " FROM " + TEMP_TABLE_NAME + " ORDER BY " + COLUMN_ID + " ASC";
				// Rows are copied with their original _id in ascending order while the new trigger
				// is active. If more than 50 rows are copied, the oldest are trimmed as the copy
				// goes.
				db.execSQL(INSERT_PREV_ROOM_ENTRIES);
				
				final String DROP_TEMP_TABLE = "DROP TABLE IF EXISTS " + TEMP_TABLE_NAME;
				db.execSQL(DROP_TEMP_TABLE);
			}
		}
	}
}
