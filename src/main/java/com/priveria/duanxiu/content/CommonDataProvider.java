/*
 * Exposes several tables of the shared app database through content URIs under one authority: /all
 * maps to messages, /all/newsclass to newsClass, /all/findword to findWordsHistory and
 * /all/relation to bindrelation. Each call matches the URI with sUriMatcher, fetches the database
 * from YYCallDatabaseFactory, runs the operation on the matching table and notifies observers of
 * the URI when rows changed. Inserts read an optional boolean marker key from the values. When it
 * is true, the row goes through an insert-or-replace path specific to each table instead of a
 * plain insert. Query, insert, update and delete each support their own set of URIs and throw
 * IllegalArgumentException for the rest.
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
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

public class CommonDataProvider extends ContentProvider {
    private static final String SCHEME = "content://";
    private static final String PATH_COMMDATA = "/all";
    private static final String PATH_PATH_COMMDATA_NEWSCLASS = "/all/newsclass";
    private static final String PATH_PATH_COMMDATA_FIND_WORD = "/all/findword";
    private static final String PATH_PATH_COMMDATA_FIND_WORD_ID = "/all/findword/";
    private static final String PATH_PATH_COMMDATA_RELATION = "/all/relation";
    private static final String PATH_PATH_COMMDATA_RELATION_ID = "/all/relation/";
    
    public static final String AUTHORITY = "com.priveria.duanxiu.provider.commdata";
    /**
     * Collection paths report the dir type and numeric-id paths report the item type, as returned
     * by getType.
     */
    public static final String COMMDATA_CONTENT_TYPE = 
            "vnd.android.cursor.dir/vnd.holf.commdata";
    public static final String COMMDATA_CONTENT_ITEM_TYPE = 
            "vnd.android.cursor.item/vnd.holf.commdata";
    public static final Uri COMMDATA_CONTENT_URI =
            Uri.parse(SCHEME + AUTHORITY + PATH_COMMDATA);
    public static final Uri COMMDATA_CONTENT_URI_NEWSCLASS = 
    		Uri.parse(SCHEME + AUTHORITY + PATH_PATH_COMMDATA_NEWSCLASS);
    public static final Uri COMMDATA_CONTENT_URI_FINDWORD = 
    		Uri.parse(SCHEME + AUTHORITY + PATH_PATH_COMMDATA_FIND_WORD);
    public static final Uri COMMDATA_CONTENT_URI_FINDWORD_ID = 
    		Uri.parse(SCHEME + AUTHORITY + PATH_PATH_COMMDATA_FIND_WORD_ID);
    public static final Uri COMMDATA_CONTENT_URI_RELATION =
    		Uri.parse(SCHEME + AUTHORITY + PATH_PATH_COMMDATA_RELATION);
    public static final Uri COMMDATA_CONTENT_URI_RELATION_ID = 
    		Uri.parse(SCHEME + AUTHORITY + PATH_PATH_COMMDATA_RELATION_ID);
    /** Default sort order */
    public static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " DESC";
    
    public static final int MESSAGE_ID_PATH_POSITION = 1;
    
    /**
     * Match codes returned by sUriMatcher; each value picks one switch branch in the methods
     * below.
     */
    private static final int COMMDATA = 1;
    private static final int COMMDATA_NEWSCLASS = 2;
    private static final int COMMDATA_FIND_WORD = 3;
	private static final int COMMDATA_FIND_WORD_ID = 4;
	private static final int COMMDATA_RELATION = 5;
	private static final int COMMDATA_RELATION_ID = 6;


    private static final UriMatcher sUriMatcher;
    
    /**
     * Callers put this key with a boolean into ContentValues to request insert-or-replace. Insert
     * and bulkInsert remove it before writing, so it never reaches a table as a column.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";
    
    static {
        // NO_MATCH makes match() return -1 for unregistered URIs, which falls to each default
        // branch. The # wildcard only matches a numeric last segment: all/findword/12 maps to
        // COMMDATA_FIND_WORD_ID, but all/findword/abc matches nothing.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "all", COMMDATA);
        sUriMatcher.addURI(AUTHORITY, "all/newsclass", COMMDATA_NEWSCLASS);
        sUriMatcher.addURI(AUTHORITY, "all/findword", COMMDATA_FIND_WORD);
        sUriMatcher.addURI(AUTHORITY, "all/findword/#", COMMDATA_FIND_WORD_ID);
        sUriMatcher.addURI(AUTHORITY, "all/relation", COMMDATA_RELATION);
        sUriMatcher.addURI(AUTHORITY, "all/relation/#", COMMDATA_RELATION_ID);
    }
    
    /**
     * Builds one row per chat by joining each message with its chat settings, a per-chat sum of
     * total_msgs over status-8 messages, and the sender's contact info. Results are grouped by
     * chat_id and ordered with msg_top first, then _id descending.
     */
    private static final String CHAT_TIMELINE_SQL = " SELECT t1._id, t1.chat_id, t1.uid, t1.seq, "
            + "t1.direction, t1.status, t1.content, t1.shared_2, t1.thumb_path, t1.time, t2.chat_name, "
            + "t2.msg_top, t2.new_msg_notify, t3.unread, t4.phone, t3.unread_format_content, "
			+ "t1.total_msgs, t4.remark, t4.name FROM messages AS t1 " 
            + " LEFT JOIN chats AS t2 ON t1.chat_id = t2.chat_id "
            + " LEFT JOIN ("
            + "SELECT chat_id, SUM(total_msgs) AS unread, group_concat(content) as unread_format_content "
            + "FROM messages WHERE status = 8 GROUP BY chat_id ) AS t3" 
            + " ON t1.chat_id = t3.chat_id "
            + " LEFT JOIN contacts_info as t4 on t1.uid = t4.uid "
            + " GROUP BY t1.chat_id ORDER BY msg_top DESC, t1._id DESC ";
    
    /**
     * Selects status-8 messages whose chat is not among the chats with new_msg_notify = 1.
     */
    private static final String UNREAD_MSG_COUNT_SQL = 
    		" SELECT chat_id, content, total_msgs FROM messages WHERE status = 8 "
    		+ " AND chat_id NOT IN (SELECT chat_id FROM chats WHERE new_msg_notify = 1) ";
    
    @Override
    public boolean onCreate() {
        // Sets up the shared database factory that every method here reads through getDatabase.
        YYCallDatabaseFactory.Init(getContext());
        return true;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public String getType(Uri uri) {
        // An unmatched URI leaves ret null, and null is returned rather than an exception thrown.
        String ret = null;
        
        switch (sUriMatcher.match(uri)) {
        case COMMDATA:
			ret = COMMDATA_CONTENT_TYPE;
			break;
		case COMMDATA_RELATION:
			ret = COMMDATA_CONTENT_TYPE;
			break;
		case COMMDATA_NEWSCLASS:
			ret = COMMDATA_CONTENT_TYPE;
			break;
		case COMMDATA_FIND_WORD:
			ret = COMMDATA_CONTENT_TYPE;
			break;
		case COMMDATA_FIND_WORD_ID:
			ret = COMMDATA_CONTENT_ITEM_TYPE;
			break;
		case COMMDATA_RELATION_ID:
			ret = COMMDATA_CONTENT_ITEM_TYPE;
			break;
        default:
            break;
        }
        
        return ret;
    }
    
    /**
     * Binds uid, cid, timestamp, pos and version to indexes 1 to 5. On a uniqueness conflict,
     * SQLite replaces the existing row instead of failing.
     */
    private static final String SQL_INSERT_OR_UPDATE_NEWS_CLASS = "INSERT OR REPLACE INTO newsClass(uid,cid,timestamp,pos,version)VALUES(?,?,?,?,?)";

    /**
     * Requires uid. Without it nothing is bound or executed and -1 is returned, which makes insert
     * throw SQLException. Missing optional values get defaults, so {uid=7} binds (7, 1, current
     * time in milliseconds, 1, 0).
     */
    private long insertOrUpdateNewsClassByUid(SQLiteStatement stat, ContentValues values) {
		long lId = -1;
		if (values.containsKey("uid")) {
			stat.bindLong(1, values.getAsInteger("uid").intValue());
			Integer cid = values.getAsInteger("cid");
			if (null != cid) {
				stat.bindLong(2, cid.intValue());
			} else{
				stat.bindLong(2, 1);
			}
			Long timestamp = values.getAsLong("timestamp");
			if (null != timestamp) {
				stat.bindLong(3, timestamp.longValue());
			} else{
				stat.bindLong(3, System.currentTimeMillis());
			}
			Integer pos = values.getAsInteger("pos");
			if (null != pos) {
				stat.bindLong(4, pos.intValue());
			} else{
				stat.bindLong(4, 1);
			}
			Integer ver = values.getAsInteger("version");
			if (null != ver) {
				stat.bindLong(5, ver.intValue());
			} else{
				stat.bindLong(5, 0);
			}
			lId = stat.executeInsert();
		}
		return lId;
	}
    
    private static final String SQL_INSERT_OR_UPDATE_FIND_WORD = "INSERT OR REPLACE INTO findWordsHistory(wordId,uid,follow,name,picurl,pos,marked,timestamp,roletype)VALUES(?,?,?,?,?,?,?,?,?)";


	/**
	 * Runs only when uid is present, and reads wordId alongside it. Returns -1 without executing
	 * when name or picurl is missing. follow, marked, timestamp and roletype default to 0 and pos
	 * to 1, so {wordId=3, uid=7, name=a, picurl=b} binds (3, 7, 0, a, b, 1, 0, 0, 0).
	 */
	private long insertOrUpdateFindWordByUidWord(SQLiteStatement stat, ContentValues values) {
		long lId = -1;
		if (values.containsKey("uid")) {
			stat.bindLong(1, values.getAsInteger("wordId").intValue());
			stat.bindLong(2, values.getAsInteger("uid").intValue());
			Integer follow = values.getAsInteger("follow");
			if (null != follow) {
				stat.bindLong(3, follow.intValue());
			} else{
				stat.bindLong(3, 0);
			}
			String name = values.getAsString("name");
			if (null != name) {
				stat.bindString(4, name);
			} else{
				return lId;
			}
			String picurl = values.getAsString("picurl");
			if (null != picurl) {
				stat.bindString(5, picurl);
			} else{
				return lId;
			}
			Integer pos = values.getAsInteger("pos");
			if (null != pos) {
				stat.bindLong(6, pos.intValue());
			} else{
				stat.bindLong(6, 1);
			}
			Integer marked = values.getAsInteger("marked");
			if (null != marked) {
				stat.bindLong(7, marked.intValue());
			} else{
				stat.bindLong(7, 0);
			}
			
			Integer timestamp = values.getAsInteger("timestamp");
			if (null != timestamp) {
				stat.bindLong(8, timestamp.intValue());
			} else{
				stat.bindLong(8, 0);
			}
			
			Integer roletype = values.getAsInteger("roletype");
			if (null != roletype) {
				stat.bindLong(9, roletype.intValue());
			} else{
				stat.bindLong(9, 0);
			}
			
			lId = stat.executeInsert();
		}	
		return lId;
	}
	
	private static final String SQL_INSERT_OR_UPDATE_RELATION = "INSERT OR REPLACE INTO bindrelation(uid,binduid,nickname,birth,tel,relation)VALUES(?,?,?,?,?,?)";
	
	/**
	 * Needs uid and binduid to start and relation to execute; without relation it returns -1
	 * before running. nickname, birth and tel bind empty strings when absent, so this path never
	 * writes NULL into those columns.
	 */
	private long insertOrUpdateRelation(SQLiteStatement stat, ContentValues values) {
		long lId = -1L;
		if (values.containsKey("uid") && values.containsKey("binduid")) {
			stat.bindLong(1, values.getAsInteger("uid").intValue());
			stat.bindLong(2, values.getAsInteger("binduid").intValue());
			String nickname = values.getAsString("nickname");
			if (null != nickname) {
				stat.bindString(3, nickname);
			} else{
				nickname = "";
				stat.bindString(3, nickname);
			}
			String birth = values.getAsString("birth");
			if (null != birth) {
				stat.bindString(4, birth);
			} else {
				stat.bindString(4, "");
			}
			String tel = values.getAsString("tel");
			if (null != tel) {
				stat.bindString(5, tel);
			} else {
				stat.bindString(5, "");
			}
			
			Integer relation = values.getAsInteger("relation");
			if (null != relation) {
				stat.bindLong(6, relation.intValue());
			} else{
				return lId;
			}

			lId = stat.executeInsert();
		}
		return lId;
	}
	
	/**
	 * Replaces every messages row carrying this uid with one new row. Because the delete and
	 * insert share a transaction, an SQLiteException skips setTransactionSuccessful and
	 * endTransaction rolls the delete back. Returns 0 when uid is missing or the transaction
	 * fails, which insert turns into an SQLException.
	 */
	private long insertOrReplaceByUid(SQLiteDatabase db, ContentValues values) {
		Integer uid = values.getAsInteger("uid");
		if (null == uid) {
			Log.e("bigo-database", "HistoryProvider#insertOrReplaceByUid but uid is empty!");
			return 0;
		}
		long lId = 0;
		try {
			db.beginTransaction();
			db.delete("messages",
			        "uid" + "=?", new String[]{String.valueOf(uid)});
			lId = db.insert("messages", null, values);
			db.setTransactionSuccessful();
		} catch (SQLiteException ex) {
			Log.e("bigo-database", "HistoryProvider#insertOrReplaceByUid fail!", ex);
			return 0;
		} finally {
			db.endTransaction();
		}
		return lId;
	}

	@Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.d("bigo-contentprovider", "enter CommonDataProvider#insert");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        boolean insertOrReplace = false;
        long rowId = -1L;
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
	        case COMMDATA: {
	        	// Copies the values before removing the marker, so the caller's object stays
	        	// unchanged and the marker is not written as a column. The other branches repeat
	        	// this step.
	        	if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
		            insertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
		            initialValues = new ContentValues(initialValues);
		            initialValues.remove(SQL_INSERT_OR_REPLACE);
		        }
	        	if (insertOrReplace) {
		        	// Messages are replaced by deleting on uid and inserting, not through a
		        	// compiled INSERT OR REPLACE statement.
		        	rowId = insertOrReplaceByUid(db, initialValues);
		        } else {
		        	rowId = db.insert("messages", null, initialValues);
		        }
		        break;
			}
			case COMMDATA_NEWSCLASS: {
				if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
		            insertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
		            initialValues = new ContentValues(initialValues);
		            initialValues.remove(SQL_INSERT_OR_REPLACE);
		        }
		        if (insertOrReplace) {
                    android.util.Log.e("mark", "#### news class replace begin:"+initialValues);
                    // The statement is compiled for each call and closed in finally, even when
                    // binding or executing throws.
                    SQLiteStatement stat = db.compileStatement(
                            SQL_INSERT_OR_UPDATE_NEWS_CLASS);
                    try {
                        rowId = insertOrUpdateNewsClassByUid(stat, initialValues);
                    } finally {
                        stat.close();
                    }
                    android.util.Log.e("mark", "#### news class replace done, rowId="+rowId);
                    
                } else {
                    rowId = db.insert("newsClass", null, initialValues);
                }
	            break;
			}
			case COMMDATA_FIND_WORD: {
				if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
		            insertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
		            initialValues = new ContentValues(initialValues);
		            initialValues.remove(SQL_INSERT_OR_REPLACE);
		        }
		        if (insertOrReplace) {
                    android.util.Log.e("mark", "#### Find Word replace begin:"+initialValues);
                    SQLiteStatement stat = db.compileStatement(
                            SQL_INSERT_OR_UPDATE_FIND_WORD);
                    try {
                        rowId = insertOrUpdateFindWordByUidWord(stat, initialValues);
                    } finally {
                        stat.close();
                    }
                    android.util.Log.e("mark", "#### Find Word replace done, rowId="+rowId);
                    
                } else {
                    rowId = db.insert("findWordsHistory", null, initialValues);
                }
	            break;
			}
			case COMMDATA_RELATION: {
				if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
		            insertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
		            initialValues = new ContentValues(initialValues);
		            initialValues.remove(SQL_INSERT_OR_REPLACE);
		        }
				if (insertOrReplace) {
                    android.util.Log.e("mark", "#### relation replace begin:"+initialValues);
                    SQLiteStatement stat = db.compileStatement(
                            SQL_INSERT_OR_UPDATE_RELATION);
                    try {
                        rowId = insertOrUpdateRelation(stat, initialValues);
                    } finally {
                        stat.close();
                    }
                    android.util.Log.e("mark", "#### relation replace done, rowId="+rowId);
                    
                } else {
                    rowId = db.insert("bindrelation", null, initialValues);
                }
	            break;
			}
	        default:
	            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        // A failure gives -1 from db.insert or from a helper missing required values, or 0 from
        // insertOrReplaceByUid. Either value throws SQLException instead of returning a URI.
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            
            // Also notifies the constant URI for the type. Find-word inserts notify only the given
            // URI.
            if (uriType == COMMDATA) {
                getContext().getContentResolver().notifyChange(COMMDATA_CONTENT_URI, null);
            } else if (uriType == COMMDATA_NEWSCLASS){
            	getContext().getContentResolver().notifyChange(COMMDATA_CONTENT_URI_NEWSCLASS, null);
			}else if (uriType == COMMDATA_RELATION){
	            getContext().getContentResolver().notifyChange(COMMDATA_CONTENT_URI_RELATION, null);
			}
            // For example, a new row 12 inserted through .../all/relation returns
            // .../all/relation/12.
            return ContentUris.withAppendedId(uri, rowId);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }
    
    /**
     * Only news-class batches get the transactional loop here. Other URIs fall back to
     * ContentProvider.bulkInsert, which calls insert once per value, so unknown URIs still throw
     * from insert. The replace branch uses db.replace, so the defaults in
     * insertOrUpdateNewsClassByUid do not apply.
     */
    public int bulkInsert(final Uri uri, final ContentValues[] allValues) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int uriType = sUriMatcher.match(uri);
        int rowsAdded = 0;
        if (uriType == COMMDATA_NEWSCLASS) {
            try {
                // Uses one transaction for the whole batch. An SQLException leaves it unmarked, so
                // endTransaction rolls back every row written so far.
                db.beginTransaction();
                for (ContentValues initialValues : allValues) {
	                boolean insertOrReplace = false;
	                long rowId = -1;
	                if (initialValues.containsKey(SQL_INSERT_OR_REPLACE)) {
	                    insertOrReplace = initialValues.getAsBoolean(SQL_INSERT_OR_REPLACE);
	                    initialValues = new ContentValues(initialValues);
	                    initialValues.remove(SQL_INSERT_OR_REPLACE);
	                }
	                
	                if (insertOrReplace) {
	                    rowId = db.replace("newsClass", null, initialValues);
	                    
	                } else {
	                	rowId = db.insert("newsClass", null, initialValues);
	                }
	                
	                // db.insert and db.replace report a failed row as -1, which is not counted.
	                if (rowId > 0) {
                        rowsAdded += 1;
                    }
	            }
                db.setTransactionSuccessful();
             
            } catch (SQLException e) {
                Log.e("bigo-contentprovider", "bulk insert news class request error", e);
            }finally{
                db.endTransaction();
            }
            
            // Notify the adding result.
            if (rowsAdded > 0) {
                // Sends one notification for the batch rather than one per row.
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } else {
            rowsAdded = super.bulkInsert(uri, allValues);
        }
        return rowsAdded;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Only the three collection URIs can be queried; find-word and both id routes throw.
        // Projection, selection and sortOrder pass through as given, with no grouping, having
        // clause or limit.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        switch (sUriMatcher.match(uri)) {
        case COMMDATA:
	        qb.setTables("messages");
	        break;
		case COMMDATA_NEWSCLASS:
		    qb.setTables("newsClass");
		    break;
		case COMMDATA_RELATION:
			qb.setTables("bindrelation");
			break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        // Registers the cursor on the request URI, so a notifyChange on that URI reaches the
        // cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int affectedRows = 0;
        // messages is updated through /all and bindrelation only through the relation id URI. In
        // both cases, rows are chosen by selection and selectionArgs alone.
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
		case COMMDATA:
			affectedRows = db.update("messages", values, selection, 
	                selectionArgs);
			break;
		case COMMDATA_RELATION_ID:
			affectedRows = db.update("bindrelation", values, selection,
	                selectionArgs);
			break;
		default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
		}
        // Observers are notified only when at least one row changed.
        if (affectedRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        
        return affectedRows;
    }
    
    @Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
    	Log.d("bigo-contentprovider", "enter HistoryProvider#delete");
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        int nCount = 0;
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case COMMDATA: {
            	nCount = db.delete("messages", selection, selectionArgs);
                break;
			}
			// The collection and id URIs delete alike, removing the rows matched by selection. A
			// null selection removes all rows of the table.
			case COMMDATA_RELATION:
            case COMMDATA_RELATION_ID: {
            	nCount = db.delete("bindrelation", selection, selectionArgs);
				break;
			}
			default:
	        throw new IllegalArgumentException("Unknown URI " + uri);
		}
        if (nCount > 0) {
        	getContext().getContentResolver().notifyChange(uri, null);
        }
		return nCount;
	}
}
