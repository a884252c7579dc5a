/*
 * Keeps an in-memory and on-disk cache that maps registered users' phone numbers and uids both
 * ways, together with the sorted friend list, the blocked uids and the phone-book contact ids
 * whose numbers belong to registered users. The two phone/uid maps are mirrored into two
 * SharedPreferences files, with each value stored as "payload:epochSeconds". loadCacheData reloads
 * them on the processor pool, dropping entries older than TIMEOUTS. setFriends, setRegisteredInfos
 * and putRegisteredPhones add to both maps and both files in one pass, then refresh the contact-id
 * set through PhoneBookReader. The query methods only read these fields, so they give empty or
 * null answers until one of the loaders has run.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.SimpleContactStruct;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTextUtil;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The friend list, the friend map and the blacklist are all null until setFriends runs. The phone
 * and uid maps start out empty but non-null, so lookups on them never need a null check.
 */
public class ContactCache {
	private static final String LOG_TAG = "ContactCache";
	
	/**
	 * Key is the phone string exactly as stored, value is the uid. The loading methods skip phones
	 * that are empty or "0", so neither appears as a key from them.
	 */
	Map<String, Integer> mFormatPhone2UidMapping 
	= new ConcurrentHashMap<String, Integer>();		//线程安全
	
	/**
	 * The reverse of mFormatPhone2UidMapping, keyed by int uid. Writers keep the two maps paired,
	 * but remove and clear on one of them never touches the other.
	 */
	SparseArray<String> mUid2PhoneMapping 
	= new SparseArray<String>();
	
	/**
	 * Phone-book contact ids whose numbers were found among the registered phones, as looked up by
	 * PhoneBookReader.
	 */
	Set<Long> mRegisteredContactId
	= new ConcurrentSkipListSet<Long>();

	/**
	 * Held by reference and sorted in place by setFriends, so the caller's list is reordered as
	 * well.
	 */
	List<SimpleContactStruct> mFriendsList;
	SparseArray<SimpleContactStruct> mUid2FriendMapping;
	Set<Integer> mBlackListUids;
	public static final String PREF_NAME_PHONE = "cache_phones";
	public static final String PREF_NAME_UID = "cache_uids";
	/**
	 * Lifetime of a persisted entry in seconds: 4 * 60 * 60 = 14400, which is four hours, compared
	 * against System.currentTimeMillis() / 1000.
	 */
	public static final long TIMEOUTS = 4 * 60 * 60;
	public static interface ILoadDataCallback {
		public void onLoaded();
	}
	
	public static interface IPutRegisteredPhonesCallback {
		public void callback();
	}
	
	/**
	 * Separates the payload from the timestamp in every stored value, e.g. uid 1234 saved at
	 * second 1000 becomes "1234:1000".
	 */
	public static final String SEPERATOR = ":";
	
	/**
	 * Lazily filled by getMyPhoneFormatted and reset to null by clear.
	 */
	private String myPhone;
	
	public ContactCache()
	{
	}
	
