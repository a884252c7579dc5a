/*
 * Defines the schema of the chat message table and migrates it across versions. onUpgrade runs its
 * steps in version order. First it adds columns. Then, for databases below 17, it rebuilds the
 * table through a temporary copy that keeps only rows whose old type marks them as messages.
 * Finally it adds total_msgs if the column is still missing, which isColumnExist checks with an
 * empty query. Several constants are aliases: path and phone both name shared_2, while duration,
 * task id and COLUMN_SHARED_ONE all name shared_1, so one physical column holds different data
 * depending on the row.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.util.Log;

public class MessageTable implements BaseColumns {
	public static final String TABLE_NAME = "messages";
	private static final String TEMP_TABLE_NAME = "messages_tmp";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_DIRECTION = "direction";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_MSGS = "total_msgs";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_THUMB_PATH = "thumb_path";
	public static final String COLUMN_TIME = "time";

	@Deprecated
	private static final String COLUMN_NETWORK_TYPE = "network_type";
	@Deprecated
	private static final String COLUMN_TRAFFIC_TOTAL = "traffic_total";
	private static final String COLUMN_SHARED_TWO = "shared_2";
	public static final String COLUMN_PATH =  COLUMN_SHARED_TWO;
	// 通话记录：被叫
	@Deprecated
	private static final String COLUMN_PHONE =  COLUMN_SHARED_TWO;

	@Deprecated 
	private static final String COLUMN_TYPE = "type";
	@Deprecated 
	private static final int TYPE_MESSAGE = 0;
	@Deprecated 
	private static final int TYPE_CALL = 1;
	// for calllog
	@Deprecated 
	private static final String COLUMN_DURATION = "shared_1";;
	@Deprecated 
	private static final String COLUMN_CALL_TYPE = "call_type"; 
	@Deprecated 
	private static final String COLUMN_CALL_ENDREASON = "call_endreason";
	// for taskitem
	@Deprecated 
	private static final String COLUMN_TASK_ID = "shared_1";

	/**
	 * messages prevSeq versions.
	 * */
	public static final String COLUMN_PREV_SEQ = "prev_seq";
	/**
	 * messages server sequence versions.
	 * */
	public static final String COLUMN_SERVER_SEQ = "server_seq";
	@Deprecated
	private static final String COLUMN_SHARED_ONE =  COLUMN_TASK_ID;
	
	/**
	 * The current schema has no type column. Rows inserted without prev_seq, server_seq or
	 * total_msgs read -1, 0 and 1 for them.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME 
			+ "("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_CHAT_ID + " INTEGER NOT NULL,"
			+ COLUMN_UID + " INTEGER NOT NULL," 
			+ COLUMN_SEQ + " INTEGER,"
			+ COLUMN_DIRECTION + " INTEGER,"
			+ COLUMN_STATUS + " INTEGER,"
			+ COLUMN_CONTENT + " TEXT,"   
			+ COLUMN_SHARED_TWO + " TEXT,"  
			+ COLUMN_THUMB_PATH + " TEXT,"
			+ COLUMN_TIME + " INTEGER,"
			+ COLUMN_PREV_SEQ + " INTEGER DEFAULT -1,"
			+ COLUMN_SERVER_SEQ + " INTEGER DEFAULT 0,"
			+ COLUMN_TOTAL_MSGS + " INTEGER DEFAULT 1"
			+ ");";

	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * All steps share one try. An SQLiteException stops the remaining steps, is printed, and is
	 * rethrown to the caller.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      try{
        if (oldVersion < 8) {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_NETWORK_TYPE + " INTEGER");
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_TRAFFIC_TOTAL + " INTEGER");
        }
        // The version-17 rebuild selects prev_seq and server_seq from the old table, so they must
        // exist first. For a database below 14, this step adds them before the rebuild runs.
        if (oldVersion < 14) {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_PREV_SEQ + " INTEGER DEFAULT -1");
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_SERVER_SEQ + " INTEGER DEFAULT 0");
        }
        if (oldVersion < 17) {
            Log.e("mark", "[MessageTable]updating to v17..");
            moveCallLogsOutV19(database);
            alterMessageTableV19(database);
        }
        // The version-17 rebuild recreates the table from DATABASE_CREATE, which already has
        // total_msgs, so a second ADD COLUMN would raise a duplicate-column error; the check skips
        // it. For example, oldVersion 10 rebuilds, finds total_msgs and adds nothing. oldVersion
        // 19 does not rebuild and adds total_msgs only if it is absent.
        if (oldVersion < 21 && !isColumnExist(database,TABLE_NAME, COLUMN_TOTAL_MSGS)) {
            Log.e("mark", "[MessageTable]onUpgrade COLUMN_TOTAL_MSGS is not Exist");
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_TOTAL_MSGS + " INTEGER DEFAULT 1");
        }
      } catch(SQLiteException e){
        e.printStackTrace();
        throw e;
      }
	}

	private static void moveCallLogsOutV19(SQLiteDatabase database) {
	}

		
	/**
	 * Renames the table first so that onCreate can make a fresh messages table under the original
	 * name; then it copies the rows and drops the temporary table. _id is not in the copied column
	 * list, so rows get new ids, and ORDER BY _id ASC keeps them in their old order. Only rows
	 * with type 0 are copied. total_msgs takes its default of 1, and network_type, traffic_total
	 * and type are not carried over.
	 */
	private static void alterMessageTableV19(SQLiteDatabase database) {
		// rename table
		database.execSQL("ALTER TABLE " + MessageTable.TABLE_NAME + " RENAME TO "
				+ MessageTable.TEMP_TABLE_NAME);
		// create table
		MessageTable.onCreate(database);

		// copy data to new table
		database.execSQL("INSERT INTO " + MessageTable.TABLE_NAME + "(" 
				+ COLUMN_CHAT_ID + ","  
				+ COLUMN_UID + "," 
				+ COLUMN_SEQ + "," 
				+ COLUMN_DIRECTION + ","
				+ COLUMN_STATUS + ","
				+ COLUMN_CONTENT + "," 
				+ COLUMN_SHARED_TWO + ","  
				+ COLUMN_THUMB_PATH + ","
				+ COLUMN_TIME + ","
				+ COLUMN_PREV_SEQ + ","
				+ COLUMN_SERVER_SEQ 
				+ ")"
				+ " SELECT "
				+ COLUMN_CHAT_ID + ","  
				+ COLUMN_UID + "," 
				+ COLUMN_SEQ + "," 
				+ COLUMN_DIRECTION + ","
				+ COLUMN_STATUS + ","
				+ COLUMN_CONTENT + "," 
				+ COLUMN_SHARED_TWO + ","  
				+ COLUMN_THUMB_PATH + ","
				+ COLUMN_TIME + ","
				+ COLUMN_PREV_SEQ + ","
				+ COLUMN_SERVER_SEQ 
				+ " FROM "
				+ MessageTable.TEMP_TABLE_NAME + " WHERE " + MessageTable.COLUMN_TYPE
				+ "=" + TYPE_MESSAGE + " ORDER BY " + COLUMN_ID + " ASC");

		// drop tmp table
		database.execSQL("DROP TABLE IF EXISTS " + MessageTable.TEMP_TABLE_NAME);
	}
	
	/**
	 * Runs SELECT * with LIMIT 0, which returns no rows but still carries the column names, and
	 * reports whether the column's index is not -1. Any exception, such as one from a missing
	 * table, is swallowed and gives false. The cursor is closed in finally whether or not the
	 * query succeeded.
	 */
	private static boolean isColumnExist(SQLiteDatabase db, String table, String column) {  
	    boolean isExist = false;  
	    Cursor cursor = null; 
	    String sql = "SELECT * FROM " + table + " LIMIT 0";  
	    try {
	    	cursor = db.rawQuery(sql, null);  
	    	if (cursor != null) {
				isExist = (cursor.getColumnIndex(column) != -1);
			}
		} catch (Exception e) {
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	    return isExist;
	}
}
