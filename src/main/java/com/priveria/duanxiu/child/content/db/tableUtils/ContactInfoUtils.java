/*
 * Reads and writes contact records keyed by user id, mostly through content provider queries on
 * the contact-info and contact URIs, and turns cursor rows into ContactInfoStruct or
 * SimpleContactStruct objects. Lookups by uid, uid list, huanju_id or email, and phone each build
 * a selection, run one query and copy columns into new objects. Many of them swallow query
 * exceptions and return null, -1, false or an empty collection instead. Several friend lookups
 * pick a display name by falling back from the remark to the local phonebook entry matched by
 * phone (getPhonebookNameByPhone), then to the stored name. Three methods skip the provider and
 * use the database from YYCallDatabaseFactory directly; two of them reuse a cached compiled
 * statement under the class lock. Writes go through one bulkInsert with computed pinyin columns,
 * or through single-column updates keyed by uid.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.priveria.duanxiu.child.contacts.BusinessCard;
import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.SimpleContactStruct;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.util.MyTextUtil;
import com.priveria.duanxiu.child.util.Pinyin;
import com.priveria.duanxiu.content.ContactProvider;
import com.priveria.duanxiu.content.SubPhonebookProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Every method is static; the only state is the two cached compiled statements.
 */
public class ContactInfoUtils {
	
	/**
	 * Compiled on first use by headerUrlByUid against the database returned at that time, then
	 * reused with a fresh binding on each call. It must only be used inside the synchronized
	 * method, so that one thread's bind cannot land between another thread's bind and query.
	 */
	private static SQLiteStatement sQueryHeaderUrlStat;
	
	/**
	 * Allocates a new struct and fills it from the row the cursor currently points at; the caller
	 * positions the cursor and keeps ownership of it.
	 */
	public static ContactInfoStruct cursor2data(Cursor cursor) {
		ContactInfoStruct contactInfo = new ContactInfoStruct();
		cursor2data(cursor, contactInfo);
		return contactInfo;
	}
	
	/**
	 * Every column here is looked up by name, so the cursor must come from a query with a null or
	 * full projection. show_phone becomes true only for the stored value 1, and any other value
	 * gives false. A new BusinessCard is always attached, even when all of its columns are null.
	 */
	public static void cursor2data(Cursor cursor, ContactInfoStruct contactInfo) {
		contactInfo.huanjuId = cursor.getString(cursor.getColumnIndex("huanju_id"));
		contactInfo.phone = cursor.getString(cursor.getColumnIndex("phone"));
		contactInfo.name = cursor.getString(cursor.getColumnIndex("name"));
		contactInfo.email = cursor.getString(cursor.getColumnIndex("email"));
		contactInfo.remark = cursor.getString(cursor.getColumnIndex("remark"));
		contactInfo.gender = cursor.getString(cursor.getColumnIndex("gender"));
		contactInfo.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		contactInfo.uid = cursor.getInt(cursor.getColumnIndex("uid"));
		contactInfo.version = cursor.getInt(cursor.getColumnIndex("version"));
		contactInfo.headIconUrl = cursor.getString(cursor.getColumnIndex("head_icon_url"));
		contactInfo.headIconUrlBig = cursor.getString(cursor.getColumnIndex("head_icon_url_big"));
		contactInfo.report = cursor.getInt(cursor.getColumnIndex("report"));
		contactInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
		
		BusinessCard businessCard = new BusinessCard();
		businessCard.foreignName = cursor.getString(cursor.getColumnIndex("foreign_name"));
		businessCard.company = cursor.getString(cursor.getColumnIndex("company"));
		businessCard.department = cursor.getString(cursor.getColumnIndex("department"));
		businessCard.post = cursor.getString(cursor.getColumnIndex("post"));
		businessCard.displayEmail = cursor.getString(cursor.getColumnIndex("display_email"));
		businessCard.location = cursor.getString(cursor.getColumnIndex("city"));
		contactInfo.showPhone = cursor.getInt(cursor.getColumnIndex("show_phone")) == 1;
		contactInfo.businessCard = businessCard;
	}
	
	/**
	 * 根据Uid查询联系人信息
	 */
	public static ContactInfoStruct contactInfoByUid(Context context, int uid) {
		ContactInfoStruct contactInfo = null;
		// The uid is appended as the last path segment, so uid 42 gives the base URI followed by
		// /42 and no selection is needed.
		Uri uriID = ContentUris.withAppendedId(ContactProvider.ContactInfo.CONTENT_UID_URI_BASE, uid);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uriID, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contactInfo = cursor2data(cursor);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Any failure while querying or reading yields null, the same result as when no row
			// matches.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactInfo;
	}
	
