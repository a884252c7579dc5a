/*
 * Static helpers that read and write contact rows through the app's content provider at
 * Contact.CONTENT_URI, turning rows into ContactStruct objects with cursor2data. Friendship is
 * held in a friend flag (1 or 0) and blocking in a blocked flag. Removing a friend clears the flag
 * and keeps the row. The blacklist methods first load the existing rows by uid through
 * contactsByUids, set blocked on each struct, then write one update per row through
 * updateBlockedFlags, so uids with no row are skipped. Most methods catch provider exceptions and
 * report failure as null, an empty set, false or no effect.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.priveria.duanxiu.child.contacts.ContactStruct;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.Pinyin;
import com.priveria.duanxiu.child.util.Pinyin2T9Util;
import com.priveria.duanxiu.content.ContactProvider.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

@SuppressLint("UseSparseArrays")
public class ContactUtils{
	/**
	 * 从 cursor 实例化一个 ContactStruct ，cursor 需要包含所有表字段
	 */
	public static ContactStruct cursor2data(Cursor csr){
		ContactStruct contact = new ContactStruct();
		cursor2data(csr, contact);
		return contact;
	}
	
	/**
	 * 根据 cursor 值，填充一个 ContactStruct，cursor 需要包含所有表字段
	 */
	public static void cursor2data(Cursor csr, ContactStruct contact){
		// Callers pass cursors queried with a null projection, so every column is present; the
		// pinyin field is filled from the pinyin1 column.
		contact.phone = csr.getString(csr.getColumnIndex("phone"));
		contact.pinyin =  csr.getString(csr.getColumnIndex("pinyin1"));
		contact.name = csr.getString(csr.getColumnIndex("name"));
		contact.uid = csr.getInt(csr.getColumnIndex("uid"));
		contact.blocked = csr.getInt(csr.getColumnIndex("blocked"));
		contact.remark = csr.getString(csr.getColumnIndex("remark"));
	}
	
	/**
	 * 根据 uid 查询一个联系人。可能返回null。
	 */
	public static ContactStruct contactByUid(Context context, int uid){
		// Builds the base ID URI with the uid appended as the last path segment, so uid 42
		// addresses row 42. If the query throws, cursor stays null and the method returns null.
		Uri uriID = ContentUris.withAppendedId(Contact.CONTENT_ID_URI_BASE, uid);
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(uriID, null, null, null, null);
		}catch(Exception e){}
		ContactStruct cs = null;
		if (cursor != null){
			// Only the first row is read; no row gives null.
			if(cursor.moveToFirst()){
				cs = cursor2data(cursor);
			}
			cursor.close();
		}
		return cs;
	}
	
	/**
	 * 根据 uids 查询全部符合条件的联系人。
	 */
	public static List<ContactStruct> contactsByUids(Context context, List<Integer> uids){
		// Null or empty input returns null, not an empty list, and so does a query that matches
		// nothing, so callers must check for null.
		if (uids == null || uids.isEmpty()){
			return null;
		}
		// Builds the IN list by hand: for uids [7, 9], pos becomes 1 after 7 (1 < 2, so a comma
		// follows) and 2 after 9 (no comma), giving "(7,9)". The values are Integers, so only
		// digits and signs reach the selection.
		StringBuilder sb = new StringBuilder("(");
		int count = uids.size();
		int pos = 0;
		for(Integer uid : uids){
			sb.append(uid);
			if (++pos < count){
				sb.append(",");
			}
		}
		sb.append(")");
		
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Contact.CONTENT_URI, null, "uid in " + sb.toString(), null, null);
		}catch(Exception e){	
			
		}
		List<ContactStruct> contacts = null;
		if (cursor != null){
			if(cursor.moveToFirst()){
				contacts = new ArrayList<ContactStruct>();
				do{
					contacts.add(cursor2data(cursor));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return contacts;
	}
	//有朋友，去掉好友对象
	public static boolean removeContactByUid(Context context, int uid){
		// Stays -1 when update throws SQLException, so the result is false; true means at least
		// one row had friend set to 0 while the row itself remains.
		int ret = -1;
		try{
			ContentValues updateValues = new ContentValues();
			updateValues.put("friend", 0);
			ret = context.getContentResolver().update(Contact.CONTENT_URI, updateValues, "uid=?",
				new String[]{String.valueOf(uid)});
		}catch(SQLException e){
			e.printStackTrace();
		}
		return ret > 0;
		
	}
	
	/**
	 * 获取所有的已存在联系人的uid
	 */
	public static HashSet<Integer> allExistingFriends(Context context){
		Cursor cursor = null; 
		try{
			// Only rows with friend=1 are counted; the result is an empty set, never null, when
			// the query fails or nothing matches.
			cursor = context.getContentResolver().query(Contact.CONTENT_URI, new String[]{ "uid"}, "friend=1", null, null);
		}catch(Exception e){	
			
		}
		HashSet<Integer> uids = new HashSet<Integer>();
		if (cursor != null){
			if(cursor.moveToFirst()){
				int index = cursor.getColumnIndex("uid");
				do{
					uids.add(cursor.getInt(index));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return uids;
	}
	/**
	 * 更新或添加联系人，因为有些字段没有传，这里做insert or replace，conflict时replace
	 */
	public static void addOrUpdateContacts(Context context, Collection<ContactStruct> contacts){
		if(contacts==null ||contacts.isEmpty()){
			return;
		}
		// Kept to compare against the number of rows bulkInsert reports.
		final int kCount = contacts.size();
		ContentValues[] valuesArray = new ContentValues[kCount];
		int pos = 0;
		for(ContactStruct contact : contacts){
			ContentValues values = new ContentValues();
			values.put("uid", contact.uid);
			// Unlike batchUpdateContactsIfExist, no pinyin, T9 or sort columns are written here.
			values.put("name", contact.name);
			values.put("phone", contact.phone);
			values.put("blocked", contact.blocked);
			values.put("remark", contact.remark);
			// Every row written here gets friend=1.
			values.put("friend", 1);
			values.put("__sql_insert_or_replace__", true);
			valuesArray[pos++] = values;
		}
		int ret = 0;
		try{
			ret = context.getContentResolver().bulkInsert(Contact.CONTENT_URI, valuesArray);
		}catch(Exception e){
		}
		// ret stays 0 when bulkInsert throws, so an exception is logged as 0 successes out of
		// kCount.
		if (ret != kCount){
			Log.e("bigo-database", "addOrUpdateContacts partial failed, succ:" + ret + ",total:" + kCount);
		}
	}
	
	/**
	 * 向添加到黑名单或从黑名单删除用户
	 * @param context
	 * @param uids
	 * @param opType 0,从黑名单中删除   1,添加到黑名单列表
	 */
	public static void updateBlackList(Context context, Vector<Integer> uids, byte opType){
		if (context == null ){
			return;
		}
		List<Integer> uidList = new ArrayList<Integer>();
		if(uids!= null && uids.size()>0){
			for(int uid : uids){
				uidList.add(uid);
			}
			// Any opType other than 1 clears the flag.
			int blocked = 0;
			//opType 为0:从黑名单中删除  1:添加到黑名单列表
			if(opType==1){
				blocked = 1;
			}
			// Only uids that already have a row come back, so unknown uids are ignored.
			List<ContactStruct> infoList = ContactUtils.contactsByUids(context, uidList);
			if(infoList!=null && infoList.size()>0){
				for(ContactStruct cs: infoList){
					cs.blocked = blocked;
				}
				updateBlockedFlags(context, infoList);
			}
		}
	}
	
	/**
	 * 更新黑名单
	 * @param context
	 * @param addBlockedUids 最新的黑名单
	 * @param deleteBlackUids 从黑名单中去除的uid
	 */
	public static void updateBlackList(Context context, Vector<Integer> addBlockedUids, Vector<Integer> deleteBlackUids){
		if (context == null ){
			return;
		}
		List<Integer> uidList = new ArrayList<Integer>();
		if(addBlockedUids!= null && addBlockedUids.size()>0){
			for(int uid : addBlockedUids){
				uidList.add(uid);
			}
			
		}
		if(deleteBlackUids!= null &&deleteBlackUids.size()>0){
			for(int uid : deleteBlackUids){
				uidList.add(uid);
			}
		}
		
		List<ContactStruct> infoList = ContactUtils.contactsByUids(context, uidList);
		if(infoList!=null && infoList.size()>0){
			for(ContactStruct cs: infoList){
				if(addBlockedUids != null && addBlockedUids.contains(cs.uid)){
					cs.blocked = 1;
				}else{
					cs.blocked = 0;
				}
			}
			updateBlockedFlags(context, infoList);
		}
	}

	/**
	 * Issues one update per contact, keyed by uid; a failing row is ignored and the loop goes on
	 * with the rest.
	 */
	private static void updateBlockedFlags(Context context, List<ContactStruct> contacts){
		for(ContactStruct cs : contacts){
			ContentValues values = new ContentValues();
			values.put("blocked", cs.blocked);
			try{
				context.getContentResolver().update(Contact.CONTENT_URI, values, "uid=?",
					new String[]{String.valueOf(cs.uid)});
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * 获取黑名单列表
	 * @param context
	 * @return
	 */
	public static HashSet<Integer> getBlackListUids(Context context){
		// A null context returns null, while a failed query returns an empty set.
		if(context == null ){
			return null;
		}
		String select = "blocked = ?";
		String[] arg = { String.valueOf(1)};
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Contact.CONTENT_URI, new String[]{"uid"}, 
					select, arg, null);
		}catch(Exception ex){
			
		}
		HashSet<Integer> blackUids = new HashSet<Integer>();
		if(cursor!= null){
			// The cursor starts before the first row, so moveToNext visits every row including the
			// first.
			while(cursor.moveToNext()){
				blackUids.add(cursor.getInt(cursor.getColumnIndex("uid")));
			}
			cursor.close();
		}
		return blackUids;
	}

	/**
	 * 判断当前用户是否在黑名单列表
	 * @param context
	 * @param uid
	 * @return
	 */
	public static boolean isInBlackList(Context context, int uid) {
		if (context== null){
			return false;
		}
		// True when at least one row has this uid with blocked=1; a failed query gives false.
		String select = "uid = ? AND blocked = ?";
		String[] arg = { String.valueOf(uid), String.valueOf(1)};
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Contact.CONTENT_URI, null, select 
				,arg , null);
		}catch(Exception ex){
		}
		boolean result = false;
		if(cursor!=null){
			result = cursor.moveToFirst();
			cursor.close();
		}
		return result;
		
	}
	/**
	 * Same check as isInBlackList, against friend=1.
	 */
	public static boolean isInFriendList(Context context, int uid) {
		if (context== null){
			return false;
		}
		String select = "uid = ? AND friend = ?";
		String[] arg = { String.valueOf(uid), String.valueOf(1)};
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(Contact.CONTENT_URI, null, select 
					,arg , null);
		}catch(Exception ex){
		}
		boolean result = false;
		if(cursor!=null){
			result = cursor.moveToFirst();
			cursor.close();
		}
		return result;
		
	}
	/**
	 * 更新某些属性
	 */
	public static void batchUpdateContactsIfExist(Context context, List<ContactStruct> users){
		// Queues one update per user on its ID URI, so a uid with no row matches nothing and is
		// left absent. Name, phone and remark are always written, even when null. The pinyin and
		// T9 columns are recomputed only for a non-null name or remark, so a null value keeps the
		// old derived columns.
		if (users == null || users.isEmpty()){
			return;
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for(ContactStruct cs : users){
			ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Contact.CONTENT_ID_URI_BASE, cs.uid));
			op.withValue("name", cs.name) ;
			op.withValue("phone", cs.phone);
			op.withValue("remark", cs.remark);
			if (cs.name != null){
				String[] pinyins = Pinyin.getPinYinArray(context, cs.name);
				String pinyin1 = Pinyin.joinPinyinCaseSensitive(pinyins);
				String pinyin2 = Pinyin.joinPinyinHeader(pinyins);
				String sortPinyin = Pinyin.joinPinyinWithName(pinyins, cs.name);
				op.withValue("pinyin1", pinyin1);
				op.withValue("pinyin2", pinyin2);
				// The T9 columns are derived from the two pinyin strings computed above, so they
				// change whenever the name changes.
				op.withValue("name_t91", Pinyin2T9Util.getT9String(pinyin1));
				op.withValue("name_t92", Pinyin2T9Util.getT9String(pinyin2));
				op.withValue("sort_pinyin_name", sortPinyin);
			}
			
			if (cs.remark != null){
				String[] pinyins = Pinyin.getPinYinArray(context, cs.remark);
				String pinyin1 = Pinyin.joinPinyinCaseSensitive(pinyins);
				String pinyin2 = Pinyin.joinPinyinHeader(pinyins);
				String sortPinyin = Pinyin.joinPinyinWithName(pinyins, cs.remark);
				op.withValue("remark_pinyin1", pinyin1);
				op.withValue("remark_pinyin2", pinyin2);
				op.withValue("remark_t91", Pinyin2T9Util.getT9String(pinyin1));
				op.withValue("remark_t92", Pinyin2T9Util.getT9String(pinyin2));
				op.withValue("sort_pinyin_remark", sortPinyin);
			}
			operations.add(op.build());
		}
		try{
			// The authority string must match the provider that serves Contact.CONTENT_URI; any
			// failure is printed and nothing is returned to the caller.
			context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.contact", operations);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量将联系人移出好友列表
	 */
	public static void batchDeleteContacts(Context context, Collection<Integer> uidsToRemove){
		if (uidsToRemove == null || uidsToRemove.isEmpty()){
			return;
		}
		// Builds the selection the same way contactsByUids does, e.g. "uid IN (3,4)". Friend is
		// set to 0 and the rows are kept.
		StringBuilder sb = new StringBuilder("uid IN (");
		int count = uidsToRemove.size();
		int pos = 0;
		for(int uid : uidsToRemove){
			sb.append(uid);
			if (++pos < count){
				sb.append(",");
			}
		}
		sb.append(")");
		ContentValues updateValues = new ContentValues();
		updateValues.put("friend", 0);
		try{
			context.getContentResolver().update(Contact.CONTENT_URI, updateValues, sb.toString() , null);
		}catch (Exception e){
		}
	}
	
	/**
	 * Writes only the remark column, so remark_pinyin1, the remark T9 columns and
	 * sort_pinyin_remark keep their old values; exceptions are ignored.
	 */
	public static void updateContactRemark(Context context, int buddyUid, String remark) {
		ContentValues cv = new ContentValues();
		cv.put("remark", remark);
		try {
			context.getContentResolver().update(Contact.CONTENT_URI, cv, "uid="+buddyUid, null);
		} catch (Exception e) {
		}
	}

}
