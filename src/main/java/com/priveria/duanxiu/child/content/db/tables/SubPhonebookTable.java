/*
 * Holds the schema of the sub_phonebook SQLite table, whose rows carry contact ids, phone fields,
 * names and their pinyin, sort and search forms. onCreate builds the table and then five indexes,
 * and none of these statements uses IF NOT EXISTS, so it expects a database where none of them
 * exist yet. onUpgrade runs nothing. The private helpers either wipe every row and then ask
 * PhonebookSyncher to refill the table, or read rows back in bulk through a cursor.
 */
package com.priveria.duanxiu.child.content.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.priveria.duanxiu.child.contacts.processor.PhonebookSyncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 手机通讯录（sub phonebook)数据库表
 */
public class SubPhonebookTable implements BaseColumns {

    public static final String TAG = "SubPhonebookTable";
    private static final String ACCOUNT_TYPE = "com.priveria.yy.yymeet.contact";

    /**
     * Every statement built from the constants uses this name, but the raw SQL in updateDatasToV26
     * and updateDatasToV39 spells sub_phonebook out, so renaming the table means editing those
     * strings too.
     */
    public static final String TABLE_NAME = "sub_phonebook";
    /** 唯一ID */
    public static final String COLUMN_ID = "_id";
    /** 手机联系人data ID */
    public static final String COLUMN_DATA_ID = "data_id";
    /** 手机联系人尤米ID */
    public static final String COLUMN_UID = "uid";
    /** 联系人id */
    public static final String COLUMN_CONTACT_ID = "contact_id";
    /** 联系人名称 */
    public static final String COLUMN_NAME = "name";
    /** 去空格后的联系人名称 */
    public static final String COLUMN_PINYIN1 = "pinyin1";
    /** 去空格后的联系人汉字拼音 */
    public static final String COLUMN_PINYIN2 = "pinyin2";
    /** 联系人名称排序 */
    public static final String COLUMN_SORT_NAME = "sort_pinyin_name";
    /** 联系人搜索拼音 */
    public static final String COLUMN_SEARCH_PINYIN = "search_pinyin";
    /** 前两位 */
    public static final String COLUMN_T91 = "t91";
    /** 前三位 */
    public static final String COLUMN_T92 = "t92";
    /** 联系人组名，未获取到则为联系人电话号码 */
    public static final String COLUMN_PHONE = "phone";
    /** 格式化后的联系人电话号码 */
    public static final String COLUMN_FORMAT_PHONE = "format_phone";
    /** 联系人电话类型 */
    public static final String COLUMN_PHONE_TYPE = "phone_type";
    /** 联系人电话类型标签 */
    public static final String COLUMN_PHONE_TYPE_LABEL = "phone_type_label";
    /** 联系人公司，不一定有，fb上获取到的联系人不会有 */
    public static final String COLUMN_COMPANY = "company";
    /** 联系人职位，不一定有，fb上获取到的联系人不会有 */
    public static final String COLUMN_POSITION = "position";
    /** 版本号 */
    public static final String COLUMN_VERSION = "version";
    /** 查询key */
    public static final String COLUMN_LOOKUP_KEY = "lookup_key";
    /** 手机联系人合并id */
    public static final String COLUMN_RAWCONTACT_ID = "raw_contact_id";
    /** 手机联系人关联ID */
    public static final String COLUMN_LINKED_RAWCONTACT_ID = "linked_raw_contact_id";
    /** 手机联系人关联ID */
    public static final String COLUMN_LINKED_PRIMARY_DATA_ID = "linked_primary_data_id";
    /** 手机联系人tab中是否展示 */
    public static final String COLUMN_HASSHOWN = "hasShown";
    /** weihui rawcontact id */
    @Deprecated
    private static final String COLUMN_WEIHUI_RAW_CONTACT_ID = "weihui_rawcontact_id";
    /** weihui display name */
    @Deprecated
    private static final String COLUMN_WEIHUI_DISPLAY_NAME = "weihui_display_name";
    /** weihui account type */
    @Deprecated
    private static final String COLUMN_WEIHUI_ACCOUNT_TYPE = "weihui_account_type";
    /** weihui uid */
    @Deprecated
    private static final String COLUMN_WEIHUI_UID = "weihui_uid";

