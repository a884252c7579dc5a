/*
 * Declares the vr98_forum table of forum entries with name, content, theme, answer and paste
 * counts, a picture, a forum link and a creation time. onCreate runs one create statement, and
 * onUpgrade reruns it for databases at version 5 or below. Because of IF NOT EXISTS, the rerun
 * does nothing when the table is already there.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.priveria.yy.sdk.util.Log;

public class VrForumTable implements BaseColumns {

	public static final String _ID = "_id";

	public static final String All_COLUMN = "*";
	public static final String TABLE_NAME = "vr98_forum";
	public static final String COLUMN_ID = _ID;

    public static final String FORUM_NAME                  = "name";
    public static final String FORUM_CONTENT               = "content";
    public static final String THEME_COUNT                 = "themeCount";
    public static final String ANSWER_COUNT                = "answerCount";
    public static final String PASTE_COUNT                 = "pasteCount";
    public static final String PIC_URL                     = "picUrl";
    public static final String FORUM_url                   = "forumUrl";
    public static final String CREATETIME                  = "createTime";


    
	/**
	 * Columns are matched by name, not by position, so PASTE_COUNT coming before ANSWER_COUNT here
	 * does not affect queries. UNIQUE (name) keeps one row per forum name; the insert's conflict
	 * algorithm decides what a duplicate does.
	 */
	private static final String DATABASE_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME   + "(" +
					COLUMN_ID +       " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                    FORUM_NAME  +     " TEXT" + "," +
                    FORUM_CONTENT  +  " TEXT" + "," +
                    THEME_COUNT  +    " INTEGER" + "," +
                    PASTE_COUNT   +   " INTEGER" + "," +
                    ANSWER_COUNT  +   " INTEGER" + "," +
                    PIC_URL   +       " TEXT" + "," +
                    FORUM_url   +     " TEXT" + "," +
                    CREATETIME + " INTEGER" + "," +

	        		"UNIQUE (name)"+");";

	public static void onCreate(final SQLiteDatabase database) {
		Log.d("YYCallSQLiteOpenHelper", "VrForumTable onCreate");
		database.execSQL(DATABASE_CREATE);

	}

	/**
	 * Example: oldVersion 4 runs the create statement and adds the table only if it is missing,
	 * while oldVersion 6 skips it and relies on the table already being present.
	 */
	public static void onUpgrade(final SQLiteDatabase database,final int oldVersion, final int newVersion) {

         if ( oldVersion <= 5){
         	 Log.d("table", "VrForumTable onUpgrade  ------------>>>>>>>>>>>>>>");
			onCreate(database);
		 };
	}

}
