/*
 * Keeps one process-wide YYCallSQLiteOpenHelper created by Init and hands out its database.
 * getDatabase returns it writable and getReadData returns it readable. Both getters throw
 * IllegalStateException if Init has not run, and all three methods hold the class lock.
 */
package com.priveria.duanxiu.child.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priveria.yy.sdk.util.Log;

public class YYCallDatabaseFactory {
  private static YYCallSQLiteOpenHelper sqliteHelper = null;

  private YYCallDatabaseFactory() {
  }

  /**
   * Logs on every call but builds the helper only once; the context of any later call is ignored.
   */
  public synchronized static void Init(Context context) {
    Log.v("YYCallDatabaseFactory", "init");
    if (sqliteHelper == null) {
      synchronized (YYCallDatabaseFactory.class) {
        if (sqliteHelper == null) {
          Log.d("bigo-contentprovider", "enter YYCallDatabaseFactory#Init");
          sqliteHelper = new YYCallSQLiteOpenHelper(context);
        }
      }
    }
  }

  public synchronized static SQLiteDatabase getDatabase() {
    if (sqliteHelper == null) {
      throw new IllegalStateException("YYCallDatabaseFactory is not inited.");
    }
    // One reference per caller: a caller's db.close() releases only its own, so the shared
    // connection (kept by DXUploadDBController and the providers) stays open.
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    db.acquireReference();
    return db;
  }
  /**
   * Unlike getDatabase, takes no extra reference on the returned database.
   */
  public synchronized static SQLiteDatabase getReadData() {
    if (sqliteHelper == null) {
      throw new IllegalStateException("YYCallDatabaseFactory is not inited.");
    }
    return sqliteHelper.getReadableDatabase();
  }
}
