/*
 * Defines the order history table: the COLUMN_* names for callers to build queries with, and the
 * CREATE TABLE statement that onCreate runs. No UNIQUE constraint is declared, so nothing stops
 * two rows for one order.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Purchase orders, behind OrderHistoryProvider. PurchaseDBUtils matches rows on
 * bigosvr_orderid and reads max(seqid) directly. price is TEXT because the callers store and
 * compare it as the store's price string.
 */
public class OrderHistoryTable implements BaseColumns {
	public static final String TABLE_NAME = "orderhistory";
	/**
	 * COLUMN_ID is BaseColumns._ID, so the table's key column is _id, the name Android cursor
	 * adapters expect.
	 */
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_SEQID = "seqid";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_PRODUCT_ID = "productid";
	public static final String COLUMN_PRODUCT_NAME = "productname";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_CURRENCY_UNIT = "currency_unit";
	public static final String COLUMN_QUANTITY = "quantity";
	public static final String COLUMN_CHARGE = "charge";
	public static final String COLUMN_CHARGE_TYPE = "charge_type";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_CURSTEP = "curstep";
	public static final String COLUMN_TOKEN = "token";
	/**
	 * bigosvr_orderid is the one INTEGER column with no default. A row inserted without it holds
	 * NULL, which a plain equality match never finds.
	 */
	public static final String COLUMN_BIGOSVR_ORDERID = "bigosvr_orderid";
	public static final String COLUMN_PLAYSTORE_ORDERID = "playstore_orderid";
	public static final String COLUMN_TIME = "time";

	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_SEQID + " INTEGER DEFAULT 0,"
			+ COLUMN_UID + " INTEGER DEFAULT 0,"
			+ COLUMN_PRODUCT_ID + " TEXT,"
			+ COLUMN_PRODUCT_NAME + " TEXT,"
			+ COLUMN_PRICE + " TEXT,"
			+ COLUMN_CURRENCY_UNIT + " TEXT,"
			+ COLUMN_QUANTITY + " INTEGER DEFAULT 0,"
			+ COLUMN_CHARGE + " INTEGER DEFAULT 0,"
			+ COLUMN_CHARGE_TYPE + " INTEGER DEFAULT 0,"
			+ COLUMN_STATUS + " INTEGER DEFAULT 0,"
			+ COLUMN_CURSTEP + " INTEGER DEFAULT 0,"
			+ COLUMN_TOKEN + " TEXT,"
			+ COLUMN_BIGOSVR_ORDERID + " INTEGER,"
			+ COLUMN_PLAYSTORE_ORDERID + " TEXT,"
			+ COLUMN_TIME + " INTEGER DEFAULT 0"
			+ ");";

	/**
	 * This is a plain CREATE TABLE without IF NOT EXISTS, so running it on a database that already
	 * has the table throws an SQLException.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
}
