/*
 * Base for providers that expose one table of YYCallDatabaseFactory's database under a single
 * collection path. Each subclass constructor passes the authority, path, table and MIME subtype;
 * the base registers the one matcher pattern and builds the dir type. Every data method calls
 * checkUri first and notifies the request URI after a write that changed rows. Insert goes through
 * the overridable writeRow, so a subclass can change how a row is stored without touching insert.
 * There is no item URI, so rows are chosen only by the caller's selection.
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
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

/**
 * A provider of one table of dx.db behind one collection URI; rows are picked by the caller's
 * selection. The default bulkInsert calls insert once per row.
 */
public abstract class SingleTableProvider extends ContentProvider {

    /**
     * Package-private so subclasses in this package can build their public URIs from it.
     */
    static final String SCHEME = "content://";
    private static final int CODE_ROWS = 1;

    /**
     * Protected so that writeRow overrides in subclasses can name the table.
     */
    protected final String mTable;
    private final String mContentType;
    /**
     * Per instance, because each subclass registers its own authority; it holds one pattern and no
     * item path.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected SingleTableProvider(String authority, String path, String table, String type) {
        mTable = table;
        // Example: type "order" gives "vnd.android.cursor.dir/vnd.yy.order".
        mContentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy." + type;
        mUriMatcher.addURI(authority, path, CODE_ROWS);
    }

    @Override
    public boolean onCreate() {
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    protected void checkUri(Uri uri) {
        if (mUriMatcher.match(uri) != CODE_ROWS) {
            // Only the exact registered path passes; the same path with an id appended fails here.
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return mUriMatcher.match(uri) == CODE_ROWS ? mContentType : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkUri(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(mTable);
        // No id clause is added, so a null selection returns every row of the table.
        Cursor c = qb.query(YYCallDatabaseFactory.getDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder, null);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Returns the row id, or -1 when SQLite refused the row. */
    protected long writeRow(SQLiteDatabase db, ContentValues values) {
        // Overrides must still return -1 for a refused row, because insert treats only values
        // above 0 as success and throws otherwise.
        return db.insert(mTable, null, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("bigo-contentprovider", "enter " + getClass().getSimpleName() + "#insert");
        checkUri(uri);
        long rowId = writeRow(YYCallDatabaseFactory.getDatabase(), values);
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        // A null selection updates every row of the table.
        int count = YYCallDatabaseFactory.getDatabase().update(mTable, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = YYCallDatabaseFactory.getDatabase().delete(mTable, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
