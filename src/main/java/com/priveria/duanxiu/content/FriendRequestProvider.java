/*
 * Serves the friendrequest table through a single collection URI, reading and writing the shared
 * database obtained from YYCallDatabaseFactory. Query, insert, bulkInsert, update and delete each
 * match the URI first and throw IllegalArgumentException for anything but /friendrequest.
 * Successful writes notify observers of that URI, and query registers its cursors on it. Inserts
 * honour an insert-or-replace marker key with the same string as CommonDataProvider and map a true
 * value to db.replace.
 */
package com.priveria.duanxiu.content;

import android.content.ContentProvider;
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

public class FriendRequestProvider extends ContentProvider {
    private static final String SCHEME = "content://";
    private static final String PATH_FRIEND_REQUEST = "/friendrequest";
    
    public static final String AUTHORITY = "com.priveria.duanxiu.provider.friendrequest";
    private static final String FRIEND_REQUEST_CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.yy.friendrequest";
    public static final Uri CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + PATH_FRIEND_REQUEST);
    
    // Request.
    private static final int CODE_REQUEST = 1;

    private static UriMatcher sUriMatcher;
    
    /**
     * Boolean marker key. When true, the row is written with db.replace, and the key is removed
     * before writing.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
    
    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Registers only the bare collection path, with no numeric-id route.
        sUriMatcher.addURI(AUTHORITY, "friendrequest", CODE_REQUEST);
    }

    @Override
    public boolean onCreate() {
        // Sets up the shared database factory before any operation calls getDatabase.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.d("bigo-contentprovider", "enter FriendRequestProvider#query");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        
        switch (sUriMatcher.match(uri)) {
        case CODE_REQUEST:
            queryBuilder.setTables("friendrequest");
            
            SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
            Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null,
                    sortOrder, null);
            // Ties the cursor to the URI that insert, update, delete and bulkInsert notify, so its
            // observers learn of those changes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            
            return cursor;
            
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // An unmatched URI returns null rather than throwing.
        String contentType = null;
        
        switch (sUriMatcher.match(uri)) {
        case CODE_REQUEST:
            contentType = FRIEND_REQUEST_CONTENT_TYPE;
            break;

        default:
            break;
        }
        
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter FriendRequestProvider#insert");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        
        boolean insertOrReplace = false;
        long rowId = -1;
        
        switch (sUriMatcher.match(uri)) {
        case CODE_REQUEST:
            if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
                insertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
                // Copies the values before removing the marker, so the caller's object is left
                // unchanged.
                initialValues = new ContentValues(initialValues);
                initialValues.remove(SQL_INSERT_OR_REPLACE);
            }
            
            if (insertOrReplace) {
                // db.replace removes a row that conflicts on a unique constraint and inserts the
                // new one. Both replace and insert return -1 on failure.
                rowId = db.replace("friendrequest", null, initialValues);
                
            } else {
                rowId = db.insert("friendrequest", null, initialValues);
            }
            
            // A -1 result throws SQLiteException, whose message carries the row id.
            if (rowId > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowId);
                
            } else {
                throw new SQLiteException("Failed to insert row into " + rowId);
            }
            
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("bigo-contentprovider", "enter FriendRequestProvider#delete");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        
        int affectedRows = 0;
        
        switch (sUriMatcher.match(uri)) {
        case CODE_REQUEST:
            // Deletes the rows matched by selection; a null selection deletes every row.
            affectedRows = db.delete("friendrequest", selection
                    , selectionArgs);
            
            if (affectedRows > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            
            return affectedRows;
            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        
        int affectedRows = 0;
        
        switch (sUriMatcher.match(uri)) {
        case CODE_REQUEST:
            // Updates the rows matched by selection; a null selection updates every row.
            affectedRows = db.update("friendrequest", values, selection, selectionArgs);
            
            if (affectedRows > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            
            return affectedRows;
            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
    @Override
    public int bulkInsert(Uri uri, final ContentValues[] allValues) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        
        // Rejects other URIs before any transaction is opened.
        if (sUriMatcher.match(uri) != CODE_REQUEST) {
            throw new IllegalArgumentException("Unknown URI for FriendRequest.bulkInsert:" + uri);
        }
        
        int rowsAdded = 0;
        
        try {
            // Uses one transaction for the batch. An SQLException skips setTransactionSuccessful,
            // so endTransaction rolls back all rows written in this call.
            db.beginTransaction();
            
            for (ContentValues contentValues : allValues) {
                boolean insertOrReplace = false;
                long rowId = -1;
                
                if (contentValues.containsKey(SQL_INSERT_OR_REPLACE)) {
                    insertOrReplace = contentValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
                    contentValues = new ContentValues(contentValues);
                    contentValues.remove(SQL_INSERT_OR_REPLACE);
                }
                
                if (insertOrReplace) {
                    rowId = db.replace("friendrequest", null, contentValues);
                    
                } else {
                    rowId = db.insert("friendrequest", null, contentValues);
                }
                
                // A row that fails reports -1 and is left out of the count.
                if (rowId > 0) {
                    rowsAdded += 1;
                }
            }
            
            db.setTransactionSuccessful();
            
        } catch (SQLException e) {
            Log.e("bigo-contentprovider", "bulk insert friend request error", e);
            
        } finally {
            db.endTransaction();
        }
        
        // Notify the adding result.
        if (rowsAdded > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        
        return rowsAdded;     
    }
    
}
