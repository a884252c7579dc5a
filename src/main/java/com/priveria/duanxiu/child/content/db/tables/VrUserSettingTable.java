/*
 * Defines the vr98_userSetting SQLite table of per-account settings and creates it with a unique
 * index on account and type. onUpgrade creates both for databases at version 1.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrUserSettingTable implements BaseColumns {
	public static final String TABLE_NAME = "vr98_userSetting";

	public static final String _ID = BaseColumns._ID;
	public static final String ACCOUNT = "account";
	public static final String TYPE = "type";
	public static final String PIC_LOAD = "picLoad";

	// 表字段名
	public static final String All_COLUMN = "*";
	public static final String COLUMN_ID = BaseColumns._ID;

	/**
	 * type and picLoad are integers that default to 0 when an insert leaves them out.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ACCOUNT + " TEXT," // TEXT
			+ TYPE + " INTEGER DEFAULT 0,"
			+ PIC_LOAD + " INTEGER DEFAULT 0"
			+ ");";

	/**
	 * Allows one row per account and type. For account "a", rows with type 0 and type 1 can
	 * coexist, but a second type 0 row conflicts, and an insert that leaves out type counts as
	 * type 0.
	 */
	private static final String CREATE_UNIQUE_INDEX_BY_ACCOUNT = "CREATE UNIQUE INDEX "
			+ TABLE_NAME
			+ "_unique_index_by_account_type ON "
			+ TABLE_NAME
			+ " ("
			+ ACCOUNT
			+ "," + TYPE + ")";

	public VrUserSettingTable() {

	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(CREATE_UNIQUE_INDEX_BY_ACCOUNT);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.v("VrUserSettingTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);

		if (1 == oldVersion) {
			onCreate(db);
			oldVersion = 2;
		}
	}
}
