/*
 * Describes the legacy contacts table, kept only for databases that still have it. It holds a
 * name, phone, uid, blocked flag, remark, and name and remark pinyin/T9 columns, with four
 * indexes. onUpgrade brings an old copy forward in stages. Below version 6 it adds remark. Below 9
 * it adds the pinyin/T9 columns and indexes, then backfills them from each row's name and remark.
 * Below 16 it rewrites phone values. ContactInfoTable later merges this table into contacts_info
 * and drops it.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Pair;

import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.Pinyin;
import com.priveria.duanxiu.child.util.Pinyin2T9Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

@Deprecated
public class ContactTable implements BaseColumns {
	public static final String TABLE_NAME = "contacts";
	public static final String COLUMN_ID = _ID;
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PINYIN = "pinyin";
	public static final String COLUMN_UID = "uid";
	public static final String COLUMN_BLOCKED = "blocked";
	public static final String COLUMN_REMARK = "remark";
	public static final String COLUMN_NAME_PINYIN2 = "name_pinyin2";
	public static final String COLUMN_NAME_T91 = "name_t91";
	public static final String COLUMN_NAME_T92 = "name_t92";
	public static final String COLUMN_REMARK_PINYIN1 = "remark_pinyin1";
	public static final String COLUMN_REMARK_PINYIN2 = "remark_pinyin2";
	public static final String COLUMN_REMARK_T91 = "remark_t91";
	public static final String COLUMN_REMARK_T92 = "remark_t92";

	/**
	 * The uid index serves lookups by uid, such as the per-uid subqueries of the contacts_info
	 * merge.
	 */
	private static final String CREATE_INDEX_UID = "CREATE INDEX contacts_uid_index ON contacts (uid)";

	private static final String CREATE_INDEX_SEARCH = "CREATE INDEX contacts_search_index"
			+ " ON contacts(name, pinyin, name_pinyin2, remark, remark_pinyin1, remark_pinyin2)";

	/**
	 * Covers the T9 name and remark columns plus phone, which the version-9 backfill populates.
	 */
	private static final String CREATE_INDEX_FILTER = "CREATE INDEX contacts_filter_index ON " + TABLE_NAME 
			+ " (" + COLUMN_NAME_T91 + ", " + COLUMN_NAME_T92 
			+ ", " + COLUMN_REMARK_T91 + ", " + COLUMN_REMARK_T92 
			+ ", " + COLUMN_PHONE + ")";

	private static final String CREATE_INDEX_PHONE = "CREATE INDEX contacts_phone_index" 
			+ " ON contacts (phone)";

	/**
	 * The UNIQUE uid makes each uid-keyed UPDATE in the upgrade methods touch at most one row.
	 */
	private static final String DATABASE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_PHONE + " TEXT," 
			+ COLUMN_NAME + " TEXT NOT NULL," 
			+ COLUMN_PINYIN + " TEXT," 
			+ COLUMN_UID + " INTEGER UNIQUE," 
			+ COLUMN_BLOCKED + " INTEGER DEFAULT 0,"
			+ COLUMN_REMARK + " TEXT, "
			+ COLUMN_NAME_PINYIN2 + " TEXT, " 
			+ COLUMN_NAME_T91 + " TEXT, " 
			+ COLUMN_NAME_T92 + " TEXT, " 
			+ COLUMN_REMARK_PINYIN1 + " TEXT, " 
			+ COLUMN_REMARK_PINYIN2 + " TEXT, " 
			+ COLUMN_REMARK_T91 + " TEXT, " 
			+ COLUMN_REMARK_T92 + " TEXT);";

	private static final String TEMP_TABLE_NAME = "contacts_tmp";
	private static final String DATABASE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_SQL);
		db.execSQL(CREATE_INDEX_UID);
		db.execSQL(CREATE_INDEX_PHONE);
		db.execSQL(CREATE_INDEX_FILTER);
		db.execSQL(CREATE_INDEX_SEARCH);
	}

	/**
	 * Each threshold is checked on its own, so a very old database runs every later step in order.
	 * newVersion is not consulted.
	 */
	public static void onUpgrade(Context mContext, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Must precede the version-9 step, whose backfill selects the remark column.
		if (oldVersion < 6) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARK + " TEXT");
		}
		if (oldVersion < 9) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_PINYIN2 + " TEXT");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_T91 + " TEXT");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_T92 + " TEXT");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARK_PINYIN1 + " TEXT");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARK_PINYIN2 + " TEXT");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARK_T91 + " TEXT");
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARK_T92 + " TEXT");
			// The indexes are created only after the ALTERs, because they name the columns added
			// just above.
			db.execSQL(CREATE_INDEX_UID);
			db.execSQL(CREATE_INDEX_PHONE);
			db.execSQL(CREATE_INDEX_FILTER);
			db.execSQL(CREATE_INDEX_SEARCH);
			
			upgradeDatasToV9(mContext, db);
		}
		
		if (oldVersion < 16) {
			upgradeDatasToV16(mContext, db);
		}
	}

	/**
	 * Rows are collected by uid before any update, so no cursor is open while the statement runs.
	 */
	@SuppressLint("UseSparseArrays")
	private static void upgradeDatasToV9(Context context, SQLiteDatabase db) {
		Map<Integer, Pair<String, String>> id2NameRemarks = new HashMap<Integer, Pair<String, String>>();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_UID, COLUMN_NAME, COLUMN_REMARK }, null, null,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				String remark = cursor.getString(2);
				id2NameRemarks.put(id, new Pair<String, String>(name, remark));
			}
			cursor.close();
		}
		if (!id2NameRemarks.isEmpty()) {
			SQLiteStatement updateStat = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + COLUMN_PINYIN + " = ?, "
					+ COLUMN_NAME_PINYIN2 + " = ?, " + COLUMN_NAME_T91 + " = ?, " + COLUMN_NAME_T92 + " = ?, "
					+ COLUMN_REMARK_PINYIN1 + " = ?, " + COLUMN_REMARK_PINYIN2 + " = ?, " + COLUMN_REMARK_T91 + " = ?, "
					+ COLUMN_REMARK_T92 + " = ? " + " WHERE " + COLUMN_UID + " = ? ");

			for (Entry<Integer, Pair<String, String>> entry : id2NameRemarks.entrySet()) {
				// unbound columns must not carry values over from the previous row
				updateStat.clearBindings();
				String name = entry.getValue().first;
				String remark = entry.getValue().second;
				// A row with a name but a null remark leaves parameters 5 to 8 unbound after
				// clearBindings, so the remark pinyin and T9 columns are written as NULL.
				if (name != null) {
					String[] namePinyins = Pinyin.getPinYinArray(context, name);
					String namePinyin1 = Pinyin.joinPinyinCaseSensitive(namePinyins);
					String namePinyin2 = Pinyin.joinPinyinHeader(namePinyins);
					
					updateStat.bindString(1, namePinyin1);
					updateStat.bindString(2, namePinyin2);
					// The T9 columns are derived from the pinyin strings just computed, not from
					// the raw name.
					updateStat.bindString(3, Pinyin2T9Util.getT9String(namePinyin1));
					updateStat.bindString(4, Pinyin2T9Util.getT9String(namePinyin2));
				}
                
				if (remark != null) {
					String[] remarkPinyins = Pinyin.getPinYinArray(context, remark);
					String remarkPinyin1 = Pinyin.joinPinyinCaseSensitive(remarkPinyins);
					String remarkPinyin2 = Pinyin.joinPinyinHeader(remarkPinyins);
					
					updateStat.bindString(5, remarkPinyin1);
					updateStat.bindString(6, remarkPinyin2);
					updateStat.bindString(7, Pinyin2T9Util.getT9String(remarkPinyin1));
					updateStat.bindString(8, Pinyin2T9Util.getT9String(remarkPinyin2));
				}

				// A row whose name and remark are both null is not updated and keeps NULL in all
				// eight columns.
				if (name != null || remark != null) {
					updateStat.bindLong(9, entry.getKey());
					updateStat.execute();
				}
			}
			updateStat.close();
		}
	}

	/**
	 * Collects each row's phone by uid, then writes the phone back through a uid-keyed UPDATE.
	 */
	private static void upgradeDatasToV16(Context context, SQLiteDatabase db) {
		Map<Integer, String> id2Phones = new HashMap<Integer, String>();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_UID, COLUMN_PHONE }, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String phone = cursor.getString(1);
				id2Phones.put(id, phone);
			}
			cursor.close();
		}

		Log.i(ContactTable.TABLE_NAME, "upgradeDatasToV16");
		if (!id2Phones.isEmpty()) {
			SQLiteStatement updateStat = 
					db.compileStatement("UPDATE " + TABLE_NAME 
							+ " SET " + COLUMN_PHONE + " = ? " + " WHERE " + COLUMN_UID + " = ? ");
			
			for (Entry<Integer, String> entry : id2Phones.entrySet()) {
				String phone = entry.getValue();
				// Rows with a null phone are skipped, because bindString would reject null.
				if (phone != null) {
				    String formatedPhone = phone;
					if (formatedPhone != null) {
						updateStat.bindString(1, formatedPhone);
						updateStat.bindLong(2, entry.getKey());
						updateStat.execute();
					}
				}
			}
			updateStat.close();
		}
	}

}