	/**
	 * This is executed is background, not in UI
	 * @callback 加载完成时的回调
	 */
	public void loadCacheData(final Context context,final ILoadDataCallback callback)
	{
		// The whole map fields are swapped for freshly read ones on a pool thread. The callback
		// runs on that worker thread, is called unconditionally, and must therefore be non-null.
		ProcessorThreadPool.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				mFormatPhone2UidMapping = getFormatPhone2UidFromLocal(context);
				mUid2PhoneMapping = getUid2PhoneFromLocal(context);
				callback.onLoaded();
			}
		});
	}
	
	String getMyPhoneFormatted(Context context) {
		if (myPhone == null) {
			try {
				myPhone = ConfigLet.phoneNo();
				if (myPhone != null) {
					int myUid = mFormatPhone2UidMapping.get(myPhone);
					removeFormatPhone2Uid(context, myPhone);
					removeUid2Phone(context, myUid);
				}
			} catch (Exception ex) {
				//ignore
			}
		}
		return myPhone;
	}
	
	/**
	 * Copies the phone/uid maps and the contact-id set entry by entry, while the friend list,
	 * friend map and blacklist are shared with src by reference. A null src leaves every field at
	 * its default.
	 */
	public ContactCache(ContactCache src) {
		if (src != null) {
			mFriendsList = src.mFriendsList;
			mUid2FriendMapping = src.mUid2FriendMapping;
			mBlackListUids = src.mBlackListUids;
			
			if (!src.mFormatPhone2UidMapping.isEmpty()) {
				mFormatPhone2UidMapping.putAll(src.mFormatPhone2UidMapping);
			}
			if (!src.mRegisteredContactId.isEmpty()) {
				mRegisteredContactId.addAll(src.mRegisteredContactId);
			}
			
			// SparseArray.clone() only exists from API 14, so older platforms copy the uid map key
			// by key into the new array instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mUid2PhoneMapping.clear();
				for (int i = 0; i < src.mUid2PhoneMapping.size(); ++i) {
					mUid2PhoneMapping.put(src.mUid2PhoneMapping.keyAt(i), 
							src.mUid2PhoneMapping.valueAt(i));
				}
			}
			else {
				mUid2PhoneMapping = src.mUid2PhoneMapping.clone();
			}
		}
	}
	
	/**
	 * Also wipes both SharedPreferences files through the clear helpers, which use the blocking
	 * commit().
	 */
	void clear(Context context) {
		if (mFriendsList != null) {
			mFriendsList.clear();
		}
		
		if (mUid2FriendMapping != null) {
			mUid2FriendMapping.clear();
		}
		
		if (mBlackListUids !=null) {
			mBlackListUids.clear();
		}
		
		clearFormatPhone2Uid(context);
		
		clearUid2Phone(context);
		
		mRegisteredContactId.clear();
		
		myPhone = null;
	}
	
	/**
	 * A null list resets the friend map and the blacklist to null. It does not shrink the
	 * phone/uid maps or the files, which only ever receive entries here.
	 */
	void setFriends(Context context, final List<SimpleContactStruct> list) {
		Log.i(LOG_TAG, "SetFriends");
		mFriendsList = list;
		
		if (mFriendsList == null) {
			mUid2FriendMapping = null;
			mBlackListUids = null;
		}
		else {
			// Entries whose pinyin fails isFirstLetterAlpha sort after those that pass, and each
			// group is ordered by String.compareTo. For example, "wang" < "zhao" < "#1" < "#2".
			Collections.sort(mFriendsList, new Comparator<SimpleContactStruct>() {
				@Override
				public int compare(SimpleContactStruct lhs, SimpleContactStruct rhs) {
					if (!MyTextUtil.isFirstLetterAlpha(lhs.pinyin) && !MyTextUtil.isFirstLetterAlpha(rhs.pinyin)) {
						return lhs.pinyin.compareTo(rhs.pinyin);
					}
					else if (!MyTextUtil.isFirstLetterAlpha(lhs.pinyin)) {
						//排在x#后面
						return 1;
					}
					else if(!MyTextUtil.isFirstLetterAlpha(rhs.pinyin)) {
						//排在x#后面
						return -1;
					}
					else {
						return lhs.pinyin.compareTo(rhs.pinyin);
					}
				}
			});
			
			mUid2FriendMapping = new SparseArray<SimpleContactStruct>();
			mBlackListUids = new HashSet<Integer>();
			SharedPreferences.Editor editingUid = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE).edit();
			SharedPreferences.Editor editingPhone = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE).edit();
	        // One timestamp is shared by the whole batch, so every entry written here expires at
	        // the same moment.
	        long currentTime = System.currentTimeMillis() / 1000;
	        String data;
			for (SimpleContactStruct scs : mFriendsList) {
				mUid2FriendMapping.put(scs.uid, scs);
				// A phone of "0" or an empty phone still lands in the friend map and may be
				// blocked, but it gets no phone/uid entry.
				if (!"0".equals(scs.phone)
		            && !TextUtils.isEmpty(scs.phone) ) {
					mFormatPhone2UidMapping.put(scs.phone, scs.uid);
					data = scs.uid + SEPERATOR + currentTime;
					editingPhone.putString(scs.phone, data);
					
					mUid2PhoneMapping.put(scs.uid, scs.phone);
					data = scs.phone + SEPERATOR + currentTime;
					editingUid.putString(String.valueOf(scs.uid), data);
				}
				if (scs.isBlocked) {
					mBlackListUids.add(scs.uid);
				}
			}
	        // apply() queues the disk write in the background, while the in-memory maps above are
	        // already updated.
	        editingUid.apply();
	        editingPhone.apply();
		}
	}
	
	/**
	 * Registers every non-empty, non-"0" phone in both maps and both files. The contact-id set is
	 * replaced only when at least one phone was accepted, so an empty list leaves it unchanged.
	 */
	public void setRegisteredInfos(Context context, List<ContactInfoStruct> list) {
		Log.i(LOG_TAG, "setRegisteredInfos");
		
		if (list != null) {
			List<String> phones = new ArrayList<String>();
			SharedPreferences.Editor editingUid = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE).edit();
			SharedPreferences.Editor editingPhone = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE).edit();
			long currentTime = System.currentTimeMillis() / 1000;
			String data;
			for (ContactInfoStruct cis : list) {
				if (!"0".equals(cis.phone)
			            && !TextUtils.isEmpty(cis.phone)) {
					mFormatPhone2UidMapping.put(cis.phone, cis.uid);
					data = cis.uid + SEPERATOR + currentTime;
					editingPhone.putString(cis.phone, data); 
					
					mUid2PhoneMapping.put(cis.uid, cis.phone);
					data = cis.phone + SEPERATOR + currentTime;
					editingUid.putString(String.valueOf(cis.uid), data);
					
					phones.add(cis.phone);
				}
			}
			editingUid.apply();
			editingPhone.apply();
			
			if (!phones.isEmpty()) {
				final List<Long> contactIds = PhoneBookReader.
						contactIdsByPhones(context, phones);
				// The set is cleared even when the lookup returns null, which leaves no registered
				// contact ids after a failed lookup.
				mRegisteredContactId.clear(); 
				if (contactIds != null) {
					mRegisteredContactId.addAll(contactIds);
				}
			}
			//remove my uid & origin number info from cache
			if(YYGlobals.isBound()){
				// 0 means the uid could not be read because the service was unbound. In that case
				// the user's own entries stay in the cache.
				int myUid = 0;
				try {
					myUid = ConfigLet.myUid();
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				// The user's own phone is found through the uid map before the uid entry is
				// removed, because the phone removal needs it.
				if(myUid != 0){
					String myPhone = mUid2PhoneMapping.get(myUid);
					if(!TextUtils.isEmpty(myPhone)){
						removeFormatPhone2Uid(context,myPhone);
					}
					removeUid2Phone(context,myUid);
				}
			}
	    }
	}
	
	/**
	 * Runs on the processor pool. phones[i] pairs with uids[i], and each long phone is stored as
	 * its decimal string. Contact ids found here are added to the existing set without clearing
	 * it. The callback, if non-null, fires once the work is done, even when an array is null.
	 */
	public void putRegisteredPhones(final Context context,final long[] phones,final int[] uids, 
			final IPutRegisteredPhonesCallback callback) {
		ProcessorThreadPool.getInstance().getExecutor().execute(new Runnable() {
			public void run() {
				Log.i(LOG_TAG, "setRegisteredInfos");
				if (phones != null && uids != null) {
					SharedPreferences.Editor editingUid = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE).edit();
					SharedPreferences.Editor editingPhone = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE).edit();
					long currentTime = System.currentTimeMillis() / 1000;
					String data;
					for(int i=0;i<uids.length;i++){
						String phone = String.valueOf(phones[i]);
						if(phone!=null){
							
							mFormatPhone2UidMapping.put(phone, uids[i]);
							data = uids[i] + SEPERATOR + currentTime;
							editingPhone.putString(phone, data); 		
							
						}
						mUid2PhoneMapping.put(uids[i], phone);
						data = phone + SEPERATOR + currentTime;
						editingUid.putString(String.valueOf(uids[i]), data);	
					}
					editingUid.apply();
					editingPhone.apply();
					if (phones.length > 0) {
						List<Long> contactIds = PhoneBookReader.
								contactIdsByPhones(context, phones);
						if (contactIds != null) {
							mRegisteredContactId.addAll(contactIds);
						}
					}
					
				}
				// Called from the pool thread, not from the caller's thread.
				if (callback != null) {
					callback.callback();
				}
			}
		});
		
	}
	
	/**
	 * do not call this in **UI** thread, it'll slow
	 * @param context
	 * @return
	 */
	private Map<String, Integer> getFormatPhone2UidFromLocal(Context context)
	{
		// Only logs an error when run on the main thread. It does not stop the slow disk read.
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "getFormatPhone2UidFromLocal in ui thread");
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit(); 
		Map<String, ?> map = prefs.getAll();
		Set<String> keys =  map.keySet();
		Map<String, Integer> cacheMap = new ConcurrentHashMap<String, Integer>();
		long currentTime = System.currentTimeMillis() / 1000;
		// Each value is "uid:seconds". Values whose split does not give exactly two parts are
		// neither loaded nor removed.
		for (String key : keys) {
			String value = (String)map.get(key);
			String[] values = value.split(SEPERATOR);
			if (values.length == 2) {
				long time = Long.valueOf(values[1]);
				// The check is strict: an entry saved at second 1000 survives at second 15399 (a
				// difference of 14399) but is removed at second 15400 (a difference of 14400).
				// Math.abs also expires entries stamped more than TIMEOUTS in the future.
				if (Math.abs(currentTime - time) < TIMEOUTS) {
					cacheMap.put(key, Integer.valueOf(values[0]));
				}
				else {
					editor.remove(key);
				}
			}
		}
		// Expired keys are removed from the file through apply(). Rewriting a kept key through the
		// update methods, or loading it again, resets its timestamp.
		editor.apply();
		return cacheMap;
	}
	
	/**
	 * Re-stamps every phone entry with the current time, extending each one by another TIMEOUTS.
	 * commit() writes synchronously on the calling thread.
	 */
	public void updateFormatPhone2UidToLocal(Context context)
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "updateFormatPhone2UidToLocal in ui thread");
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit(); 
		Set<String> keys =  mFormatPhone2UidMapping.keySet();
		long currentTime = System.currentTimeMillis() / 1000;
		String value;
		for (String key : keys) {
			value = String.valueOf(mFormatPhone2UidMapping.get(key)) + SEPERATOR + currentTime;
			editor.putString(key, value);
		}
		editor.commit();
	}
	
	/**
	 * Writes the memory map before the file. commit() blocks until the disk write ends, which is
	 * why calls from the main thread get an error log.
	 */
	public void saveFormatPhone2Uid(Context context, String phone, int uid) 
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "saveFormatPhone2Uid in ui thread");
		mFormatPhone2UidMapping.put(phone, uid);
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long currentTime = System.currentTimeMillis() / 1000;
		String value = uid + SEPERATOR + currentTime;
		editor.putString(phone, value);
		editor.commit();
	}
	
	/**
	 * Removes from the phone map and file only. The matching uid entry must be removed separately
	 * with removeUid2Phone.
	 */
	public void removeFormatPhone2Uid(Context context, String phone) 
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "removeFormatPhone2Uid in ui thread");
		mFormatPhone2UidMapping.remove(phone);
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(phone);
		editor.commit();
	}
	
	public void clearFormatPhone2Uid(Context context) 
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "clearFormatPhone2Uid in ui thread");
		mFormatPhone2UidMapping.clear();
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_PHONE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * do not call this in **UI** thread, it'll slow
	 * read cachemap from local 
	 * and remove invalid item which out of valid time
	 * @param context
	 * @return
	 */
	private SparseArray<String> getUid2PhoneFromLocal(Context context)
	{
		// Mirrors getFormatPhone2UidFromLocal for the uid file. Here the key is parsed with
		// Integer.valueOf, and the first part of the value is the phone.
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "getUid2PhoneFromLocal in ui thread");
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit(); 
		Map<String, ?> map = prefs.getAll();
		Set<String> keys =  map.keySet();
		SparseArray<String> cacheMap = new SparseArray<String>();
		long currentTime = System.currentTimeMillis() / 1000;
		for (String key : keys) {
			String value = (String)map.get(key);
			String[] values = value.split(SEPERATOR);
			if (values.length == 2) {
				long time = Long.valueOf(values[1]);
				if (Math.abs(currentTime - time) < TIMEOUTS) {
					cacheMap.put(Integer.valueOf(key), values[0]);
				}
				else {
					editor.remove(key);
				}
			}
		}
		editor.apply();
		return cacheMap;
	}
	
	/**
	 * Iterates by index because SparseArray has no key set, giving each uid a fresh timestamp.
	 */
	public void updateUid2PhoneToLocal(Context context)
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "updateUid2PhoneToLocal in ui thread");
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit(); 
		long currentTime = System.currentTimeMillis() / 1000;
		int size = mUid2PhoneMapping.size();
		int uid;
		String item, value;
		for (int i = 0; i <  size; i++) {
			uid = mUid2PhoneMapping.keyAt(i);
			item = mUid2PhoneMapping.valueAt(i);
			value = item + SEPERATOR + currentTime;
			editor.putString(String.valueOf(uid), value);
		}
		editor.commit();
	}
	
	
	public void saveUid2Phone(Context context, int uid, String phone) 
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "saveUid2Phone in ui thread");
		mUid2PhoneMapping.put(uid, phone);
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit(); 
		long currentTime = System.currentTimeMillis() / 1000;
		String value = phone + SEPERATOR + currentTime;
		editor.putString(String.valueOf(uid), value);
		editor.commit();
	}
	
	public void removeUid2Phone(Context context, int uid) 
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "removeUid2Phone in ui thread");
		mUid2PhoneMapping.remove(uid);
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(String.valueOf(uid));
		editor.commit();
	}
	
	public void clearUid2Phone(Context context) 
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			Log.e(LOG_TAG, "clearUid2Phone in ui thread");
		mUid2PhoneMapping.clear();
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_UID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	
	
	/**
	 * Rebuilds the contact-id set from the current phone keys. A null lookup keeps the previous
	 * ids, and an empty map skips the lookup entirely.
	 */
	public void updateRegisteredContactId(Context context) {
		if (mFormatPhone2UidMapping.keySet().size() > 0) {
			List<String> phones = new ArrayList<String>();
			phones.addAll(mFormatPhone2UidMapping.keySet());
			List<Long> contactIds = PhoneBookReader.contactIdsByPhones(context, phones);
			if (contactIds != null) {
				mRegisteredContactId.clear();
				mRegisteredContactId.addAll(contactIds);
			}
		}
	}
	
	/**
	 * Returns a copy, so callers cannot change the shared set.
	 */
	public List<Long> getRegisteredContactIds() {
		return new ArrayList<Long>(mRegisteredContactId);
	}
	
	void printAllUsers() {
		if (YYDebug.DEBUG) {
			Set<String> keys = mFormatPhone2UidMapping.keySet();
			for (String key : keys) {
				Log.i(LOG_TAG, key);
			}
		}
	}
	
	String getFormattedPhoneByUid(int uid) {
		return mUid2PhoneMapping.get(uid);
	}
	
	/**
	 * Returns 0 when the phone is null or unmapped, so 0 must never be used as a real uid.
	 */
	int getUidByFormatPhone(String phone) {
		int uid = 0;
		if (phone != null) {
			Integer sharedUid = mFormatPhone2UidMapping.get(phone);
			if (sharedUid != null) {
				uid = sharedUid;
			}
		}
		return uid;
	}
	
	/**
	 * The user's own phone always counts as unregistered. The first call also removes that phone's
	 * own entries from both maps and files through getMyPhoneFormatted.
	 */
	public boolean isOriginPhoneRegistered(Context context, String originPhone) {
		if (originPhone != null && !originPhone.equals(getMyPhoneFormatted(context))) {
			return mFormatPhone2UidMapping.containsKey(originPhone);
		}
		else {
			return false;
		}
	}
	
	boolean isFormatPhoneRegistered(String phone) {
		if (phone == null) {
			return false;
		}
		else {
			return mFormatPhone2UidMapping.containsKey(phone);
		}
	}
	
	/**
	 * A phone counts as a friend only when it maps to a uid that is also in the friend map. It is
	 * false before setFriends has run.
	 */
	boolean isFormatPhoneFriend(String formatPhone) {
		boolean isFriend = false;
		if (mUid2FriendMapping != null && formatPhone != null) {
			Integer uid = mFormatPhone2UidMapping.get(formatPhone);
			if (uid != null && mUid2FriendMapping.get(uid) != null) {
				isFriend = true;
			}
		}
		return isFriend;
	}
	
	public boolean isUidBlocked(int uid) {
		return (mBlackListUids != null && mBlackListUids.contains(uid));
	}
	
	public boolean isUidFriend(int uid) {
		return (mUid2FriendMapping != null && mUid2FriendMapping.get(uid) != null);
	}
	
	public SimpleContactStruct getFriendInfoByUid(int uid) {
		if (mUid2FriendMapping != null) {
			return mUid2FriendMapping.get(uid);
		}
		else {
			return null;
		}
	}
	
	public List<SimpleContactStruct> getFriends() {
		return mFriendsList;
	}

	/**
	 * Filters by each contact's isBlocked flag rather than by mBlackListUids. Returns null, not an
	 * empty list, when no friends are loaded.
	 */
	public List<SimpleContactStruct> getFriendsWithoutBlackList() {
		List<SimpleContactStruct> result = null;
		if (mFriendsList != null) {
			result = new ArrayList<SimpleContactStruct>();
			for (SimpleContactStruct scs : mFriendsList) {
				if (!scs.isBlocked) {
					result.add(scs);
				}
			}
		}
		return result;
	}   
	
	/**
	 * The official uids are read through ContactInfoUtils on every call.
	 */
	public List<SimpleContactStruct> getFriendsWithoutBlackListAndOfficial(final Context context) {
		List<SimpleContactStruct> result = null;
		if (mFriendsList != null) {
			final List<Integer> mOfficialUids = ContactInfoUtils.loadOfficialUserUids(context);
			result = new ArrayList<SimpleContactStruct>();
			for (SimpleContactStruct scs : mFriendsList) {
				if (!scs.isBlocked && !mOfficialUids.contains(scs.uid)) {
					result.add(scs);
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the list from the blocked uids' friend entries, in the set's iteration order rather
	 * than in the sorted friend order.
	 */
	public List<SimpleContactStruct> getBlackList() {
		List<SimpleContactStruct> result = null;
		if (mBlackListUids != null && mUid2FriendMapping != null) {
			result = new ArrayList<SimpleContactStruct>();
			for (Integer uid : mBlackListUids) {
				result.add(mUid2FriendMapping.get(uid));
			}
		}
		return result;
	}
	
	public Set<String> getAllRegisteredPhone() {
		return new HashSet<String>(mFormatPhone2UidMapping.keySet());
	}
	
	/**
	 * Registered phones minus every friend's phone, working on a copy of the key set so the cache
	 * is left untouched.
	 */
	public Set<String> getAllStrangerPhone() {
		Set<String> result = new HashSet<String>(mFormatPhone2UidMapping.keySet());
		if (mFriendsList != null) {
			for (SimpleContactStruct contact : mFriendsList) {
				result.remove(contact.phone);
			}
		}
		return result;
	}
	
	public String getPhoneByUid(int uid){
		return mUid2PhoneMapping.get(uid);
	}
	
	public boolean isContactIdRegistered(long contactId) {
		return mRegisteredContactId.contains(contactId);
	}

	/**
	 * Treats "never loaded" and "loaded but empty" the same.
	 */
	public boolean isUidFriendMapEmpty() {
		return (mUid2FriendMapping == null || mUid2FriendMapping.size() == 0);
	}
}
