/*
 * Defines the schema of the contacts_info table and migrates older databases into it. onCreate
 * builds the table and its phone index. onUpgrade has two paths. Below version 26 it renames the
 * old table, recreates it, and copies back only the leading columns the old schema already had. It
 * then fills the name pinyin columns, merges rows from the legacy contacts table, drops that
 * table, and computes the sort columns. From 26 up to 33 it only appends the two search pinyin
 * columns.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.Pinyin;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Every member is static, so callers use the column constants and the lifecycle methods without an
 * instance.
 */
public class ContactInfoTable implements BaseColumns {
	public static final String TABLE_NAME = "contacts_info";

	public static final String COLUMN_ID = _ID;
	/**
	 * This and the other columns taken from ContactTable reuse that table's names, so both tables
	 * use the same names for the same data during the version-26 merge.
	 */
	public static final String COLUMN_UID = ContactTable.COLUMN_UID;
	public static final String COLUMN_HUANJU_ID = "huanju_id";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_GENDER = "gender";
	public static final String COLUMN_BIRTHDAY = "birthday";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_INTRO = "intro";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_REPORT = "report";
	public static final String COLUMN_HEAD_ICON_URL = "head_icon_url";
	public static final String COLUMN_HEAD_ICON_URL_BIG = "head_icon_url_big";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_FOREIGN_NAME = "foreign_name";
	public static final String COLUMN_COMPANY = "company";
	public static final String COLUMN_DEPARTMENT = "department";
	public static final String COLUMN_POST = "post";
	public static final String COLUMN_DISPLAY_EMAIL = "display_email";
	public static final String COLUMN_SHOW_PHONE = "show_phone";
	public static final String COLUMN_NAME_PINYIN1 = "pinyin1";
	public static final String COLUMN_NAME_PINYIN2 = "pinyin2";
	public static final String COLUMN_FRIEND = "friend";
	public static final String COLUMN_BLOCKED = ContactTable.COLUMN_BLOCKED;
	public static final String COLUMN_REMARK = ContactTable.COLUMN_REMARK;
	public static final String COLUMN_INDUSTRY = "industry";
	public static final String COLUMN_INDUSTRY_DOMAIN = "industry_domain";
	public static final String COLUMN_EXTRA_JSON = "extra_json";
	public static final String COLUMN_SITE = "site";
	public static final String COLUMN_HOMETOWN = "hometown";

	public static final String COLUMN_CONTACT_DISTANCE = "contact_distance";
	public static final String COLUMN_IN_CONTCT_LIST = "in_contact_list";
	public static final String COLUMN_NAME_T91 = ContactTable.COLUMN_NAME_T91;
	public static final String COLUMN_NAME_T92 = ContactTable.COLUMN_NAME_T92;
	public static final String COLUMN_REMARK_PINYIN1 = ContactTable.COLUMN_REMARK_PINYIN1;
	public static final String COLUMN_REMARK_PINYIN2 = ContactTable.COLUMN_REMARK_PINYIN2;
	public static final String COLUMN_REMARK_T91 = ContactTable.COLUMN_REMARK_T91;
	public static final String COLUMN_REMARK_T92 = ContactTable.COLUMN_REMARK_T92;

	public static final String COLUMN_SORT_NAME = "sort_pinyin_name";
	public static final String COLUMN_SORT_REMARK = "sort_pinyin_remark";
	public static final String COLUMN_SEARCH_PINYIN = "search_pinyin";
	public static final String COLUMN_SEARCH_REMARK_PINYIN = "search_remark_pinyin";
	public static final String COLUMN_ALLOW_ADD_ME_FROM_PUB_ROOM = "add_me_from_pub_room";

	/**
	 * The index name stays attached to the table when it is renamed, so onUpgrade drops it before
	 * onCreate creates it again under the same name.
	 */
	private static final String CREATE_INDEX_PHONE = "CREATE INDEX contacts_info_phone_index ON contacts_info (phone)";

