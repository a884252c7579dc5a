/*
 * Declares the vr98_note table of notes keyed by a text noteId, plus an index on noteId. onCreate
 * builds both, and onUpgrade repeats onCreate only for databases at version 1.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrNoteTable implements BaseColumns{
	

	public static final String _ID = "_id";

	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME = "vr98_note";
	public static final String COLUMN_ID = _ID;

	public static final String NOTE_ID = "noteId";
	public static final String TITLE = "title";
	public static final String PIC = "pic";
	public static final String JUMP_URL = "jumpUrl";
	public static final String FORNUM = "fornum";
	public static final String REPLEY_NUM = "repleyNum";
	public static final String ADD_TIME = "addTime";

	
	/**
	 * noteId is TEXT and UNIQUE, so the table holds at most one row per noteId string. fornum is
	 * stored as TEXT, and repleyNum and addTime default to 0 when omitted.
	 */
	private static final String DATABASE_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME   + "(" +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
			NOTE_ID  + " TEXT" + "," +
			TITLE   + " TEXT" + "," +
			PIC  + " TEXT" + "," +
            JUMP_URL + " TEXT" + "," +
            FORNUM + " TEXT" + "," +
            REPLEY_NUM + " INTEGER DEFAULT 0" + "," +
            ADD_TIME + " INTEGER DEFAULT 0" + "," +
        		"UNIQUE (" + NOTE_ID + ")"+");";
	
	/**
	 * The index statement has no IF NOT EXISTS, so it throws when the index already exists; the
	 * table statement before it does not.
	 */
	private static final String CREATE_INDEX_BY_NOTE_ID = "CREATE INDEX "+ TABLE_NAME + "_query_index_by_note_id ON " +
			TABLE_NAME + " (noteId)";
	   
	public static void onCreate(final SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_INDEX_BY_NOTE_ID);

	}

	/**
	 * Runs onCreate only when oldVersion is exactly 1: a version-1 database gets the table and
	 * index, and one at version 2 or higher is left unchanged.
	 */
	public static void onUpgrade(final SQLiteDatabase database,final int oldVersion, final int newVersion) {

		int upgradeTmpVersion = oldVersion;
		Log.v("VrNoteTable", "onUpgrade oldVersion= "+oldVersion + " newVersion= "+newVersion);
		if (1 == upgradeTmpVersion) {
			onCreate(database);
			upgradeTmpVersion++;
		}

	}

}
