/*
 * Holds the column names and schema of the baby table: a child's name, birthday in two integer
 * forms, sex flag, age, avatar, hobby, nation and ID card, keyed by an autoincrement bid. onCreate
 * builds the table and an index on bid. onUpgrade repeats that creation only when the stored
 * version is below 17.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class BabyTable implements BaseColumns{
	
	public static final String TABLE_NAME = "baby";
	
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_BID = "bid";  //服务器id
	public static final String COLUMN_BSID = "bsid"; //同步id
	
	public static final String COLUMN_NAME = "name";
	/**
	 * Both birthday forms are INTEGER columns defaulting to 0, so 0 in either means the birthday
	 * was never set.
	 */
	public static final String COLUMN_BIRTHDAY_YYYYMMDD = "birthday"; 
	public static final String COLUMN_BIRTHDAY_UNIXTIME = "birthday_utime"; 
	public static final String COLUMN_SEX_FLAG = "sex_flag";//0：未设置；1：男；2：女
	public static final String COLUMN_AGE = "age";
	public static final String COLUMN_AVATOR = "avatar";
	public static final String COLUMN_HOHBBY = "hobby";
	public static final String COLUMN_NATION = "nation";
	public static final String COLUMN_CARD = "id_card";
	
	 /**
	  * Integer columns default to 0 and text columns have no default. A row inserted with only a
	  * name therefore has sex flag 0 (unset) and age 0, and its avatar, hobby, nation and ID card
	  * are NULL.
	  */
	 private static final String DATABASE_CREATE = "CREATE TABLE "+TABLE_NAME+"("+
		 COLUMN_BID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
		 COLUMN_BSID+" TEXT,"+
		 COLUMN_NAME+" TEXT,"+
		 COLUMN_BIRTHDAY_YYYYMMDD+" INTEGER DEFAULT 0,"+
		 COLUMN_BIRTHDAY_UNIXTIME+" INTEGER DEFAULT 0,"+
		 COLUMN_SEX_FLAG+" INTEGER DEFAULT 0,"+
		 COLUMN_AGE+" INTEGER DEFAULT 0,"+
		 COLUMN_AVATOR+" TEXT,"+
		 COLUMN_HOHBBY+" TEXT,"+
		 COLUMN_NATION+" TEXT,"+
		 COLUMN_CARD+" TEXT"+ 
	 ");";
	 
	 private static final String CREATE_INDEX_BID = "CREATE INDEX baby_bid_index ON "+TABLE_NAME+" (bid)";
	 
	 public static void onCreate(SQLiteDatabase db){
		 db.execSQL(DATABASE_CREATE);
		 db.execSQL(CREATE_INDEX_BID);
	 }
	 
	 /**
	  * Only databases below version 17 get the table. The creation is not guarded by IF NOT
	  * EXISTS, so it relies on the table being absent for those versions.
	  */
	 public static void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			if(oldVersion<17){
				onCreate(db);
			}
			
		}
}