	/**
	 * Column defaults matter to migrated rows: columns not named in the copy-back INSERT take
	 * these defaults, for example report -1, show_phone 1, friend 0 and add_me_from_pub_room 1.
	 */
	private static final String DATABASE_CREATE_SQL = "CREATE TABLE contacts_info(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_UID + " INTEGER UNIQUE," + COLUMN_HUANJU_ID + " TEXT,"
			+ COLUMN_PHONE + " TEXT," + COLUMN_NAME + " TEXT NOT NULL," + COLUMN_EMAIL + " TEXT," + COLUMN_GENDER
			+ " TEXT," + COLUMN_BIRTHDAY + " TEXT," + COLUMN_CITY + " TEXT," + COLUMN_INTRO + " TEXT," + COLUMN_VERSION
			+ " INTEGER DEFAULT 0," + COLUMN_REPORT + " INTEGER DEFAULT -1," + COLUMN_HEAD_ICON_URL + " TEXT,"
			+ COLUMN_HEAD_ICON_URL_BIG + " TEXT," + COLUMN_TYPE + " INTEGER DEFAULT 0," + " " + COLUMN_FOREIGN_NAME
			+ " TEXT," + COLUMN_COMPANY + " TEXT," + COLUMN_DEPARTMENT + " TEXT," + COLUMN_POST + " TEXT,"
			+ COLUMN_DISPLAY_EMAIL + " TEXT," + COLUMN_SHOW_PHONE + " INTEGER DEFAULT 1," + COLUMN_NAME_PINYIN1
			+ " TEXT," + COLUMN_NAME_PINYIN2 + " TEXT," + COLUMN_FRIEND + " INTEGER DEFAULT 0," + COLUMN_BLOCKED
			+ " INTEGER DEFAULT 0," + COLUMN_REMARK + " TEXT," + COLUMN_INDUSTRY + " TEXT," + COLUMN_INDUSTRY_DOMAIN
			+ " TEXT," + COLUMN_EXTRA_JSON + " TEXT," + COLUMN_SITE + " TEXT," + COLUMN_HOMETOWN + " TEXT,"
			+ COLUMN_CONTACT_DISTANCE + " INTEGER," + COLUMN_IN_CONTCT_LIST + " INTEGER," + COLUMN_NAME_T91
			+ " TEXT," + COLUMN_NAME_T92 + " TEXT," + COLUMN_REMARK_PINYIN1 + " TEXT," + COLUMN_REMARK_PINYIN2
			+ " TEXT," + COLUMN_REMARK_T91 + " TEXT," + COLUMN_REMARK_T92 + " TEXT," + COLUMN_SORT_NAME + " TEXT,"
			+ COLUMN_SORT_REMARK + " TEXT," + COLUMN_SEARCH_PINYIN + " TEXT," + COLUMN_SEARCH_REMARK_PINYIN
			+ " TEXT," + COLUMN_ALLOW_ADD_ME_FROM_PUB_ROOM + " INTEGER DEFAULT 1" + " );";

