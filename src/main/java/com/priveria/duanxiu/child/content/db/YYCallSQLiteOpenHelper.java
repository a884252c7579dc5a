/*
 * Owns the schema of the shared dx.db file at version 2. On first open, or when
 * HolfSQLiteOpenHelper has left the stored version at 0, SQLiteOpenHelper calls onCreate, which
 * has each table class build its own table. A file at version 1 instead goes through onUpgrade,
 * where only the DXVideoInfo, DXVideoList and DXUploadVideoList tables are passed the version
 * change.
 */
package com.priveria.duanxiu.child.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import com.priveria.duanxiu.child.content.db.tables.BindRelationTable;
import com.priveria.duanxiu.child.content.db.tables.CallLogTable;
import com.priveria.duanxiu.child.content.db.tables.CallLogTopTable;
import com.priveria.duanxiu.child.content.db.tables.ChatRoomHistoryTable;
import com.priveria.duanxiu.child.content.db.tables.ChatRoomInvitationTable;
import com.priveria.duanxiu.child.content.db.tables.ChatRoomTable;
import com.priveria.duanxiu.child.content.db.tables.ChatTable;
import com.priveria.duanxiu.child.content.db.tables.ContactInfoTable;
import com.priveria.duanxiu.child.content.db.tables.DXUploadVideoListTable;
import com.priveria.duanxiu.child.content.db.tables.DXVideoInfoTable;
import com.priveria.duanxiu.child.content.db.tables.DXVideoListTable;
import com.priveria.duanxiu.child.content.db.tables.DefaultGroupTable;
import com.priveria.duanxiu.child.content.db.tables.FindWordHistoryTable;
import com.priveria.duanxiu.child.content.db.tables.FriendRequestTable;
import com.priveria.duanxiu.child.content.db.tables.MessageTable;
import com.priveria.duanxiu.child.content.db.tables.NewsClassTable;
import com.priveria.duanxiu.child.content.db.tables.NewsHistoryTable;
import com.priveria.duanxiu.child.content.db.tables.OrderHistoryTable;
import com.priveria.duanxiu.child.content.db.tables.ServerHistoryMsgTable;
import com.priveria.duanxiu.child.content.db.tables.StrangerInfoTable;
import com.priveria.duanxiu.child.content.db.tables.SubPhonebookTable;

public class YYCallSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Same file name as HolfSQLiteOpenHelper, so both helpers open one file, and this helper's
     * version is the one written as the stored schema version.
     */
    public static final String DATABASE_NAME = "dx.db";
    /**
     * SQLiteOpenHelper compares this with the file's stored version. A stored 0 runs onCreate, 1
     * runs onUpgrade(db, 1, 2), and a higher value runs onDowngrade, which this class does not
     * override.
     */
    public static final int DATABASE_VERSION = 2;
    private Context mContext = null;

    public YYCallSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context.getApplicationContext();
        Log.v("YYCallSQLiteOpenHelper", "new object");
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction and stores version 2 only after it
     * returns. If any table's creation throws, none of the tables are kept and the next open calls
     * onCreate again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("YYCallSQLiteOpenHelper", "on create begin123");
        CallLogTable.onCreate(db);
        MessageTable.onCreate(db);
        ChatTable.onCreate(db);
        FriendRequestTable.onCreate(db);
        ContactInfoTable.onCreate(db);
        DefaultGroupTable.onCreate(db);
        SubPhonebookTable.onCreate(db);
        ServerHistoryMsgTable.onCreate(db);
        ChatRoomInvitationTable.onCreate(db);
        ChatRoomHistoryTable.onCreate(db);
        ChatRoomTable.onCreate(db);
        StrangerInfoTable.onCreate(db);
        CallLogTopTable.onCreate(db);
        OrderHistoryTable.onCreate(db);
        NewsHistoryTable.onCreate(db);
        NewsClassTable.onCreate(db);
        FindWordHistoryTable.onCreate(db);
        BindRelationTable.onCreate(db);
        DXVideoInfoTable.onCreate(db);
        DXVideoListTable.onCreate(db);

        //add upload table
        DXUploadVideoListTable.onCreate(db);

        Log.v("YYCallSQLiteOpenHelper", "DXVideoInfoTable onCreate");
        Log.v("YYCallSQLiteOpenHelper", "DXVideoListTable onCreate");
    }

    /**
     * Runs in the same transaction as the version change. Tables not listed here are not touched
     * on upgrade; each listed table receives both the old and the new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("onUpgrade", "SQLiteDB onUpgrade:" + oldVersion + " -> " + newVersion);
        long nowTs = SystemClock.uptimeMillis();


        DXVideoInfoTable.onUpgrade(db, oldVersion, newVersion);
        DXVideoListTable.onUpgrade(db, oldVersion, newVersion);

        //add upload table
        DXUploadVideoListTable.onUpgrade(db, oldVersion, newVersion);

        // Logs the uptime in milliseconds elapsed since nowTs, e.g. a start of 1000 and an end of
        // 1045 logs 45.
        Log.e("mark", "SQLiteDB onUpgrade done, time:" + (SystemClock.uptimeMillis() - nowTs));
    }


}
