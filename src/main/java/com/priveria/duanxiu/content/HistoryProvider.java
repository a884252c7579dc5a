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
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.yy.sdk.util.Log;

/**
 * Content provider over the messages table. It also serves two read-only views built from
 * messages, chats and contacts_info: the per-chat timeline and the unread rows. Every successful
 * write to messages also notifies both view URIs.
 */
public class HistoryProvider extends ContentProvider {

	// Constants for the content provider
	private static final String SCHEME = "content://";
	public static final String AUTHORITY = "com.priveria.duanxiu.provider.history";
	private static final String PATH_MESSAGES = "/messages";
	private static final String PATH_MESSAGE_ID = "/messages/";
	public static final int MESSAGE_ID_PATH_POSITION = 1;
	private static final String PATH_CHAT_TIMELINE = "/chattimeline";
	private static final String PATH_UNREAD_MSG_COUNT = "/unreadmsgcount";
	public static final String MESSAGE_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.yy.message";
	public static final String MESSAGE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.yy.message";
	public static final String CHAT_TIMELINE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.yy.chattimeline";
	/** The Uri to access the message table */
	public static final Uri MESSAGE_CONTENT_URI = Uri.parse(SCHEME
			+ AUTHORITY + PATH_MESSAGES);
	/** The Uri to access a single message given an id */
	public static final Uri MESSAGE_CONTENT_ID_URI_BASE = Uri.parse(SCHEME
			+ AUTHORITY + PATH_MESSAGE_ID);
	/** The Uri to access a single message using a concatenated string id */
	public static final Uri MESSAGE_CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME
			+ AUTHORITY + PATH_MESSAGE_ID + "#");
	/** The Uri to access the chat timeline */
	public static final Uri CHAT_TIMELINE_RECORD_CONTENT_URI = Uri.parse(SCHEME
			+ AUTHORITY + PATH_CHAT_TIMELINE);
	/** The Uri to access the unread message counts */
	public static final Uri UNREAD_MSG_COUNT_CONTENT_URI = Uri.parse(SCHEME
			+ AUTHORITY + PATH_UNREAD_MSG_COUNT);
	/**
	 * Default sort order for message queries
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";
	// UriMatcher stuff
	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	private static final int CHAT_TIMELINE = 3;
	private static final int UNREAD_MSG_COUNT = 4;
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
	/**
	 * Parameter 1 only feeds the subquery that looks up an existing _id by uid, so REPLACE reuses
	 * that row's _id instead of allocating a new one. When no row matches, the subquery yields
	 * NULL and SQLite assigns a fresh _id. Each COALESCE supplies a default when its parameter is
	 * NULL: prev_seq -1, server_seq 0, total_msgs 1.
	 */
	private static final String SQL_INSERT_OR_REPLACE_MSG_BY_UID = "INSERT OR REPLACE INTO messages(_id,chat_id,uid,seq,direction,status,content,thumb_path,time,prev_seq,server_seq,total_msgs) VALUES ((SELECT _id FROM messages WHERE uid= ?),?,?,?,?,?,?,?,?,COALESCE(?,-1),COALESCE(?,0),COALESCE(?,1))";

	/**
	 * Returns one row per chat_id because of GROUP BY t1.chat_id. The unread column sums
	 * total_msgs over rows with status 8, and unread_format_content concatenates their content.
	 * Because of LEFT JOIN, chats with no such rows get NULL there, not 0. Rows with the higher
	 * msg_top come first, then higher _id.
	 */
	private static final String CHAT_TIMELINE_SQL = " SELECT t1._id, t1.chat_id, t1.uid, t1.seq, t1.direction, t1.status, t1.content, t1.shared_2, t1.thumb_path, t1.time, t2.chat_name, t2.msg_top, t2.new_msg_notify, t3.unread, t4.phone, t3.unread_format_content, t1.total_msgs, t4.remark, t4.name FROM messages AS t1  LEFT JOIN chats AS t2 ON t1.chat_id = t2.chat_id  LEFT JOIN (SELECT chat_id, SUM(total_msgs) AS unread, group_concat(content) as unread_format_content FROM messages WHERE status = 8 GROUP BY chat_id ) AS t3 ON t1.chat_id = t3.chat_id  LEFT JOIN contacts_info as t4 on t1.uid = t4.uid  GROUP BY t1.chat_id ORDER BY msg_top DESC, t1._id DESC ";

	/**
	 * Lists rows with status 8, excluding chats whose new_msg_notify is 1.
	 */
	private static final String UNREAD_MSG_COUNT_SQL = " SELECT chat_id, content, total_msgs FROM messages WHERE status = 8  AND chat_id NOT IN (SELECT chat_id FROM chats WHERE new_msg_notify = 1) ";

	static {
		sUriMatcher.addURI(AUTHORITY, "messages",
				MESSAGES);
		sUriMatcher.addURI(AUTHORITY, "messages" + "/#",
				MESSAGE_ID);
		sUriMatcher.addURI(AUTHORITY, "chattimeline", CHAT_TIMELINE);
		sUriMatcher.addURI(AUTHORITY, "unreadmsgcount", UNREAD_MSG_COUNT);
	}

	/**
	 * This is called when you are creating the provider.
	 * 
	 * @return true if successful
	 */
	@Override
	public boolean onCreate() {
		// Must run before any getDatabase() call made by the other provider methods.
		YYCallDatabaseFactory.Init(getContext());
		return true;
	}

	@Override
	public void shutdown() {
	}

	/**
	 * This is called to get the Cursor for a particular Uri.
	 * 
	 * @param uri
	 *            The URI to query. This will be the full URI sent by the client
	 * @param projection
	 *            The list of columns to put into the cursor.
	 * @param selection
	 *            if WHERE is included it limits the result
	 * @param selectionArgs
	 *            if and paramter for the WHERE
	 * @param sortOrder
	 *            the sort order
	 * @return a Cursor
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case MESSAGES:
			qb.setTables("messages");
			break;

		case MESSAGE_ID:
			qb.setTables("messages");

			// Limit result to single message
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(MESSAGE_ID_PATH_POSITION));
			break;

		// Projection, selection, selectionArgs and sortOrder are ignored for this URI; the fixed
		// SQL is always run.
		case CHAT_TIMELINE: {
			SQLiteDatabase chatdb = YYCallDatabaseFactory.getDatabase();
			Cursor res = chatdb.rawQuery(CHAT_TIMELINE_SQL, null);
			// Writes to messages notify this URI, which refreshes cursors registered here.
			res.setNotificationUri(getContext().getContentResolver(), uri);
			return res;
		}

		case UNREAD_MSG_COUNT: {
			SQLiteDatabase chatdb = YYCallDatabaseFactory.getDatabase();
			Cursor res = chatdb.rawQuery(UNREAD_MSG_COUNT_SQL, null);
			res.setNotificationUri(getContext().getContentResolver(), uri);
			return res;
		}

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Get the database and run the query
		SQLiteDatabase chatdb = YYCallDatabaseFactory.getDatabase();
		Cursor ccursor = qb.query(chatdb, projection, selection, selectionArgs,
				null, null, sortOrder, null);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		ccursor.setNotificationUri(getContext().getContentResolver(), uri);
		return ccursor;
	}

	/**
	 * This is called to update a row in the database.
	 * 
	 * @param uri
	 *            The URI to query. This can potentially have a record ID if
	 *            this
	 * @param values
	 *            A set of column_name/value pairs to update in the database.
	 * @param selection
	 *            An optional restriction to apply to the update data
	 * @return The number of rows updated
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		int count, uricode;

		uricode = sUriMatcher.match(uri);
		switch (uricode) {
		case MESSAGES:
			count = db.update("messages", values,
					selection, selectionArgs);
			break;

		case MESSAGE_ID:
			String segment = uri.getPathSegments().get(MESSAGE_ID_PATH_POSITION);
			// The id condition is ANDed with the caller's selection, so a selection can only
			// narrow the match to this one row.
			String where = "_id" + " = " + segment;
			if (selection != null) {
				where = where + " AND (" + selection + ")";
			}
			count = db.update("messages", values, where,
					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified only when at least one row changed.
		if(count > 0)
		{
			// Both derived views are computed from messages, so they are notified along with the
			// URI that was written.
			getContext().getContentResolver().notifyChange(uri, null);
			if (uricode == MESSAGES || uricode == MESSAGE_ID) {
				// 如果发往某人的消息有更新，则recent chats的界面应该触发更新。
				getContext().getContentResolver().notifyChange(CHAT_TIMELINE_RECORD_CONTENT_URI, null);
				getContext().getContentResolver().notifyChange(UNREAD_MSG_COUNT_CONTENT_URI, null);
			}
		}
			
		return count;
	}

	/**
	 * This is called to delete a row in the database.
	 * 
	 * @param uri
	 *            The URI to query. This can potentially have a record ID if
	 *            this
	 * @param selection
	 *            A restriction to apply to the delete
	 * @return The number of rows deleted
	 * 
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.d("bigo-contentprovider", "enter HistoryProvider#delete");
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		int count, uricode;

		uricode = sUriMatcher.match(uri);
		switch (uricode) {
		case MESSAGES:
			count = db.delete("messages", selection,
					selectionArgs);
			break;

		case MESSAGE_ID:
			// Same id-plus-selection rule as update(): the selection can only narrow the match.
			String segment = uri.getPathSegments().get(MESSAGE_ID_PATH_POSITION);
			String where = "_id" + " = " + segment;
			if (selection != null) {
				where = where + " AND (" + selection + ")";

			}
			count = db.delete("messages", where,
					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
			if (uricode == MESSAGES || uricode == MESSAGE_ID) {
				// 如果发往某人的消息有删除，则recent chats的界面应该触发更新。
				getContext().getContentResolver().notifyChange(CHAT_TIMELINE_RECORD_CONTENT_URI, null);
				getContext().getContentResolver().notifyChange(UNREAD_MSG_COUNT_CONTENT_URI, null);
			}
		}
			
		return count;
	}

	/**
	 * This is called when a client calls
	 * {@link android.content.ContentResolver#insert(Uri, ContentValues)}.
	 * 
	 * @param uri
	 *            The content:// URI of the insertion request. This must not be
	 *            null.
	 * @param initialValues
	 *            A set of column_name/value pairs to add to the database. This
	 *            must not be null.
	 * @return The row ID of the inserted row.
	 * @throws SQLException
	 *             if the insertion fails.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Log.d("bigo-contentprovider", "enter HistoryProvider#insert");
		// Validate the requested uri
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		final int uricode = sUriMatcher.match(uri);
		switch (uricode) {
		case MESSAGES:

			ContentValues values = initialValues;
			// The flag travels inside the ContentValues under a key that is not a column.
			boolean insertOrReplace = false;
			//判断是否是InsertOrReplace操作
			if (values.containsKey(SQL_INSERT_OR_REPLACE)) {
				insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE);
				// Copied before removing the flag so the caller's ContentValues is left untouched
				// and the flag is never written as a column.
				values = new ContentValues(initialValues); // values是initialValues的替身
				values.remove(SQL_INSERT_OR_REPLACE); // 从values中删除标志位，而不是从initialValues中删除标志位
			}

			long rowId;
			if (insertOrReplace) {
				// 根据业务逻辑，找到uid对应的联系人，对于同一发往相同的联系人，只
				// 保存一条消息，所以先删除这个联系人所有其他记录，然后再insert。
				rowId = insertOrReplaceByUid(db, values);
			} else {
				rowId = db.insert("messages", null,
						values);
			}

			// db.insert returns -1 on failure and insertOrReplaceByUid returns 0, so both end in
			// the SQLException below.
			if (rowId > 0) {
				// Notify any observes that this record has changed
				getContext().getContentResolver().notifyChange(uri, null);
				// recent chats的界面应该因发往某人的消息有更新而触发更新。
				if (uricode == MESSAGES) {
					getContext().getContentResolver().notifyChange(CHAT_TIMELINE_RECORD_CONTENT_URI, null);
					getContext().getContentResolver().notifyChange(UNREAD_MSG_COUNT_CONTENT_URI, null);
				}
				return ContentUris.withAppendedId(uri, rowId);
			}
			// Insertion failed, throw the exception
			throw new SQLException("Failed to insert row into " + uri);

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/**
	 * 根据业务逻辑，通信录里每个contact只对应一个会话。若相同会话的msg已经存在，需要
	 * 删除相同会话的所有其余msg。
	 */
	private long insertOrReplaceByUid(SQLiteDatabase db,
			ContentValues values) {
		long rowId = 0;
		// With no uid, 0 is returned and nothing is deleted, so insert() throws SQLException.
		Integer uid = values.getAsInteger("uid");
		if (uid == null) {
			Log.e("bigo-database", "HistoryProvider#insertOrReplaceByUid but uid is empty!");
			return rowId;
		}
		String uidStr = String.valueOf(uid);
		try {
			// The delete and insert commit together. If either throws SQLiteException,
			// setTransactionSuccessful is skipped and endTransaction rolls the delete back. rowId
			// then stays 0, which insert() reports as a failure.
			db.beginTransaction();	// 在事务中可以保证数据操作的原子性。
			// Removes every existing row for this uid, so the insert leaves exactly one row for
			// that uid.
			db.delete("messages", "uid" + "=?", new String[]{uidStr});
			rowId = db.insert("messages", null, values);
			db.setTransactionSuccessful();	// 完成事务
		} catch (SQLiteException ex) {
			Log.e("bigo-database", "HistoryProvider#insertOrReplaceByUid fail!", ex);
		} finally {
			db.endTransaction();
		}
		return rowId;
	}
	
	/**
	 * Binds the values to a statement compiled from
	 * SQL_INSERT_OR_REPLACE_MSG_BY_UID and executes it; missing columns get
	 * default values.
	 */
	private long insertOrUpdateMsgByUid(SQLiteStatement stat, ContentValues values) {
		if (!values.containsKey("uid")) {
			return -1;
		}
		int uid = values.getAsInteger("uid");
		long chatId = ChatUtils.genChatIdByUid(uid);
		stat.bindLong(1, uid);
		stat.bindLong(2, uid);
		stat.bindLong(3, chatId);
		Integer seq = values.getAsInteger("seq");
		if (seq != null)
			stat.bindLong(4, seq);
		else
			stat.bindLong(4, 0);
		Integer direction = values.getAsInteger("direction");
		if (direction != null)
			stat.bindLong(5, direction);
		else
			stat.bindLong(5, 1);
		Integer status = values.getAsInteger("status");
		if (status != null)
			stat.bindLong(6, status);
		else
			stat.bindLong(6, 8);
		String content = values.getAsString("content");
		if (content != null)
			stat.bindString(7, content);
		else
			stat.bindNull(7);
		String thumbpath = values.getAsString("thumb_path");
		if (thumbpath != null)
			stat.bindString(8, thumbpath);
		else
			stat.bindNull(8);
		Long time = values.getAsLong("time");
		if (time != null)
			stat.bindLong(9, time);
		else
			stat.bindLong(9, 0);
		Integer prevSeq = values.getAsInteger("prev_seq");
		if (prevSeq != null)
			stat.bindLong(10, prevSeq);
		else
			stat.bindLong(10, -1);
		Integer serverSeq = values.getAsInteger("server_seq");
		if (serverSeq != null)
			stat.bindLong(11, serverSeq);
		else
			stat.bindLong(11, 0);
		Integer totalMsgs = values.getAsInteger("total_msgs");
		if (totalMsgs != null)
			stat.bindLong(12, totalMsgs);
		else
			stat.bindLong(12, 1);
		return stat.executeInsert();
	}

	/**
	 * This is called when a client calls {@link ContentResolver#getType(Uri)}.
	 * Returns the MIME data type of the URI given as a parameter.
	 * 
	 * @param uri
	 *            The URI whose MIME type is desired.
	 * @return The MIME type of the URI, or null if the URI has none.
	 */
	@Override
	public String getType(Uri uri) {

		String recType = null;

		// UNREAD_MSG_COUNT and unknown URIs fall through to null.
		switch (sUriMatcher.match(uri)) {

		// Get a list of 0 or more items
		case MESSAGES:
			recType = MESSAGE_CONTENT_TYPE;
			break;

		case CHAT_TIMELINE:
			recType = CHAT_TIMELINE_CONTENT_ITEM_TYPE;
			break;

		// Get a particular item
		case MESSAGE_ID:
			recType = MESSAGE_CONTENT_ITEM_TYPE;
			break;

		default:
			// do nothing
			break;
		}

		return recType;
	}

}
