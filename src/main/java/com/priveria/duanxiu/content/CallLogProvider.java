/*
 * Exposes the calls table to other components through content URIs under one authority, backed by
 * the database that YYCallDatabaseFactory hands out. Whole-table, by-row-id and by-chat-id URIs go
 * through SQLiteQueryBuilder or direct insert, update and delete. The head, total and unread URIs
 * instead run fixed joins over calls, contacts_info and sub_phonebook, and accept only the values
 * those statements bind. Every returned cursor watches the URI it was queried with, and successful
 * writes notify the written URI plus several derived-view URIs so that open cursors reload.
 */
package com.priveria.duanxiu.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

/**
 * onCreate initialises the database factory with the provider's context, and every other method
 * then reads the database back through getDatabase.
 */
public class CallLogProvider extends ContentProvider{
	
	private static final String SCHEME = "content://";
	public static final String AUTHORITY = "com.priveria.duanxiu.provider.calllog";
	private static final String PATH_CALLLOG_ID = "/calls/";
	
	/**
	 * Index into getPathSegments(): for "calls/42" segment 1 is "42".
	 */
	public static final int CALLLOG_ID_PATH_POSITION = 1;
	
	/**
	 * For "calls/cid/abc" the path segments are "calls", "cid" and "abc", so index 2 yields the
	 * chat id.
	 */
	private static final String PATH_CALLLOG_CID = "/calls/cid/";
	public static final int CALLLOG_CID_PATH_POSITION = 2;
	
	private static final String PATH_CALLLOGS = "/calls";
	private static final String PATH_HEAD_CALLLOGS = "/headcalls";
	private static final String PATH_TOTAL_CALLLOGS_BY_CHATID = "/totalcalls_bychatid";
	private static final String PATH_TOTAL_CALLLOGS_BY_PHONE = "/totalcalls_byphone";
	
	private static final String PATH_UNREAD_CALLLOGS = "/unreadcallcount";
	
	/**
	 * Match codes returned by sUriMatcher; each must stay distinct because query, getType and the
	 * write methods switch on them.
	 */
	private static final int CALLLOGS = 1;
	private static final int CALLLOG_ID = 2;
	private static final int CALLLOG_CID = 3;
	private static final int HEAD_CALLLOGS = 4;
	private static final int TOTAL_CALLLOGS_BY_CHATID = 5;
	private static final int TOTAL_CALLLOGS_BY_PHONE = 6;
	private static final int UNREAD_CALL_COUNT = 7;
	
