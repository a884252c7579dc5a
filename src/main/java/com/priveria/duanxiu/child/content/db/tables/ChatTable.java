/*
 * Defines the chats table, with one row per conversation keyed by a unique chat_id. Each row holds
 * the chat's name and two pinyin forms, group metadata, last activity, notify and top flags, and
 * send/receive/ack sequence counters. onCreate builds the table if it is absent. onUpgrade needs a
 * Context for pinyin conversion: it adds the sequence columns below version 14, adds the uid and
 * pinyin columns below version 22, and then has upgradeDatasToV22 fill those columns for existing
 * rows.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.util.Pinyin;

import java.util.HashMap;
import java.util.Map;

public class ChatTable implements BaseColumns {
	
	public static final String TABLE_NAME = "chats";
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_CHAT_NAME = "chat_name";
	public static final String COLUMN_CHAT_NAME_PINYIN1 = "pinyin1";
	public static final String COLUMN_CHAT_NAME_PINYIN2 = "pinyin2";
	public static final String COLUMN_GROUP_HASH = "group_hash";
	public static final String COLUMN_GROUP_TIMESTAMP = "group_timestamp";
	public static final String COLUMN_GROUP_SID = "group_sid";
	public static final String COLUMN_GROUP_STATUS = "group_status";
	public static final String COLUMN_LAST_ACTIVE_TIME = "last_active_time";
	public static final String COLUMN_LAST_CONTENT_ID = "last_content_id";
	public static final String COLUMN_LAST_CONTENT_TYPE = "last_content_type";
	public static final String COLUMN_GROUP_SHOW_NAME = "group_show_name";
	public static final String COLUMN_MSG_TOP = "msg_top";
	public static final String COLUMN_NEW_MSG_NOTIFY = "new_msg_notify";
	public static final String COLUMN_GROUP_BLOCK_MEDIA_NOTIFY = "group_block_media_notify";
	public static final String COLUMN_CHAT_SEND_SEQ = "send_seq";
	public static final String COLUMN_CHAT_RECEIVE_SEQ = "receive_seq";
	public static final String COLUMN_CHAT_ACK_SEQ = "ack_seq";
	
	private static final String TEMP_TABLE_NAME = "chats_tmp";
	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	/**
	 * chat_id is NOT NULL UNIQUE, so inserting a duplicate chat id fails instead of replacing the
	 * row. The sequence counters start at send 1, receive -1 and ack 0.
	 */
	private static final String DATABASE_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_CHAT_ID + " INTEGER NOT NULL UNIQUE,"
			+ COLUMN_CHAT_NAME + " TEXT,"
			+ COLUMN_GROUP_HASH + " INTEGER,"
			+ COLUMN_GROUP_TIMESTAMP + " INTEGER,"
			+ COLUMN_GROUP_SID + " INTEGER,"
			+ COLUMN_GROUP_STATUS + " INTEGER,"
			+ COLUMN_LAST_ACTIVE_TIME + " INTEGER DEFAULT 0,"
			+ COLUMN_LAST_CONTENT_ID + " INTEGER,"
			+ COLUMN_LAST_CONTENT_TYPE + " INTEGER," 
			+ COLUMN_GROUP_SHOW_NAME + " INTEGER DEFAULT 0, " 
			+ COLUMN_MSG_TOP + " INTEGER DEFAULT 0, " 
			+ COLUMN_NEW_MSG_NOTIFY + " INTEGER DEFAULT 0, " 
			+ COLUMN_GROUP_BLOCK_MEDIA_NOTIFY + " INTEGER DEFAULT 0, " 
			+ COLUMN_CHAT_SEND_SEQ + " INTEGER DEFAULT 1, "
			+ COLUMN_CHAT_RECEIVE_SEQ + " INTEGER DEFAULT -1, "
			+ COLUMN_CHAT_ACK_SEQ + " INTEGER DEFAULT 0, "
			+ COLUMN_UID + " INTEGER, "
			+ COLUMN_CHAT_NAME_PINYIN1 + " TEXT, "
			+ COLUMN_CHAT_NAME_PINYIN2 + " TEXT );";
	
	public static void onCreate(SQLiteDatabase db){
		db.execSQL(DATABASE_CREATE);
	}
	
	/**
	 * No branch here creates the table, so the ALTER steps need chats to exist already. The gates
	 * are independent, so a version 10 database runs both blocks in order.
	 */
	public static void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion){
		
		if(oldVersion < 14){
			String alter1 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CHAT_SEND_SEQ + " INTEGER DEFAULT 1";
			db.execSQL(alter1);
			String alter2 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CHAT_RECEIVE_SEQ + " INTEGER DEFAULT -1";
			db.execSQL(alter2);
			String alter3 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CHAT_ACK_SEQ + " INTEGER DEFAULT 0";
			db.execSQL(alter3);
		}

		if (oldVersion < 22) {
			String alter1 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_UID + " INTEGER";
			db.execSQL(alter1);
			String alter2 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CHAT_NAME_PINYIN1 + " TEXT";
			db.execSQL(alter2);
			String alter3 = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CHAT_NAME_PINYIN2 + " TEXT";
			db.execSQL(alter3);

			// This runs only after the three ALTER steps, because its UPDATE writes into the
			// columns they add.
			upgradeDatasToV22(context, db);
		}
	}
	
	/**
	 * Fills uid, pinyin1 and pinyin2 for each existing chat. All chat_id and name pairs are read
	 * into the map first, and the cursor is closed before any UPDATE runs. The compiled statement
	 * is then reused once per row and closed in the finally block.
	 */
	private static void upgradeDatasToV22(Context context, SQLiteDatabase db) {
		Map<Long, String> id2Names = new HashMap<Long, String>();
		
		String[] cols = new String[] {
			COLUMN_CHAT_ID, COLUMN_CHAT_NAME,
		};
		
		Cursor cursor = db.query(TABLE_NAME, cols, null, null, null, null, null);
		if (null != cursor) {
			while (cursor.moveToNext()) {
				// Column indexes follow cols: 0 is chat_id and 1 is chat_name, which may be null.
				long id = cursor.getLong(0);
				String name = cursor.getString(1);
				
				id2Names.put(id, name);
			}
			cursor.close();
		}
		
		// With no rows there is nothing to update, and the statement is never compiled.
		if (id2Names.isEmpty()) {
			return;
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append("UPDATE ")
		   .append(TABLE_NAME)
		   .append(" SET ")
		   .append(COLUMN_UID).append(" = ?, ")
		   .append(COLUMN_CHAT_NAME_PINYIN1).append(" = ?, ")
		   .append(COLUMN_CHAT_NAME_PINYIN2).append(" = ?  ")
		   .append("WHERE ")
		   .append(COLUMN_CHAT_ID).append(" = ? ");
		
		SQLiteStatement stat = db.compileStatement(buf.toString());
		try {
		
		for (Map.Entry<Long, String> e : id2Names.entrySet()) {
			String name = e.getValue();
			
			long chatId = e.getKey();
			int uid = 0;
			// Group chats keep uid 0. For any other chat, the uid comes from
			// ChatUtils.getUidFromChatId.
			if (!ChatUtils.isGroupChat(chatId)) {
				uid = ChatUtils.getUidFromChatId(chatId);
			}
			
			String namePinyin1 = "", namePinyin2 = "";
			// A null or empty name leaves both pinyin values as empty strings rather than NULL.
			// Otherwise pinyin1 is the case-sensitive join of the syllables and pinyin2 the join
			// of their headers.
			if (!TextUtils.isEmpty(name)) {
				String[] pinyins = Pinyin.getPinYinArray(context, name);
				namePinyin1 = Pinyin.joinPinyinCaseSensitive(pinyins);
				namePinyin2 = Pinyin.joinPinyinHeader(pinyins);
			}
			
			// Bind indexes run from 1 to 4 in the order of the placeholders: uid, pinyin1,
			// pinyin2, then chat_id in the WHERE clause. Changing the SET list means changing
			// these binds to match.
			int index = 0;
			stat.bindLong(++index, uid);
			stat.bindString(++index, namePinyin1);
			stat.bindString(++index, namePinyin2);
			stat.bindLong(++index, e.getKey());
			
			stat.execute();
		}
		} finally {
			stat.close();
		}
	}
}
