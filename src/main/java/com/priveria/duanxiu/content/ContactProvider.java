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
 * Content provider for the "contacts_info" table. Since the friend fields moved into contacts_info
 * (see ContactInfoTable), both views below are the same rows: Contact is the friend view
 * (ContactUtils) and ContactInfo the user-info view (ContactInfoUtils). A write through either
 * notifies both, so the friend and user caches of ContactPool both reload.
 */
public class ContactProvider extends ContentProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.contact";
    private static final String SCHEME = "content://";
    private static final String TABLE_NAME = "contacts_info";

    /**
     * Marker key, not a column. When it is true, insert and bulkInsert write the row of the same
     * uid in place (only the columns given change), or insert it when the uid has no row yet. A
     * whole-row REPLACE would drop the friend fields on a user-info write and the other way round,
     * because the two callers fill different columns of one row. It is removed before the values
     * reach SQLite.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    /** The friend view of contacts_info. */
    public static final class Contact {
        private static final String PATH_CONTACTS = "/contacts";
        private static final String PATH_CONTACT_UID = "/contacts/";
        private static final String PATH_CONTACTS_COMBINED = "/contacts/combined";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS);
        /** Append a uid with ContentUris.withAppendedId. */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACT_UID);
        /** Query only: the friends (friend=1) with every column. */
        public static final Uri CONTENT_COMBINED_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACTS_COMBINED);

        private Contact() {
        }
    }

    /** The user-info view of contacts_info. */
    public static final class ContactInfo {
        private static final String PATH_CONTACT_INFOS = "/contactinfos";
        private static final String PATH_CONTACT_INFO_UID = "/contactinfos/uid/";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACT_INFOS);
        /** Append a uid with ContentUris.withAppendedId. */
        public static final Uri CONTENT_UID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_CONTACT_INFO_UID);

        private ContactInfo() {
        }
    }

    private static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.contact";
    private static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.contact";

    private static final int CONTACTS = 1;
    private static final int CONTACT_UID = 2;
    private static final int CONTACTS_COMBINED = 3;
    private static final int CONTACT_INFOS = 4;
    private static final int CONTACT_INFO_UID = 5;

    /** "contacts/123" and "contactinfos/uid/123" both keep the uid in their last segment. */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "contacts", CONTACTS);
        // Added before "contacts/*" so the literal segment wins over the uid wildcard.
        sUriMatcher.addURI(AUTHORITY, "contacts/combined", CONTACTS_COMBINED);
        // "*" rather than "#": a uid above 2^31 arrives as a negative int.
        sUriMatcher.addURI(AUTHORITY, "contacts/*", CONTACT_UID);
        sUriMatcher.addURI(AUTHORITY, "contactinfos", CONTACT_INFOS);
        sUriMatcher.addURI(AUTHORITY, "contactinfos/uid/*", CONTACT_INFO_UID);
    }

    @Override
    public boolean onCreate() {
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case CONTACTS:
            case CONTACTS_COMBINED:
            case CONTACT_INFOS:
                return CONTENT_TYPE;
            case CONTACT_UID:
            case CONTACT_INFO_UID:
                return CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    /** Returns "uid=?" for the item URIs and null for the collection URIs. */
    private static String uidWhere(Uri uri, int code) {
        if (code == CONTACT_UID || code == CONTACT_INFO_UID) {
            return "uid=?";
        }
        return null;
    }

    /**
     * The uid of an item URI as the argument of its "uid=?", before the caller's arguments. The uid
     * is parsed as a number, so a non-numeric segment throws NumberFormatException instead of
     * reaching SQL.
     */
    private static String[] uidArgs(Uri uri, int code, String[] selectionArgs) {
        if (code != CONTACT_UID && code != CONTACT_INFO_UID) {
            return selectionArgs;
        }
        String[] uid = {String.valueOf(Long.parseLong(uri.getLastPathSegment()))};
        return selectionArgs == null ? uid : DatabaseUtils.appendSelectionArgs(uid, selectionArgs);
    }

    private static String joinWhere(String pathWhere, String selection) {
        if (pathWhere == null) {
            return selection;
        }
        return selection == null ? pathWhere : pathWhere + " AND (" + selection + ")";
    }

    private void notifyContactsChanged() {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(Contact.CONTENT_URI, null);
        resolver.notifyChange(ContactInfo.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Log.d("bigo-contentprovider", "enter ContactProvider#query");
        int code = sUriMatcher.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        switch (code) {
            case CONTACTS:
            case CONTACT_INFOS:
                break;
            case CONTACTS_COMBINED:
                qb.appendWhere("friend=1");
                break;
            case CONTACT_UID:
            case CONTACT_INFO_UID:
                qb.appendWhere(uidWhere(uri, code));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        Cursor c = qb.query(db, projection, selection, uidArgs(uri, code, selectionArgs), null, null,
                sortOrder, null);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Writes one row. With the marker set, the row of the same uid is updated in place and its _id
     * returned; otherwise, or when no row has that uid, a plain insert runs. Returns -1 on failure.
     */
    private long writeRow(SQLiteDatabase db, ContentValues values) {
        boolean insertOrReplace = false;
        if (values.containsKey(SQL_INSERT_OR_REPLACE)) {
            insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE);
            values = new ContentValues(values);
            values.remove(SQL_INSERT_OR_REPLACE);
        }
        Long uid = values.getAsLong("uid");
        if (insertOrReplace && uid != null) {
            String[] args = new String[] {String.valueOf(uid)};
            if (db.update(TABLE_NAME, values, "uid=?", args) > 0) {
                return DatabaseUtils.longForQuery(db, "SELECT _id FROM " + TABLE_NAME + " WHERE uid=?", args);
            }
        }
        return db.insert(TABLE_NAME, null, values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter ContactProvider#insert");
        int code = sUriMatcher.match(uri);
        if (code != CONTACTS && code != CONTACT_INFOS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        long rowId = writeRow(db, initialValues);
        if (rowId > 0) {
            notifyContactsChanged();
            long uid = DatabaseUtils.longForQuery(db, "SELECT uid FROM " + TABLE_NAME + " WHERE _id=?",
                    new String[] {String.valueOf(rowId)});
            Uri base = code == CONTACTS ? Contact.CONTENT_ID_URI_BASE : ContactInfo.CONTENT_UID_URI_BASE;
            return ContentUris.withAppendedId(base, uid);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] allValues) {
        Log.d("bigo-contentprovider", "enter ContactProvider#bulkInsert");
        int code = sUriMatcher.match(uri);
        if (code != CONTACTS && code != CONTACT_INFOS) {
            throw new IllegalArgumentException("Unknown URI for ContactProvider.bulkInsert:" + uri);
        }
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int rowsAdded = 0;
        try {
            // One transaction for the batch; an SQLException rolls all of it back.
            db.beginTransaction();
            for (ContentValues values : allValues) {
                // A row that fails with -1 (such as a new uid without a name) is skipped.
                if (writeRow(db, values) > 0) {
                    rowsAdded++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e("bigo-contentprovider", "bulk insert contact error", ex);
            rowsAdded = 0;
        } finally {
            db.endTransaction();
        }
        if (rowsAdded > 0) {
            notifyContactsChanged();
        }
        return rowsAdded;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter ContactProvider#update");
        int code = sUriMatcher.match(uri);
        if (code != CONTACTS && code != CONTACT_INFOS && code != CONTACT_UID && code != CONTACT_INFO_UID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = YYCallDatabaseFactory.getDatabase().update(TABLE_NAME, values,
                joinWhere(uidWhere(uri, code), selection), uidArgs(uri, code, selectionArgs));
        if (count > 0) {
            notifyContactsChanged();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter ContactProvider#delete");
        int code = sUriMatcher.match(uri);
        if (code != CONTACTS && code != CONTACT_INFOS && code != CONTACT_UID && code != CONTACT_INFO_UID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = YYCallDatabaseFactory.getDatabase().delete(TABLE_NAME,
                joinWhere(uidWhere(uri, code), selection), uidArgs(uri, code, selectionArgs));
        if (count > 0) {
            notifyContactsChanged();
        }
        return count;
    }
}
