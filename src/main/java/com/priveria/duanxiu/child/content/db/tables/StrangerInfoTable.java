/*
 * Defines the stranger info table's column names and the CREATE TABLE statement that onCreate
 * runs. Each row describes one phone number with its name, shop, type, rank, risk flag, images,
 * address, intro, web link and last update time.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Caller-id details of strangers, behind StrangerProvider. phone is UNIQUE, so the provider's
 * insert-or-replace marker replaces the row of a phone already stored.
 */
public class StrangerInfoTable implements BaseColumns {
	public static final String TABLE_NAME = "stranger_info";
	public static final String COLUMN_ID = BaseColumns._ID;
	/**
	 * SQLite lets several rows hold a NULL phone despite UNIQUE, so only rows that have a number
	 * are kept to one each.
	 */
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SHOP_ID = "shop_id";
	public static final String COLUMN_PHONE_DESC = "phone_desc";
	public static final String COLUMN_PHONE_TYPE = "phone_type";
	public static final String COLUMN_PHONE_LOCAL = "phone_local";
	/**
	 * Rank, high-risk and flag count default to 0, so a row written without them reads 0 in each.
	 */
	public static final String COLUMN_PHONE_RANK = "phone_rank";
	public static final String COLUMN_HIGH_RISK = "high_risk";
	public static final String COLUMN_FLAG_NUM = "flag_num";
	public static final String COLUMN_FLAG_TYPE = "flag_type";
	public static final String COLUMN_LOGO = "logo";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_ADDR = "addr";
	public static final String COLUMN_INTRO = "intro";
	public static final String COLUMN_WEB = "web";
	/**
	 * last_update defaults to 0 when an insert omits it.
	 */
	public static final String COLUMN_LAST_UPDATE = "last_update";

	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_PHONE + " TEXT UNIQUE,"
			+ COLUMN_NAME + " TEXT,"
			+ COLUMN_SHOP_ID + " TEXT,"
			+ COLUMN_PHONE_DESC + " TEXT,"
			+ COLUMN_PHONE_TYPE + " INTEGER DEFAULT 0,"
			+ COLUMN_PHONE_LOCAL + " TEXT,"
			+ COLUMN_PHONE_RANK + " INTEGER DEFAULT 0,"
			+ COLUMN_HIGH_RISK + " INTEGER DEFAULT 0,"
			+ COLUMN_FLAG_NUM + " INTEGER DEFAULT 0,"
			+ COLUMN_FLAG_TYPE + " TEXT,"
			+ COLUMN_LOGO + " TEXT,"
			+ COLUMN_IMAGE + " TEXT,"
			+ COLUMN_ADDR + " TEXT,"
			+ COLUMN_INTRO + " TEXT,"
			+ COLUMN_WEB + " TEXT,"
			+ COLUMN_LAST_UPDATE + " INTEGER DEFAULT 0"
			+ ");";

	/**
	 * The bare CREATE TABLE throws if the table is already present, so it is only for a fresh
	 * database.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
}
