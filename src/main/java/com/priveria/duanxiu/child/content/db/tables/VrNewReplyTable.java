/*
 * Declares the vr98_newreply table of replies keyed by replyid. onCreate creates it, and onUpgrade
 * calls onCreate for databases at version 5 or below.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;

import com.priveria.yy.sdk.util.Log;

public class VrNewReplyTable{
	
	public static final String _ID = "_id";
	
	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME                 =  "vr98_newreply";
	public static final String COLUMN_ID                  = _ID;
	/**
	 * The text "replyid" serves both as the column name and in the UNIQUE clause.
	 */
	public static final String replyID                    = "replyid"; ;

	public static final String NEWREPLY_TITLE             = "title";
	public static final String NEWREPLY_USERNAME          = "userName" ;
	public static final String REPLYCOUNT                 = "replyCount";
	/**
	 * Maps to a column named repleyCount, which differs from REPLYCOUNT's replyCount, so the two
	 * are separate INTEGER columns.
	 */
	public static final String REPLYTIME                  = "repleyCount";
	public static final String JUMPURL                    = "jumpUrl" ;
	public static final String CREATETIME                 = "createTime" ;
	
    /**
     * A plain CREATE TABLE with no IF NOT EXISTS, so running it when vr98_newreply exists throws
     * SQLException. UNIQUE (replyid) allows one row per reply id.
     */
    private static final String DATABASE_CREATE  =
			"CREATE TABLE " + TABLE_NAME   + "(" +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"      + "," +
			replyID  + " INTEGER" + "," +
			NEWREPLY_TITLE   + " TEXT" + "," +
            NEWREPLY_USERNAME + " TEXT" + "," +
            REPLYCOUNT + " INTEGER" + "," +
            REPLYTIME    + " INTEGER" + "," +
            JUMPURL   + " TEXT" + "," +
            CREATETIME + " INTEGER" + "," +
        		"UNIQUE (replyid)"+");";
 
	
	public static void onCreate(final SQLiteDatabase database) {
		Log.d("YYCallSQLiteOpenHelper", "VrNoteTable  onCreate");
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Example: oldVersion 5 runs onCreate, and oldVersion 6 skips it.
	 */
	public static void onUpgrade(final SQLiteDatabase database,final int oldVersion, final int newVersion) {

		 if ( oldVersion <= 5){
			 onCreate(database);
		 };
	}

}