    public static void onCreate(final SQLiteDatabase database) {
        // Column types are bound by position: the n-th %s after the table name takes the n-th
        // column argument. A new column therefore needs its placeholder and its argument added at
        // the same spot. For example, the eleventh TEXT slot takes COLUMN_POSITION and the INTEGER
        // after it takes COLUMN_VERSION. A missing argument makes String.format throw
        // MissingFormatArgumentException, while an extra one is silently ignored.
        final String DATABASE_CREATE = String.format(
                "CREATE TABLE %s (" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s INTEGER, " +
                "%s INTEGER, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s TEXT, " +
                "%s INTEGER, " +
                "%s TEXT, " +
                "%s INTEGER, " +
                "%s INTEGER, " +
                "%s TEXT ," +
                "%s TEXT ," +
                "%s INTEGER ," +
                "%s INTEGER ," +
                "%s INTEGER" +
                ");",
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_DATA_ID,
                COLUMN_CONTACT_ID,
                COLUMN_NAME,
                COLUMN_PINYIN1,
                COLUMN_PINYIN2,
                COLUMN_T91,
                COLUMN_T92,
                COLUMN_PHONE,
                COLUMN_FORMAT_PHONE,
                COLUMN_PHONE_TYPE,
                COLUMN_PHONE_TYPE_LABEL,
                COLUMN_COMPANY,
                COLUMN_POSITION,
                COLUMN_VERSION,
                COLUMN_LOOKUP_KEY,
                COLUMN_RAWCONTACT_ID,
                COLUMN_LINKED_RAWCONTACT_ID,
                COLUMN_SORT_NAME,
                COLUMN_SEARCH_PINYIN,
                COLUMN_HASSHOWN,
                COLUMN_UID,
                COLUMN_LINKED_PRIMARY_DATA_ID);
        // A plain CREATE TABLE, so running it where sub_phonebook already exists throws
        // SQLException.
        database.execSQL(DATABASE_CREATE);
        // Composite index led by t91, then t92, phone and format_phone. SQLite can use it for
        // filters that constrain t91, optionally narrowed by the later columns in that order, but
        // not for a filter on phone alone.
        String index_create = String.format(
                "CREATE INDEX %s_filter_index ON %s (%s, %s, %s, %s)",
                TABLE_NAME,
                TABLE_NAME,
                COLUMN_T91,
                COLUMN_T92,
                COLUMN_PHONE,
                COLUMN_FORMAT_PHONE);
        database.execSQL(index_create);

        // Index over name, pinyin1 and pinyin2 in that order: lookups that start with name can use
        // it, while a search on pinyin2 alone cannot.
        index_create = String.format(
                "CREATE INDEX %s_search_index ON %s (%s, %s, %s)",
                TABLE_NAME,
                TABLE_NAME,
                COLUMN_NAME,
                COLUMN_PINYIN1,
                COLUMN_PINYIN2);
        database.execSQL(index_create);

        // Lets lookups by format_phone alone avoid a full scan; the filter index cannot serve them
        // because format_phone is its last column.
        index_create = String.format(
                "CREATE INDEX %s_query_index ON %s (%s)",
                TABLE_NAME,
                TABLE_NAME,
                COLUMN_FORMAT_PHONE);
        database.execSQL(index_create);

        // Index on raw_contact_id for lookups or grouping by that id.
        index_create = String.format(
                "CREATE INDEX %s_agg_index ON %s (%s)",
                TABLE_NAME,
                TABLE_NAME,
                COLUMN_RAWCONTACT_ID);
        database.execSQL(index_create);

        // Serves lookups of one contact's formatted number as well as of all rows for a
        // contact_id.
        index_create = String.format(
                "CREATE INDEX %s_contact_phone_index ON %s  (%s, %s)",
                TABLE_NAME,
                TABLE_NAME,
                COLUMN_CONTACT_ID,
                COLUMN_FORMAT_PHONE);
        database.execSQL(index_create);
    }

    /**
     * Takes the version pair but executes no statement, so an upgrade keeps the existing table and
     * rows unchanged.
     */
    public static void onUpgrade(final Context context, final SQLiteDatabase database,
            final int oldVersion, final int newVersion) {
    }

    /**
     * Clears the table before starting the sync, so the delete cannot remove rows the sync writes.
     */
    private static void updateTableData(final Context context, final SQLiteDatabase database) {
        // 删除旧的联系人信息数据
        deleteAll(database);
        PhonebookSyncher.getInstance(context);
        // 重新添加联系人信息
        PhonebookSyncher.getInstance(context).startSyncAndObserve();
    }

    /**
     * A null where clause deletes every row. The table, its indexes and the AUTOINCREMENT sequence
     * remain, so new rows get ids above the highest one used before.
     */
    private static void deleteAll(final SQLiteDatabase db) {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Copies every row's _id and name into a map keyed by _id, and _id being the primary key gives
     * each row its own entry. A null cursor or an empty table leaves the map empty, and the second
     * block is then skipped.
     */
    private static void updateDatasToV26(final Context context, final SQLiteDatabase database) {
        final Map<Integer, String> id2Names = new HashMap<Integer, String>();
        final String SORT_PINYIN_NAME_RMRN_SQL = "UPDATE sub_phonebook SET sort_pinyin_name = ? "
                + " WHERE _id = ? ";

        final String[] cols = new String[]{ COLUMN_ID, COLUMN_NAME};
        Cursor cursor = database.query(TABLE_NAME,
                cols,
                null, null, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Reads by index, following the order of cols: 0 is _id and 1 is name.
                int id = cursor.getInt(0);
                id2Names.put(id, cursor.getString(1));
            }
            cursor.close();
        }

        if (!id2Names.isEmpty()) {
            database.compileStatement(SORT_PINYIN_NAME_RMRN_SQL).close();
            for (Map.Entry<Integer, String> entry : id2Names.entrySet()) {
                String name = entry.getValue();

            }
        }
    }

    /**
     * Reads contact_id and format_phone from every row into two sets, so duplicates collapse. For
     * example, three rows for contact 7 with numbers A, A and B yield {7} and {A, B}. A row whose
     * phone is null or empty adds its contact id but no phone.
     */
    private static void updateDatasToV39(SQLiteDatabase database) {
        if (database != null) {
            Cursor cursor = database.rawQuery("select contact_id, format_phone from sub_phonebook", null);
            if (cursor != null) {
                Set<Long> contactIdSet = new HashSet<Long>();
                Set<String> phoneSet = new HashSet<String>();
                // Any exception while reading ends the loop and is not rethrown; finally still
                // closes the cursor on both paths.
                try {
                    while (cursor.moveToNext()) {
                        long contactId = cursor.getLong(0);
                        String phone = cursor.getString(1);
                        contactIdSet.add(contactId);
                        if (!TextUtils.isEmpty(phone)) {
                            phoneSet.add(phone);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    cursor.close();
                }
            }
        }
    }
}
