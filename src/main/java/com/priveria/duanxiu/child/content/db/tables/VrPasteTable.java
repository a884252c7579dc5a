/*
 * Declares the vr98_paste table of posts with author, title, reply count, times, a picture and a
 * post link. onCreate creates it if missing, and onUpgrade reruns that for databases at version 5
 * or below.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.priveria.yy.sdk.util.Log;

public class VrPasteTable implements BaseColumns {

	public static final String _ID = "_id";

	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME = "vr98_paste";
	public static final String COLUMN_ID = _ID;

	public static final String PASTE_AUTHOR = "author";
	public static final String PASTE_TITLE = "title";
	public static final String REPLEY_COUNT = "repleyCount";
	public static final String ADD_TIME = "addTime";
	public static final String PIC_URL = "picUrl";
	public static final String PASTE_URL = "pasteUrl";
	public static final String CREATETIME = "createTime";

	/**
	 * UNIQUE (title) keys rows by title, so two posts with the same title cannot both be stored;
	 * the insert's conflict algorithm decides the outcome. No column has a default, so any value
	 * an insert omits is stored as NULL.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ","
			+ PASTE_AUTHOR
			+ " TEXT"
			+ ","
			+ PASTE_TITLE
			+ " TEXT"
			+ ","
			+ REPLEY_COUNT
			+ " INTEGER"
			+ ","
			+ ADD_TIME
			+ " INTEGER"
			+ ","
			+ PIC_URL
			+ " TEXT"
			+ ","
			+ PASTE_URL
			+ " TEXT"
			+ ","
			+ CREATETIME
			+ " INTEGER"
			+ ","
			+ "UNIQUE (title)" + ");";

	public static void onCreate(final SQLiteDatabase database) {
		Log.d("table", "VrPasteTable onCreate  -  ..............");
		database.execSQL(DATABASE_CREATE);

	}

	/**
	 * IF NOT EXISTS makes the rerun harmless. For example, oldVersion 3 gets the table if it is
	 * missing and an existing table is left alone, while oldVersion 6 skips the step.
	 */
	public static void onUpgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {
		Log.d("table", "VrPasteTable onUpgrade  >>>>>>>>>>>>>>>>>>>");

		if (oldVersion <= 5) {
			Log.d("table", "VrPasteTable onUpgrade  ------------>>>>>>>>>>>>>>");
			onCreate(database);
		};
	}

}
