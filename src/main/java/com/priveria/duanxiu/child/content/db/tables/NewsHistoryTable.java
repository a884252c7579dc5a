package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Cached news items, behind NewsHistoryProvider. NewsHistoryUtils reads "select *" rows by the
 * positions IDX_COLUMN_*, so the column order here must not change. One row per news, uid and
 * category: the provider's insert-or-replace marker replaces that row.
 */
public class NewsHistoryTable implements BaseColumns {
	public static final String TABLE_NAME = "newsHistory";

	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME
			+ "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "newsId INTEGER DEFAULT 0,"
			+ "uid INTEGER DEFAULT 0,"
			+ "timestamp INTEGER DEFAULT 0,"
			+ "newsType INTEGER DEFAULT 0,"
			+ "category INTEGER DEFAULT 0,"
			+ "title TEXT,"
			+ "author TEXT,"
			+ "newsFrom TEXT,"
			+ "newsUrl TEXT,"
			+ "pubdate TEXT,"
			+ "time INTEGER DEFAULT 0,"
			+ "recommends INTEGER DEFAULT 0,"
			+ "comments INTEGER DEFAULT 0,"
			+ "imgType INTEGER DEFAULT 0,"
			+ "bigImgUrl TEXT,"
			+ "firstImgUrl TEXT,"
			+ "secondImgUrl TEXT,"
			+ "thirdImgUrl TEXT,"
			+ "videoDuration INTEGER DEFAULT 0,"
			+ "videoPlayTimes INTEGER DEFAULT 0,"
			+ "fitness INTEGER DEFAULT 0,"
			+ "relationship INTEGER DEFAULT 0,"
			+ "relatedUid INTEGER DEFAULT 0,"
			+ "remarks TEXT,"
			+ "wordid INTEGER DEFAULT 0,"
			+ "recommended INTEGER DEFAULT 0,"
			+ "isread INTEGER DEFAULT 0,"
			+ "cachetype INTEGER DEFAULT 0,"
			+ "UNIQUE (newsId, uid, category)"
			+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
}
