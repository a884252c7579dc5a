/*
 * Defines the calls table, which stores one row per call with its type, direction, time, duration,
 * read/show/top flags, peer uid, chat id and phone numbers. onCreate creates the table if it is
 * absent. onUpgrade either creates it whole for databases below version 17, or adds the columns
 * gated by versions 25, 28 and 32. At the last step it copies the server-formatted number into the
 * new phone column.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/***
 * 通话记录表。
 */
public class CallLogTable implements BaseColumns{
	public static final String TABLE_NAME = "calls";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_DIRECTION = "direction";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_IS_READ = "is_read";
	public static final String COLUMN_IS_SHOW = "is_show";
	public static final String COLUMN_IS_PUT_TOP = "is_put_top";
	public static final String COLUMN_END_REASON = "end_reason";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_NETWORK = "network";
	public static final String COLUMN_TRAFFIC_STAT = "traffic_stat";
	public static final String COLUMN_CB_BILL_ID = "cb_bill_id";
	public static final String COLUMN_CB_FORMAT_PHONE = "cb_format_phone";
	public static final String COLUMN_PHONE = "phone";
	//type: 0-normal, 1-missed, 2-canceled, 3-rejected
	
	private static final String DATABASE_CREATE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TYPE + " INTEGER DEFAULT 0,"	//通话的类型
			+ COLUMN_DIRECTION + " INTEGER,"	//通话的方向：outgoing，incoming
			+ COLUMN_DATE + " INTEGER," 		//通话时间，根据是表示用户的访问时间还是电话可以是不同的策略
			+ COLUMN_DURATION + " INTEGER DEFAULT 0," //通话时长
			+ COLUMN_IS_READ + " INTEGER DEFAULT 0," //是否已读
			+ COLUMN_IS_SHOW + " INTEGER DEFAULT 0,"
			+ COLUMN_END_REASON + " INTEGER,"   //结束的原因
			+ COLUMN_UID + " INTEGER DEFAULT 0,"	//通话对象的UID
			+ COLUMN_CHAT_ID + " INTEGER DEFAULT 0,"	//呼叫生成的会话
			+ COLUMN_SEQ + " INTEGER DEFAULT 0," //话单的序列号
			+ COLUMN_NETWORK + " INTEGER DEFAULT 0," //网络的类型
			+ COLUMN_TRAFFIC_STAT + " INTEGER DEFAULT 0," //流量统计
			+ COLUMN_CB_BILL_ID + " TEXT," //话单ID
			+ COLUMN_CB_FORMAT_PHONE + " TEXT," //号码，就是服务器号码,这个号码可能是不对的
			+ COLUMN_PHONE + " TEXT," // 真实号码
			+ COLUMN_IS_PUT_TOP + " INTEGER DEFAULT 0" //是否置顶
			+ ");";

	/**
	 * Because of IF NOT EXISTS, calling this when calls already exists does nothing.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * Each version gate below is tested on its own. A database at version 24 runs all three ALTER
	 * steps in order, while one at version 30 runs only the phone step.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 17){
			onCreate(db);
			// A freshly created table already has is_show, is_put_top and phone. The return skips
			// the ALTER steps, which would otherwise fail on duplicate column names.
			return;
		}
		
		if(oldVersion < 25){
			final String ALTER_IS_SHOW = "ALTER TABLE calls ADD COLUMN is_show INTEGER DEFAULT 0";
			db.execSQL(ALTER_IS_SHOW);
		}
		
		if(oldVersion < 28){
			final String ALTER_IS_PUT_TOP = "ALTER TABLE calls ADD COLUMN is_put_top INTEGER DEFAULT 0";
			db.execSQL(ALTER_IS_PUT_TOP);
		}
		
		if(oldVersion < 32){
			final String ALTER_COLUMN_PHONE = "ALTER TABLE calls ADD COLUMN phone TEXT";
			db.execSQL(ALTER_COLUMN_PHONE);
			// Existing rows get phone copied from cb_format_phone. The column has no default, so
			// rows inserted later keep phone NULL unless they set it.
			final String UPDATE_COLUMN_PHONE = "UPDATE calls SET phone = calls.cb_format_phone";
			db.execSQL(UPDATE_COLUMN_PHONE);
		}
		
	}
}
