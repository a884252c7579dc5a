/*
 * Defines the schema of a local list of video uploads, one row per file keyed by an MD5 value.
 * Each row holds progress fields (total size, uploaded size, percent), pause and completion
 * fields, the upload key and token, and a status and reason. onCreate builds the table and an
 * index on md5_key, and onUpgrade runs onCreate only for very old databases. Everything is static
 * and holds no state.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class DXUploadVideoListTable implements BaseColumns {
    public static final String TABLE_NAME = "dx_upload_video_list";
    /**
     * _ID and COLUMN_ID both resolve to "_id", so either one can be used in queries.
     */
    public static final String _ID = BaseColumns._ID;
    /**
     * All_COLUMN is "*", for selecting every column.
     */
    public static final String All_COLUMN = "*";
    public static final String COLUMN_ID = "_id";
    public static final String COMPELTED = "compelted";
    public static final String TITLE = "title";
    public static final String IMAGE_PATH = "imagePath";    //视频封面图片路径
    public static final String FILE_PATH = "filePath";
    public static final String KEY = "key";
    public static final String UPLOAD_TOKEN = "uploadToken";
    public static final String CV_ID = "cvId";
    public static final String LABEL = "label";
    public static final String STATUS = "status";
    public static final String REASON = "reason";
    public static final String UID = "uid";
    public static final String INS_TIME = "insert_time";
    public static final String TOTAL_SIZE = "totalSize";
    public static final String UPLOAD_SIZE = "uploadSize";
    public static final String PERCENT = "percent";
    public static final String PAUSE = "pause";
    public static final String MD5_KEY = "md5_key";

    /**
     * IF NOT EXISTS turns this statement into a no-op when the table is already there. UNIQUE on
     * md5_key makes a second insert with the same key conflict, so each MD5 value gets at most one
     * row. SQLite does not treat NULLs as equal, so several rows may still hold a NULL md5_key.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + INS_TIME + " INTEGER DEFAULT 0,"
            + TOTAL_SIZE + " INTEGER DEFAULT 0,"
            + UPLOAD_SIZE + " INTEGER DEFAULT 0,"
            + PERCENT + " REAL DEFAULT 0,"
            + PAUSE + " REAL DEFAULT 0,"
            + COMPELTED + " INTEGER DEFAULT 0,"
            + TITLE + " VARCHAR,"
            + IMAGE_PATH + " VARCHAR,"
            + FILE_PATH + " VARCHAR,"
            + KEY + " VARCHAR,"
            + UPLOAD_TOKEN + " VARCHAR,"
            + CV_ID + " VARCHAR,"
            + LABEL + " VARCHAR,"
            + STATUS + " VARCHAR,"
            + REASON + " VARCHAR,"
            + UID + " VARCHAR,"
            + MD5_KEY + " VARCHAR,"
            + "UNIQUE (" + MD5_KEY + ")"
            + ");";

    /**
     * The index is named dx_upload_video_list_index_md5_key.
     */
    private static final String CREATE_INDEX_BY_MD5_KEY = "CREATE INDEX "
            + TABLE_NAME + "_index_" + MD5_KEY
            + " ON " + TABLE_NAME + " ("
            + MD5_KEY + ")";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(CREATE_INDEX_BY_MD5_KEY);
    }

    /**
     * Logs both versions, using the table name as the tag. Only databases at version 1 or below
     * run onCreate: oldVersion 1 creates the table, while oldVersion 2 leaves everything as it is.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TABLE_NAME, "onUpgrade oldVersion= " + oldVersion + " newVersion= " + newVersion);
        if (oldVersion <= 1) {
            onCreate(db);
        }
    }
}
