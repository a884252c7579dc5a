/*
 * Declares the vr98_information table of information items keyed by inforId, with indexes on
 * createTime and inforId. onCreate runs the table statement first because both index statements
 * refer to the table; onUpgrade only logs the versions.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrInformationTable implements BaseColumns {

	public static final String _ID = "_id";

	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME = "vr98_information";
	public static final String COLUMN_ID = _ID;

	public static final String REMARK = "remark";
	public static final String BIGPIC = "bigpic";
	public static final String AUTHOR = "author";
	public static final String PIC = "pic";
	public static final String NAME = "name";
	public static final String JUMP_URL = "jumpUrl";
	public static final String SHAREIMAGE = "shareImage";
	public static final String ADD_TIME = "addtime";
	public static final String UPDATE_TIME = "updateTime";
	public static final String CTEATE_TIME = "createTime";
	public static final String INFORID = "inforId";

	/**
	 * UNIQUE (inforId) limits the table to one row per inforId. Because inforId defaults to 0, two
	 * inserts that both omit it collide on the value 0. addtime, updateTime and createTime also
	 * default to 0.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + REMARK + " TEXT"
			+ "," + BIGPIC + " TEXT" + "," + AUTHOR + " TEXT" + "," + PIC
			+ " TEXT" + "," + NAME + " TEXT" + "," + JUMP_URL + " TEXT" + ","
			+ SHAREIMAGE + " TEXT" + "," + ADD_TIME + " INTEGER DEFAULT 0"
			+ "," + UPDATE_TIME + " INTEGER DEFAULT 0" + "," + CTEATE_TIME
			+ " INTEGER DEFAULT 0" + "," + INFORID + " INTEGER DEFAULT 0" + ","
			+ "UNIQUE (" + INFORID + ")" + ");";

	/**
	 * Supports ordering or range queries by createTime.
	 */
	private static final String CREATE_INDEX_BY_CTEATE_TIME = "CREATE INDEX "
			+ TABLE_NAME + "_information_query_index ON " + TABLE_NAME
			+ " (createTime)";
	/**
	 * Neither index statement has IF NOT EXISTS, so onCreate throws on a database that already has
	 * either index; the table statement does not.
	 */
	private static final String CREATE_INDEX_BY_INFORID = "CREATE INDEX "
			+ TABLE_NAME + "_information_query_index_by_inforid ON "
			+ TABLE_NAME + " (inforId)";

	public static void onCreate(final SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_INDEX_BY_CTEATE_TIME);
		database.execSQL(CREATE_INDEX_BY_INFORID);
	}

	/**
	 * Logs the version pair and leaves the table unchanged.
	 */
	public static void onUpgrade(final SQLiteDatabase database,
			final int oldVersion, final int newVersion) {

		Log.v("VrInformationTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);
		int upgradeTmpVersion = oldVersion;

	}

}
