/*
 * Exposes the def_groups table through two URI shapes: the collection "groups" and a numeric item
 * "groups/#". Each data method first matches the URI with sUriMatcher and throws
 * IllegalArgumentException on any other shape. For item URIs, whereOf and argsOf are used as a
 * pair so the row id binds to the first placeholder. Inserts go through writeRow, which strips the
 * replace marker before SQLite sees the values. The database comes from YYCallDatabaseFactory,
 * which onCreate initialises, and each write that stores or changes rows notifies observers
 * through the content resolver.
 */
package com.priveria.duanxiu.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

/**
 * Content provider for the group table "def_groups" (DefaultGroupTable), read and written by
 * GroupDBUtils. The authority is the one GroupDBUtils passes to applyBatch.
 */
public class GroupProvider extends ContentProvider {

    /**
     * Both matcher patterns and both public URIs are built from this authority, so changing it
     * moves all of them together.
     */
    public static final String AUTHORITY = "com.priveria.duanxiu.provider.def_group";
    private static final String SCHEME = "content://";
    private static final String TABLE_NAME = "def_groups";
    private static final String PATH_GROUPS = "/groups";
    private static final String PATH_GROUP_ID = "/groups/";

    /**
     * Matches the GROUPS pattern; it is the only URI insert and bulkInsert accept, and update and
     * delete always notify it.
     */
    public static final Uri GROUP_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_GROUPS);
    /** Append a row _id with ContentUris.withAppendedId. */
    public static final Uri GROUP_CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_GROUP_ID);

    /** "groups/7" splits into ["groups", "7"], so the id is at 1. */
    public static final int GROUP_ID_PATH_POSITION = 1;

    /**
     * Both types share the vnd.yy.group subtype and differ only in the dir or item base; getType
     * picks one by matcher code.
     */
    private static final String GROUP_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.group";
    private static final String GROUP_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.group";

    /**
     * Marker key, not a column. When it is true, insert and bulkInsert use replace, so the row of
     * a sid already stored (sid is UNIQUE) is replaced. It is removed before the values reach
     * SQLite.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    /**
     * Any other match result, NO_MATCH included, is rejected by each data method; getType alone
     * returns null for it.
     */
    private static final int GROUPS = 1;
    private static final int GROUP_ID = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "groups", GROUPS);
        // "#" matches only digits, so "groups/abc" matches nothing and is rejected instead of
        // reaching "_id = ?" with a non-number.
        sUriMatcher.addURI(AUTHORITY, "groups/#", GROUP_ID);
    }

    @Override
    public boolean onCreate() {
        // The factory must be initialised with a context before getDatabase is called; the other
        // methods rely on onCreate having run first.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case GROUPS:
                return GROUP_CONTENT_TYPE;
            case GROUP_ID:
                return GROUP_CONTENT_ITEM_TYPE;
            default:
                // An unknown URI gets null here rather than an exception.
                return null;
        }
    }

    /** "_id = ?" for an item URI, ANDed before the caller's selection; argsOf gives the id. */
    private static String whereOf(int code, String selection) {
        // A collection URI passes the caller's selection through unchanged, so a null selection
        // there updates or deletes every row.
        if (code != GROUP_ID) {
            return selection;
        }
        String where = "_id = ?";
        // Example: groups/7 with selection "name = ?" gives "_id = ? AND (name = ?)"; the
        // parentheses keep an OR inside the caller's selection from bypassing the id check.
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    /** The id of an item URI as the argument of its "_id = ?", before the caller's arguments. */
    private static String[] argsOf(Uri uri, int code, String[] selectionArgs) {
        if (code != GROUP_ID) {
            return selectionArgs;
        }
        // The id is bound as an argument, not pasted into the SQL, and the "#" pattern guarantees
        // it is digits.
        String[] id = {uri.getPathSegments().get(GROUP_ID_PATH_POSITION)};
        // Example: id ["7"] and caller arguments ["a"] become ["7", "a"], the same order as the
        // placeholders whereOf produces.
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = sUriMatcher.match(uri);
        if (code != GROUPS && code != GROUP_ID) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // This uses appendWhere instead of whereOf; SQLiteQueryBuilder places the appended clause
        // before the caller's selection, so the id from argsOf still lands on the first
        // placeholder.
        if (code == GROUP_ID) {
            qb.appendWhere("_id=?");
        }
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, selection,
                argsOf(uri, code, selectionArgs), null, null, sortOrder, null);
        // The cursor watches the exact URI it was queried with, so an item cursor is registered on
        // its item URI, not on the collection.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Returns the row id, or -1 when SQLite refused the row. */
    private static long writeRow(SQLiteDatabase db, ContentValues values) {
        boolean insertOrReplace = false;
        if (values.containsKey(SQL_INSERT_OR_REPLACE)) {
            // The marker is read, then dropped from a copy, so the caller's ContentValues keeps
            // the key; left in place, SQLite would treat it as an unknown column.
            insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE);
            values = new ContentValues(values);
            values.remove(SQL_INSERT_OR_REPLACE);
        }
        // replace removes the row that conflicts on a unique column and inserts a new one, so the
        // returned id is that of the new row.
        return insertOrReplace ? db.replace(TABLE_NAME, null, values) : db.insert(TABLE_NAME, null, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter GroupProvider#insert");
        if (sUriMatcher.match(uri) != GROUPS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        long rowId = writeRow(YYCallDatabaseFactory.getDatabase(), initialValues);
        // -1 means SQLite refused the row; on success the id is appended to the collection URI,
        // for example .../groups/12.
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);
        }
        // A refused single insert surfaces as an exception, whereas bulkInsert only leaves the row
        // out of its count.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] allValues) {
        Log.d("bigo-contentprovider", "enter GroupProvider#bulkInsert");
        if (sUriMatcher.match(uri) != GROUPS) {
            throw new IllegalArgumentException("Unknown URI for GroupProvider.bulkInsert:" + uri);
        }
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int rowsAdded = 0;
        try {
            // One transaction for the batch; an SQLException rolls all of it back.
            db.beginTransaction();
            // A row that SQLite refuses without throwing returns -1 and is skipped; the loop goes
            // on with the rest of the batch.
            for (ContentValues values : allValues) {
                if (writeRow(db, values) > 0) {
                    rowsAdded++;
                }
            }
            // Reached only when no SQLException was thrown; endTransaction in finally then
            // commits, otherwise it rolls the batch back.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("bigo-contentprovider", "bulk insert group error", ex);
        } finally {
            db.endTransaction();
        }
        // One notification covers the whole batch instead of one per row.
        if (rowsAdded > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAdded;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter GroupProvider#update");
        int code = sUriMatcher.match(uri);
        if (code != GROUPS && code != GROUP_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = YYCallDatabaseFactory.getDatabase().update(TABLE_NAME, values,
                whereOf(code, selection), argsOf(uri, code, selectionArgs));
        if (count > 0) {
            // Notifies the collection URI even when the write came through an item URI.
            getContext().getContentResolver().notifyChange(GROUP_CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter GroupProvider#delete");
        int code = sUriMatcher.match(uri);
        if (code != GROUPS && code != GROUP_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = YYCallDatabaseFactory.getDatabase().delete(TABLE_NAME,
                whereOf(code, selection), argsOf(uri, code, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(GROUP_CONTENT_URI, null);
        }
        return count;
    }
}
