/*
 * Declares the vr98_message table of messages keyed by a text msgId, plus an index on msgId.
 * onCreate creates the table if missing and then the index, and onUpgrade repeats that only for
 * databases at version 1.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrMessageTable implements BaseColumns{
	

	public static final String _ID = "_id";

	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME = "vr98_message";
	public static final String COLUMN_ID = _ID;

	public static final String MSG_ID = "msgId";
	public static final String CONTENT = "content";
	public static final String JUMP_URL = "jumpUrl";
	public static final String ADD_TIME = "addTime";

	/**
	 * msgId is TEXT, so ids compare as strings: "10" and "010" count as different values under
	 * UNIQUE (msgId). addTime defaults to 0.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + MSG_ID + " TEXT"
			+ "," + CONTENT + " TEXT" + "," + JUMP_URL + " TEXT" + ","
			+ ADD_TIME + " INTEGER DEFAULT 0" + "," + "UNIQUE (" + MSG_ID
			+ ")" + ");";

	/**
	 * Has no IF NOT EXISTS, so this statement throws if an index with this name is already
	 * present.
	 */
	private static final String CREATE_INDEX_BY_MSG_ID = "CREATE INDEX "
			+ TABLE_NAME + "_information_query_index_by_msg_id ON "
			+ TABLE_NAME + " (msgId)";

	public static void onCreate(final SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_INDEX_BY_MSG_ID);

	}

	/**
	 * Only oldVersion equal to 1 triggers the create step. For example, version 1 gets the table
	 * and index, and version 2 or higher is left alone.
	 */
	public static void onUpgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {

		int upgradeTmpVersion = oldVersion;
		Log.v("VrMessageTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);
		if (1 == upgradeTmpVersion) {
			onCreate(database);
			upgradeTmpVersion++;
		}

	}

}
