/*
 * Holds deprecated names and constants for the weihui_contact table. Its onCreate builds nothing,
 * and its onUpgrade drops the table from databases that are upgrading from version 19.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

@Deprecated
public class WeihuiContactTable implements BaseColumns {

	@Deprecated
	public static final String COLUMN_ID = BaseColumns._ID;

	@Deprecated
	public static final String COLUMN_SUBPHONEBOOK_ID = "subphonebook_id";

	@Deprecated
	public static final String COLUMN_WEIHUI_RAW_CONTACT_ID = "weihui_rawcontact_id";

	@Deprecated
	public static final String COLUMN_WEIHUI_UID = "weihui_uid";

	@Deprecated
	public static final String COLUMN_WEIHUI_ACCOUNT_TYPE = "weihui_account_type";

	@Deprecated
	public static final String COLUMN_WEIHUI_DISPLAY_NAME = "weihui_display_name";

	@Deprecated
	public static final String TABLE_NAME = "weihui_contact";

	private static final String DATABASE_CREATE_SQL = 
	        "CREATE TABLE weihui_contact("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_SUBPHONEBOOK_ID + " INTEGER," 
			+ COLUMN_WEIHUI_RAW_CONTACT_ID	+ " INTEGER," 
			+ COLUMN_WEIHUI_UID + " INTEGER," 
			+ COLUMN_WEIHUI_ACCOUNT_TYPE + " INTEGER," 
			+ COLUMN_WEIHUI_DISPLAY_NAME + " TEXT" + ");";
	
	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS weihui_contact";

	// 微会系统中的注册用户
	@Deprecated
	public static final int WEIHUI_ACCOUNT_TYPE_FRIEND = 1;

	// 微会系统中的非注册用户
	@Deprecated
	public static final int WEIHUI_ACCOUNT_TYPE_STRANGER = 2;

	// 微会系统中的未激活用户
	@Deprecated
	public static final int WEIHUI_ACCOUNT_TYPE_UNREGISTERED = 3;

	/**
	 * Creates nothing, so a freshly created database gets no weihui_contact table from here.
	 */
	@Deprecated
	public static void onCreate(SQLiteDatabase db) {
	}

	/**
	 * The range test admits only oldVersion 19. Upgrading from 19 drops the table, while upgrading
	 * from 18 or 20 leaves the database as it is. The drop uses IF EXISTS, so it succeeds even
	 * when the table is already gone.
	 */
	public static void onUpgrade(Context context, SQLiteDatabase db,
			int oldVersion, int newVersion) {
		if (oldVersion >= 19 && oldVersion < 20) {
			db.execSQL(DATABASE_DROP);
		}
	}

}
