/*
 * Holds the column names and schema of the attendance table, with one row per day and that day's
 * school entry time, exit time and leave flag. onCreate builds the table and an index on bid.
 * onUpgrade runs the same creation only for databases below version 17.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class AttendanceTable implements BaseColumns{

	public static final String TABLE_NAME = "attendance";
	
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_BID = "bid";  //服务器id
	public static final String COLUMN_BSID = "bsid"; //同步id
	public static final String COLUMN_CDAY = "cday";//上课日期，不要时分秒，做去重判断的
	public static final String COLUMN_COME_IN_TIME = "come_in_time";//进入学校时间
	public static final String COLUMN_GET_OUT_TIME = "get_out_time";//离开学校时间
	public static final String COLUMN_APPLY_LEAVE_FLAG = "apply_leave_flag";//是否请假(0：否；>0请假的bid)
	
	
	/**
	 * bid is the autoincrement primary key, and every other integer column defaults to 0. A row
	 * inserted with only bsid therefore reads 0 for its day, both times and its leave flag.
	 */
	private static final String DATABASE_CREATE = 
			"CREATE TABLE "+TABLE_NAME+"("+
					COLUMN_BID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
					COLUMN_BSID+" TEXT,"+
					COLUMN_CDAY+" INTEGER DEFAULT 0,"+
					COLUMN_COME_IN_TIME+" INTEGER DEFAULT 0,"+
					COLUMN_GET_OUT_TIME+" INTEGER DEFAULT 0,"+
					COLUMN_APPLY_LEAVE_FLAG+" INTEGER DEFAULT 0"+
			");";
	
	private static final String CREATE_INDEX_BID = "CREATE INDEX attendance_bid_index ON "+TABLE_NAME+" (bid)";
	
	public static void onCreate(SQLiteDatabase db){
		db.execSQL(DATABASE_CREATE);
		db.execSQL(CREATE_INDEX_BID);
	}
	
	
	/**
	 * Databases at version 17 or later are left untouched. Below 17 the table is created outright,
	 * and the statement has no IF NOT EXISTS, so this path needs the table to be absent.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		if(oldVersion<17){
			onCreate(db);
		}
		
	}
}
