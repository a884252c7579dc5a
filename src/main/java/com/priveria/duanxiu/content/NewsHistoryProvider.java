package com.priveria.duanxiu.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

/**
 * Content provider for the "newsHistory" table (NewsHistoryTable), written by NewsHistoryUtils.
 */
public class NewsHistoryProvider extends ContentProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.newshistory";
    private static final String SCHEME = "content://";
    private static final String TABLE_NAME = "newsHistory";
    private static final String PATH_NEWS = "/news";

    public static final Uri NEWS_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_NEWS);

    private static final String NEWS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.news";

    /**
     * Marker key, not a column. When it is true, insert and bulkInsert use replace, so the row of
     * the same newsId, uid and category is replaced. It is removed before the values reach SQLite.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    private static final int CODE_NEWS = 1;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, PATH_NEWS.substring(1), CODE_NEWS);
    }

    @Override
    public boolean onCreate() {
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    private static void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != CODE_NEWS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return sUriMatcher.match(uri) == CODE_NEWS ? NEWS_CONTENT_TYPE : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkUri(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder, null);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Returns the row id, or -1 when SQLite refused the row. */
    private static long writeRow(SQLiteDatabase db, ContentValues values) {
        boolean insertOrReplace = false;
        if (values.containsKey(SQL_INSERT_OR_REPLACE)) {
            insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE);
            values = new ContentValues(values);
            values.remove(SQL_INSERT_OR_REPLACE);
        }
        return insertOrReplace ? db.replace(TABLE_NAME, null, values) : db.insert(TABLE_NAME, null, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter NewsHistoryProvider#insert");
        checkUri(uri);
        long rowId = writeRow(YYCallDatabaseFactory.getDatabase(), initialValues);
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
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

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = YYCallDatabaseFactory.getDatabase().update(TABLE_NAME, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = YYCallDatabaseFactory.getDatabase().delete(TABLE_NAME, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
