/*
 * Defines the vr98_userInfo SQLite table, which holds account and login fields as text, plus a
 * unique index over account, openUid and type. onCreate creates the table and then the index.
 * onUpgrade runs onCreate only for databases at version 1, so those databases gain the table and
 * index.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrUserInfoTable implements BaseColumns {
	public static final String TABLE_NAME = "vr98_userInfo";
	public static final String _ID = BaseColumns._ID;
	public static final String ACCOUNT = "account";
	public static final String SECRET = "secret";
	public static final String NICKNAME = "nickname";
	public static final String QQ = "qq";
	public static final String ICON = "icon";
	public static final String TYPE = "type";
	public static final String OPEN_UID = "openUid";
	public static final String ACCESS_TOKEN = "accessToken";
	// 表字段名称
	public static final String All_COLUMN = "*";
	public static final String COLUMN_ID = BaseColumns._ID;

	/**
	 * Every column except _id is TEXT with no default and no NOT NULL, so any value an insert
	 * leaves out is stored as NULL.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ACCOUNT + " TEXT," // TEXT
			+ SECRET + " TEXT," // TEXT
			+ NICKNAME + " TEXT," // TEXT
			+ QQ + " TEXT," // TEXT
			+ ICON + " TEXT," // TEXT
			+ TYPE + " TEXT," // TEXT
			+ OPEN_UID + " TEXT," // TEXT
			+ ACCESS_TOKEN + " TEXT" // TEXT
			+ ");";

	/**
	 * No two rows may share the same account, openUid and type. Rows with a NULL in any of the
	 * three are not blocked, because SQLite counts NULLs as distinct in a unique index.
	 */
	private static final String CREATE_INDEX_BY_ACCOUNT_TYPE_OPEN_UID = "CREATE UNIQUE INDEX "
			+ TABLE_NAME
			+ "_query_index_by_account_type_open_uid ON "
			+ TABLE_NAME
			+ " ("
			+ ACCOUNT
			+ ", "
			+ OPEN_UID
			+ ", " + TYPE + ")";

	public VrUserInfoTable() {

	}

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
		db.execSQL(CREATE_INDEX_BY_ACCOUNT_TYPE_OPEN_UID);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.v("VrUserInfoTable", "onUpgrade oldVersion= " + oldVersion
				+ " newVersion= " + newVersion);

		if (1 == oldVersion) {
			onCreate(db);
			oldVersion = 2;
		}
	}
}