	/**
	 * Base URIs that observers register on; the write methods notify these exact values, so a
	 * cursor only reloads if it was queried with the same URI.
	 */
	public static final Uri CALLLOG_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_CALLLOGS);
	public static final Uri CALLLOG_CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_CALLLOG_ID);
	public static final Uri CALLLOG_CONTENT_CID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_CALLLOG_CID);
	public static final Uri HEAD_CALLLOG_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_HEAD_CALLLOGS);
	public static final Uri TOTAL_CALLLOG_BY_CHATID_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_TOTAL_CALLLOGS_BY_CHATID);
	public static final Uri TOTAL_CALLLOG_BY_PHONE_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_TOTAL_CALLLOGS_BY_PHONE);
	
	public static final Uri UNREAD_CALL_COUNT_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_UNREAD_CALLLOGS);
	/**
	 * Builds one row per conversation partner as the union of two halves. The first half joins
	 * calls to contacts_info by uid or formatted phone, prefers the phonebook name over the
	 * contact name, and groups by contact phone. The second half keeps calls of type 4, type 3, or
	 * type 2 with uid 0 whose formatted phone is absent from contacts_info. For each such phone it
	 * keeps only the row at that phone's latest date. phone_count in both halves is the number of
	 * phonebook numbers under the same contact_id.
	 */
	private static final String HEAD_CALLLOG_SQL = "SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, " +
			"t1.is_read, t1.end_reason, t2.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, t1.cb_bill_id, " +
			" (CASE WHEN(t5.name IS NULL OR t5.name = '') THEN t2.name ELSE t5.name END) as name, t2.head_icon_url, " +
			"t2.remark, t2.phone, t2.gender, t5.contact_id, " +
			" t5.phone_type, t5.phone_type_label, t5.lookup_key, t5.phone as unformat_phone, t6.phone_count, " +
			"t2.friend AS friend, " +
			"t1.phone AS calls_phone" +
			" FROM calls as t1 LEFT JOIN contacts_info as t2 " +
			"ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone " +
			" LEFT JOIN sub_phonebook as t5 ON (t5.format_phone = t2.phone AND t2.phone not null) " +
			"LEFT JOIN (SELECT tc1.format_phone, phone_count FROM sub_phonebook AS tc1 " +
			" LEFT JOIN (SELECT contact_id, count(phone) AS phone_count FROM sub_phonebook GROUP BY contact_id) AS tc2 " +
			"ON tc1.contact_id = tc2.contact_id) AS t6 ON t1.cb_format_phone = t6.format_phone WHERE t2.phone is not null GROUP BY t2.phone " +
			"UNION  " +
			" SELECT t1._id, t1.type, t1.direction, t1.date, t1.duration, " +
			"t1.is_read, t1.end_reason, t1.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, t1.cb_bill_id, " +
			"t4.name, NULL as head_icon_url, NULL as remark, t1.cb_format_phone, NULL as gender, t4.contact_id, " +
			"t4.phone_type, t4.phone_type_label, t4.lookup_key, t4.phone as unformat_phone, t6.phone_count, 0 AS friend , " +
			"t1.phone AS calls_phone " +
			" FROM calls as t1 LEFT JOIN sub_phonebook as t4 " +
			" ON t4.format_phone = t1.cb_format_phone " +
			"LEFT JOIN (SELECT tc1.format_phone, phone_count FROM sub_phonebook AS tc1 " +
			" LEFT JOIN (SELECT contact_id, count(phone) AS phone_count FROM sub_phonebook GROUP BY contact_id) AS tc2 " +
			"ON tc1.contact_id = tc2.contact_id) AS t6 ON t1.cb_format_phone = t6.format_phone " +
			"WHERE (t1.type = 4 OR t1.type = 3 OR (t1.type = 2 AND t1.uid = 0 )) " +
			"AND t1.cb_format_phone not in (SELECT phone from contacts_info) " +
			"AND t1.date = (SELECT MAX(date) from calls t6 WHERE t1.cb_format_phone = t6.cb_format_phone) " +
			"GROUP BY t1.cb_format_phone " +
			"ORDER BY date DESC";
	
	/**
	 * Binds exactly one argument, the chat id; contacts are joined by uid only and phone_count is
	 * fixed at 1.
	 */
	private static final String TOTAL_CALLLOG_WITH_CHATID_SQL = " SELECT t1._id, t1.type, t1.direction, " +
			"t1.date, t1.duration, " +
			"t1.is_read, t1.end_reason, t1.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, " +
			"t1.cb_bill_id, " +
			" (CASE WHEN (t3.name IS NULL OR t3.name = '') THEN t2.name ELSE t3.name END) as name, " +
			"t2.head_icon_url, t2.remark, t1.cb_format_phone, t2.gender, t3.contact_id, " +
			" t3.phone_type as phone_type, t3.phone_type_label as phone_type_label, " +
			"t3.lookup_key as lookup_key, t3.phone as unformat_phone, 1 as phone_count, " +
			"t2.friend AS friend , " +
			"t1.phone AS calls_phone " +
			" FROM calls as t1 " +
			" LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid " +
			" LEFT JOIN sub_phonebook as t3 " +
			"ON t1.cb_format_phone = t3.format_phone " +
			" WHERE t1.chat_id = ? ORDER BY date DESC";
	
	/**
	 * Binds two arguments in order, chat id then formatted phone, and matches a call by either
	 * one. sub_phonebook is grouped by format_phone first, so the join adds at most one phonebook
	 * row per phone.
	 */
	private static final String TOTAL_CALLLOG_WITH_CHATID_AND_PHONE_SQL = " SELECT t1._id, t1.type, t1.direction, " +
			"t1.date, t1.duration, " +
			"t1.is_read, t1.end_reason, t1.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, " +
			"t1.cb_bill_id, " +
			" (CASE WHEN (t5.name IS NULL OR t5.name = '') THEN t2.name ELSE t5.name END) as name, " +
			"t2.head_icon_url, t2.remark, t1.cb_format_phone, t2.gender, t5.contact_id, " +
			" t5.phone_type, t5.phone_type_label, " +
			"t5.lookup_key, t5.phone as unformat_phone, 1 as phone_count, " +
			"t2.friend AS friend , " +
			"t1.phone AS calls_phone " +
			" FROM calls as t1 " +
			" LEFT JOIN contacts_info as t2 ON t1.uid = t2.uid " +
			"OR t1.cb_format_phone = t2.phone " +
			" LEFT JOIN (SELECT * from sub_phonebook group by(format_phone)) t5 " +
			"ON (t5.format_phone = t2.phone AND t2.phone not null) " +
			" WHERE t1.chat_id = ? OR " +
			"t1.cb_format_phone = ? " +
			"ORDER BY date DESC";
	
	/**
	 * Binds one formatted phone. GROUP BY t1._id keeps one output row per call even when
	 * contacts_info holds several rows with that phone.
	 */
	private static final String TOTAL_CALLLOG_WITH_PHONE_SQL = "SELECT t1._id, t1.type, t1.direction, " +
			"t1.date, t1.duration, t1.is_read, " +
			"t1.end_reason, t1.uid, t1.chat_id, t1.seq, t1.network, t1.traffic_stat, t1.cb_bill_id, " +
			"t4.name, t2.head_icon_url, t2.remark, t1.cb_format_phone, " +
			"t2.gender, t4.contact_id, " +
			"t4.phone_type, t4.phone_type_label, t4.lookup_key, t4.phone as unformat_phone, 1 as phone_count, " +
			"t2.friend AS friend , " +
			"t1.phone AS calls_phone " +
			"FROM calls as t1 " +
			"LEFT JOIN (SELECT * from sub_phonebook group by(format_phone)) t4 " +
			"ON t4.format_phone = t1.cb_format_phone " +
			"LEFT JOIN contacts_info AS t2 ON t2.phone = t1.cb_format_phone " +
			"WHERE t1.cb_format_phone = ? GROUP BY t1._id " +
			"ORDER BY date DESC";
	
	/**
	 * Selects only an id and a phone, one row per distinct phone that has calls with is_read and
	 * is_show both 0. The number wanted is therefore the cursor's row count, not a column value.
	 */
	private static final String UNREAD_CALLLOG_COUNT_SQL = "SELECT t1._id, t2.phone " +
			"FROM calls as t1 LEFT JOIN contacts_info as t2 " +
			"ON t1.uid = t2.uid OR t1.cb_format_phone = t2.phone " +
			" WHERE t1.is_read = 0 AND t1.is_show = 0 AND t2.phone is not null GROUP BY t2.phone " +
			"UNION  " +
			" SELECT t1._id, t1.cb_format_phone " +
			"FROM calls as t1 LEFT JOIN (SELECT * from sub_phonebook group by(format_phone)) t4 " +
			" ON t4.format_phone = t1.cb_format_phone " +
			"WHERE t1.is_read = 0 AND t1.is_show = 0 AND (t1.type = 4 OR t1.type = 3 OR (t1.type = 2 AND t1.uid = 0 )) " +
			"AND t1.cb_format_phone not in (SELECT phone from contacts_info) GROUP BY t1.cb_format_phone";
	
	/**
	 * MIME types reported by getType; unread count has no entry there, so getType returns null for
	 * it.
	 */
	public static final String CALLLOG_CONTENT_TYPE
        = "vnd.android.cursor.dir/vnd.yy.calllog";

	public static final String CALLLOG_CONTENT_ITEM_TYPE
	        = "vnd.android.cursor.item/vnd.yy.calllog";
	
	public static final String HEAD_CALLLOG_CONTENT_ITEM_TYPE
	        = "vnd.android.cursor.item/vnd.yy.headcalllog";
	
	public static final String TOTAL_CALLLOG_CONTENT_ITEM_TYPE
	        = "vnd.android.cursor.item/vnd.yy.totalcalllog";

	/**
	 * "#" matches a single all-digit segment and "*" matches any single segment, so "calls/abc"
	 * matches nothing and falls into the default branches.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static{
		sUriMatcher.addURI(AUTHORITY, "calls", CALLLOGS);
		sUriMatcher.addURI(AUTHORITY, "calls/#", CALLLOG_ID);
		sUriMatcher.addURI(AUTHORITY, "calls/cid/*", CALLLOG_CID);
		sUriMatcher.addURI(AUTHORITY, "headcalls", HEAD_CALLLOGS);
		sUriMatcher.addURI(AUTHORITY, "totalcalls_bychatid", TOTAL_CALLLOGS_BY_CHATID);
		sUriMatcher.addURI(AUTHORITY, "totalcalls_byphone", TOTAL_CALLLOGS_BY_PHONE);
		
		sUriMatcher.addURI(AUTHORITY, "unreadcallcount", UNREAD_CALL_COUNT);
	}
	
	@Override
	public boolean onCreate() {
		YYCallDatabaseFactory.Init(getContext());
		return true;
	}

	/**
	 * Unmatched URIs and the unread-count URI leave type null. The chat-id URI reports the item
	 * type even though it can match several rows.
	 */
	@Override
	public String getType(Uri uri) {
		 String type = null;
	        switch(sUriMatcher.match(uri)) {
	            case CALLLOGS:
	                type = CALLLOG_CONTENT_TYPE;
	                break;
	            case CALLLOG_ID:
	            	type = CALLLOG_CONTENT_ITEM_TYPE;
	                break;
	            case CALLLOG_CID:
	            	type = CALLLOG_CONTENT_ITEM_TYPE;
	                break;
	            case HEAD_CALLLOGS:
	            	type = HEAD_CALLLOG_CONTENT_ITEM_TYPE;
	            	break;
	            case TOTAL_CALLLOGS_BY_CHATID:
	            case TOTAL_CALLLOGS_BY_PHONE:
	            	type = TOTAL_CALLLOG_CONTENT_ITEM_TYPE;
	            	break;
	        }
	        return type;
	}

	/**
	 * Projection, selection and sortOrder apply only to the three table URIs; the raw-SQL branches
	 * ignore them and return early.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db ;
		Cursor c = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch(sUriMatcher.match(uri)) {
        case CALLLOGS:
            qb.setTables("calls");
            break;
        case CALLLOG_ID:
            qb.setTables("calls");
            // The "#" pattern guarantees this segment is digits. The builder ANDs this clause with
            // any caller selection.
            qb.appendWhere("_id=" + uri.getPathSegments().get(CALLLOG_ID_PATH_POSITION));
            break;
        case CALLLOG_CID:
        	qb.setTables("calls");
            // appendWhereEscapeString wraps the segment in single quotes and doubles inner quotes,
            // so a chat id of a'b becomes 'a''b'.
            qb.appendWhere("chat_id=");
            qb.appendWhereEscapeString(uri.getPathSegments().get(CALLLOG_CID_PATH_POSITION));
            break;
	    case HEAD_CALLLOGS:
	        c = YYCallDatabaseFactory.getDatabase().rawQuery(HEAD_CALLLOG_SQL, null);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		// The chat id, and optionally a phone, travel in selectionArgs rather than in the URI. As
		// a result, the cursor's notification URI equals TOTAL_CALLLOG_BY_CHATID_CONTENT_URI,
		// which the writes notify. The argument count picks the statement: one uses the chat-id
		// query, two uses the chat-id-or-phone query.
		case TOTAL_CALLLOGS_BY_CHATID:
			db = YYCallDatabaseFactory.getDatabase();
			if(selectionArgs != null && selectionArgs.length == 1){
				c = db.rawQuery(TOTAL_CALLLOG_WITH_CHATID_SQL, selectionArgs);
			}else if(selectionArgs != null && selectionArgs.length == 2){
				// chat id and formatted phone
				c = db.rawQuery(TOTAL_CALLLOG_WITH_CHATID_AND_PHONE_SQL, selectionArgs);
			}else{
				// A null array or any other length, for example three arguments, is rejected
				// rather than guessed at.
				throw new IllegalArgumentException("Unsupported querying call logs by chat id without any parameters.");
			}
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		// Takes exactly one formatted phone in selectionArgs; null or any other length throws.
		case TOTAL_CALLLOGS_BY_PHONE:
			db = YYCallDatabaseFactory.getDatabase();
			if(selectionArgs != null && selectionArgs.length == 1){
				c = db.rawQuery(TOTAL_CALLLOG_WITH_PHONE_SQL, selectionArgs);
			}else{
				throw new IllegalArgumentException("Unsupported querying call logs by phone without any parameters.");
			}
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		case UNREAD_CALL_COUNT:
			c = YYCallDatabaseFactory.getDatabase().rawQuery(UNREAD_CALLLOG_COUNT_SQL, null);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
	    default:
	        throw new IllegalArgumentException("Unknown URI: "+uri);
		}
		// Reached only by the three table cases, since every other case returns or throws inside
		// the switch.
		db = YYCallDatabaseFactory.getDatabase();
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the whole-table URI accepts inserts; a row or chat-id URI falls through to the
		// IllegalArgumentException.
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		switch(sUriMatcher.match(uri)){
		case CALLLOGS:
			long row;
			if ((row = db.insert("calls", null, values)) > 0){
			      Uri newUri = ContentUris.withAppendedId(uri, row);
			      // A new row can change the head list, the unread count and both total lists, so
			      // each derived URI is notified along with the table URI.
			      getContext().getContentResolver().notifyChange(uri, null);
			      getContext().getContentResolver().notifyChange(HEAD_CALLLOG_CONTENT_URI, null);
			      
			      getContext().getContentResolver().notifyChange(UNREAD_CALL_COUNT_CONTENT_URI, null);
			      getContext().getContentResolver().notifyChange(TOTAL_CALLLOG_BY_PHONE_CONTENT_URI, null);
			      getContext().getContentResolver().notifyChange(TOTAL_CALLLOG_BY_CHATID_CONTENT_URI, null);
			      return newUri;
			}else{
			      throw new SQLException("Failed to insert row into " + uri);
			}
		}
		
		throw new IllegalArgumentException("Unknown URI: "+uri);
	}

	// all rows are inserted in a single transaction
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The uri argument is never examined; every value set goes into the calls table.
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		int numInserted= 0;
		try {
			db.beginTransaction();
			// Rows that fail with -1 are skipped without stopping the loop, and only successful
			// ones are counted.
			for (ContentValues cv : values) {
				long newID = db.insert("calls", null, cv);
				if (newID != -1) {
					numInserted++;
				} 
			}
			// Without this call, endTransaction rolls back every insert made in the loop.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e("CallRecordUtils", e.getMessage());
		} finally {
			db.endTransaction();
		}

		// With zero insertions no observer is woken. Otherwise the fixed base URIs are notified,
		// since no single inserted URI exists.
		if (numInserted > 0) {

			getContext().getContentResolver().notifyChange(CALLLOG_CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(HEAD_CALLLOG_CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(UNREAD_CALL_COUNT_CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(TOTAL_CALLLOG_BY_PHONE_CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(TOTAL_CALLLOG_BY_CHATID_CONTENT_URI, null);
		}
		return numInserted;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection on the whole-table URI deletes every row, following
		// SQLiteDatabase.delete.
		int count;
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		switch(sUriMatcher.match(uri)){
		case CALLLOGS:
			count = db.delete("calls", selection, selectionArgs);
			break;
		case CALLLOG_ID:
			// The id comes from the URI, and a caller selection is parenthesised and ANDed on.
			// With id 5 and selection "type = 2" the clause becomes "_id = 5 AND (type = 2)".
			String finalWhere = "_id = " + uri.getPathSegments().get(CALLLOG_ID_PATH_POSITION);
	         if (selection !=  null) {
	             finalWhere = finalWhere + " AND (" + selection + ")";
	         }
			count = db.delete("calls", finalWhere, selectionArgs);
			break;
		case CALLLOG_CID:
			// The chat id is quoted with sqlEscapeString, as in query, because the "*" pattern
			// allows any text.
			String finalWhere2 = "chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(CALLLOG_CID_PATH_POSITION));
	         if (selection !=  null) {
	        	 finalWhere2 = finalWhere2 + " AND (" + selection + ")";
	         }
			count = db.delete("calls", finalWhere2, selectionArgs);
			break;
		default:
		     throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are woken only when a row actually changed, so a delete that matches nothing
		// stays silent.
		if(count > 0){
			getContext().getContentResolver().notifyChange(uri, null);

			getContext().getContentResolver().notifyChange(HEAD_CALLLOG_CONTENT_URI, null);

			getContext().getContentResolver().notifyChange(UNREAD_CALL_COUNT_CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(TOTAL_CALLLOG_BY_PHONE_CONTENT_URI, null);
			getContext().getContentResolver().notifyChange(TOTAL_CALLLOG_BY_CHATID_CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		// Same URI handling and where-clause building as delete, with the values applied to each
		// matched row.
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		switch(sUriMatcher.match(uri)){
		case CALLLOGS:
			count = db.update("calls", values, selection, selectionArgs);
			break;
		case CALLLOG_ID:
			String finalWhere = "_id = " + uri.getPathSegments().get(CALLLOG_ID_PATH_POSITION);
	         if (selection !=  null) {
	             finalWhere = finalWhere + " AND (" + selection + ")";
	         }
			count = db.update("calls", values, finalWhere, selectionArgs);
			break;
		case CALLLOG_CID:
			String finalWhere2 = "chat_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(CALLLOG_CID_PATH_POSITION));
	         if (selection !=  null) {
	             finalWhere2 = finalWhere2 + " AND (" + selection + ")";
	         }
			count = db.update("calls", values, finalWhere2, selectionArgs);
			break;
		default:
		     throw new IllegalArgumentException("Unknown URI " + uri);
		}
		 // Only the written URI, the head list and the unread count are notified here. Cursors on
		 // the two total URIs therefore do not reload after an update.
		 if (count > 0) {
		     getContext().getContentResolver().notifyChange(uri, null);
		     getContext().getContentResolver().notifyChange(HEAD_CALLLOG_CONTENT_URI, null);

		     getContext().getContentResolver().notifyChange(UNREAD_CALL_COUNT_CONTENT_URI, null);
		 }
		return count;
	}
}
