package com.priveria.duanxiu.child.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

public class HolfSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Same file name as YYCallSQLiteOpenHelper, which stores version 2. Opening that file from
     * here goes through onDowngrade, which keeps the stored schema and version as they are.
     */
    public static final String DATABASE_NAME = "dx.db";
    public static final int DATABASE_VERSION = 1;
    private Context mContext = null;
    private int mStoredVersion = 0;
    private boolean mCreated = false;

    public HolfSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context.getApplicationContext();
    }

    /**
     * Creates no tables. onOpen stores version 0 again, so YYCallSQLiteOpenHelper still runs its
     * onCreate on this file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        mCreated = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("mark", "SQLiteDB onUpgrade:" + oldVersion + " -> " + newVersion);

        long nowTs = SystemClock.uptimeMillis();

        Log.e("mark", "SQLiteDB onUpgrade done, time:" + (SystemClock.uptimeMillis() - nowTs));
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mStoredVersion = oldVersion;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (mStoredVersion > DATABASE_VERSION && !db.isReadOnly()) {
            db.setVersion(mStoredVersion);
        }
        if (mCreated && !db.isReadOnly()) {
            db.setVersion(0);
        }
        mStoredVersion = 0;
        mCreated = false;
    }


}
