/*
 * Defines the schema of a local store of video details keyed by vid. Each row holds stream and
 * cover URLs, cover width and height, an owner id, play and like counts, times, a category type, a
 * play mode and a crop rectangle. onCreate builds the table plus an index on vid. onUpgrade logs
 * the version change and alters nothing. The constants are public so queries elsewhere can use
 * them.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public class DXVideoInfoTable implements BaseColumns {
    public static final String TABLE_NAME = "dx_video_info";
    public static final String _ID = BaseColumns._ID;
    public static final String All_COLUMN = "*";
    public static final String COLUMN_ID = "_id";
    public static final String INS_TIME = "instime";
    public static final String V_ID = "vid";
    public static final String AID = "aid";    //转码ID
    public static final String V_URL = "vurl";    //转码url
    public static final String PIC_URL = "picurl";    //封面url
    public static final String PIC_W = "picw";  //封面宽度
    public static final String PIC_H = "pich";  //封面高度
    public static final String ZHUBO_ID = "zhubouid";
    public static final String TITLE = "title";
    public static final String PLAY_NUM = "playnum";
    public static final String LIKE_NUM = "likenum";
    public static final String ADD_TIME = "addtime";
    public static final String PLAY_TIME = "playtime";
    public static final String TYPE = "type";    //视频分类类型
    public static final String PLAY_MODE = "playmode";
    public static final String CLIP_RECT = "clip_rect"; //简单剪裁矩形大小
    public static final String RESERVE1 = "reserve1"; //预留字段
    public static final String RESERVE2 = "reserve2";

    /**
     * Most numeric-looking fields are declared TEXT with quoted defaults such as '0' and '1'.
     * Because of SQLite's text affinity, inserted numbers are stored as text: inserting 120 into
     * playnum stores '120'. ORDER BY playnum then compares as text, which puts '9' after '120'
     * unless the query casts the column. UNIQUE(vid) allows only one row per vid, and IF NOT
     * EXISTS makes a repeat run harmless.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + INS_TIME + " INTEGER DEFAULT 0,"
            + V_ID + " INTEGER DEFAULT 0,"
            + AID + " TEXT,"
            + V_URL + " TEXT,"
            + PIC_URL + " TEXT,"
            + PIC_W + " TEXT DEFAULT '0',"
            + PIC_H + " TEXT DEFAULT '0',"
            + ZHUBO_ID + " TEXT DEFAULT '0',"
            + TITLE + " TEXT DEFAULT '',"
            + PLAY_NUM + " TEXT DEFAULT '0',"
            + LIKE_NUM + " TEXT DEFAULT '0',"
            + ADD_TIME + " TEXT DEFAULT '0',"
            + PLAY_TIME + " TEXT DEFAULT '0',"
            + TYPE + " TEXT DEFAULT '1',"
            + PLAY_MODE + " TEXT DEFAULT '1',"
            + CLIP_RECT + " TEXT,"
            + RESERVE1 + " TEXT,"
            + RESERVE2 + " TEXT,"
            + "UNIQUE (" + V_ID + ")"
            + ");";

    /**
     * The index is named dx_video_info_index_vid.
     */
    private static final String CREATE_INDEX_BY_V_ID = "CREATE INDEX "
            + TABLE_NAME + "_index_" + V_ID
            + " ON " + TABLE_NAME + " ("
            + V_ID + ")";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(CREATE_INDEX_BY_V_ID);
    }

    /**
     * Makes no schema change. It only writes the old and new version numbers to the verbose log,
     * tagged DXVideoInfoTable.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("DXVideoInfoTable", "onUpgrade oldVersion= " + oldVersion + " newVersion= " + newVersion);
        int upgradeVersion = oldVersion;

    }
}
