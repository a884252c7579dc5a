/*
 * Defines the SQLite schema of the course table, with an index on cday. onCreate and onUpgrade are
 * static, keep no state, and act only on the SQLiteDatabase they are given. The public column
 * constants let other code name columns without repeating the strings.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CourseTable implements BaseColumns {
	public static final String TABLE_NAME = "course";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_CId = "cid";
	public static final String COLUMN_CDAY = "cday";
	public static final String COLUMN_WEEKDAY = "weekday";
	public static final String COLUMN_SUBJECT_ID = "subject_id";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_TUID = "tuid";
	public static final String COLUMN_TNICK = "tnick";
	public static final String COLUMN_TIMEFLAG = "tflag";
	// Database creation SQL statement
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ TABLE_NAME + "("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_CId + " TEXT,"
			+ COLUMN_CDAY + " INTEGER DEFAULT 0,"
			+ COLUMN_WEEKDAY + " INTEGER DEFAULT 0,"
			+ COLUMN_SUBJECT_ID + " INTEGER DEFAULT 0,"
			+ COLUMN_DESCRIPTION + " TEXT,"
			+ COLUMN_START_TIME + " INTEGER DEFAULT 0,"
			+ COLUMN_END_TIME + " INTEGER DEFAULT 0,"
			+ COLUMN_TUID + " INTEGER DEFAULT 0,"      //老师uid
			+ COLUMN_TNICK + " TEXT,"
			+ COLUMN_TIMEFLAG + " INTEGER DEFAULT 0"
			+ ");";
	/**
	 * The index name repeats the table name before the column, giving course_course_cday_index. It
	 * lets SQLite find rows by cday without scanning the whole table.
	 */
	private static final String CREATE_INDEX_COURSE_CDAY = "CREATE INDEX "
			+ TABLE_NAME + "_" + TABLE_NAME + "_" + COLUMN_CDAY
			+ "_index ON " + TABLE_NAME + " ("
			+ COLUMN_CDAY + ")";



	/**
	 * The table statement runs before the index statement because the index refers to the table
	 * and would fail if run first.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_INDEX_COURSE_CDAY);
	}

	/**
	 * Databases older than version 17 get the table and its index built by onCreate. Versions 17
	 * and later are left unchanged, and newVersion is not read.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 17) {
			onCreate(db);
		}
	}
}