	/**
	 * 根据环聚ID或Email查询用户信息
	 */
	public static ContactInfoStruct contactInfoByHuanjuIdOrEmail(Context context, String huanjuIdOrEmail) {
		ContactInfoStruct contactInfo = null;
		
		// A null context or an empty input returns null without querying.
		if (context == null || MyTextUtil.isEmpty(huanjuIdOrEmail)) {
			return contactInfo;
		}
		
		// The same value is bound to both placeholders, so one string can match either a huanju_id
		// or an email.
		String selection = "huanju_id = ? OR email = ? ";
		
		String[] selectionArgs = new String[] { huanjuIdOrEmail, huanjuIdOrEmail};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI, null, selection, selectionArgs, null);
		} catch (Exception e) {
		}
		if (cursor != null) {
			// Exactly one row is required. If the value is one contact's huanju_id and another
			// contact's email, two rows come back and the result is null rather than an arbitrary
			// pick.
			if (cursor.getCount() == 1 && cursor.moveToFirst()) {
				contactInfo = cursor2data(cursor);
			}
			cursor.close();
		}
		return contactInfo;
	}
	
	/**
	 * 根据Uid查询头像地址
	 */
	public static synchronized String headerUrlByUid(Context context, int uid) {
		// The method is synchronized on the class because the shared statement is bound and then
		// run in two separate steps.
		String result = null;
		// Init runs before getDatabase on every call; if no database is returned, the method
		// returns null.
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if (db != null) {
			if (sQueryHeaderUrlStat == null) {
				String sql = "SELECT head_icon_url FROM contacts_info WHERE uid = ? LIMIT 1";
				sQueryHeaderUrlStat = db.compileStatement(sql);
			}
			sQueryHeaderUrlStat.bindLong(1, uid);
			
			try {
				// simpleQueryForString throws SQLiteDoneException when no row matches. Catching it
				// leaves result null, so a missing uid and a stored null URL look the same to the
				// caller.
				result = sQueryHeaderUrlStat.simpleQueryForString();
			} catch (SQLiteDoneException e) {
			}
		}
		return result;
	}
	
	/**
	 * Collects the uid of every contact-info row into a set, so duplicate uids collapse. A failed
	 * query returns an empty set.
	 */
	public static HashSet<Integer> allContactInfoUids(final Context context) {
		final HashSet<Integer> result = new HashSet<Integer>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
					new String[]{"uid"}, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndexUid = cursor.getColumnIndex("uid");
				while (!cursor.isAfterLast()) {
					int uid = cursor.getInt(columnIndexUid);
					result.add(uid);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Returns null when the query fails or gives no cursor, and an empty list when there are no
	 * rows, so callers must check for null. Each entry carries only uid, phone and headIconUrl;
	 * the other fields keep the struct's defaults.
	 */
	public static List<ContactInfoStruct> allUserBriefInfos(Context context) {
		List<ContactInfoStruct> result = null;
		String[] projection = new String[] {
			"uid",
			"phone",
			"head_icon_url"
		};
		
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
					projection, null, null, null);
		} catch (Exception e) {
		}
		
		if (cursor != null) {
			result = new ArrayList<ContactInfoStruct>();
			if (cursor.moveToFirst()) {
				int columnIndexUid = cursor.getColumnIndex("uid");
				int columnIndexPhone = cursor.getColumnIndex("phone");
				int columnIndexHeadIconUrl = cursor.getColumnIndex("head_icon_url");
				do {
					ContactInfoStruct contactInfo = new ContactInfoStruct();
					contactInfo.uid = cursor.getInt(columnIndexUid);
					contactInfo.phone = cursor.getString(columnIndexPhone);
					contactInfo.headIconUrl = cursor.getString(columnIndexHeadIconUrl);
					result.add(contactInfo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Returns an empty list for a null or empty collection without querying. The query itself is
	 * outside any try, so a provider exception reaches the caller.
	 */
	public static ArrayList<SimpleContactStruct> simpleContactStructByUidList(Context context,
			Collection<Integer> uidList) {
		ArrayList<SimpleContactStruct> result = null;
		if (uidList != null && !uidList.isEmpty()) {
			StringBuilder selectionSb = new StringBuilder();
			selectionSb.append("uid").append(" IN (");
			int size = uidList.size();
			int count = 0;
			// The uids are written straight into the SQL text, joined by commas with none after
			// the last one: [5, 7, 9] gives uid IN (5,7,9). The comma test depends on size()
			// equalling the number of elements the loop visits.
			for (Integer uid : uidList) {
				selectionSb.append(uid);
				count++;
				if (count < size) {
					selectionSb.append(",");
				}
			}
			selectionSb.append(")");
			Cursor cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
					null, selectionSb.toString(), null, null);
			// Rows are mapped by cursorToSimpleContactList, which reads columns such as blocked
			// and remark_pinyin1 by name from this all-column result.
			result = cursorToSimpleContactList(cursor);
			if (cursor != null) {
				cursor.close();
			}
		} else {
			result = new ArrayList<SimpleContactStruct>();
		}
		
		return result;
	}
	
	public static ArrayList<ContactInfoStruct> contactInfoByUidList(Context context,
			Collection<Integer> uidList) {
		// Always returns a list: it is empty for null or empty input or a failed query, and rows
		// come in the provider's order, not the order of uidList.
		ArrayList<ContactInfoStruct> result = new ArrayList<ContactInfoStruct>();
		if (uidList != null && !uidList.isEmpty()) {
			StringBuilder selectionSb = new StringBuilder();
			selectionSb.append("uid").append(" IN (");
			int size = uidList.size();
			int count = 0;
			for (Integer uid : uidList) {
				selectionSb.append(uid);
				count++;
				if (count < size) {
					selectionSb.append(",");
				}
			}
			selectionSb.append(")");
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
						null, selectionSb.toString(), null, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				// Column indexes are looked up once before the loop rather than for every row.
				int columnIndexHuanjuId = cursor.getColumnIndex("huanju_id");
				int columnIndexPhone = cursor.getColumnIndex("phone");
				int columnIndexName = cursor.getColumnIndex("name");
				int columnIndexEmail = cursor.getColumnIndex("email");
				int columnIndexGender = cursor.getColumnIndex("gender");
				int columnIndexBirthday = cursor.getColumnIndex("birthday");
				int columnIndexUid = cursor.getColumnIndex("uid");
				int columnIndexVersion = cursor.getColumnIndex("version");
				int columnIndexHeadIconUrl = cursor.getColumnIndex("head_icon_url");
				int columnIndexReport = cursor.getColumnIndex("report");
				int columnIndexType = cursor.getColumnIndex("type");
				int columnIndexForeignName = cursor.getColumnIndex("foreign_name");
				int columnIndexCompany = cursor.getColumnIndex("company");
				int columnIndexDepartment = cursor.getColumnIndex("department");
				int columnIndexPost = cursor.getColumnIndex("post");
				int columnIndexDisplayEmail = cursor.getColumnIndex("display_email");
				int columnIndexLocation = cursor.getColumnIndex("city");
				int columnIndexShowPhone = cursor.getColumnIndex("show_phone");
				int columnIndexRemark = cursor.getColumnIndex("remark");
				// A fresh cursor sits before its first row, so moveToNext alone visits every row.
				while (cursor.moveToNext()) {
					ContactInfoStruct contactInfo = new ContactInfoStruct();
					contactInfo.huanjuId = cursor.getString(columnIndexHuanjuId);
					contactInfo.phone = cursor.getString(columnIndexPhone);
					contactInfo.name = cursor.getString(columnIndexName);
					contactInfo.email = cursor.getString(columnIndexEmail);
					String remark = cursor.getString(columnIndexRemark);
					// A non-empty remark wins. Otherwise the local phonebook name for this phone
					// is used when it is found and non-empty, and failing that the stored name
					// stays. Example: empty remark, phonebook name Ann, stored name Annie gives
					// Ann. This costs one extra phonebook query for each row without a remark.
					if (TextUtils.isEmpty(remark)) {
						Pair<String, String> nameAndPinyin1 = getPhonebookNameByPhone(context, contactInfo.phone);
						if (nameAndPinyin1 != null && !TextUtils.isEmpty(nameAndPinyin1.first)) {
							contactInfo.name = nameAndPinyin1.first;
						}
					} else {
						contactInfo.name = remark;
					}
					
					contactInfo.gender = cursor.getString(columnIndexGender);
					contactInfo.birthday = cursor.getString(columnIndexBirthday);
					contactInfo.uid = cursor.getInt(columnIndexUid);
					contactInfo.version = cursor.getInt(columnIndexVersion);
					contactInfo.headIconUrl = cursor.getString(columnIndexHeadIconUrl);
					contactInfo.report = cursor.getInt(columnIndexReport);
					contactInfo.type = cursor.getInt(columnIndexType);
					
					BusinessCard businessCard = new BusinessCard();
					contactInfo.businessCard = businessCard;
					businessCard.foreignName = cursor.getString(columnIndexForeignName);
					businessCard.company = cursor.getString(columnIndexCompany);
					businessCard.department = cursor.getString(columnIndexDepartment);
					businessCard.post = cursor.getString(columnIndexPost);
					businessCard.displayEmail = cursor.getString(columnIndexDisplayEmail);
					businessCard.location = cursor.getString(columnIndexLocation);
					contactInfo.showPhone= cursor.getInt(columnIndexShowPhone) == 1;
					
					result.add(contactInfo);
				}
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Matches format_phone exactly against the phone as given, with no reformatting here. It
	 * returns name and pinyin1 of the first matching row, or null when phone is empty, nothing
	 * matches or the query throws. The name in the pair can still be empty, which is why callers
	 * test it.
	 */
	public static Pair<String, String> getPhonebookNameByPhone(Context context, String phone) {
		Pair<String, String> nameAndPinyin = null;
		if (!TextUtils.isEmpty(phone)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(SubPhonebookProvider.Contact.CONTENT_URI,
						new String[] {"name", "pinyin1"},
						"format_phone" + "=?",
						new String[] {phone}, null);
				if (cursor.moveToFirst()) {
					String name = cursor.getString(0);
					String pinyin1 = cursor.getString(1);
					nameAndPinyin = new Pair<String, String>(name, pinyin1);
				}
			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return nameAndPinyin;
	}
	
	/**
	 * Maps each uid that has a row to its version; uids without a row are absent from the map, and
	 * a uid found in several rows keeps the last row's version. Example: uids [3, 4] with only 3
	 * stored at version 2 give {3=2}. Null or empty input, or a failed query, gives an empty map.
	 */
	public static HashMap<Integer, Integer> contactVersionInfoByUidList(Context context, Collection<Integer> uidList) {
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

		if (uidList != null && !uidList.isEmpty()) {
			StringBuilder selectionSb = new StringBuilder();
			selectionSb.append("uid").append(" IN (");
			int size = uidList.size();
			int count = 0;
			for (Integer uid : uidList) {
				selectionSb.append(uid);
				count++;
				if (count < size) {
					selectionSb.append(",");
				}
			}
			selectionSb.append(")");
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
						null, selectionSb.toString(), null, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				int columnIndexUid = cursor.getColumnIndex("uid");
				int columnIndexVersion = cursor.getColumnIndex("version");
				while (cursor.moveToNext()) {
					int uid = cursor.getInt(columnIndexUid);
					int version = cursor.getInt(columnIndexVersion);
					result.put(uid, version);
				}
				cursor.close();
			}
		}

		return result;
	}
	
	/**
	 * A null array is ignored; otherwise the array is viewed as a list and written through the
	 * collection overload.
	 */
	public static void addOrUpdateUserInfos(Context context, ContactInfoStruct[] contactInfos) {
		if (contactInfos != null) {
			addOrUpdateUserInfos(context, Arrays.asList(contactInfos));
		}
	}
	
	/**
	 * Builds one ContentValues per struct and sends them all in a single bulkInsert; null or empty
	 * input writes nothing.
	 */
	public static void addOrUpdateUserInfos(Context context, Collection<ContactInfoStruct> contactInfos) {
		if(contactInfos != null && !contactInfos.isEmpty()){
			final int numContactInfos = contactInfos.size();
			ContentValues[] valueList = new ContentValues[numContactInfos];
			int i = 0;
			for (ContactInfoStruct contactInfo : contactInfos) {
				ContentValues values = new ContentValues();
				values.put("huanju_id", contactInfo.huanjuId);
				values.put("phone", contactInfo.phone);
				values.put("name", contactInfo.name);
				
				// Both pinyin columns are derived from the name here rather than taken from the
				// struct. pinyin1 is the column that friend queries later sort by and copy into
				// SimpleContactStruct.pinyin.
				String[] pinyinArray = Pinyin.getPinYinArray(context, contactInfo.name);
				String pinyin1 = Pinyin.joinPinyinCaseSensitive(pinyinArray);
				String pinyin2 = Pinyin.joinPinyinHeader(pinyinArray);
				values.put("pinyin1", pinyin1);
				values.put("pinyin2", pinyin2);
				
				values.put("email", contactInfo.email);
				values.put("gender", contactInfo.gender);
				values.put("birthday", contactInfo.birthday);
				values.put("uid", contactInfo.uid);
				values.put("version", contactInfo.version);
				values.put("head_icon_url", contactInfo.headIconUrl);
				values.put("head_icon_url_big", contactInfo.headIconUrlBig);
				values.put("type", contactInfo.type);
				// Stored as 1 or 0, matching the == 1 test used when the row is read back.
				values.put("show_phone", contactInfo.showPhone ? 1 : 0);
				
				BusinessCard businessCard = contactInfo.businessCard;
				
				// With no business card, the six card columns are left out of the values instead
				// of being written as null. remark and report are never part of these values.
				if (businessCard != null) {
					values.put("company", businessCard.company);
					values.put("department", businessCard.department);
					values.put("post", businessCard.post);
					values.put("display_email", businessCard.displayEmail);
					values.put("foreign_name", businessCard.foreignName);
					values.put("city", businessCard.location);
				}
				// The same extra boolean key is added to every row, so the provider receives it
				// alongside each row's columns.
				values.put("__sql_insert_or_replace__", true);
				valueList[i] = values;
				i++;
			}
			try {
				int succ = context.getContentResolver().bulkInsert(ContactProvider.ContactInfo.CONTENT_URI, valueList);
				
				// A count other than the number of rows is only logged, and exceptions are
				// swallowed, so callers get no failure signal.
				if (succ != numContactInfos) {
					Log.e("bigo-database", "addOrUpdateUserInfos succ:" + succ + ",total:" + numContactInfos);
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Table-qualified column names used in projections, selections and sort orders on
	 * ContactProvider.Contact.CONTENT_URI.
	 */
	private static final String COMBINDED_COLUMN_VERSION = "contacts_info.version";
	
	private static final String COMBINED_COLUMN_UID = "contacts_info.uid";
	private static final String COMBINED_COLUMN_NAME = "contacts_info.name";
	private static final String COMBINED_COLUMN_PHONE = "contacts_info.phone";
	private static final String COMBINED_COLUMN_PINYIN = "contacts_info.pinyin1";
	private static final String COMBINED_COLUMN_BLOCKED = "contacts_info.blocked";
	private static final String COMBINED_COLUMN_REMARK = "contacts_info.remark";
	private static final String COMBINED_COLUMN_REMARK_PINYIN = "contacts_info.remark_pinyin1";
	private static final String COMBINED_COLUMN_HEAD_ICON_URL = "contacts_info.head_icon_url";
	
	/**
	 * Queries the combined contact URI with all columns and no selection, so which rows are
	 * returned is decided by that URI. A failed query yields an empty list.
	 */
	public static List<SimpleContactStruct> queryAllFriends(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_COMBINED_URI,
					null, null, null, null);
		} catch (Exception e) {
		}
		ArrayList<SimpleContactStruct> listFromCursor = cursorToSimpleContactList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return listFromCursor;
	}

	/**
	 * A null cursor or one with no rows gives an empty list. Reading starts from the first row,
	 * and the cursor is left open for the caller to close.
	 */
	public static ArrayList<SimpleContactStruct> cursorToSimpleContactList(Cursor cursor) {
		ArrayList<SimpleContactStruct> friends = new ArrayList<SimpleContactStruct>();

		if (cursor != null && cursor.moveToFirst()) {
			final int columnIndexUid = cursor.getColumnIndex("uid");
			final int columnIndexName = cursor.getColumnIndex("name");
			final int columnIndexPhone = cursor.getColumnIndex("phone");
			final int columnIndexPinyin1 = cursor.getColumnIndex("pinyin1");
			final int columnIndexHeadIconUrl = cursor.getColumnIndex("head_icon_url");
			final int columnIndexBlocked = cursor.getColumnIndex("blocked");
			final int columnIndexRemark = cursor.getColumnIndex("remark");
			final int columnIndexRemarkPinyin1 = cursor.getColumnIndex("remark_pinyin1");
			final int columnIndexGender = cursor.getColumnIndex("gender");
			do {
				String phone = cursor.getString(columnIndexPhone);
				SimpleContactStruct contact = new SimpleContactStruct();
				contact.phone = phone;
				contact.uid = cursor.getInt(columnIndexUid);
				String name = cursor.getString(columnIndexName);
				String remark = cursor.getString(columnIndexRemark);
				
				// The remark is used only when it is non-empty and differs from the name, and then
				// its own pinyin column goes with it. Unlike the uid-based friend queries, no
				// phonebook lookup happens here.
				if (TextUtils.isEmpty(remark) || TextUtils.equals(name, remark)) {
					contact.displayname = name;
					contact.pinyin = cursor.getString(columnIndexPinyin1);
				} else {
					contact.displayname = remark;
					contact.pinyin = cursor.getString(columnIndexRemarkPinyin1);
				}
				
				// A missing pinyin falls back to the uid as text, so uid 42 gives "42" and pinyin
				// is never null.
				if (contact.pinyin == null) {
					contact.pinyin = String.valueOf(contact.uid);
				}
				contact.headiconUrl = cursor.getString(columnIndexHeadIconUrl);
				contact.isBlocked = cursor.getInt(columnIndexBlocked) == 1;
				contact.gender = cursor.getString(columnIndexGender);
				friends.add(contact);
			} while (cursor.moveToNext());
		}

		return friends;
	}

	/**
	 * Projection shared by queryFriendByUid and queryFriendByUidList; gender is the only column
	 * not qualified with the table name.
	 */
	private static final String[] COMBINED_PROJECTION = new String[] {
			COMBINED_COLUMN_UID,
			COMBINED_COLUMN_NAME, 
			COMBINED_COLUMN_PHONE,
			COMBINED_COLUMN_PINYIN, 
			COMBINED_COLUMN_BLOCKED, 
			COMBINED_COLUMN_REMARK, 
			COMBINED_COLUMN_REMARK_PINYIN,
			COMBINED_COLUMN_HEAD_ICON_URL,
			"gender" };
	
	/**
	 * Returns null when the uid has no row with friend=1 or when the query fails. Rows are ordered
	 * by pinyin1, and only the first one is read.
	 */
	public static SimpleContactStruct queryFriendByUid(Context context, int uid) {
		SimpleContactStruct result = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI,
					COMBINED_PROJECTION,
					COMBINED_COLUMN_UID + "=? AND friend=1",
					new String[] {String.valueOf(uid)}, COMBINED_COLUMN_PINYIN);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.moveToFirst()) {
			final int columnIndexUid = cursor.getColumnIndex("uid");
			final int columnIndexName = cursor.getColumnIndex("name");
			final int columnIndexPhone = cursor.getColumnIndex("phone");
			final int columnIndexPinyin1 = cursor.getColumnIndex("pinyin1");
			final int columnIndexHeadIconUrl = cursor.getColumnIndex("head_icon_url");
			final int columnIndexBlocked = cursor.getColumnIndex("blocked");
			final int columnIndexRemark = cursor.getColumnIndex("remark");
			final int columnIndexRemarkPinyin1 = cursor.getColumnIndex("remark_pinyin1");
			final int columnIndexGender = cursor.getColumnIndex("gender");
			String phone = cursor.getString(columnIndexPhone);
			SimpleContactStruct contact = new SimpleContactStruct();
			contact.phone = phone;
			contact.uid = cursor.getInt(columnIndexUid);
			String name = cursor.getString(columnIndexName);
			String remark = cursor.getString(columnIndexRemark);
			// Precedence here is a non-empty remark, then the phonebook name with its pinyin, then
			// the stored name with pinyin1. cursorToSimpleContactList differs: it consults no
			// phonebook and also ignores a remark equal to the name.
			if (!TextUtils.isEmpty(remark)) {
				contact.displayname = remark;
				contact.pinyin = cursor.getString(columnIndexRemarkPinyin1);
			} else {
				Pair<String, String> nameAndPinyin1 = getPhonebookNameByPhone(context, phone);
				if (nameAndPinyin1 != null && !TextUtils.isEmpty(nameAndPinyin1.first)) {
					contact.displayname = nameAndPinyin1.first;
					contact.pinyin = nameAndPinyin1.second;
				} else {
					contact.displayname = name;
					contact.pinyin = cursor.getString(columnIndexPinyin1);
				}
			}
			if (contact.pinyin == null) {
				contact.pinyin = String.valueOf(contact.uid);
			}
			contact.headiconUrl = cursor.getString(columnIndexHeadIconUrl);
			contact.isBlocked = cursor.getInt(columnIndexBlocked) == 1;
			contact.gender = cursor.getString(columnIndexGender);
			result = contact;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Applies the same mapping as queryFriendByUid to every row. Uids that are not friends or have
	 * no row are left out, and the list is ordered by pinyin1 rather than by uidList. Example: [5,
	 * 9] becomes contacts_info.uid IN (5,9) AND friend=1. Null or empty input, or a failed query,
	 * gives an empty list.
	 */
	public static ArrayList<SimpleContactStruct> queryFriendByUidList(Context context, List<Integer> uidList) {
		ArrayList<SimpleContactStruct> contactList = new ArrayList<SimpleContactStruct>();
		if (uidList != null && !uidList.isEmpty()) {
			StringBuilder selectionSb = new StringBuilder();
			selectionSb.append(COMBINED_COLUMN_UID).append(" IN (");
			int size = uidList.size();
			int count = 0;
			for (Integer uid : uidList) {
				selectionSb.append(uid);
				count++;
				if (count < size) {
					selectionSb.append(",");
				}
			}
			selectionSb.append(")").append(
					" AND friend=1");
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						ContactProvider.Contact.CONTENT_URI, COMBINED_PROJECTION,
						selectionSb.toString(), null, COMBINED_COLUMN_PINYIN);
			} catch (Exception e) {}
			if (cursor != null) {
				final int columnIndexUid = cursor.getColumnIndex("uid");
				final int columnIndexName = cursor.getColumnIndex("name");
				final int columnIndexPhone = cursor.getColumnIndex("phone");
				final int columnIndexPinyin1 = cursor.getColumnIndex("pinyin1");
				final int columnIndexHeadIconUrl = cursor.getColumnIndex("head_icon_url");
				final int columnIndexBlocked = cursor.getColumnIndex("blocked");
				final int columnIndexRemark = cursor.getColumnIndex("remark");
				final int columnIndexRemarkPinyin1 = cursor.getColumnIndex("remark_pinyin1");
				final int columnIndexGender = cursor.getColumnIndex("gender");
				while (cursor.moveToNext()) {
					String phone = cursor.getString(columnIndexPhone);
					SimpleContactStruct contact = new SimpleContactStruct();
					contact.phone = phone;
					contact.uid = cursor.getInt(columnIndexUid);
					String name = cursor.getString(columnIndexName);
					String remark = cursor.getString(columnIndexRemark);
					if (!TextUtils.isEmpty(remark)) {
						contact.displayname = remark;
						contact.pinyin = cursor.getString(columnIndexRemarkPinyin1);
					} else {
						Pair<String, String> nameAndPinyin1 = getPhonebookNameByPhone(context, phone);
						if (nameAndPinyin1 != null && !TextUtils.isEmpty(nameAndPinyin1.first)) {
							contact.displayname = nameAndPinyin1.first;
							contact.pinyin = nameAndPinyin1.second;
						} else {
							contact.displayname = name;
							contact.pinyin = cursor.getString(columnIndexPinyin1);
						}
					}
					if (contact.pinyin == null) {
						contact.pinyin = String.valueOf(contact.uid);
					}
					contact.headiconUrl = cursor.getString(columnIndexHeadIconUrl);
					contact.isBlocked = cursor.getInt(columnIndexBlocked) == 1;
					contact.gender = cursor.getString(columnIndexGender);
					contactList.add(contact);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactList;
	}
	
	/**
	 * Returns the open cursor, with all contact-info columns, for rows whose phone matches
	 * exactly; the caller must close it. A null cursor or a provider exception is passed straight
	 * back.
	 */
	public static Cursor queryContactInfoByPhone(Context context, String phone) {
		Cursor cursor = context.getContentResolver().query(
				ContactProvider.ContactInfo.CONTENT_URI, null,
				"phone = ?", 
				new String[] { phone }, null);
		return cursor;
	}
	
	/**
	 * True when at least one contact row has this uid with friend=1. Unlike isUidBlocked, this
	 * query is not wrapped in a try.
	 */
	public static boolean isUidFriend(Context context, int uid) {
		Cursor cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI,
				null,
				"uid=? AND friend=1",
				new String[]{String.valueOf(uid)}, null);
		boolean result = false;
		if (cursor != null && cursor.getCount() != 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * True when any contact row for the uid has blocked=1. A failed query gives false, the same
	 * answer as for an unknown uid.
	 */
	public static boolean isUidBlocked(Context context, int uid) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI,
					null,
					"uid = ? AND blocked=1",
					new String[]{String.valueOf(uid)}, null);
		} catch (Exception e) {
		}
		boolean result = false;
		if (cursor != null && cursor.getCount() != 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	private static final String[] UID_VERSION_PROJECTION = new String[] {COMBINED_COLUMN_UID, COMBINDED_COLUMN_VERSION};
	
	/**
	 * Maps uid to version for rows with friend=1; a later row with the same uid overwrites the
	 * earlier one. A failed query or no rows gives an empty map.
	 */
	public static HashMap<Integer, Integer> queryAllFriendsUidVersion(Context context) {
		HashMap<Integer, Integer> friends = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.Contact.CONTENT_URI,
					UID_VERSION_PROJECTION,
					"friend=1",
					null, null);
		} catch (Exception e) {
		}
		if (cursor != null && cursor.moveToFirst()) {
			final int columnIndexUid = cursor.getColumnIndex("uid");
			final int columnIndexVersion = cursor.getColumnIndex("version");
			do {
				int uid = cursor.getInt(columnIndexUid);
				int version = cursor.getInt(columnIndexVersion);
				friends.put(uid, version);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return friends;
	}

	/**
	 * Overwrites huanju_id on the contact-info row whose uid equals myUid. If no such row exists
	 * nothing changes, and errors are swallowed.
	 */
	public static void updateMyHuanjuId(Context context, int myUid, String huanjuId) {
		ContentValues values = new ContentValues();
		values.put("huanju_id", huanjuId);
		try {
			context.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, values,
					"uid=?",
					new String[] {Integer.toString(myUid)});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Uses the same update pattern as updateMyHuanjuId, writing only the phone column.
	 */
	public static void updateMyPhone(Context context, int myUid, String phone) {
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		try {
			context.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, values,
					"uid=?",
					new String[] {Integer.toString(myUid)});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the report value of the first row for the uid, or -1 when no row matches or the
	 * query fails, so -1 cannot tell those two cases apart.
	 */
	public static int loadReportStatus(final Context context, int uid) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactProvider.ContactInfo.CONTENT_URI,
					new String[] {"report"},
					"uid=\"" + uid + "\"",
					null, null);
		} catch (Exception e) {}
		
		int report = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				report = cursor.getInt(cursor.getColumnIndex("report"));
			}
			cursor.close();
		}
		return report;
	}
	
	/**
	 * Writes the given value into report for every contact-info row with this uid; errors are
	 * swallowed.
	 */
	public static void updateReportStatus(Context context, int uid, int report) {
		ContentValues values = new ContentValues();
		values.put("report", report);
		try {
			context.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI,
					values, "uid=?", 
					new String[] {Integer.toString(uid)});
		} catch (Exception e) {}
	}
	
	/**
	 * Lists the uids of contact-info rows with type=1, in provider order. The list is empty when
	 * there are none or the query fails.
	 */
	public static List<Integer> loadOfficialUserUids(Context context) {
		List<Integer> result = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
			cursor = context.getContentResolver().query(
					ContactProvider.ContactInfo.CONTENT_URI, new String[] {"uid"},
					"type=1", null, null);
		} catch (Exception e) {
		}
        if (cursor != null && cursor.moveToFirst()) {
            final int columnIndexUid = cursor.getColumnIndex("uid");
            do {
            	int uid = cursor.getInt(columnIndexUid);
            	result.add(uid);
            } while (cursor.moveToNext());
        }
      
        if (cursor != null) {
        	cursor.close();
        }
        
        return result;
	}
	
	/**
	 * Second cached statement, compiled on first use by getContactHeaderUrl and kept apart from
	 * sQueryHeaderUrlStat, so each synchronized method binds only its own statement.
	 */
	private static SQLiteStatement sQueryContactHeaderStat;
	/**
	 * Raw SQL for nameAndHeaderUrlByUid; the SELECT order fixes the column positions 0, 1 and 2
	 * read there.
	 */
	private static final String sQueryNameHeaderUrlSql = "SELECT name, head_icon_url, gender FROM contacts_info WHERE uid = ? LIMIT 1";
	
	/**
	 * 根据联系人Uid查询对应的头像URL
	 * @return 联系人头像URL
	 */
	public static synchronized String getContactHeaderUrl(Context context, int uid) {
		// Does the same lookup as headerUrlByUid, except that the no-row case is logged through
		// the sdk Log before null is returned.
		String result = null;
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if (db != null) {
			if (sQueryContactHeaderStat == null) {
				String sql = "SELECT head_icon_url FROM contacts_info WHERE uid = ? LIMIT 1";
				sQueryContactHeaderStat = db.compileStatement(sql);
			}
			sQueryContactHeaderStat.bindLong(1, uid);
			
			try {
				result = sQueryContactHeaderStat.simpleQueryForString();
			} catch (SQLiteDoneException e) {
				com.priveria.yy.sdk.util.Log.e("ContactInfoUtils", "getContactHeaderUrl", e);
			}
		}
		return result;
	}
	
	/**
	 * Queries the database directly, bypassing the content provider and without the class lock,
	 * and opens and closes a new cursor on each call. Returns null when there is no database or no
	 * row for the uid; otherwise only name, headIconUrl and gender are set.
	 */
	public static ContactInfoStruct nameAndHeaderUrlByUid(Context context, int uid) {
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		ContactInfoStruct cs = null;
		if (db != null) {
			// The uid is bound as text, and the LIMIT 1 in the SQL means at most one row is read.
			Cursor cursor = db.rawQuery(sQueryNameHeaderUrlSql, new String[] {String.valueOf(uid)});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cs = new ContactInfoStruct();
					cs.name = cursor.getString(0);
					cs.headIconUrl = cursor.getString(1);
					cs.gender = cursor.getString(2);
				}
				cursor.close();
			}
		}
		return cs;
	}
}
