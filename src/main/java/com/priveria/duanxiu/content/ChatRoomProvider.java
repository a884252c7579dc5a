/*
 * Serves three tables of the shared database, chat room invitations, chat room history and chat
 * rooms, under one authority, with a URI matcher picking the table and whether a numeric id
 * narrows it. A separate unique history URI returns history grouped by room_id. Each method takes
 * the database from the factory that onCreate initialises. The operations differ by table: inserts
 * go only through collection URIs, history rows cannot be updated, and deletes and updates notify
 * the table's collection URI rather than the request URI.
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

public class ChatRoomProvider extends ContentProvider
{
	public static final String AUTHORITY = "com.priveria.duanxiu.provider.chatroom";
	private static final String SCHEME = "content://";
	private static final String PATH_INVITATIONS = "/invitations";
	private static final String PATH_INVITATION_ID = "/invitations/";
	/**
	 * Index into getPathSegments(): .../invitations/9 splits into invitations, 9, so position 1
	 * holds the id.
	 */
	private static final int INVITATION_ID_PATH_POSITION = 1;
	
	private static final String PATH_HISTORIES = "/histories";
	private static final String PATH_HISTORY_ID = "/histories/";
	private static final String PATH_HISTORIES_UNIQUE = "/histories/unique";
	/**
	 * .../histories/9 splits into histories, 9, so position 1 holds the numeric segment.
	 */
	private static final int HISTORY_ID_PATH_POSITION = 1;
	
	private static final String PATH_ROOMS = "/rooms";
	
	// Invitations
	private static final int INVITATIONS = 1;
	private static final int INVITATION_ID = 2;
	// Histories
	private static final int HISTORIES = 3;
	private static final int HISTORY_ID = 4;
	private static final int HISTORIES_UNIQUE = 5;
	// Room
	private static final int ROOMS = 6;

	// Invitations
	public static final Uri INVITATION_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_INVITATIONS);
	public static final Uri INVITATION_CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY
			+ PATH_INVITATION_ID);
	
	/**
	 * The MIME type of a list of invitations
	 */
	private static final String INVITATION_CONTENT_TYPE = 
			ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.chatroom.invitation";
	
	/**
	 * The MIME type of a single invitation
	 */
	private static final String INVITATION_CONTENT_ITEM_TYPE = 
		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.chatroom.invitation";

	// History
	public static final Uri HISTORY_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_HISTORIES);
	public static final Uri HISTORY_CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY
			+ PATH_HISTORY_ID);
	public static final Uri HISTORY_CONTENT_UNIQUE_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_HISTORIES_UNIQUE);
	
	/**
	 * The MIME type of a list of history records
	 */
	private static final String HISTORY_CONTENT_TYPE = 
			ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.chatroom.history";
	
	/**
	 * The MIME type of a single history record
	 */
	private static final String HISTORY_CONTENT_ITEM_TYPE = 
		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.chatroom.history";

	// Room
	public static final Uri ROOM_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
			+ PATH_ROOMS);

	/**
	 * The MIME type of a list of rooms
	 */
	private static final String ROOM_CONTENT_TYPE = 
			ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.yy.chatroom.room";
	
	/**
	 * The MIME type of a single room
	 */
	private static final String ROOM_CONTENT_ITEM_TYPE = 
		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.yy.chatroom.room";
	
	private static final UriMatcher sUriMatcher;
	static 
	{
		// The # pattern matches only digits and * is unused here, so histories/unique can never be
		// taken as histories/# and reaches HISTORIES_UNIQUE.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
         
        sUriMatcher.addURI(AUTHORITY, "invitations", INVITATIONS);
        sUriMatcher.addURI(AUTHORITY, "invitations/#", INVITATION_ID);
        sUriMatcher.addURI(AUTHORITY, "histories", HISTORIES);
        sUriMatcher.addURI(AUTHORITY, "histories/#", HISTORY_ID);
        sUriMatcher.addURI(AUTHORITY, "histories/unique", HISTORIES_UNIQUE);   
        sUriMatcher.addURI(AUTHORITY, "rooms", ROOMS);
	}
	
	@Override
	public boolean onCreate()
	{
		// query, insert, delete and update all call getDatabase on this factory and rely on this
		// initialisation.
		YYCallDatabaseFactory.Init(this.getContext());
		return true;
	}
	
	@Override
	public String getType(Uri uri)
	{
		String type = null;

		// The unique history URI reports the list type because the grouped query still returns
		// many rows; an unmatched URI yields null.
		switch (sUriMatcher.match(uri))
		{
		case INVITATIONS:
			type = INVITATION_CONTENT_TYPE;
			break;
		case INVITATION_ID:
			type = INVITATION_CONTENT_ITEM_TYPE;
			break;
		case HISTORIES:
		case HISTORIES_UNIQUE:
			type = HISTORY_CONTENT_TYPE;
			break;
		case HISTORY_ID:
			type = HISTORY_CONTENT_ITEM_TYPE;
			break;
		case ROOMS:
			type = ROOM_CONTENT_TYPE;
			break;
		}
		
		return type;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{        
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		// Set only for the unique history URI; it becomes the GROUP BY clause below.
		boolean bGroupBy = false;
		switch (sUriMatcher.match(uri))
        {
		case INVITATIONS:
        	qb.setTables("chat_room_invitation");
            break;
        case INVITATION_ID:
        	qb.setTables("chat_room_invitation");
            // The # pattern ensures a numeric segment, so this adds _id=<digits>, which the
            // builder ANDs with any caller selection.
            qb.appendWhere("_id=" + uri.getPathSegments().get(INVITATION_ID_PATH_POSITION));
            break;
        case HISTORIES:
        	qb.setTables("chat_room_history");
            break;
        case HISTORY_ID:
        	qb.setTables("chat_room_history");
            qb.appendWhere("_id=" + uri.getPathSegments().get(HISTORY_ID_PATH_POSITION));
            break;
        case HISTORIES_UNIQUE:
        	bGroupBy = true;
        	qb.setTables("chat_room_history");
            break;
        case ROOMS:
        	qb.setTables("chat_room");
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        } 

		String groupBy = null;
		if (bGroupBy)
		{
			// Grouping by room_id yields one result row per room, so three history rows for room 5
			// and one for room 8 come back as two rows.
			groupBy = "room_id";
		}
		
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		Cursor c = qb.query(db,	projection,selection, selectionArgs, groupBy, 
				null, sortOrder, null);
    	// Ties the cursor to the request URI so a later notification on it prompts a requery.
    	c.setNotificationUri(getContext().getContentResolver(), uri);
        
        return c;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
 		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
    	long rowID = 0;

    	// Only collection URIs accept inserts; id and unique URIs throw IllegalArgumentException.
    	switch (sUriMatcher.match(uri))
    	{
    	case INVITATIONS:
    		rowID = db.insert("chat_room_invitation", null, values);
    		break;
    	case HISTORIES:
   			rowID = db.insert("chat_room_history", null, values);
    		break;
    	case ROOMS:
    		rowID = db.insert("chat_room", null, values);
    		break;
    	default:
    		throw new IllegalArgumentException("Unknown URI: " + uri);
    	}
    	
    	// Insert returns -1 on failure, so only a positive id notifies and returns the row URI,
    	// for id 3 on .../invitations that is .../invitations/3, which the matcher routes to
    	// INVITATION_ID.
    	if (rowID > 0)
    	{
    		getContext().getContentResolver().notifyChange(uri, null);
    		return ContentUris.withAppendedId(uri, rowID);
    	}
 
    	throw new SQLException("Failed to insert row into " + uri);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
        // Holds the collection URI of the table touched; it is notified instead of the request
        // URI.
        Uri resultUri = null;
        
        switch (sUriMatcher.match(uri))
        {
        case INVITATIONS:
        	count = db.delete("chat_room_invitation", selection, selectionArgs);
        	resultUri = INVITATION_CONTENT_URI;
        	break;
        case INVITATION_ID:
        	// Numeric id first, then the caller selection ANDed in parentheses: .../invitations/4
        	// with status=1 gives _id=4 AND (status=1).
        	String where = "_id=" + uri.getPathSegments().get(INVITATION_ID_PATH_POSITION);
			if (selection != null)
			   where += " AND (" + selection + ")";
			count = db.delete("chat_room_invitation", where, selectionArgs);
			resultUri = INVITATION_CONTENT_URI;
			break;
        case HISTORIES:
        	count = db.delete("chat_room_history", selection, selectionArgs);
        	resultUri = HISTORY_CONTENT_URI;
        	break;
		case HISTORY_ID:
			where = "room_id=" + uri.getPathSegments().get(HISTORY_ID_PATH_POSITION);
			if (selection != null)
			   where += " AND (" + selection + ")";
			count = db.delete("chat_room_history", where, selectionArgs);
			resultUri = HISTORY_CONTENT_URI;
			break;
        case ROOMS:
        	count = db.delete("chat_room", selection, selectionArgs);
        	resultUri = ROOM_CONTENT_URI;
			break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
 
        // No rows deleted means no notification, and 0 is returned.
        if (count > 0)
        {
            getContext().getContentResolver().notifyChange(resultUri, null);
        }
       
        return count;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int count = 0;
		Uri resultUri = null;
		
        // History URIs are not handled here and throw IllegalArgumentException, so history rows
        // can only be inserted and deleted.
        switch (sUriMatcher.match(uri))
        {
        case INVITATIONS:
        	count = db.update("chat_room_invitation",
        			values, selection, selectionArgs);
        	resultUri = INVITATION_CONTENT_URI;
        	break;
        case INVITATION_ID:
        	// Same clause building as delete: the id, then any caller selection ANDed in
        	// parentheses.
        	String where = "_id=" + uri.getPathSegments().get(INVITATION_ID_PATH_POSITION);
			if (selection != null)
				where += " AND (" + selection + ")";
			
			count = db.update("chat_room_invitation",
					values, where, selectionArgs);
			resultUri = INVITATION_CONTENT_URI;
			break;
        case ROOMS:
        	count = db.update("chat_room",
        			values, selection, selectionArgs);
        	resultUri = ROOM_CONTENT_URI;
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
 
        // Observers of the table's collection URI are notified only when an update changed at
        // least one row.
        if (count > 0)
        {
            getContext().getContentResolver().notifyChange(resultUri, null);
        }
       
        return count;
	}

}
