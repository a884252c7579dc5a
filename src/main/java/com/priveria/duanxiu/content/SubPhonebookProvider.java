package com.priveria.duanxiu.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

/**
 * Content provider for the "sub_phonebook" table (SubPhonebookTable), the copy of the device's
 * phone book that PhonebookSyncher keeps. ContactInfoUtils reads names from it by format_phone.
 */
public class SubPhonebookProvider extends ContentProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.subphonebook";
    private static final String SCHEME = "content://";
    private static final String TABLE_NAME = "sub_phonebook";

    /** The phone book rows, one per phone number of a device contact. */
    public static final class Contact {
        private static final String PATH_CONTACTS = "/contacts";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS);

        private Contact() {
        }
    }

    private static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.subphonebook";
    private static final int CODE_CONTACTS = 1;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "contacts", CODE_CONTACTS);
    }

    @Override
    public boolean onCreate() {
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    private static void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != CODE_CONTACTS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return sUriMatcher.match(uri) == CODE_CONTACTS ? CONTENT_TYPE : null;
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

    /**
     * The default bulkInsert calls this once per row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("bigo-contentprovider", "enter SubPhonebookProvider#insert");
        checkUri(uri);
        long rowId = YYCallDatabaseFactory.getDatabase().insert(TABLE_NAME, null, values);
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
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
