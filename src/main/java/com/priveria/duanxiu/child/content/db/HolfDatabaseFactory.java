/*
 * Holds one process-wide HolfSQLiteOpenHelper that Init creates and getDatabase opens; getDatabase
 * throws IllegalStateException until Init has run.
 */
package com.priveria.duanxiu.child.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priveria.yy.sdk.util.Log;

public class HolfDatabaseFactory {
    private static HolfSQLiteOpenHelper sqliteHelper = null;

    private HolfDatabaseFactory() {
    }

    /**
     * Both checks run under the class lock taken by synchronized, so only the first call's context
     * is used; later calls return without effect.
     */
    public synchronized static void Init(Context context) {
        if (sqliteHelper == null) {
            synchronized (HolfDatabaseFactory.class) {
                if (sqliteHelper == null) {
                    Log.d("bigo-contentprovider", "enter HolfDatabaseFactory#Init");
                    sqliteHelper = new HolfSQLiteOpenHelper(context);
                }
            }
        }
    }

    public synchronized static SQLiteDatabase getDatabase() {
        if (sqliteHelper == null) {
            throw new IllegalStateException("HolfDatabaseFactory is not inited.");
        }
        return sqliteHelper.getWritableDatabase();
    }
}
