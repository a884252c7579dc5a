/*
 * Declares the vr98_carousel SQLite table for carousel entries (text fields, picture, logo, share
 * image and createTime) plus an index on createTime. onCreate builds both, and onUpgrade only
 * logs.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class VrCarouselTable implements BaseColumns{
	
	public static final String _ID = "_id";
	
	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME                 =  "vr98_carousel";
	public static final String COLUMN_ID                  = _ID;
	public static final String CONTENT                    = "content"; ;    
	public static final String URL                        = "url"; ;     
	public static final String PIC                        = "pic"; ;     
	public static final String NAME                       = "name"; ;    
	public static final String LOGO                       = "logo"; ;    
	public static final String SHAREIMAGE                 = "shareImage";
	public static final String CREATETIME                 = "createTime";    
	/**
	 * UNIQUE (name) allows one row per name; whether a second insert with that name fails, is
	 * ignored or replaces the first depends on the conflict algorithm the caller passes.
	 * createTime is 0 when an insert omits it.
	 */
	private static final String DATABASE_CREATE 		=
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME  + "("+
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
			CONTENT   + " TEXT" + "," +
			URL       + " TEXT" + "," +
			PIC       + " TEXT" + "," +
			NAME      + " TEXT" + "," +
			LOGO      + " TEXT" + "," +
			SHAREIMAGE+ " TEXT" + "," +
			CREATETIME+" INTEGER DEFAULT 0"+","+
			"UNIQUE (name)"+");";
	
	
	/**
	 * Supports ordering or range queries by createTime. It has no IF NOT EXISTS, so onCreate
	 * throws if this index already exists, even though the table statement tolerates an existing
	 * table.
	 */
	private static final String CREATE_INDEX_BY_CTEATETIME = "CREATE INDEX "+ TABLE_NAME + "_news_query_index ON " +
			TABLE_NAME + " (createTime)";
	   
	public static void onCreate(final SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_INDEX_BY_CTEATETIME);
	}

	/**
	 * Logs the old and new versions and changes nothing in the schema.
	 */
	public static void onUpgrade(final SQLiteDatabase database,final int oldVersion, final int newVersion) {

		Log.v("VrCarouselTable", "onUpgrade oldVersion= "+oldVersion + " newVersion= "+newVersion);
		int upgradeTmpVersion = oldVersion;

	}

}
