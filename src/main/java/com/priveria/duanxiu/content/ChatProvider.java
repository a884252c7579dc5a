/*
 * Exposes the chats table of the shared database through a content provider, with a URI matcher
 * routing each request to the whole table, one row by numeric _id, or rows by chat_id text. Every
 * method fetches the same database handle from the factory that onCreate initialises, so onCreate
 * must run before any request. Each successful write (insert, update, delete or bulk insert)
 * notifies observers of the request URI and also of the history timeline, unread message count and
 * unread call count URIs, whose cursors are built from chat rows. Bulk inserts run in one
 * transaction, and any row in the batch can be flagged to be replaced instead of inserted.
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

public class ChatProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.priveria.duanxiu.provider.chat";
    /**
     * Marker key a caller may put in a row passed to bulkInsert; insertChats reads it as a
     * boolean, removes it before the row reaches the database, and uses replace instead of insert
     * when it is true.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    private static final String SCHEME = "content://";
 
    private static final String PATH_CHATS = "/chats";
    private static final String PATH_CHAT_ID = "/chats/";
    private static final String PATH_CHAT_CID = "/chats/cid/";

    /**
     * Index into uri.getPathSegments(): .../chats/42 splits into chats, 42, so position 1 holds
     * the row id.
     */
    public static final int CHAT_ID_PATH_POSITION = 1;
    /**
     * .../chats/cid/abc splits into chats, cid, abc, so position 2 holds the chat_id value.
     */
    public static final int CHAT_CID_PATH_POSITION = 2;

    // URI match codes
    private static final int CHATS = 1;
    private static final int CHAT_ID = 2;
    private static final int CHAT_CID = 3;
    
    /**
     * The content:// style URLs for the chats table
     */
    public static final Uri CHAT_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CHATS);
    /**
     * Base URIs to which a row id or a chat_id is appended to address a single chat.
     */
    public static final Uri CHAT_CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_CHAT_ID);
    public static final Uri CHAT_CONTENT_CID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_CHAT_CID);
    
    /**
     * The MIME type of a list of chats
     */
    public static final String CHAT_CONTENT_TYPE = 
    		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.chat";
    
    /**
     * The MIME type of a single chat
     */
    public static final String CHAT_CONTENT_ITEM_TYPE = 
    	ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.chat";
    
    private static final UriMatcher sUriMatcher;
    static 
    {
        // The # pattern matches only a numeric segment and * matches any text, so chats/12 routes
        // to CHAT_ID, while chats/cid/x needs the literal cid segment and routes to CHAT_CID.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        
        sUriMatcher.addURI(AUTHORITY, "chats", CHATS);
        sUriMatcher.addURI(AUTHORITY, "chats/#", CHAT_ID);
        sUriMatcher.addURI(AUTHORITY, "chats/cid/*", CHAT_CID);
    } 
    
    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate()
    {
		// Every other method calls getDatabase on this factory and relies on this initialisation
		// having run.
		YYCallDatabaseFactory.Init(this.getContext());	
		return true;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri)
    {
        String type = null;

        // An unmatched URI falls through the switch and returns null rather than throwing; a
        // chat_id URI is reported as a single item.
        switch (sUriMatcher.match(uri))
        {
        case CHATS:
            type = CHAT_CONTENT_TYPE;
            break;

        case CHAT_ID:
        case CHAT_CID:
            type = CHAT_CONTENT_ITEM_TYPE;
            break;
        }

        return type;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
    	Log.d("bigo-contentprovider", "enter ChatProvider#insert");
     	
    	SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
    	long rowID = 0;

    	// Only the collection URI accepts inserts; a row id or chat_id URI throws
    	// IllegalArgumentException.
    	switch (sUriMatcher.match(uri))
    	{
    	case CHATS:
			rowID = db.insert("chats", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as
			// success; otherwise control leaves the switch and reaches the SQLException at the
			// end.
			if (rowID > 0)
	    	{
                getContext().getContentResolver().notifyChange(uri, null);
                // These URIs belong to other providers; notifying them makes cursors registered
                // there requery after chat rows change.
                getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_CALL_COUNT_CONTENT_URI, null);
                // For row id 7 inserted through .../chats this returns .../chats/7, the form the
                // matcher routes to CHAT_ID.
                return ContentUris.withAppendedId(uri, rowID);
	    	}
    		break;
    	default:
    		throw new IllegalArgumentException("Unknown URI: " + uri);
    	}

    	throw new SQLException("Failed to insert row into " + uri);
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {        
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    	
    	switch (sUriMatcher.match(uri))
        {
        case CHATS:
        	qb.setTables("chats");
            break;

        case CHAT_ID:
        	qb.setTables("chats");
            // The # pattern ensures the segment is digits, so this adds _id=<number>; the builder
            // ANDs it with any caller selection.
            qb.appendWhere("_id=" + uri.getPathSegments().get(CHAT_ID_PATH_POSITION));
            break;

        case CHAT_CID:
        	qb.setTables("chats");
            qb.appendWhere("chat_id=");
            // The chat_id text is quoted as an SQL string literal, with inner single quotes
            // doubled, so any characters in the segment stay part of the value.
            qb.appendWhereEscapeString(uri.getPathSegments().get(CHAT_CID_PATH_POSITION));
            break;

        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        } 

    	SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		// No group, having or limit clause is added; projection, selection, arguments and sort
		// order pass through unchanged.
		Cursor c = qb.query(db,	projection,selection, selectionArgs, 
				null, null,sortOrder, null);
    	// Ties the cursor to the request URI so it is told to refresh when a later write notifies
    	// that URI.
    	c.setNotificationUri(getContext().getContentResolver(), uri);
        
        return c;
    }
    
    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        Log.d("bigo-contentprovider", "enter ChatProvider#update");
        
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        
        switch (sUriMatcher.match(uri))
        {
        case CHATS:
        	count = db.update("chats", values, selection,
                    selectionArgs);
            break;

        case CHAT_ID:
        	// The URI id forms the base clause and the caller selection is parenthesised and ANDed
        	// on, so .../chats/5 with selection read=0 gives _id = 5 AND (read=0); selectionArgs
        	// bind only to placeholders in the caller part.
        	String where = 
        		"_id = " + uri.getPathSegments().get(CHAT_ID_PATH_POSITION);
        	if (selection != null)
        		where += (" AND (" + selection + ")");
        	
        	count = db.update("chats", values,
					where, selectionArgs);
        	break;
        	
        case CHAT_CID:
        	where = 
        		"chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(CHAT_CID_PATH_POSITION));
        	if (selection != null)
        		where += (" AND (" + selection + ")");
        	
        	count = db.update("chats", values,
					where, selectionArgs);
        	break;
        	
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifications go out only when at least one row changed; an update that matches nothing
        // returns 0 without notifying.
        if (count > 0)
        {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_CALL_COUNT_CONTENT_URI, null);
        }
        
        return count;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        Log.d("bigo-contentprovider", "enter ChatProvider#delete");
        
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;

        switch (sUriMatcher.match(uri))
        {
        case CHATS:
        	count = db.delete("chats", selection,
					selectionArgs);
			break;

        case CHAT_ID:
        	// Same clause building as update: the numeric id, then the caller selection ANDed in
        	// parentheses.
        	String where = 
        		"_id = " + uri.getPathSegments().get(CHAT_ID_PATH_POSITION);
        	if (selection != null)
        		where += (" AND (" + selection + ")");
        	
        	count = db.delete("chats", where, selectionArgs);
        	break;
        	
        case CHAT_CID:
        	where = 
        		"chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(CHAT_CID_PATH_POSITION));
        	if (selection != null)
        		where += (" AND (" + selection + ")");
        	
        	count = db.delete("chats", where, selectionArgs);
        	break;
        	
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in update, observers hear nothing when no row was deleted.
        if (count > 0)
        {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_CALL_COUNT_CONTENT_URI, null);
        }

        return count;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#bulkInsert(android.net.Uri, android.content.ContentValues[])
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] allValues)
    {
    	Log.d("bigo-contentprovider", "enter ChatProvider#bulkInsert");
    	
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		int rowsAdded = 0;
		
		// Only the collection URI is accepted; any other URI throws UnsupportedOperationException,
		// unlike the IllegalArgumentException the other methods use.
		switch (sUriMatcher.match(uri))
		{
		case CHATS:
			rowsAdded = insertChats(db, allValues);
			// The four URIs are notified once for the whole batch rather than once per row.
			if (rowsAdded > 0)
			{
				getContext().getContentResolver().notifyChange(uri, null);
                getContext().getContentResolver().notifyChange(HistoryProvider.CHAT_TIMELINE_RECORD_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(CallLogProvider.UNREAD_CALL_COUNT_CONTENT_URI, null);
            }
			break;
		default:
            throw new UnsupportedOperationException("bulkInsert not support for " + uri);
		}
		
		return rowsAdded;
    }

    /**
     * Inserts all rows in one transaction; a row flagged with
     * SQL_INSERT_OR_REPLACE is replaced instead of inserted.
     *
     * @param db
     * @param allValues
     * @return the number of rows added
     */
    private int insertChats(SQLiteDatabase db, ContentValues[] allValues)
    {
    	int rowsAdded = 0;
        //	遍历批量数据，插入
		try
		{
			db.beginTransaction();
			
			boolean isSqlReplace = false;
			for (ContentValues itemValue : allValues)
			{
				// Reset for each row so one row's replace flag never carries over to the next.
				isSqlReplace = false;
				if (itemValue.containsKey(SQL_INSERT_OR_REPLACE))
				{
					isSqlReplace = itemValue.getAsBoolean(SQL_INSERT_OR_REPLACE);
					// The marker is removed from a copy, so the caller's ContentValues keeps its
					// key while the database never sees it.
					itemValue = new ContentValues(itemValue);
					itemValue.remove(SQL_INSERT_OR_REPLACE);
				}
				
				long rowID = 0;
				// replace removes any existing row that conflicts on a unique or primary key and
				// then inserts, whereas plain insert fails on such a conflict.
				if (isSqlReplace)
					 rowID = db.replace("chats", null, itemValue);
				else
					 rowID = db.insert("chats", null, itemValue);
				
				// A failed row returns -1 and is not counted, but the loop goes on with the
				// remaining rows.
				if (rowID > 0)
					rowsAdded++;
			}
			
			// Reached only if the loop finishes without an SQLException; without this mark,
			// endTransaction rolls the whole batch back.
			db.setTransactionSuccessful();
		} 
		catch (SQLException ex)
		{
			Log.e("bigo-database", "bulk insert group error", ex);
		} 
		finally
		{
			// In finally, so the transaction begun above is always ended, whether the loop
			// completed or threw.
			db.endTransaction();
		}
		
		return rowsAdded;
    }
}
