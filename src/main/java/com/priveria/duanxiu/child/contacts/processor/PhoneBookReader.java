/*
 * Reads phone entries from the Android contacts provider into SimplePhoneStruct lists, adding
 * company, title and raw contact version to each, and reads numbers, names and contact ids from a
 * local sub_phonebook SQLite table. It also resolves contact ids from lookup keys or phone numbers
 * and loads contact photos. Writes go back to the provider as ContentProviderOperation batches
 * that create or update contacts, or as deletes by lookup key or by raw contact id. The delete by
 * raw contact id runs only after isRawContactNoChanged confirms that the stored versions still
 * match. The class holds no state beyond static constants, and MAX_READ_SIZE_WITH_IN_QUERY decides
 * whether a read uses an IN clause or scans the whole table.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.contacts.CombinedPhoneStruct;
import com.priveria.duanxiu.child.contacts.SimplePhoneStruct;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTextUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PhoneBookReader {
	/**
	 * Public and mutable; used as the log tag by the photo, lookup, update, create and delete
	 * methods.
	 */
	public static String TAG = "PhoneBookReader";
	/**
	 * Account type whose raw contacts retrieveDataVersion leaves out of its result.
	 */
	private static final String ACCOUNT_TYPE = "com.priveria.duanxiu.contact";
    /**
     * Threshold for building an IN (?,...) selection: a set must be strictly smaller than this to
     * be queried by id. With 9 ids the query has 9 placeholders; with 10 or more the whole table
     * is read and filtered in memory.
     */
    public static int MAX_READ_SIZE_WITH_IN_QUERY=10;
	
	/**
	 * Projection for phone queries; readAllContacts finds each column by name, so the order of
	 * this array does not matter.
	 */
	public final static String[] DATA_PROJS = new String[] { Phone._ID,
		Phone.RAW_CONTACT_ID, Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.DISPLAY_NAME_ALTERNATIVE, Phone.NUMBER, Phone.TYPE, Phone.LABEL,
		Phone.LOOKUP_KEY };
	
	/**
	 * Reads every phone row, with no id filter.
	 */
	public static List<SimplePhoneStruct> readAllContacts(Context context) {
		return readAllContacts(context, null);
	}

	/**
	 * idsForUpload holds phone data _ID values. The method returns null if the query threw or gave
	 * no cursor, and an empty list if no rows match. It then fills company, title and version for
	 * each collected struct, in that order.
	 */
	public static List<SimplePhoneStruct> readAllContacts(Context context,
			Set<Long> idsForUpload) {
		List<SimplePhoneStruct> ret = null;
		try {
			Cursor phones = null;
			
			// Small sets are filtered in SQL. The contains check further down runs on both paths,
			// so the result holds only the requested ids either way.
			if( idsForUpload!=null && (idsForUpload.size()<MAX_READ_SIZE_WITH_IN_QUERY) ){
				String[] values = getValues(idsForUpload);
				String placeStr = getPlaceString(idsForUpload.size());
				try{
					// A failed query is swallowed here; phones stays null and the method returns
					// null.
					phones = context.getContentResolver().query(
						Phone.CONTENT_URI, DATA_PROJS, Phone._ID
						+ " in (" +placeStr+")", values, null);
				}catch (Exception e){}
			}else{
				try{
					phones = context.getContentResolver().query(
						Phone.CONTENT_URI, DATA_PROJS, null, null, null);
				}catch (Exception e){}
			}
			if (phones != null) {
				ret = new ArrayList<SimplePhoneStruct>();
				if (phones.moveToFirst()) {
					int _idIdx = phones.getColumnIndex(Phone._ID);
					int raw_contact_idIdx = phones.getColumnIndex(Phone.RAW_CONTACT_ID);
					int contact_idIdx = phones.getColumnIndex(Phone.CONTACT_ID);
					int nameIdx = phones.getColumnIndex(Phone.DISPLAY_NAME);
					int nameAltIdx = phones
							.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE);
					int numberIdx = phones.getColumnIndex(Phone.NUMBER);
					int phoneTypeIdx = phones.getColumnIndex(Phone.TYPE);
					int phoneTypeLabelIdx = phones.getColumnIndex(Phone.LABEL);
					int lookupIdx = phones
							.getColumnIndex(Phone.LOOKUP_KEY);
					while (!phones.isAfterLast()) {
						long _id = phones.getLong(_idIdx);
						// Needed on the full-table path, where every phone row comes back; a null
						// set accepts all rows.
						if (idsForUpload == null || idsForUpload.contains(_id)) {
							String phone = phones.getString(numberIdx);
							// Rows with an empty number are skipped. moveToNext must come before
							// continue, or the loop would stay on the same row forever.
							if (MyTextUtil.isEmpty(phone)) {
								phones.moveToNext();
								continue;
							}
							
							SimplePhoneStruct sps = new SimplePhoneStruct();
							sps.dataId = _id;
							sps.rawContactId = phones.getLong(raw_contact_idIdx);
							sps.contactId = phones.getLong(contact_idIdx);
							// The number is stored trimmed, so surrounding spaces from the
							// provider never reach callers.
							sps.phone = phone.trim();
							// Fills sps.name through the fallback chain in getNameForContact;
							// contactId must already be set because the last fallback queries by
							// it.
							getNameForContact(context, sps, phones, nameIdx,
									nameAltIdx);
							sps.phoneType = phones.getInt(phoneTypeIdx);
							sps.phoneTypeLabel = phones
									.getString(phoneTypeLabelIdx);
							sps.lookupKey = phones.getString(lookupIdx);
							ret.add(sps);
						}
						phones.moveToNext();
					}
				}
				// Closed before the follow-up queries, so only one cursor is open at a time.
				phones.close();
				
				// Sets company and position in place on the structs already in ret, matched by
				// rawContactId.
				readAllContactCompany(context, ret);
				
				// Map from raw contact _ID to VERSION, covering only raw contacts that are not
				// marked deleted.
				Map<Long,Integer> rawContactVersions = getRawContactVersions(context);
				Integer version = 0;
				for (SimplePhoneStruct sps:ret){
					// Each phone row takes the version of its raw contact, so several numbers of
					// one raw contact share a version.
					version = rawContactVersions.get(sps.rawContactId);
					sps.version = version.intValue();
				}
			}
		} catch (Exception e) {
			Log.e("sample-contact", "readAllContacts", e);
		}

		return ret;
	}

	/**
	 * get string like:"?,?,?,?,?"
	 * @param lenth number of placeholders
	 */
	private static String getPlaceString(final int lenth){
        // For lenth 3 the loop appends "?", ",?", ",?", giving "?,?,?"; a lenth of 0 gives an
        // empty string. The capacity lenth*2+1 covers the 2*lenth-1 characters produced.
        StringBuilder placeSb = new StringBuilder(lenth*2+1);
        for (int i=0; i<lenth; i++){
        	if ( i == 0 ){
        		placeSb.append("?");
        	}else{
        		placeSb.append(",?");
        	}
        }
        return placeSb.toString();
	}
	
	/**
	 * Builds selection args by copying orginalValue and then appending each struct's rawContactId
	 * in list order. For example, {mime} with raw ids 5, 5, 7 gives {mime, "5", "5", "7"}.
	 * Duplicates are kept so that the count matches getPlaceString(len) for the same list.
	 */
	private static String[] getValues(String[] orginalValue,
			List<SimplePhoneStruct> phoneList) {
		final int len = phoneList.size();
		String[] values = new String[orginalValue.length + len];

		int i = 0;
		for (; i < orginalValue.length; i++) {
			values[i] = orginalValue[i];
		}

		int j = 0;
		for (; i < orginalValue.length + len; i++) {
			values[i] = String.valueOf(phoneList.get(j++).rawContactId);
		}

		return values;
	}

	/**
	 * Values follow the set's iteration order, which is harmless because they only fill an IN
	 * list.
	 */
	private static String[] getValues(Set<Long> phoneList) {
		final int len = phoneList.size();
		String[] values = new String[len];
		int i = 0;

		for (Long id : phoneList) {
			values[i++] = String.valueOf(id);
		}

		return values;
	}

	/**
	 * Copies Organization COMPANY and TITLE onto every struct whose rawContactId matches the row's
	 * raw contact id.
	 */
	private static void readAllContactCompany(Context context,
			List<SimplePhoneStruct> phoneList) {
		// Nothing to match, so no query is made.
		if( phoneList == null || phoneList.size() == 0 ){
			return;
		}
		
		final int len = phoneList.size();

		String selectionArgs[] = { Organization.CONTENT_ITEM_TYPE };
		
		// Groups structs by rawContactId, because one raw contact can own several phone rows and
		// each of them must receive the same company and title.
		HashMap<Long, List<SimplePhoneStruct>> phoneMap = new HashMap<Long, List<SimplePhoneStruct>>(
				phoneList.size());
		
		for(int i=0; i<len; i++){
			SimplePhoneStruct sps = phoneList.get(i);
			List<SimplePhoneStruct> linkList = phoneMap.get(sps.rawContactId);
			if( linkList == null ){
				linkList = new ArrayList<SimplePhoneStruct>();
				linkList.add(sps);
				phoneMap.put(sps.rawContactId, linkList);
			}else{
				linkList.add(sps);
			}
		}

		Cursor phones = null;
		String selection = null;
		// Below the threshold, the mimetype placeholder comes first and the raw ids follow, which
		// is exactly the order getValues builds. Otherwise every Organization row is read, and
		// rows for unknown raw ids drop out at the map lookup.
		if( len < MAX_READ_SIZE_WITH_IN_QUERY ){
			selection = Data.MIMETYPE
							+ " = ? AND "
							+ Organization.RAW_CONTACT_ID
							+ " IN ("+getPlaceString(len)+")";
			selectionArgs = getValues(selectionArgs, phoneList);
			try {
				phones = context.getContentResolver().query(
						Data.CONTENT_URI,
						new String[] { Organization.COMPANY, Organization.TITLE, Organization.RAW_CONTACT_ID },
						selection, 
						selectionArgs, null); 
			} catch (Exception e) {
			}
		}else{
			// Only the single mimetype argument is used here, matching the single placeholder.
			selection = Data.MIMETYPE + " = ?";
			try {
				phones = context.getContentResolver().query(
						Data.CONTENT_URI,
						new String[] { Organization.COMPANY, Organization.TITLE, Organization.RAW_CONTACT_ID },
						selection, 
						selectionArgs, null); 
			} catch (Exception e) {
			}
		}
		
		if (phones != null) {
			// If a raw contact has several Organization rows, each row overwrites the previous
			// one, so the last row returned wins.
			while (phones.moveToNext()) {
				long rawId = phones
						.getLong(phones
								.getColumnIndex(Organization.RAW_CONTACT_ID));
				List<SimplePhoneStruct> linkList = phoneMap.get(rawId);
				if( linkList != null ){
					for(SimplePhoneStruct sps: linkList){
						sps.company = phones.getString(phones
								.getColumnIndex(Organization.COMPANY));
						sps.position = phones.getString(phones
								.getColumnIndex(Organization.TITLE));
					}
				}
			}
			phones.close();
		}
	}
	
	/**
	 * Columns are read by position 0 and 1, following the order of cols. The map is empty if the
	 * query fails.
	 */
	private static Map<Long,Integer> getRawContactVersions(Context context){
		Map<Long,Integer> ret = new HashMap<Long,Integer>();
		String[] cols = {RawContacts._ID
				, RawContacts.VERSION};
		// Rows whose DELETED flag is 1 are excluded, so deleted raw contacts have no entry.
		String selection = RawContacts.DELETED + " <> 1";
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(
					RawContacts.CONTENT_URI, cols, selection, null, null);
		}catch(Exception e){}
		if( cursor != null ){
			try{
			while (cursor.moveToNext()) {
				ret.put(cursor.getLong(0), cursor.getInt(1));
			}
			cursor.close();
			}catch(Exception e){
				Log.e("sample-contact", "getRawContactVersions", e);
			}
		}
		return ret;
	}
	
	/**
	 * Same query as getRawContactVersions, but each value pairs the VERSION with the CONTACT_ID in
	 * column 2.
	 */
	private static Map<Long,Pair<Integer,Long>> getRawContactVersionsAndContactIds(Context context){
		Map<Long,Pair<Integer,Long>> ret = new HashMap<Long,Pair<Integer,Long>>();
		String[] cols = {RawContacts._ID, RawContacts.VERSION, RawContacts.CONTACT_ID};
		String selection = RawContacts.DELETED + " <> 1";
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(
					RawContacts.CONTENT_URI, cols, selection, null, null);
		}catch(Exception e){}
		if( cursor != null ){
			try{
			while (cursor.moveToNext()) {
				ret.put(cursor.getLong(0), new Pair<Integer, Long>(cursor.getInt(1), cursor.getLong(2)));
			}
			cursor.close();
			}catch(Exception e){
				Log.e("sample-contact", "getRawContactVersions", e);
			}
		}
		return ret;
	}
	
	/**
	 * Returns a map from phone data _ID to (raw contact version, contact id), joining three
	 * queries: raw contacts of ACCOUNT_TYPE, phone to raw contact id, and versions of raw contacts
	 * that are not deleted. For example, phone 12 on raw contact 4 with version 3 and contact 9
	 * yields 12 -> (3, 9). The entry is dropped if raw contact 4 has ACCOUNT_TYPE or is marked
	 * deleted.
	 */
	public static Map<Long, Pair<Integer,Long>> retrieveDataVersion(Context context){
		Map<Long, Long> phoneId2RawContactId = new HashMap<Long, Long>();

		Set<Long> weihuiRawContactIds = new HashSet<Long>();
		
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, RawContacts.ACCOUNT_TYPE + " = ? ", 
					new String[]{ACCOUNT_TYPE}, null);
		}catch(Exception e){}
		// If this query fails the exclusion set stays empty, so no phones are left out on account
		// grounds.
		if( cursor != null ){
			try{
				int rawId = cursor.getColumnIndex(RawContacts._ID);
				while (cursor.moveToNext()) {
					weihuiRawContactIds.add(cursor.getLong(rawId));
				}
				cursor.close();
			}catch(Exception e){
				Log.e("sample-contact", "retrieve weihui contacts failed", e);
			}
		}
		
		String[] cols = new String[]{
				Phone._ID,
				Phone.RAW_CONTACT_ID
				};
        try{
		// Reuses the cursor variable; the first cursor has already been closed.
		cursor = context.getContentResolver().query(Phone.CONTENT_URI, cols, null, null, null);
		if( cursor != null ){
				while (cursor.moveToNext()) {
					phoneId2RawContactId.put(cursor.getLong(0), cursor.getLong(1));
				}
			cursor.close();
		}
        }catch (Exception e) {
			Log.e("sample-contact", "retrieveDataVersion failed", e);
		}
		Map<Long, Pair<Integer,Long>> ret = new HashMap<Long, Pair<Integer,Long>>();
		
		Map<Long, Pair<Integer,Long>> rawContactVersions= getRawContactVersionsAndContactIds(context);
		
		// A phone is kept only if its raw contact is outside the excluded account and has a
		// version entry, which drops phones of deleted raw contacts.
		for(Entry<Long, Long> entry : phoneId2RawContactId.entrySet()){
			if( ! weihuiRawContactIds.contains(entry.getValue()) ){
				Pair<Integer,Long> value = rawContactVersions.get(entry.getValue());
				if(value!=null){
					ret.put(entry.getKey(), value);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Tries DISPLAY_NAME first, then DISPLAY_NAME_ALTERNATIVE. The Data query by contactId runs
	 * only when the alternative column exists and is also empty. A column index of -1 means the
	 * cursor lacks that column, and that step is skipped.
	 */
	private static void getNameForContact(Context context,
			SimplePhoneStruct sps, Cursor cursor, int nameIdx, int nameAltidx) {
		String name = null;
		if (nameIdx != -1) {
			name = cursor.getString(nameIdx);
		}

		if (MyTextUtil.isEmpty(name) && nameAltidx != -1) {
			name = cursor.getString(nameAltidx);
			if (MyTextUtil.isEmpty(name)) {
				name = fetchContactName(context, sps.contactId);
			}
		}
		sps.name = name;
	}

	/**
	 * Takes column 0 of the first Data row for the contact id. The selection does not restrict the
	 * mimetype, so the first row of any kind supplies the value. Returns null if no row is found
	 * or the query fails.
	 */
	private static String fetchContactName(Context context,
			long contactID) {
		String[] projection = { StructuredName.DISPLAY_NAME };
		String selection = Data.CONTACT_ID + " = ?";

		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Data.CONTENT_URI,
					projection, selection, new String[] { "" + contactID }, null);
		} catch (Exception e) {
		}

		try {
			Log.i("sample-contact", "fetchContactName:"+contactID);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int displayNameIndex = 0;
					name = cursor.getString(displayNameIndex);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("sample-contact", "fetchContactName:"+contactID, e);
		}

		return name;
	}

	/**
	 * Builds a content URI from the contact id and opens its photo stream through
	 * Contacts.openContactPhotoInputStream. Returns null if there is no photo, the stream cannot
	 * be opened, or decoding gives no bitmap.
	 */
	public static BitmapDrawable getContactPhoto(Context context, long contactID) {
		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactID);
		InputStream input = null;
		try{
			input = ContactsContract.Contacts.openContactPhotoInputStream(
					context.getContentResolver(), uri);
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		
		if(input!=null){
			Bitmap contactPhoto = null;
			try{
				// OutOfMemoryError is caught so that a large photo yields null instead of ending
				// the process.
				contactPhoto = BitmapFactory.decodeStream(input);
			}catch(OutOfMemoryError e){				
			}			
			try{
				// Closed whether or not decoding succeeded; a close failure is ignored.
				input.close();
			}catch(Exception e){
			}
			if(contactPhoto!=null){
				return new BitmapDrawable(context.getResources(), contactPhoto);
			}
		}
		return null;
	}
	
	public static List<String> getAllNumberOfContactId(Context context,
			long contactId) {
		List<String> phones = null;
		// Init runs before every getDatabase call in this class, so callers need no setup of their
		// own.
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if (db != null) {
			String projectioins[] = { "format_phone" };
			// contactId is a long, so the concatenated selection contains only digits and a
			// possible minus sign.
			String selection = "contact_id" + " = " + contactId;
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", projectioins,
						selection, null, null, null, null);
			} catch (Exception e) {
			}
			// Returns null when the database or the query is unavailable, and an empty list when
			// the contact has no rows.
			if (cursor != null) {
				phones = new ArrayList<String>();
				while (cursor.moveToNext()) {
					phones.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		return phones;
	}
	
	public static List<String> getAllFormatphoneFromSubphonebook(Context context) {
		List<String> ret = null;
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if( db != null ){
			String[] cols = { "format_phone" };
			Cursor cursor = null;
			try{
				// Grouping by format_phone returns each distinct number once.
				cursor = db.query("sub_phonebook", cols, null, null, "format_phone",
						null, null);
			}catch(Exception e){}
			
			if( cursor != null ){
				ret = new ArrayList<String>();
				while( cursor.moveToNext() ){
					ret.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * Each number is written as a double-quoted string with a leading "+", so {123, 456} gives
	 * format_phone IN ("+123","+456"). A row matches only if its stored format_phone has that
	 * prefixed form.
	 */
	public static List<Long> contactIdsByPhones(Context context,
			long[] phones) {
		List<Long> ret = null;
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if ( db != null ){
			StringBuilder selection = new StringBuilder();
			selection.append("format_phone")
					.append(" IN (");
			for (long phone : phones) {
				selection.append("\"+").append(phone).append("\"").append(",");
			}
			// Removes the comma written after the last number.
			selection.deleteCharAt(selection.length() - 1);
			selection.append(")");
			
			String[] cols = { "contact_id" };
			Cursor cursor = null;
			try{
				cursor = db.query("sub_phonebook",
						cols, selection.toString(), null, 
						null, null, null);
			}catch(Exception e){
				
			}
			
			if( cursor != null ){
				ret = new ArrayList<Long>();
				while ( cursor.moveToNext() ){
					ret.add(cursor.getLong(0));
				}
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * Each entry is quoted with sqlEscapeString, and commas are placed between entries by counting
	 * positions. For example, ["a","b"] gives format_phone IN ('a','b'), and a null entry becomes
	 * the text 'null'.
	 */
	public static List<Long> contactIdsByPhones(Context context,
			List<String> phones) {
		List<Long> ret = null;
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if ( db != null ){
			StringBuilder selection = new StringBuilder();
			String[] cols;
			
			cols = new String[] { "contact_id" };
			selection.append("format_phone")
					.append(" IN (");
			
			int count = phones.size();
			int position = 0;
			for (String phone : phones) {
				selection.append(DatabaseUtils.sqlEscapeString(String.valueOf(phone)));
				++position;
				if ( position < count ){
					selection.append(",");	
				}
			}
			selection.append(")");
			
			Cursor cursor=null;
			try{
				cursor = db.query("sub_phonebook",
						cols, selection.toString(), null, 
						null, null, null);
			}catch(Exception e){}
			
			if( cursor != null ){
				ret = new ArrayList<Long>();
				while ( cursor.moveToNext() ){
					ret.add(cursor.getLong(0));
				}
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * Maps format_phone to name from sub_phonebook; if a number repeats, the last row read wins.
	 */
	public static Map<String, String> getAllNumberAndName(Context context) {
		Map<String, String> map = null;
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		if (db != null) {
			String projectioins[] = { "format_phone",
					"name" };
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", projectioins, null,
						null, null, null, null);
				if (cursor != null) {
					// ConcurrentHashMap rejects null keys and values, so a row with a null phone
					// or name throws. The catch logs it, and the entries gathered so far are
					// returned.
					map = new ConcurrentHashMap<String, String>();
					while (cursor.moveToNext()) {
						map.put(cursor.getString(0), cursor.getString(1));
					}
					cursor.close();
				}
			} catch (Exception e) {
				Log.i(TAG, "getAllNumberAndName exception");
			} finally {
				if (cursor != null){
				cursor.close();
				}
				
			}
		}
		return map;
	}

	/**
	 * Returns (phone, display name) using the first row from the provider's phone-lookup filter
	 * URI. It returns null for a null context, an empty phone or "0", when there is no match, or
	 * when the query fails.
	 */
	public static Pair<String, String> lookupContactNameByPhone(Context ctx,
			String phone) {
		if ((ctx == null) || TextUtils.isEmpty(phone)
				|| phone.equals("0")) {
			return null;
		}
		Pair<String, String> pair = null;
        try{
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phone));
			Cursor cursor = ctx.getContentResolver().query(uri,
					new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					pair = new Pair<String, String>(phone, name);
				}
				cursor.close();
			}
        }catch(Exception ex){
        	Log.w("sample-contact", "lookup contact via phone failed:"+phone, ex);
        }
		return pair;
	}
	
	private PhoneBookReader() {
	}
	
	/**
	 * An empty key returns origContactId unchanged. With a known id, the URI is built by
	 * getLookupUri; with -1, the key is appended to CONTENT_LOOKUP_URI. A found row yields its
	 * _ID; no match or a failed query yields -1.
	 */
	public static long lookUpContactID(Context c, long origContactId, String lookupKey){
		if( TextUtils.isEmpty(lookupKey) ){
			return origContactId;
		}else{
			long contactId = -1;
			Uri uri = null;
			if( origContactId != -1 ){
				uri = ContactsContract.Contacts
				.getLookupUri(origContactId, lookupKey);
			}else{
				uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_LOOKUP_URI,
						lookupKey);
			}
			if( uri != null ){
				Cursor c1 = null;
				try{
					c1 = c.getContentResolver().query(uri, new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, null);
				}catch(Exception e ){
					Log.e(TAG, e.toString());
				}
				
				if (c1 != null) {
					try {
						if (c1.moveToFirst()) {
							contactId = c1.getLong(0);
							String name = c1.getString(1);
							Log.i(TAG, "lookUpContactID id:"+contactId+" name:"+name);
							// The finally block still closes the cursor on this early return.
							return contactId;
						} else {
							Log.e(TAG,
									"Can't find contact id with lookup key:"
											+ lookupKey);
						}
					} finally {
						c1.close();
					}
				}
				return contactId;
			}
			return origContactId;
		}
	}
	
	/**
	 * Passing -1 forces the path that uses the lookup key alone.
	 */
	public static long lookUpContactID(Context c, String lookupKey) {
		return lookUpContactID(c, -1, lookupKey);
	}
	
	/**
	 * Returns the raw contact _IDs belonging to a contact: null if the query threw, and an empty
	 * list if there are none.
	 */
	private static List<Long> queryRawContactID(Context c, long contactId){
		Cursor tempCursor = null;
		List<Long> idList = null;
	   	 try{
	   		 tempCursor = c.getContentResolver().query(
		        		ContactsContract.RawContacts.CONTENT_URI,
		        		new String[]{ContactsContract.RawContacts._ID},
		        		ContactsContract.RawContacts.CONTACT_ID + "=?",
		        		new String[] { String.valueOf(contactId)},
		       null);
	   	 }catch(Exception e){
	   		 
	   	 }
	   	 if( tempCursor != null ){
	   		 idList = new ArrayList<Long>();
	   		 while ( tempCursor.moveToNext()) {
	   			 idList.add(tempCursor.getLong(0));
	   		 }
	   		 tempCursor.close();
	   	 }
	   	 return idList;
	}
	
	/**
	 * Writes the whole name into GIVEN_NAME and DISPLAY_NAME and clears the family name, prefix,
	 * middle name and suffix, so no part of an older structured name stays attached to the new
	 * one.
	 */
	private static void setContactBuilderName(ContentProviderOperation.Builder builder, String name){
    	builder.withValue(StructuredName.GIVEN_NAME, name);
    	builder.withValue(StructuredName.DISPLAY_NAME, name);
    	
    	builder.withValue(StructuredName.FAMILY_NAME, null);
    	builder.withValue(StructuredName.PREFIX, null);
    	builder.withValue(StructuredName.MIDDLE_NAME, null);
    	builder.withValue(StructuredName.SUFFIX, null);
    }
	
	/**
	 * Applies the changes in cps to an existing contact. Photo, name, company and title are each
	 * updated if a row of that kind exists, or inserted once per raw contact if none does. Phones
	 * are then deleted, inserted or updated according to each struct's actionType. Returns false
	 * for an unresolvable contact, a contact without raw contacts, a failed photo insert or a
	 * failed batch; returns true otherwise, including when there is nothing to change.
	 */
	public static boolean updateContacts(Context mContext, CombinedPhoneStruct cps, byte[] bitmapByteArray){
		if( cps == null ){return false;}
		
		List<SimplePhoneStruct> spList = cps.getPhoneStructs();
	 
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder rawContactBuilder = null;
		
		// Re-resolves the id through the lookup key, because the stored contact id can change
		// after the provider re-aggregates contacts.
		long contactId = lookUpContactID(mContext, cps.contactId, cps.lookupKey());
		if( contactId == -1 ){
			Log.e(TAG, "updateContacts get invalid id value -1");
			return false;
		}
		
		// The raw contact ids are needed as targets for inserts, which must name a RAW_CONTACT_ID.
		List<Long> rawContactIdList = queryRawContactID(mContext, contactId);
	    if( 
	    		
	    		rawContactIdList == null
	    		
	    		|| rawContactIdList.size() == 0
	    				
	    		){
	    	Log.e(TAG, "Can't find raw contact id with contact id:" + contactId);
	    	return false;
	    }
		
		if( bitmapByteArray != null ){
			Cursor tempCursor = null;
	        
	      try{
	        tempCursor =mContext.getContentResolver().query(
	        		Data.CONTENT_URI,
	                new String[]{Data.RAW_CONTACT_ID},
	                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
	                new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
	                null);
	      }catch(Exception e){}
	           
	           if(tempCursor !=null){
	               // With no photo row, a photo is inserted for each raw contact in its own batch,
	               // applied right away instead of joining the main batch. A failure there returns
	               // false before any name or phone change is made, while photos already inserted
	               // stay in place.
	               if(!tempCursor.moveToNext()){
	                  for(Long id : rawContactIdList){
	                	  ArrayList<ContentProviderOperation> insertOps=new ArrayList<ContentProviderOperation>();
	                	  ContentProviderOperation.Builder insertBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
	                      insertBuilder.withValue(ContactsContract.Data.RAW_CONTACT_ID, id);
	                      insertBuilder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
	                      insertBuilder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapByteArray);
	                      insertOps.add(insertBuilder.build());
	                      try{
	      	    			// Apply the Batch Operations
	      	    			ContentProviderResult[] results;
	      	               	results =  mContext.getContentResolver().applyBatch(CONTENTPROVIDER_CONTACTS_AUTHORITY, insertOps);
	                      	if(results==null||results.length==0){
	      	    				tempCursor.close();
	      	    				return false;
	      	    			}
	      	    		} catch (Exception e) {
	      	    			Log.e(TAG, "contact photo insert", e);
	      	    			tempCursor.close();
	      	    			return false;
	      	    		}
	                  }
	                }else{
	                    // The update selects by CONTACT_ID and mimetype, so it rewrites the photo
	                    // rows of every raw contact in the contact.
	                    rawContactBuilder=ContentProviderOperation.newUpdate(Data.CONTENT_URI);
	                    rawContactBuilder.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
	                    rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,  bitmapByteArray);
	                    operations.add(rawContactBuilder.build());
	                }
	                tempCursor.close();
	            }
		}
        
       if( cps.nameChanged ){
    	   Cursor tempCursor = null;
	       try{
	    	tempCursor =mContext.getContentResolver().query(
	    			ContactsContract.Data.CONTENT_URI,
	    			new String[]{ContactsContract.Data.RAW_CONTACT_ID},
	    			ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
	    			new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
	                 null);
	       }catch(Exception e){}
	           
	       if(tempCursor !=null)
	       {
	           // If any StructuredName row exists, every name row of the contact is updated;
	           // otherwise one is inserted for each raw contact.
	           if(tempCursor.moveToNext()){
	        	    rawContactBuilder=ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
	        	    rawContactBuilder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
	        	    setContactBuilderName(rawContactBuilder, cps.name);
	                operations.add(rawContactBuilder.build());
	          }else{
	        	  for(Long id : rawContactIdList){
	        		  rawContactBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		              rawContactBuilder.withValue(ContactsContract.Data.RAW_CONTACT_ID, id);
		              rawContactBuilder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		              setContactBuilderName(rawContactBuilder, cps.name);
		              operations.add(rawContactBuilder.build());
	        	  }
	          }
	          tempCursor.close();
	          Log.i(TAG, "Add update name operation. contactID:"+contactId+" name:"+cps.name);
	       }
       }
        
      // Only COMPANY is written, so an existing TITLE on the same Organization rows is left alone.
      if( cps.companyChanged ){
    	  Cursor tempCursor = null;
	      try{
	        	tempCursor =mContext.getContentResolver().query(
	        			ContactsContract.Data.CONTENT_URI,
	        			new String[]{ContactsContract.Data.RAW_CONTACT_ID},
	                   ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
	                   new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE},
	                   null);
	      }catch (Exception e){}
	      if(tempCursor !=null)
	      {
	          if(tempCursor.moveToNext()){
	                 rawContactBuilder=ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
	                 rawContactBuilder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
	                 rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, cps.company);
	                 operations.add(rawContactBuilder.build());
	          }else{
	           for(Long id : rawContactIdList){
	        	   rawContactBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
	        	   rawContactBuilder.withValue(ContactsContract.Data.RAW_CONTACT_ID, id);
	               rawContactBuilder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
	               rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, cps.company);
	               operations.add(rawContactBuilder.build());
	            }
	          }
	          tempCursor.close();
	          Log.i(TAG, "Add update company operation. contactID:"+contactId+" company:"+cps.company);
	      }} 
       
       
       
       // The company operations are queued, not yet applied, so this query sees the same
       // Organization rows as the company step did. Only TITLE is written here.
       if( cps.positionChanged ){
    	   Cursor tempCursor = null;
	       try{
	         	tempCursor =mContext.getContentResolver().query(
	         			ContactsContract.Data.CONTENT_URI,
	         			new String[]{ContactsContract.Data.RAW_CONTACT_ID},
	                    ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
	                    new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE},
	                    null);
	       }catch (Exception e){}
	       if(tempCursor !=null)
	       {
	           if(tempCursor.moveToNext()){
	                  rawContactBuilder=ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
	                  rawContactBuilder.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[] { String.valueOf(contactId),ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
	                  rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, cps.position);
	                  operations.add(rawContactBuilder.build());
	           }else{
	           for(Long id : rawContactIdList){
	        	   rawContactBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
	        	   rawContactBuilder.withValue(ContactsContract.Data.RAW_CONTACT_ID, id);
	               rawContactBuilder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
	               rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, cps.position);
	               operations.add(rawContactBuilder.build());
	            }
	          }
	          tempCursor.close();
	          Log.i(TAG, "Add update company operation. contactID:"+contactId+" company:"+cps.company);
	      }}
     
       
        // Phone edits are added after the photo, name and organization operations; an actionType
        // not matched by any case adds nothing.
        for(SimplePhoneStruct sp: spList){
        	ContentProviderOperation.Builder builder = null;
        	switch(sp.actionType){
        	case SimplePhoneStruct.ACTION_TYPE_DELETE: // delete
        		builder = ContentProviderOperation.newDelete(Data.CONTENT_URI)
        				.withSelection(Phone._ID + "=?", new String[] { String.valueOf(sp.dataId) });
        		operations.add(builder.build());
        		
        		Log.i(TAG, "Add delete phone operation. dataID:"+sp.dataId
        					+" phone:"+sp.phone
        					+" type:"+sp.phoneType
        					+" label:"+sp.phoneTypeLabel);
        		
        		break;
        	case SimplePhoneStruct.ACTION_TYPE_CREATE: // create
        		builder = ContentProviderOperation
        				.newInsert(Data.CONTENT_URI)
        				.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdList.get(0))
        			    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        			    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, sp.phone)
    				    .withValue(Phone.TYPE, sp.phoneType)
    				    .withValue(Phone.LABEL, sp.phoneTypeLabel);
        			operations.add(builder.build());
        		
        		Log.i(TAG, "Add create phone operation. dataID:"+sp.dataId +" row_contact_id:"+contactId
        					+" phone:"+sp.phone
        					+" type:"+sp.phoneType
        					+" label:"+sp.phoneTypeLabel);
        		
        		break;
        	case SimplePhoneStruct.ACTION_TYPE_UPDATE: // modify
        		// Rewrites number, type and label of the existing row whose _ID is dataId.
        		builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        				.withSelection(Phone._ID + "=?", new String[] { String.valueOf(sp.dataId) })
        				.withValue(Phone.NUMBER, sp.phone)
        				.withValue(Phone.TYPE, sp.phoneType)
        				.withValue(Phone.LABEL, sp.phoneTypeLabel);
        		
        		operations.add(builder.build());
        		
        		Log.i(TAG, "Add update phone operation. dataID:"+sp.dataId
    					+" phone:"+sp.phone
    					+" type:"+sp.phoneType
    					+" label:"+sp.phoneTypeLabel);
        		
        		break;
        		default:
        	}
        }
        
        // Added only when something is queued, as the last operation: it sets
        // AGGREGATION_MODE_SUSPENDED on every raw contact of the contact, so the provider does not
        // re-aggregate them after these edits.
        if(operations.size()>0){
        	rawContactBuilder=ContentProviderOperation.newUpdate(ContactsContract.RawContacts.CONTENT_URI);
        	rawContactBuilder.withSelection(ContactsContract.Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId)});
        	rawContactBuilder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED);
        	operations.add(  rawContactBuilder.build());
        }
        
	    // All queued operations go to the provider in one applyBatch call; an exception or an
	    // empty result array returns false.
	    try{
	        if(operations.size()>0){
	            // Apply the Batch Operations
	            ContentProviderResult[] results;
	           	results =  mContext.getContentResolver().applyBatch(CONTENTPROVIDER_CONTACTS_AUTHORITY, operations);
	        	if(results==null||results.length==0){
	    				return false;
	        	}
	        }
	    } catch (Exception e) {
			Log.e(TAG, "Exception encountered while inserting contact: " + e);
			return false;
		}
	    return true;
		
	}
	
	/**
	 * Authority of the Android contacts provider, used by every applyBatch call in this class.
	 */
	private static final String CONTENTPROVIDER_CONTACTS_AUTHORITY = "com.android.contacts";
	/**
	 * Builds one batch whose first operation inserts a raw contact with null account type and name
	 * and with aggregation suspended. Every later insert uses withValueBackReference to index 0,
	 * so it takes the new raw contact's id, which means that insert must stay first. Returns false
	 * if the batch throws or returns no results.
	 */
	public static boolean createContacts(Context context, CombinedPhoneStruct cps, byte[] bitmapByteArray){
		if( cps == null ){return false;}
		
		List<SimplePhoneStruct> spList = cps.getPhoneStructs();
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder rawContactBuilder = null;

		operations.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		
		// Only GIVEN_NAME is set; the provider builds the display name from it.
		if( cps.name != null ){
			rawContactBuilder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
		        			ContactsContract.Data.RAW_CONTACT_ID, 0)
	        		.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, cps.name);
		
			operations.add(rawContactBuilder.build());
		}
		
		// One Organization row carries whichever of company and title are non-null; if both are
		// null, no row is added.
		if( cps.company != null || cps.position!= null){
			rawContactBuilder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
		        			ContactsContract.Data.RAW_CONTACT_ID, 0)
	        		.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			if( cps.company != null ){
				rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, cps.company);	
			}
			if( cps.position != null ){
				rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, cps.position);
			}
		
			operations.add(rawContactBuilder.build());
		}
		Log.i(TAG, "Add Create Sql: name:"+cps.name+ " company:"+cps.company+" position title:"+cps.position);
		// Each number becomes its own Phone row on the new raw contact.
		for(SimplePhoneStruct sp: spList){
			rawContactBuilder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
	        			ContactsContract.Data.RAW_CONTACT_ID, 0)
	        		.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, sp.phone)
					.withValue(Phone.TYPE, sp.phoneType)
					.withValue(Phone.LABEL, sp.phoneTypeLabel);

			operations.add(rawContactBuilder.build());
			
			Log.i(TAG, "Excute Create Sql: "
						+" dataID:"+sp.dataId
        				+" row_contact_id:"+sp.contactId
        				+" phone:"+sp.phone
        				+" type:"+sp.phoneType
        				+" label:"+sp.phoneTypeLabel);
		}
		
		// The photo row is queued last, after the phone rows.
		if(bitmapByteArray != null){
            rawContactBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            rawContactBuilder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            rawContactBuilder.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            rawContactBuilder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapByteArray);
            operations.add(rawContactBuilder.build());
		}
		 
        if(rawContactBuilder!=null){
            rawContactBuilder.withYieldAllowed(true);
         }
		
	    try{
	    	ContentProviderResult[] results = context.getContentResolver().applyBatch(CONTENTPROVIDER_CONTACTS_AUTHORITY, operations);
			if(results==null||results.length==0){
					return false;
			}
	    } catch (Exception e) {
			Log.e(TAG, "Exception encountered while inserting contact: " + e);
			return false;
		}
	    return true;
	}
	
	/**
	 * Deletes the aggregated contact found through CONTENT_LOOKUP_URI and the key. Returns true
	 * only if at least one row was removed; a null or empty key, or any exception, gives false.
	 */
	public static boolean deleteContact(Context c, String lookupKey) {
		boolean isSuccess = false;
		if (lookupKey == null || lookupKey.isEmpty()) {
			Log.e(TAG, "deleteContact get empty lookupKey value");
			return false;
		}
		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
			int affectedRaws = c.getContentResolver().delete(uri, null, null);
			if (affectedRaws > 0) {
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception encountered while deleting contact: " + e);
		}
		return isSuccess;
	}
	
	/**
	 * Deletes the raw contacts recorded for rawContactId, but only if every one still has the recorded
	 * VERSION. Any change since then blocks the delete.
	 */
	public static boolean deleteRawContactWithAggContacts(Context c,
			int rawContactId) {
			boolean isSuccess = false;
			
			// Pairs of (raw contact id, recorded version) for the aggregate containing
			// rawContactId; null leaves isSuccess false.
			List<Pair<Integer, Integer>> idsWithVersion = 
					PhonebookAggregation.getInstance(c).getAggRawContactIdsWithVersion(rawContactId);
	
			if( idsWithVersion != null ){
				// The version check and the delete are separate provider calls, and all the ids
				// are removed in one IN delete.
				if (isRawContactNoChanged(c, idsWithVersion)) {
						
					String[] values = new String[idsWithVersion.size()];
					int i=0;
					for (Pair<Integer, Integer> p : idsWithVersion){
						values[i++] =  String.valueOf(p.first);
					}
					String placeStr = getPlaceString(idsWithVersion.size());
					
					
					// Exceptions from this delete are not caught here and reach the caller.
					int affectedRaws = c.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
							ContactsContract.RawContacts._ID + " in (" +placeStr+")", values);
					if (affectedRaws > 0) {
						isSuccess = true;
					}
				} else {
					Log.e(TAG, "Delete contact failed. Contacts may be changed because of an async or aggregation.");
				}
			}
				
			return isSuccess;
	}
	
	/**
	 * Returns true only when the provider has exactly the listed raw contact ids, each with its
	 * recorded version. It sorts the list by id, which also reorders the caller's list, and walks
	 * it in step with a cursor sorted by _ID ascending. Stored [(7,2),(3,5)] sorts to
	 * [(3,5),(7,2)]; rows (3,5),(7,2) give true. Version 3 on id 7 gives false, and a missing id 7
	 * leaves j at 1 instead of 2, so the result is false.
	 */
	public static boolean isRawContactNoChanged(Context context,List<Pair<Integer, Integer>> idsWithVersion){
		if( idsWithVersion == null ){
			return false;
		}
		String[] values = new String[idsWithVersion.size()];
		int i = 0;
		for (Pair<Integer, Integer> p : idsWithVersion){
			values[i++] =  String.valueOf(p.first);
		}
		String placeStr = getPlaceString(idsWithVersion.size());
		
		// Not wrapped in try, so a query failure reaches the caller.
		Cursor tempCursor = context.getContentResolver().query(
				RawContacts.CONTENT_URI, new String[]{RawContacts._ID,RawContacts.VERSION}, 
				RawContacts._ID + " in (" +placeStr+")", values, " " + RawContacts._ID + " asc") ;
		
		if( tempCursor != null ){
			Collections.sort(idsWithVersion, new Comparator<Pair<Integer, Integer>>() {
					@Override
					public int compare(Pair<Integer, Integer> lhs,
							Pair<Integer, Integer> rhs) {
						// Ascending id order, matching the cursor's ORDER BY.
						return lhs.first -rhs.first;
					}
				});
			
			int j = 0;
			while ( tempCursor.moveToNext() ){
				int id = tempCursor.getInt(0);
				int version = tempCursor.getInt(1);
				// A row beyond the list's length means the provider has more rows than were
				// recorded.
				if ( j >= idsWithVersion.size() ){
					tempCursor.close();
					return false;
				}
				if ( id != idsWithVersion.get(j).first
							|| version != idsWithVersion.get(j).second ){
					tempCursor.close();
					return false;
				}
				++j;
			}
			tempCursor.close();
			
			// Fewer rows than recorded, for example after a raw contact was removed, leaves j
			// short and returns false.
			return j == idsWithVersion.size();
		}
		
		return false;
	}
}
