package com.priveria.duanxiu.content;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

/**
 * Content provider for the "newsHistory" table (NewsHistoryTable), written by NewsHistoryUtils.
 */
public class NewsHistoryProvider extends SingleTableProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.newshistory";

    public static final Uri NEWS_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/news");

    /**
     * Marker key, not a column. When it is true, insert and bulkInsert use replace, so the row of
     * the same newsId, uid and category is replaced. It is removed before the values reach SQLite.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    public NewsHistoryProvider() {
        super(AUTHORITY, "news", "newsHistory", "news");
    }

    @Override
    protected long writeRow(SQLiteDatabase db, ContentValues values) {
        boolean insertOrReplace = false;
        if (values.containsKey(SQL_INSERT_OR_REPLACE)) {
            insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE);
            values = new ContentValues(values);
            values.remove(SQL_INSERT_OR_REPLACE);
        }
        return insertOrReplace ? db.replace(mTable, null, values) : db.insert(mTable, null, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] allValues) {
        Log.d("bigo-contentprovider", "enter NewsHistoryProvider#bulkInsert");
        checkUri(uri);
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int rowsAdded = 0;
        try {
            // One transaction for the batch; an SQLException rolls all of it back.
            db.beginTransaction();
            for (ContentValues values : allValues) {
                if (writeRow(db, values) > 0) {
                    rowsAdded++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("bigo-contentprovider", "bulk insert news error", ex);
        } finally {
            db.endTransaction();
        }
        if (rowsAdded > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAdded;
    }
}