	/**
	 * Holds the pre-upgrade rows between the rename and the copy-back; it is dropped once every
	 * migration step has read from the new table.
	 */
	private static final String TEMP_TABLE_NAME = "contacts_info_tmp";
	private static final String DATABASE_DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The table must exist before its index, so the order of these two statements is fixed.
	 */
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_SQL);
		db.execSQL(CREATE_INDEX_PHONE);
	}

	/**
	 * Nothing runs unless oldVersion < newVersion. Versions 26 to 33 only gain the two search
	 * pinyin columns, and versions 34 and above are left unchanged.
	 */
	public static void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			if (oldVersion < 26) {
				// rebuild the table, copy the columns the old schema had, then merge the old contacts table
				db.execSQL("ALTER TABLE contacts_info RENAME TO contacts_info_tmp");
				// Without this drop, the CREATE INDEX inside onCreate would fail because the
				// renamed temp table still owns an index with that name.
				db.execSQL("DROP INDEX IF EXISTS contacts_info_phone_index");
				onCreate(db);
				// The order is the order in which columns entered the old schema, so a prefix of
				// this array names exactly the columns an older version has. A new column for a
				// pre-26 schema must go at the end.
				String[] allColumns = new String[] { COLUMN_ID, COLUMN_UID, COLUMN_HUANJU_ID, COLUMN_PHONE,
						COLUMN_NAME, COLUMN_EMAIL, COLUMN_GENDER, COLUMN_BIRTHDAY, COLUMN_CITY, COLUMN_INTRO,
						COLUMN_VERSION, COLUMN_REPORT, COLUMN_HEAD_ICON_URL, COLUMN_HEAD_ICON_URL_BIG, COLUMN_TYPE,
						COLUMN_FOREIGN_NAME, COLUMN_COMPANY, COLUMN_DEPARTMENT, COLUMN_POST, COLUMN_DISPLAY_EMAIL,
						COLUMN_SHOW_PHONE, COLUMN_NAME_PINYIN1, COLUMN_NAME_PINYIN2, };
				int columnCount = allColumns.length;

				// Each threshold trims the columns added at or after it. For oldVersion 12: 23 - 2
				// - 1 = 20 columns, through display_email. For oldVersion 1: 23 - 2 - 1 - 5 - 1 -
				// 1 = 13, through head_icon_url.
				if (oldVersion < 22) {
					columnCount -= 2;
				}
				if (oldVersion < 13) {
					columnCount -= 1;
				}
				if (oldVersion < 12) {
					columnCount -= 5;
				}
				if (oldVersion < 3) {
					columnCount -= 1;
				}
				if (oldVersion < 2) {
					columnCount -= 1;
				}

				// The smallest count reachable is 13, so the list is never empty and deleteCharAt
				// always removes the trailing comma.
				StringBuilder insertColumnsSB = new StringBuilder();
				for (int i = 0; i < columnCount; i++) {
					insertColumnsSB.append(allColumns[i]).append(",");
				}
				insertColumnsSB.deleteCharAt(insertColumnsSB.length() - 1);
				String insertColumns = insertColumnsSB.toString();

				StringBuilder sb = new StringBuilder();
				// The same column list on both sides copies each old value into its same-named
				// column, including _id, so row ids survive the rebuild.
				sb.append("INSERT INTO ").append(ContactInfoTable.TABLE_NAME).append("(").append(insertColumns)
						.append(") ").append("SELECT ").append(insertColumns).append(" FROM ")
						.append(ContactInfoTable.TEMP_TABLE_NAME);
				db.execSQL(sb.toString());

				// These steps run on the new table in a fixed order. The name pinyin is filled
				// first, the contacts merge next, and the sort columns last, because the sort step
				// reads the remark that the merge copies in.
				if (oldVersion < 16) {
					upgradeDatasToV16(context, db);
				}

				if (oldVersion < 22) {
					upgradeDatasToV22(context, db);
				}

				// Runs on every pre-26 path, because the legacy contacts table is merged and
				// dropped regardless of how old the schema is.
				upgradeToV26(db);

				if (oldVersion < 26) {
					upgradeDatasToV26(context, db);
				}

				db.execSQL("DROP TABLE IF EXISTS " + ContactInfoTable.TEMP_TABLE_NAME);
			} else if (oldVersion < 34) {
				// Existing rows get NULL in both new columns; nothing here backfills them.
				db.execSQL("ALTER TABLE " + ContactInfoTable.TABLE_NAME + " ADD COLUMN " + COLUMN_SEARCH_PINYIN
						+ " TEXT");
				db.execSQL("ALTER TABLE " + ContactInfoTable.TABLE_NAME + " ADD COLUMN " + COLUMN_SEARCH_REMARK_PINYIN
						+ " TEXT");
			}
		}
	}

	/**
	 * Reads uid and phone from every row into a map keyed by uid, closing the cursor before any
	 * statement is compiled.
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

		Log.i(TABLE_NAME, "upgradeDatasToV16");
		if (!id2Phones.isEmpty()) {
			db.compileStatement("UPDATE " + TABLE_NAME + " SET " + COLUMN_PHONE + " = ? "
					+ " WHERE " + COLUMN_UID + " = ? ").close();
			for (Entry<Integer, String> entry : id2Phones.entrySet()) {
				String phone = entry.getValue();
			}
		}
	}

	/**
	 * Fills pinyin1 and pinyin2 from each row's name, keyed by _id. All rows are read and the
	 * cursor closed before any update runs.
	 */
	private static void upgradeDatasToV22(Context context, SQLiteDatabase db) {
		Map<Long, String> datas = new HashMap<Long, String>();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_NAME }, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				String name = cursor.getString(1);
				datas.put(id, name);
			}
			cursor.close();
		}

		if (!datas.isEmpty()) {
			SQLiteStatement updateStat = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + COLUMN_NAME_PINYIN1
					+ " = ?, " + COLUMN_NAME_PINYIN2 + " = ? " + " WHERE " + COLUMN_ID + " = ? ");
			for (Entry<Long, String> entry : datas.entrySet()) {
				String name = entry.getValue();

				String namePinyin1 = "";
				String namePinyin2 = "";

				// A null or empty name writes "" to both columns instead of NULL, so bindString
				// never receives null for that case.
				if (!TextUtils.isEmpty(name)) {
					String[] namePinyins = Pinyin.getPinYinArray(context, name);
					namePinyin1 = Pinyin.joinPinyinCaseSensitive(namePinyins);
					namePinyin2 = Pinyin.joinPinyinHeader(namePinyins);
				}
				updateStat.bindString(1, namePinyin1);
				updateStat.bindString(2, namePinyin2);
				updateStat.bindLong(3, entry.getKey());
				updateStat.execute();
			}
			updateStat.close();
		}
	}

	/**
	 * Sets friend to 1 and copies blocked, remark and the six name and remark pinyin/T9 columns
	 * from the contacts row with the same uid. The WHERE EXISTS clause limits this to rows that
	 * have such a match, so other rows keep friend 0 and their current values.
	 */
	private static final String UPGRADE_TO_V26_SQL = "UPDATE " + TABLE_NAME + " SET " + COLUMN_FRIEND + "=" + 1 + ","
			+ COLUMN_BLOCKED + "=(" + "SELECT " + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_BLOCKED + " FROM "
			+ ContactTable.TABLE_NAME + " WHERE " + ContactInfoTable.TABLE_NAME + "." + ContactInfoTable.COLUMN_UID
			+ "=" + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_UID + ")," + COLUMN_REMARK + "=(" + "SELECT "
			+ ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_REMARK + " FROM " + ContactTable.TABLE_NAME
			+ " WHERE " + ContactInfoTable.TABLE_NAME + "." + ContactInfoTable.COLUMN_UID + "=" + ContactTable.TABLE_NAME
			+ "." + ContactTable.COLUMN_UID + ")," + COLUMN_NAME_T91 + "=(" + "SELECT " + ContactTable.TABLE_NAME + "."
			+ ContactTable.COLUMN_NAME_T91 + " FROM " + ContactTable.TABLE_NAME + " WHERE " + TABLE_NAME + "."
			+ COLUMN_UID + "=" + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_UID + ")," + COLUMN_NAME_T92 + "=("
			+ "SELECT " + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_NAME_T92 + " FROM "
			+ ContactTable.TABLE_NAME + " WHERE " + TABLE_NAME + "." + COLUMN_UID + "=" + ContactTable.TABLE_NAME + "."
			+ ContactTable.COLUMN_UID + ")," + COLUMN_REMARK_PINYIN1 + "=(" + "SELECT " + ContactTable.TABLE_NAME + "."
			+ ContactTable.COLUMN_REMARK_PINYIN1 + " FROM " + ContactTable.TABLE_NAME + " WHERE " + TABLE_NAME + "."
			+ COLUMN_UID + "=" + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_UID + ")," + COLUMN_REMARK_PINYIN2
			+ "=(" + "SELECT " + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_REMARK_PINYIN2 + " FROM "
			+ ContactTable.TABLE_NAME + " WHERE " + TABLE_NAME + "." + COLUMN_UID + "=" + ContactTable.TABLE_NAME + "."
			+ ContactTable.COLUMN_UID + ")," + COLUMN_REMARK_T91 + "=(" + "SELECT " + ContactTable.TABLE_NAME + "."
			+ ContactTable.COLUMN_REMARK_T91 + " FROM " + ContactTable.TABLE_NAME + " WHERE " + TABLE_NAME + "."
			+ COLUMN_UID + "=" + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_UID + ")," + COLUMN_REMARK_T92
			+ "=(" + "SELECT " + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_REMARK_T92 + " FROM "
			+ ContactTable.TABLE_NAME + " WHERE " + TABLE_NAME + "." + COLUMN_UID + "=" + ContactTable.TABLE_NAME + "."
			+ ContactTable.COLUMN_UID + ")" + "WHERE EXISTS" + " (SELECT * FROM " + ContactTable.TABLE_NAME + " WHERE "
			+ TABLE_NAME + "." + COLUMN_UID + "=" + ContactTable.TABLE_NAME + "." + ContactTable.COLUMN_UID + ")";

	/**
	 * The update reads the contacts table, so it must run before that table is dropped.
	 */
	private static void upgradeToV26(SQLiteDatabase db) {
		db.execSQL(UPGRADE_TO_V26_SQL);
		db.execSQL("DROP TABLE IF EXISTS " + ContactTable.TABLE_NAME);
	}

	/**
	 * Computes sort_pinyin_name and sort_pinyin_remark from the name and the merged remark of each
	 * row, keyed by uid.
	 */
	private static void upgradeDatasToV26(Context context, SQLiteDatabase db) {
		Map<Integer, Pair<String, String>> datas = new HashMap<Integer, Pair<String, String>>();
		Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_UID, COLUMN_NAME, COLUMN_REMARK }, null, null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				String remark = cursor.getString(2);
				datas.put(id, new Pair<String, String>(name, remark));
			}
			cursor.close();
		}

		if (!datas.isEmpty()) {
			SQLiteStatement updateStat = db.compileStatement("UPDATE " + TABLE_NAME + " SET " + COLUMN_SORT_NAME
					+ " = ? , " + COLUMN_SORT_REMARK + " = ? " + " WHERE " + COLUMN_UID + " = ? ");
			for (Entry<Integer, Pair<String, String>> entry : datas.entrySet()) {
				Pair<String, String> names = entry.getValue();
				if (names != null) {
					String name1 = names.first;
					String name2 = names.second;

					String[] namePinyins = Pinyin.getPinYinArray(context, name1);
					String sortName = Pinyin.joinPinyinWithName(namePinyins, name1);

					String[] remarkPinyins = Pinyin.getPinYinArray(context, name2);
					String remarkPinyimName = Pinyin.joinPinyinWithName(remarkPinyins, name2);

					// bindString rejects null in the Android SQLite API, so a null result is
					// written as SQL NULL explicitly.
					if (sortName == null) {
						updateStat.bindNull(1);
					} else {
						updateStat.bindString(1, sortName);
					}

					if (remarkPinyimName == null) {
						updateStat.bindNull(2);
					} else {
						updateStat.bindString(2, remarkPinyimName);
					}

					updateStat.bindLong(3, entry.getKey());
					updateStat.execute();
				}
			}
			updateStat.close();
		}
	}
}
