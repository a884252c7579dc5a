/*
 * Defines the SQLite schema of the vr98_recommend table as column-name constants and SQL strings.
 * onCreate builds the table first and then two indexes, one on createTime and one on inforId. That
 * order matters because CREATE INDEX needs the table to exist. onUpgrade only logs the old and new
 * version numbers.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrRcommendTable implements BaseColumns {
	public static final String TABLE_NAME = "vr98_recommend";

	public static final String _ID = BaseColumns._ID;
	public static final String CTEATE_TIME = "createTime";
	public static final String AUTHOR = "author";
	public static final String INFORID = "inforId";
	public static final String PIC = "pic";
	public static final String BIGPIC = "bigpic";
	public static final String NAME = "name";
	public static final String JUMP_URL = "jumpUrl";
	public static final String SHAREIMAGE = "shareImage";
	public static final String ADD_TIME = "addtime";
	public static final String REMARK = "remark";

	/**
	 * Projection value "*", which selects every column of the table.
	 */
	public static final String All_COLUMN = "*";
	public static final String COLUMN_ID = BaseColumns._ID;

	/**
	 * The text columns have no default, while createTime and inforId default to 0 and must be
	 * unique as a pair. Two rows that both leave them out therefore collide as (0, 0).
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ REMARK + " TEXT," // TEXT
			+ BIGPIC + " TEXT," // TEXT
			+ AUTHOR + " TEXT," // TEXT
			+ PIC + " TEXT," // TEXT
			+ NAME + " TEXT," // TEXT
			+ JUMP_URL + " TEXT," // TEXT
			+ SHAREIMAGE + " TEXT," // TEXT
			+ ADD_TIME + " TEXT," // TEXT
			+ CTEATE_TIME + " INTEGER DEFAULT 0,"
			+ INFORID + " INTEGER DEFAULT 0," // INTEGER
			+ "UNIQUE (" + CTEATE_TIME + ", " + INFORID
			+ ")" // CONSTRAINT 约束该组字段唯一

			+ ");";

	private static final String CREATE_INDEX_BY_CTEATE_TIME = "CREATE INDEX "
			+ TABLE_NAME + "_recommend_query_index ON " + TABLE_NAME + " ("
			+ CTEATE_TIME + ")";

	public VrRcommendTable() {

	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(CREATE_INDEX_BY_CTEATE_TIME);
		db.execSQL(CREATE_INDEX_BY_INFORID);
	}

	/**
	 * This is a static final initializer, so it is set when the class loads and onCreate can use
	 * it even though it is declared further down.
	 */
	private static final String CREATE_INDEX_BY_INFORID = "CREATE INDEX "
			+ TABLE_NAME + "_recommend_query_index_by_inforid ON " + TABLE_NAME + " ("
			+ INFORID + ")";

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.v("VrRcommendTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);
		int upgradeVersion = oldVersion;
	}
}
