/*
 * Exposes the stranger_info table through a content provider with a single collection URI and no
 * per-row URI. Every method checks the URI against the static matcher and uses the database from
 * YYCallDatabaseFactory. Each write notifies observers of that URI only when rows were written.
 * Callers can put the SQL_INSERT_OR_REPLACE flag into ContentValues so that insert and bulkInsert
 * replace a conflicting row rather than fail.
 */
package com.priveria.duanxiu.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

public class StrangerProvider extends ContentProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.stranger";
    private static final String SCHEME = "content://";
    private static final String PATH_STRANGER = "/stranger";

    public static final Uri CONTENT_STRANGER_URI = Uri.parse(SCHEME + AUTHORITY + PATH_STRANGER);

    private static final String STRANGER_CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.stranger";
    private static final int CODE_STRANGER = 1;
    /**
     * A marker key, not a column: when it is true, insert and bulkInsert call
     * SQLiteDatabase.replace, and the key is removed before the values reach the table.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The leading slash is stripped because UriMatcher paths take none; only the exact path
        // matches, so any URI with an appended segment is rejected as unknown.
        sUriMatcher.addURI(AUTHORITY, PATH_STRANGER.substring(1), CODE_STRANGER);
    }

    @Override
    public boolean onCreate() {
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Log.d("bigo-contentprovider", "enter StrangerProvider#query");
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case CODE_STRANGER:
                qb.setTables("stranger_info");

                SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();

                Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                        sortOrder, null);
                // Ties the cursor to the collection URI so that notifyChange from the write
                // methods makes observers re-query.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only one MIME type exists; an unmatched URI yields null.
        String retval = null;

        switch (sUriMatcher.match(uri)) {
            case CODE_STRANGER:
                retval = STRANGER_CONTENT_TYPE;
                break;
        }
        return retval;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter StrangerProvider#insert");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        long rowId = 0;
        switch (sUriMatcher.match(uri)) {

            case CODE_STRANGER:
                boolean isInsertOrReplace = false;
                // The values are copied before the marker is removed, so the caller's
                // ContentValues keeps its key. Without the removal, the insert would name the
                // marker as a column.
                if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
                    isInsertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
                    initialValues = new ContentValues(initialValues);
                    initialValues.remove(SQL_INSERT_OR_REPLACE);
                }
                if (isInsertOrReplace) {
                    // replace performs INSERT OR REPLACE, so a row clashing on a unique constraint
                    // is deleted and the new one inserted, whereas plain insert returns -1 on such
                    // a conflict.
                    rowId = db.replace("stranger_info", null, initialValues);
                } else {
                    rowId = db.insert("stranger_info", null, initialValues);
                }
                // A positive rowId means success; e.g. row 5 gives stranger/5 as the returned URI.
                if (rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return ContentUris.withAppendedId(uri, rowId);
                }
                throw new SQLiteException("Failed to insert row into " + rowId);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter StrangerProvider#delete");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        switch (sUriMatcher.match(uri)) {

            case CODE_STRANGER:
                // The caller's selection goes straight to SQLite; a null selection deletes every
                // row in stranger_info.
                int count = db.delete("stranger_info", selection, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter StrangerProvider#update");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        switch (sUriMatcher.match(uri)) {

            case CODE_STRANGER:
                // A null selection updates every row; observers are told only when count is
                // positive.
                int count = db.update("stranger_info", values, selection, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return count;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }
    }

    /**
     * Writes all values in one transaction, with the same marker handling per row as insert, and
     * counts rows that got a positive row id. For example, three values where one plain insert
     * conflicts and returns -1 give 2. One notification covers the whole batch.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log.d("bigo-contentprovider", "enter StrangerProvider#bulkInsert");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int uriType = sUriMatcher.match(uri);
        if (uriType == CODE_STRANGER) {
            int rowsAdded = 0;
            long rowId = 0;
            try {
                // One transaction commits the batch together instead of once per row.
                db.beginTransaction();

                for (ContentValues initialValues : values) {
                    boolean isInsertOrReplace = false;
                    if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
                        isInsertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
                        initialValues = new ContentValues(initialValues);
                        initialValues.remove(SQL_INSERT_OR_REPLACE);
                    }
                    if (isInsertOrReplace) {
                        rowId = db.replace("stranger_info", null, initialValues);
                    } else {
                        rowId = db.insert("stranger_info", null, initialValues);
                    }
                    if (rowId > 0) {
                        rowsAdded += 1;
                    }
                }

                // Reached only if the loop finished without throwing; otherwise endTransaction
                // rolls back every row of this batch.
                db.setTransactionSuccessful();
            } catch (SQLException ex) {
                Log.e("bigo-contentprovider", "bulk insert friend request error", ex);
            } finally {
                // Closes the transaction begun above whether the loop completed or threw.
                db.endTransaction();
            }

            if (rowsAdded > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return rowsAdded;
        } else {
            throw new IllegalArgumentException("Unknown URI for FriendRequest.bulkInsert:" + uri);
        }
    }

}
