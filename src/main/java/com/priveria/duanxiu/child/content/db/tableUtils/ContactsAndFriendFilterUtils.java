/*
 * Fixed zero-based column positions, from the row ID at 0 to the section type at 17, for reading a
 * contacts-and-friends cursor by index; they must match the column order of the projection that
 * builds that cursor.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

public class ContactsAndFriendFilterUtils {
    public static final int COL_IDX_ID = 0;
    public static final int COL_IDX_CONTACT_ID = 1;
    public static final int COL_IDX_UID = 2;
    public static final int COL_IDX_NAME = 3;
    public static final int COL_IDX_PHONE = 4;
    public static final int COL_IDX_PINYIN = 5;
    public static final int COL_IDX_BLOCKED = 6;
    public static final int COL_IDX_REMARK = 7;
    public static final int COL_IDX_REMARK_PINYIN1 = 8;
    public static final int COL_IDX_HEAD_ICON_URL = 9;
    public static final int COL_IDX_GENDER = 10;
    public static final int COL_IDX_SECTION_NAME = 11;
    public static final int COL_IDX_TYPE = 12;
    public static final int COL_IDX_COMPANY = 13;
    public static final int COL_IDX_LOOKUP_KEY = 14;
    public static final int COL_IDX_PHONES = 15;
    public static final int COL_IDX_MATCHTYPE = 16;
    public static final int COL_IDX_SECTIONTYPE = 17;
}
