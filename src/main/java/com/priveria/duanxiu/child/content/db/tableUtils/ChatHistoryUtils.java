/*
 * Holds zero-based column positions for a chat history row. The first sixteen positions, 0 to 15,
 * match CallHistoryUtils, and message and timeline fields follow up to 30.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

public class ChatHistoryUtils {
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
	/**
	 * From here on the layout differs from CallHistoryUtils: message fields start at 16, so the
	 * two index sets cannot be used interchangeably.
	 */
	public static final int COL_IDX_CHAT_ID = 16;
	public static final int COL_IDX_SEQ = 17;
	public static final int COL_IDX_DIRECTION = 18;
	public static final int COL_IDX_STATUS = 19;
	public static final int COL_IDX_CONTENT= 20;
	public static final int COL_IDX_PATH = 21;
	public static final int COL_IDX_THUMBPATH = 22;
	public static final int COL_IDX_TIME = 23;
	public static final int COL_IDX_TIMELINE_CHAT_NAME = 24;
	public static final int COL_IDX_TIMELINE_MSG_TOP = 25;
	public static final int COL_IDX_TIMELINE_NEW_MSG_NOTIFY = 26;
	public static final int COL_IDX_TIMELINE_UNREAD = 27;
	public static final int COL_IDX_TIMELINE_UNREAD_FORMAT_TEXT = 28;
	public static final int COL_IDX_MATCHTYPE = 29;
	public static final int COL_IDX_SECTIONTYPE = 30;
	
	/**
	 * Has the same value as the constant in CallHistoryUtils; keep the two equal.
	 */
	public static final int CHAT_U_ID_FOR_REQUEST_FRIEND = 20000;

}
