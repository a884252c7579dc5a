/*
 * Defines the schema of the friend request table, with one row per uid. Each row stores a type,
 * name, leave message, handled, read and shown fields, a timestamp, a weight, a need_show field
 * and extra text. onCreate builds the current table. onUpgrade adds, to older databases, the
 * columns that appeared at versions 4, 5, 7 and 11.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class FriendRequestTable implements BaseColumns {
	public static final String TABLE_NAME = "friendrequest";
	private static final String TEMP_TABLE_NAME = "friendrequest_tmp";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_TYPE= "type";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_LEAVEMSG = "leavemsg";
	public static final String COLUMN_HANDLED = "hasHandled";
	public static final String COLUMN_ISREADED = "isReaded";
	public static final String COLUMN_HASSHOWN = "hasShown";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_NEED_SHOW = "need_show";
	public static final String COLUMN_WEIGHT = "weight";
	public static final String COLUMN_EXTRA = "extra";

	/**
	 * uid is NOT NULL UNIQUE, so there is one row per uid. type, name, hasHandled and isReaded are
	 * NOT NULL with no default, so every insert must supply them or it fails.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_UID
			+ " INTEGER NOT NULL UNIQUE,"
			+ COLUMN_TYPE
			+ " INTEGER NOT NULL,"
			+ COLUMN_NAME
			+ " TEXT NOT NULL,"
			+ COLUMN_LEAVEMSG
			+ " TEXT,"
			+ COLUMN_HANDLED
			+ " INTEGER NOT NULL,"
			+ COLUMN_ISREADED
			+ " INTEGER NOT NULL,"
			+ COLUMN_HASSHOWN
			+ " INTEGER,"
			+ COLUMN_TIMESTAMP
			+ " INTEGER,"
			+ COLUMN_WEIGHT
			+ " INTEGER DEFAULT 0,"
			+ COLUMN_NEED_SHOW 
			+ " INTEGER DEFAULT 1,"
			+ COLUMN_EXTRA
			+ " TEXT"
			+");";

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * The steps are separate ifs, not else-ifs, so they add up. A database at version 3 gets all
	 * four columns, one at version 6 gets need_show and extra only, and version 11 or later gets
	 * none.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		if (oldVersion < 4) {
			String sql = "ALTER TABLE "
					+ TABLE_NAME
					+ " ADD COLUMN "
					+ COLUMN_HASSHOWN 
					+ " INTEGER";
			database.execSQL(sql);
		}
		// Unlike the create statement, this adds weight with no DEFAULT, so rows already present
		// read NULL for weight rather than 0.
		if (oldVersion < 5) {
			String sql = "ALTER TABLE "
					+ TABLE_NAME
					+ " ADD COLUMN "
					+ COLUMN_WEIGHT 
					+ " INTEGER"; 
			database.execSQL(sql);
		}
		// DEFAULT 1 matches the create statement, so requests already stored read need_show as 1.
		if (oldVersion < 7) {
			String sql = "ALTER TABLE "
					+ TABLE_NAME
					+ " ADD COLUMN "
					+ COLUMN_NEED_SHOW 
					+ " INTEGER DEFAULT 1 ";
			database.execSQL(sql);
		}
		
		if (oldVersion < 11) {
			String sql = "ALTER TABLE "
					+ TABLE_NAME
					+ " ADD COLUMN "
					+ COLUMN_EXTRA
					+ " TEXT"; 
			database.execSQL(sql);
		}
	}
}
