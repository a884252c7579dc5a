/*
 * Exposes the serverhistorymessages table through a content provider with two URI shapes: the
 * whole collection and one row addressed by a numeric id. Each CRUD method matches the URI against
 * the shared static matcher and works on the database from YYCallDatabaseFactory. After a
 * successful write, each method notifies observers of the request URI and of HistoryProvider's
 * chat timeline and unread-count URIs. Init runs in onCreate, which the platform calls before any
 * query or write.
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

public class ServerHistoryProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Gives the factory the provider's context before any method asks it for the database;
        // returning true reports that the provider loaded.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.serverhistory";
    private static final String SCHEME = "content://";
    private static final String PATH_SERVER_MESSAGES = "/servermessages";
    /**
     * The trailing slash makes this a base URI that ContentUris.withAppendedId can extend with a
     * row id.
     */
    private static final String PATH_SERVER_MESSAGE_ID = "/servermessages/";
    public static final Uri SERVER_MESSAGE_CONTENT_URI = Uri.parse(SCHEME
            + AUTHORITY + PATH_SERVER_MESSAGES);
    public static final Uri SERVER_MESSAGE_CONTENT_ID_URI_BASE = Uri.parse(SCHEME
            + AUTHORITY + PATH_SERVER_MESSAGE_ID);

    private static final int SERVER_MESSAGES = 1;
    private static final int SERVER_MESSAGE_ID = 2;
    /** Content type for all rows in the server history messages table. */
    public static final String SERVER_MESSAGE_CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.severmessage";
    /** Content type for a single row in the server history messages table. */
    public static final String SERVER_MESSAGE_CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.severmessage";

    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // UriMatcher paths take no leading slash, so substring(1) strips it. The '#' wildcard
        // matches only a numeric segment, so servermessages/42 maps to SERVER_MESSAGE_ID while
        // servermessages/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, PATH_SERVER_MESSAGES.substring(1), SERVER_MESSAGES);
        sUriMatcher.addURI(AUTHORITY, PATH_SERVER_MESSAGE_ID.substring(1) + "#", SERVER_MESSAGE_ID);
    }

    /** The position of the server message id value in the URI path segment array.*/
    public static final int SERVER_MESSAGE_ID_PATH_POSITION = 1;

    @Override
    public void shutdown() {

    }

    /**
     * Returns the directory MIME type for the collection URI and the item type for an id URI; an
     * unrecognised URI yields null.
     */
    @Override
    public String getType(Uri uri) {
        String returnValue = null;

        switch (sUriMatcher.match(uri)) {
            case SERVER_MESSAGES:
                returnValue = SERVER_MESSAGE_CONTENT_TYPE;
                break;

            case SERVER_MESSAGE_ID:
                returnValue = SERVER_MESSAGE_CONTENT_ITEM_TYPE;
                break;

        }

        return returnValue;

    }

    /**
     * Only the collection URI accepts inserts; an id URI falls to the default branch and throws.
     * SQLiteDatabase.insert returns -1 on failure, so a non-positive rowId becomes an
     * SQLException. On success the new id is appended to the request URI, e.g. row 7 gives
     * servermessages/7.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter ServerHistoryProvider#insert");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case SERVER_MESSAGES:
                long rowId = db.insert("serverhistorymessages", null, initialValues);
                if (rowId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    if (uriType == SERVER_MESSAGES) {
                        // Also notifies observers of HistoryProvider's timeline and unread-count
                        // URIs, so cursors registered there re-query after a new server message.
                        getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI,
                                null);
                        getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI,
                                null);
                    }
                    return ContentUris.withAppendedId(uri, rowId);
                }

                throw new SQLException("Failed to insert row into " + uri);

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {

            case SERVER_MESSAGES:
                queryBuilder.setTables("serverhistorymessages");
                break;

            case SERVER_MESSAGE_ID:
                queryBuilder.setTables("serverhistorymessages");
                // The numeric path segment restricts the query, e.g. servermessages/42 adds
                // _id=42; the builder ANDs this with any caller selection.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(SERVER_MESSAGE_ID_PATH_POSITION));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();

        Cursor dbCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder, null);

        // Registering the request URI makes this cursor's observers fire when the write methods
        // later call notifyChange on it.
        dbCursor.setNotificationUri(getContext().getContentResolver(), uri);

        return dbCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case SERVER_MESSAGES:
                count = db.update("serverhistorymessages", values, where, whereArgs);
                break;
            case SERVER_MESSAGE_ID:
                // The id from the path always applies, and a caller clause is parenthesised and
                // ANDed, e.g. id 42 with 'read = 0' gives '_id = 42 AND (read = 0)'. The id is
                // inlined, so whereArgs bind only to placeholders in the caller's clause.
                String finalWhere = "_id = " + uri.getPathSegments().get(SERVER_MESSAGE_ID_PATH_POSITION);
                if (where != null) {
                    finalWhere += " AND (" + where + ")";
                }
                count = db.update("serverhistorymessages", values, finalWhere,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifications go out only when at least one row changed, so an update that matches
        // nothing makes no observer re-query.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            if (uriType == SERVER_MESSAGES || uriType == SERVER_MESSAGE_ID) {
                getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI,
                        null);
                getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI,
                        null);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        Log.d("bigo-contentprovider", "enter ServerHistoryProvider#delete");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case SERVER_MESSAGES:
                count = db.delete("serverhistorymessages", where, whereArgs);
                break;
            case SERVER_MESSAGE_ID:
                // Builds the same id-plus-caller clause as update; a null where removes just the
                // addressed row.
                String finalWhere = "_id = " + uri.getPathSegments().get(SERVER_MESSAGE_ID_PATH_POSITION);

                if (where != null) {
                    finalWhere += " AND (" + where + ")";
                }
                count = db.delete("serverhistorymessages", finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // As in update, the request URI and both HistoryProvider URIs are notified only when rows
        // were actually removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            if (uriType == SERVER_MESSAGES || uriType == SERVER_MESSAGE_ID) {
                getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI,
                        null);
                getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI,
                        null);
            }
        }
        return count;
    }
}
