/*
 * Answers phone-number, uid, friend, blacklist and contact-photo lookups for the app through a
 * single shared instance. It combines lazily compiled queries on the sub_phonebook table, an
 * in-memory ContactCache and a ContactPhotoCache. init registers observers on three content URIs
 * and loads cached data, and loadAll queues the first background LoadTask. Each observer change
 * sets a dirty flag and goes through loadDelay, so a burst of changes becomes one LoadTask run 600
 * ms after the last change. A LoadTask reloads the dirty parts into a new ContactCache built from
 * the live one, installs it as mContactCache and notifies listeners on the main thread. resetAll
 * clears this state, and observers then ignore changes until loadAll runs again.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priveria.duanxiu.child.contacts.CombinedPhoneStruct;
import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.SimpleContactStruct;
import com.priveria.duanxiu.child.contacts.SimplePhoneStruct;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTimingLogger;
import com.priveria.duanxiu.content.ContactProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactPool {
	/**
	 * getCombinedPhoneStructByContactId reads these columns by index 0 to 11, so the select order
	 * must stay in step with it.
	 */
	private static final String GET_PHONE_STRUCT_SQL = "SELECT name,pinyin1,phone,format_phone,phone_type,phone_type_label,company,position,data_id,contact_id, lookup_key, raw_contact_id FROM sub_phonebook WHERE contact_id = ?";

	/**
	 * Returns one row per contact_id sharing the linked_raw_contact_id of the given contact's
	 * first row, which includes the given contact itself.
	 */
	private static final String FIND_REPEAT_CONTACT_SQL = "select contact_id from sub_phonebook "
			+ "where linked_raw_contact_id = ( select linked_raw_contact_id from sub_phonebook where contact_id = ? limit 1 ) "
			+ "GROUP BY contact_id";
	private static final String LOG_TAG = "ContactPool";
	/**
	 * Delay in milliseconds used by loadDelay; each new change restarts the wait.
	 */
	private static final int LOAD_CONTACT_DELAY = 600;
	private static volatile ContactPool sInstance;

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because LoadTask reads and clears it on a pool thread while the users observer sets
	 * it on the main thread.
	 */
	private volatile boolean mIsAllUserDirty = true;
	private boolean mIsFriendDirty = true;
	private boolean mIsFriendLoading = true;
	/**
	 * Set by the sub_phonebook observer and by resumeObserveSubphoneBook; when true, LoadTask
	 * refreshes the registered contact ids.
	 */
	private boolean mIsSubPhonebookDirty = false;

	/**
	 * True from construction until loadAll, and again after resetAll; while true, all three
	 * observers ignore change callbacks.
	 */
	private boolean isCliearing = true;
	private boolean mHasPaused = false;
	private boolean mNeedUpdateRegIds = true;
	/**
	 * Static flag telling loadAll whether the first LoadTask has already been queued; resetAll
	 * sets it back to false.
	 */
	private static boolean mHasInit = false;
	private LoadTask mLoadContactTask;

	private ContactCache mContactCache = new ContactCache();
	private ContactPhotoCache mContactPhotoCache = new ContactPhotoCache();

	/**
	 * Each statement is compiled on first use against the database returned at that time, then
	 * reused with a fresh binding on each call.
	 */
	private SQLiteStatement mGetContactNameByPhoneQuery,
			mGetContactIdByPhoneQuery, mGetOriginPhoneQuery;

	public boolean isFriendLoading() {
		return mIsFriendLoading;
	}

	/**
	 * Returns null before init or for a null input; otherwise it returns the number as given.
	 */
	public String tryGetFormatPhone(String orgin) {
		if (mContext == null || orgin == null) {
			return null;
		} else {
			return orgin;
		}
	}

	public String myPhone() {
		return mContactCache.getMyPhoneFormatted(mContext);
	}

	/**
	 * Since tryGetFormatPhone hands the input back unchanged, the raw number is matched directly
	 * against format_phone.
	 */
	public String getContactNameByOriginPhone(String origin) {
		String format = tryGetFormatPhone(origin);
		return getContactNameByFormatPhone(format);
	}

	public String getContactNameByUid(int uid) {
		String formattedPhone = mContactCache.getFormattedPhoneByUid(uid);
		return getContactNameByFormatPhone(formattedPhone);
	}

	public BitmapDrawable getContactPhoto(long contactId,
			ContactPhotoCache.ContactPhotoDecoderListener l) {
		return mContactPhotoCache.getContactPhoto(mContext, contactId, l);
	}

	public BitmapDrawable getContactPhotoFromCache(long contactId) {
		return mContactPhotoCache.getContactPhotoFromCache(mContext, contactId);
	}

	public void removeContactPhotoCache(Collection<Long> ids) {
		mContactPhotoCache.removeCache(ids);
	}

	/**
	 * simpleQueryForString throws when no row matches; the catch turns that, and any other query
	 * error, into null.
	 */
	public String getContactNameByFormatPhone(String format) {
		if (format != null) {
			SQLiteDatabase db = db();
			if (db != null) {
				if (mGetContactNameByPhoneQuery == null) {
					mGetContactNameByPhoneQuery = db
							.compileStatement("SELECT name FROM sub_phonebook WHERE format_phone = ? LIMIT 1");
				}
				try {
					mGetContactNameByPhoneQuery.bindString(1, format);
					return mGetContactNameByPhoneQuery.simpleQueryForString();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Also false when the matching row's name is NULL, because simpleQueryForString then returns
	 * null.
	 */
	public boolean isFormatPhoneInPhonebook(String format) {
		return getContactNameByFormatPhone(format) != null;
	}

	public SimpleContactStruct getBriefFriendInfoByUid(int uid) {
		return mContactCache.getFriendInfoByUid(uid);
	}

	/**
	 * Returns 0 for a null number, before init, or for the user's own number; otherwise the cache
	 * decides.
	 */
	public int getUidByOriginPhone(String origin) {
		String format = tryGetFormatPhone(origin);
		if (format != null && !format.equals(myPhone())) {
			return getUidByFormatPhone(format);
		} else {
			return 0;
		}
	}

	public int getUidByFormatPhone(String format) {
		if (format != null && !format.equals(myPhone())) {
			return mContactCache.getUidByFormatPhone(format);
		} else {
			return 0;
		}
	}

	public boolean isOriginPhoneRegistered(String origin) {
		return mContactCache.isOriginPhoneRegistered(mContext, origin);
	}

	public boolean isFormatPhoneRegistered(String format) {
		if (format != null && !format.equals(myPhone()))
			return mContactCache.isFormatPhoneRegistered(format);
		else
			return false;
	}

	public boolean isOriginPhoneFriend(String origin) {
		int uid = getUidByOriginPhone(origin);
		return isUidFriend(uid);
	}

	public boolean isFormatPhoneFriend(String format) {
		if (format == null || format.equals(myPhone()))
			return false;
		return mContactCache.isFormatPhoneFriend(format);
	}

	public boolean isUidBlocked(int uid) {
		return mContactCache.isUidBlocked(uid);
	}

	public boolean isUidFriend(int uid) {
		return mContactCache.isUidFriend(uid);
	}

	/**
	 * Uid 0 is answered with null without consulting the cache.
	 */
	public String getPhoneByUid(int uid) {
		return uid == 0 ? null : mContactCache.getPhoneByUid(uid);
	}

	public boolean isUidPhoneMapEmpty() {
		return mContactCache.isUidFriendMapEmpty();
	}


	public long getContactIdByOriginPhone(String origin) {
		String format = tryGetFormatPhone(origin);
		return getContactIdByFormatPhone(format);
	}

	/**
	 * Returns -1 for null input, when no database is available, or when no row matches, since
	 * simpleQueryForLong throws on an empty result.
	 */
	public long getContactIdByFormatPhone(String format) {
		if (format != null) {
			SQLiteDatabase db = db();
			if (db != null) {
				if (mGetContactIdByPhoneQuery == null) {
					mGetContactIdByPhoneQuery = db
							.compileStatement("SELECT contact_id FROM sub_phonebook WHERE format_phone = ? LIMIT 1");
				}
				mGetContactIdByPhoneQuery.bindString(1, format);
				try {
					return mGetContactIdByPhoneQuery.simpleQueryForLong();
				} catch (Exception e) {
					Log.w(LOG_TAG, "getContactIdByFormatPhone " + e);
				}
			}
		}
		return -1;
	}

	public String getOriginPhone(String format) {
		if (format != null) {
			SQLiteDatabase db = db();
			if (db != null) {
				if (mGetOriginPhoneQuery == null) {
					mGetOriginPhoneQuery = db
							.compileStatement("SELECT phone FROM sub_phonebook WHERE format_phone = ? LIMIT 1");
				}
				mGetOriginPhoneQuery.bindString(1, format);
				try {
					return mGetOriginPhoneQuery.simpleQueryForString();
				} catch (Exception e) {
					Log.w(LOG_TAG, "getOriginPhone " + e);
				}
			}
		}
		return null;
	}

	/**
	 * Turns each sub_phonebook row of the contact into a SimplePhoneStruct. Name, company and
	 * position come from the first row where each is non-empty; for example, rows named "" then
	 * "Ann" give the name "Ann". A contact with no rows yields an empty struct; null is returned
	 * only when there is no database or cursor.
	 */
	public CombinedPhoneStruct getCombinedPhoneStructByContactId(long contactId) {
		SQLiteDatabase db = db();
		if (db != null) {
			Cursor cursor = db.rawQuery(GET_PHONE_STRUCT_SQL,
					new String[] { String.valueOf(contactId) });
			if (cursor != null) {
				CombinedPhoneStruct struct = new CombinedPhoneStruct();
				while (cursor.moveToNext()) {
					SimplePhoneStruct sps = new SimplePhoneStruct();
					sps.name = cursor.getString(0);
					sps.pinyin = cursor.getString(1);
					sps.phone = cursor.getString(2);
					sps.formatPhone = cursor.getString(3);
					sps.phoneType = cursor.getInt(4);
					sps.phoneTypeLabel = cursor.getString(5);
					sps.company = cursor.getString(6);
					sps.position = cursor.getString(7);
					sps.dataId = cursor.getLong(8);
					sps.contactId = cursor.getLong(9);
					sps.lookupKey = cursor.getString(10);
					sps.rawContactId = cursor.getLong(11);
					struct.addPhoneStruct(sps);

					if (TextUtils.isEmpty(struct.name)
							&& !TextUtils.isEmpty(sps.name))
						struct.name = sps.name;

					if (TextUtils.isEmpty(struct.company)
							&& !TextUtils.isEmpty(sps.company))
						struct.company = sps.company;

					if (TextUtils.isEmpty(struct.position)
							&& !TextUtils.isEmpty(sps.position)) {
						struct.position = sps.position;
					}
				}

				// contactId is copied from the first row in query order, before sorting; with no
				// rows it is left unset.
				List<SimplePhoneStruct> phones = struct.getPhoneStructs();
				if (phones.size() > 0) {
					SimplePhoneStruct sp = phones.get(0);
					struct.contactId = sp.contactId;
				}

				cursor.close();

				// Phone order in the returned struct follows CombinedPhoneUtil's sort, not the
				// order of the query.
				CombinedPhoneUtil.sortContacts(struct);
				return struct;
			}
		}
		return null;
	}

	/**
	 * Returns null when the database is unavailable, and an empty list when no row matches.
	 */
	public List<Long> findRepeatContactIdList(long contactId) {
		SQLiteDatabase db = db();
		List<Long> idList = null;

		if (db != null) {
			Cursor cursor = db.rawQuery(FIND_REPEAT_CONTACT_SQL,
					new String[] { String.valueOf(contactId) });
			if (cursor != null) {
				idList = new ArrayList<Long>();
				while (cursor.moveToNext()) {
					long id = cursor.getLong(0);
					idList.add(id);
				}
				cursor.close();
			}
		}

		return idList;
	}

	/**
	 * Null when no database is available; otherwise the primary entry that CombinedPhoneUtil picks
	 * from the combined struct.
	 */
	public ContactInfoStruct findProperContactByContactId(long contactId) {
		CombinedPhoneStruct cps = getCombinedPhoneStructByContactId(contactId);
		return cps == null ? null : CombinedPhoneUtil.getPrimaryContactInfoStruct(mContext, cps);
	}

	public void putRegisteredPhones(long[] phones, int[] uids,
			ContactCache.IPutRegisteredPhonesCallback callback) {
		mContactCache.putRegisteredPhones(mContext, phones, uids, callback);
	}

	public List<SimpleContactStruct> getFriendsWithoutBlackList() {
		return mContactCache.getFriendsWithoutBlackList();
	}

	public List<SimpleContactStruct> getFriendsWithoutBlackListAndOfficial(Context context) {
		return mContactCache.getFriendsWithoutBlackListAndOfficial(context);
	}
	
	public List<SimpleContactStruct> getAllFriends() {
		return mContactCache.getFriends();
	}

	public List<SimpleContactStruct> getBlackList() {
		return mContactCache.getBlackList();
	}

	public Set<String> getAllRegisteredPhone() {
		return mContactCache.getAllRegisteredPhone();
	}

	public List<Long> getRegisteredContactIds() {
		return mContactCache.getRegisteredContactIds();
	}

	public Set<String> getAllStrangerPhone() {
		return mContactCache.getAllStrangerPhone();
	}

	public boolean isContactIdRegistered(long contactId) {
		return mContactCache.isContactIdRegistered(contactId);
	}


	private SQLiteDatabase db() {
		return YYCallDatabaseFactory.getDatabase();
	}

	/**
	 * Background refresh that fills its own ContactCache, so readers keep using the current cache
	 * until run installs the new one at the end.
	 */
	private class LoadTask implements Runnable {

		private ContactCache mCache;
		private MyTimingLogger mLogger;
		private boolean mStarted;

		/**
		 * Each call replaces mCache with a new ContactCache built from the given one.
		 */
		public void setContactCache(ContactCache cache) {
			mCache = new ContactCache(cache);
		}

		/**
		 * Shares the task's monitor with the start of run, so once run has begun the cache can no
		 * longer be swapped. It then returns false, and the caller must create a new task.
		 */
		private synchronized boolean setContactCacheIfNotStarted(ContactCache cache) {
			if (mStarted) {
				return false;
			}
			setContactCache(cache);
			return true;
		}

		@Override
		public void run() {
			synchronized (this) {
				mStarted = true;
			}
			// A task that was never given a cache does nothing: flags, the live cache and
			// listeners stay untouched.
			if (mCache != null) {
				mLogger = new MyTimingLogger(LOG_TAG, "LoadContactTask");
				mIsFriendLoading = true;
				// The flag is cleared before the reload, so a users change arriving during the
				// reload sets it again and the next run reloads once more.
				if (mIsAllUserDirty) {
					mIsAllUserDirty = false;
					handleRegisteredUser();
					mLogger.addSplit("handle registered user");
				}
				// mIsFriendDirty is not cleared here, so once it is set, every run reloads
				// friends.
				if (mIsFriendDirty) {
					loadFriends();
					mLogger.addSplit("load friend");
				}
				// Runs on the first pass after construction or resetAll, because mNeedUpdateRegIds
				// starts true, and whenever sub_phonebook was marked dirty.
				if (mIsSubPhonebookDirty || mNeedUpdateRegIds) {
					mNeedUpdateRegIds = false;
					mCache.updateRegisteredContactId(mContext);
				}
				mLogger.addSplit("loading task finish");
				mLogger.dumpToLog();
				mLogger.reset();

				// The new cache is installed only after all steps finish, and listeners are then
				// notified through the main-thread handler.
				mContactCache = mCache;
				mIsFriendLoading = false;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyFriendLoaded();
					}
				});
			}
		}

		private void loadFriends() {
			List<SimpleContactStruct> friends = ContactInfoUtils
					.queryAllFriends(mContext);
			mCache.setFriends(mContext, friends);
		}

		private void handleRegisteredUser() {
			List<ContactInfoStruct> infos = ContactInfoUtils
					.allUserBriefInfos(mContext);
			mCache.setRegisteredInfos(mContext, infos);
		}

	}

	/**
	 * Runs on the main handler. A LoadTask that has not started is reused, so a task still queued
	 * receives the fresh cache copy instead of a second task being queued; a running one keeps its
	 * copy and a new task is queued.
	 */
	private Runnable mLoadDelayRunnable = new Runnable() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void run() {
			if (mLoadContactTask == null
					|| !mLoadContactTask.setContactCacheIfNotStarted(mContactCache)) {
				mLoadContactTask = new LoadTask();
				mLoadContactTask.setContactCache(mContactCache);
			}
			// Keeps a reused task that is still waiting in the pool from being queued twice.
			if (!ProcessorThreadPool.getInstance().contains(mLoadContactTask)) {
				ProcessorThreadPool.getInstance().getExecutor()
						.execute(mLoadContactTask);
			}
		}
	};
	/**
	 * Set to true by the callback that init passes to loadCacheData; resetAll does not clear it.
	 */
	private boolean loadContactCacheFinish = false;


	/**
	 * Callbacks arrive on the main-thread handler. deliverSelfNotifications returns true so that
	 * changes made by this process also trigger a reload.
	 */
	private ContentObserver mFriendsObserver = new ContentObserver(mHandler) {
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			if (!isCliearing) {
				Log.i(LOG_TAG, "FriendsObserver onChange");
				mIsFriendDirty = true;
				loadDelay();
			}
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			onChange(selfChange);
		}
	};

	/**
	 * Marks all-user data dirty; LoadTask then rebuilds the registered infos from
	 * ContactInfoUtils.allUserBriefInfos.
	 */
	private ContentObserver mUsersObserver = new ContentObserver(mHandler) {
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			if (!isCliearing) {
				Log.i(LOG_TAG, "UsersObserver onChange");
				mIsAllUserDirty = true;
				loadDelay();
			}
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			onChange(selfChange);
		}
	};

	/**
	 * Unregistered and registered again by pauseObserveSubphoneBook and resumeObserveSubphoneBook.
	 */
	private ContentObserver mSubPhonebookObserver = new ContentObserver(
			mHandler) {
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			if (!isCliearing) {
				Log.i(LOG_TAG, "SubPhonebookObserver onChange");
				mIsSubPhonebookDirty = true;
				loadDelay();
			}
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			onChange(selfChange);
		}
	};

	private ContactPool() {
		loadContactCacheFinish = false;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ContactPool getInstance() {
		if (sInstance == null) {
			sInstance = new ContactPool();
		}
		return sInstance;
	}

	/**
	 * The application context is stored rather than the caller's context. With a null context
	 * nothing is registered, and mContext-guarded lookups return their defaults. Loading starts
	 * only with loadAll.
	 */
	public void init(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			mContext.getContentResolver().registerContentObserver(
					ContactProvider.Contact.CONTENT_URI, true, mFriendsObserver);
			mContext.getContentResolver().registerContentObserver(
					ContactProvider.ContactInfo.CONTENT_URI, true, mUsersObserver);
			mContext.getContentResolver().registerContentObserver(
					PhonebookSyncher.CONTENT_URI, true, mSubPhonebookObserver);
			mContactCache.loadCacheData(context, new ContactCache.ILoadDataCallback() {
				@Override
				public void onLoaded() {
					loadContactCacheFinish = true;
				}
			});
		}
	}

	public boolean isLoadContactCacheFinish() {
		return loadContactCacheFinish;
	}

	/**
	 * Unregisters only the friends and users observers here; resetAll runs first and needs
	 * mContext.
	 */
	public void deinit() {
		Log.v(LOG_TAG, "deinit");
		resetAll();
		if (mContext != null) {
			mContext.getContentResolver().unregisterContentObserver(
					mFriendsObserver);
			mContext.getContentResolver().unregisterContentObserver(
					mUsersObserver);
		}
	}

	/**
	 * The first call after construction or resetAll queues a LoadTask; later calls only clear
	 * isCliearing, which lets the observers react again.
	 */
	@SuppressLint("NewApi")
	public void loadAll() {
		isCliearing = false;
		if (!mHasInit) {
			if (mLoadContactTask == null) {
				mLoadContactTask = new LoadTask();
			}
			mLoadContactTask.setContactCache(mContactCache);
			if (!ProcessorThreadPool.getInstance().contains(mLoadContactTask)) {
				ProcessorThreadPool.getInstance().getExecutor()
						.execute(mLoadContactTask);
			}
			mHasInit = true;
		}

	}

	/**
	 * Needs init to have set mContext, since the preferences access uses it. A task already
	 * running is not stopped by remove and can still install its cache after this reset.
	 */
	public void resetAll() {
		mListeners.clear();
		mHandler.removeCallbacks(mLoadDelayRunnable);
		if (mLoadContactTask != null) {
			ProcessorThreadPool.getInstance().getExecutor()
					.remove(mLoadContactTask);
		}
		if (mContactCache != null) {
			mContactCache.clear(mContext);
		}
		mHasInit = false;
		mIsFriendDirty = true;
		mIsAllUserDirty = true;
		mIsFriendLoading = true;
		isCliearing = true;
		mNeedUpdateRegIds = true;
		SharedPreferences preferences = mContext.getSharedPreferences(
				"app_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Written asynchronously by apply into the private app_status preferences.
		editor.putLong("stranger_last_pull_time", 0);
		editor.apply();

	}

	/**
	 * Removing before posting makes repeated calls collapse into one run of mLoadDelayRunnable,
	 * LOAD_CONTACT_DELAY ms after the last call.
	 */
	private void loadDelay() {
		mHandler.removeCallbacks(mLoadDelayRunnable);
		mHandler.postDelayed(mLoadDelayRunnable, LOAD_CONTACT_DELAY);
	}

	public interface OnContactLoadedListener {
		public void onFriendLoaded();
	}

	/**
	 * Duplicates collapse because this is a set; resetAll empties it.
	 */
	private Set<OnContactLoadedListener> mListeners = new HashSet<OnContactLoadedListener>();

	public void addListener(OnContactLoadedListener l) {
		if (l != null) {
			mListeners.add(l);
		}
	}

	public void removeListener(OnContactLoadedListener l) {
		if (l != null) {
			mListeners.remove(l);
		}
	}

	public void notifyFriendLoaded() {
		// Iterating over a copy lets a listener add or remove listeners from inside onFriendLoaded
		// without disturbing the loop.
		Set<OnContactLoadedListener> listeners = new HashSet<OnContactLoadedListener>(
				mListeners);
		for (OnContactLoadedListener l : listeners) {
			l.onFriendLoaded();
		}
	}

	/**
	 * Repeated calls have no effect until resume; sub_phonebook changes made while paused go
	 * unobserved.
	 */
	public void pauseObserveSubphoneBook() {
		if (!mHasPaused) {
			mHasPaused = true;
			mContext.getContentResolver().unregisterContentObserver(
					mSubPhonebookObserver);
			Log.i(LOG_TAG, "Pause observe sub_phonebook.");
		}
	}

	public void resumeObserveSubphoneBook(boolean updated) {
		if (mHasPaused) {
			mHasPaused = false;
			// Using |= keeps an earlier dirty mark when updated is false; only updated=true
			// schedules a reload right away.
			mIsSubPhonebookDirty |= updated;
			mContext.getContentResolver().registerContentObserver(
					PhonebookSyncher.CONTENT_URI, true, mSubPhonebookObserver);
			if (updated)
				loadDelay();
			Log.i(LOG_TAG, "Resume observe sub_phonebook.");
		}
	}

}
