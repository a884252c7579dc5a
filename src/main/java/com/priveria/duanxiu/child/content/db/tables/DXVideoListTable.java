/*
 * Defines the schema of a list of video ids, each with an owner id and owner nickname, one row per
 * vid, created together with an index on vid. The column names are private, so other classes can
 * reach only the table name and _id. onUpgrade changes nothing.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class DXVideoListTable implements BaseColumns {
    private static final String INS_TIME = "instime";
    private static final String V_ID = "vid";
    private static final String ZHUBO_ID = "zhubouid";
    private static final String ZHUBO_NAME = "zhuboname";    //主播昵称
    public static final String TABLE_NAME = "dx_video_list";
    public static final String _ID = BaseColumns._ID;
    public static final String All_COLUMN = "*";
    public static final String COLUMN_ID = "_id";

    /**
     * UNIQUE(vid) makes a second insert of the same vid conflict, so each video appears once. IF
     * NOT EXISTS lets this statement run on a database that already has the table.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + INS_TIME + " INTEGER DEFAULT 0,"
            + V_ID + " INTEGER DEFAULT 0,"
            + ZHUBO_ID + " INTEGER DEFAULT 0,"
            + ZHUBO_NAME + " TEXT,"
            + "UNIQUE (" + V_ID + ")"
            + ");";

    /**
     * The index is named dx_video_list_index_vid.
     */
    private static final String CREATE_INDEX_BY_V_ID = "CREATE INDEX "
            + TABLE_NAME + "_index_" + V_ID
            + " ON " + TABLE_NAME + " ("
            + V_ID + ")";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(CREATE_INDEX_BY_V_ID);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("DXVideoListTable", "onUpgrade oldVersion= " + oldVersion + " newVersion= " + newVersion);
        int upgradeVersion = oldVersion;

    }
}
