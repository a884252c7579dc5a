/*
 * Keeps a local SQLite table named sub_phonebook in step with the device's contacts provider. A
 * singleton watches raw contacts with a ContentObserver and debounces changes on a main-thread
 * Handler. It then hands one reused BuildSubPhonebookTask to ProcessorThreadPool. The task
 * compares each data id's (version, contact id) from the provider with the local rows. It deletes
 * rows that vanished, updates changed ones, and inserts new ones with pinyin and T9 search keys.
 * Back on the main thread it clears the loading flag, tells the first-load listener, and notifies
 * CONTENT_URI; mLoading and mFirstLoad are shared between the worker and the main thread.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.contacts.SimplePhoneStruct;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTimingLogger;
import com.priveria.duanxiu.child.util.Pinyin;
import com.priveria.duanxiu.child.util.Pinyin2T9Util;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhonebookSyncher {

	private static final String LOG_TAG = "PhonebookSyncher";

	/**
	 * Observers of this URI are notified after a sync that added, updated or removed at least one
	 * row.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.priveria.duanxiu/phonebook");

	/**
	 * One row of sub_phonebook built from a SimplePhoneStruct; insertRow and updateRow bind its
	 * fields by fixed parameter index.
	 */
	private static class RowItem {
		// dataId for unique row
		public long dataId;
		public long contactId;

		public String name;
		public String pinyin1;
		public String pinyin2;
		public String t9Pinyin1;
		public String t9Pinyin2;
		public String phone;
		public String formattedPhone;
		public long phoneType;
		public String phoneTypeLabel;
		public String company;//公司
		public String position;//职位

		public String sortName;

		public String lookupKey;
		/**
		 * Compared with the provider's version for the same data id to decide whether the row must
		 * be rewritten.
		 */
		public long version;
		public long rawContactId;

		public String toLogString() {
			StringBuilder sb = new StringBuilder();
			sb.append("dataId:").append(dataId).append(" contactId:").append(contactId).append(" version:")
			.append(version).append(" name:").append(name).append(" phone:").append(phone)
			.append(" phoneType").append(phoneType).append(" company:").append(company).append(" position:").append(position)
			.append(" lookupKey:").append(lookupKey).append(" rawContactId:").append(rawContactId);
			return sb.toString();
		}
	}

	private static volatile PhonebookSyncher sInstance;
	/**
	 * Bound to the main looper, so the debounce, the task dispatch and every listener callback run
	 * on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mHasStarted = false;
	private boolean mHasPaused = false;
	private Context mContext;
	/**
	 * Registered with notifyForDescendants true, so a change anywhere under raw contacts restarts
	 * the debounce.
	 */
	private ContentObserver observer = new ContentObserver(mHandler) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			onChange(selfChange);
		}

		@Override
		public void onChange(boolean selfChange) {
			syncDelay();
		}
	};
	private Runnable buildTask = new Runnable() {
		@Override
		public void run() {
			buildOrUpdate();
		}
	};
	/**
	 * Created once and reused, so the pool's contains() check can recognise it when it is already
	 * queued.
	 */
	private BuildSubPhonebookTask mBuildTask;
	/**
	 * Set true by the worker at the start of a run and cleared on the main thread in
	 * onPostExecute; buildOrUpdate reads it to decide between submitting now and retrying later.
	 */
	private boolean mLoading = false;
	private FirstLoadListener mFirstLoadListener;
	/**
	 * Stays true until the first task finishes; while true, onStartSync and progress callbacks are
	 * sent.
	 */
	private boolean mFirstLoad = true;

	private PhonebookSyncher(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used, and only its application context is kept.
	 */
	public static synchronized PhonebookSyncher getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new PhonebookSyncher(context);
		}
		return sInstance;
	}

	/**
	 * Does nothing while already started; if observing is paused, registration waits for
	 * resumeObserveContacts, but the first build still runs.
	 */
	public void startSyncAndObserve() {
		if (!mHasStarted) {
			mHasStarted = true;
			if (!mHasPaused)
				mContext.getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
						true, observer);
			buildOrUpdate();
		}
	}

	/**
	 * Clears the singleton and the context, so the next getInstance builds a new instance; a task
	 * that reads the null context returns false and skips notifyChange.
	 */
	public void stopSync() {
		if (mHasStarted) {
			mHasStarted = false;
			mContext.getContentResolver().unregisterContentObserver(observer);
			mContext = null;
			sInstance = null;
			mHandler.removeCallbacks(buildTask);
		}
	}

	/**
	 * Only unregisters when started, but the paused flag is kept either way so a later start does
	 * not register.
	 */
	public void pauseObserveContacts() {
		if (!mHasPaused) {
			mHasPaused = true;
			if (mHasStarted)
				mContext.getContentResolver().unregisterContentObserver(observer);
			Log.i(LOG_TAG, "Pause observe contacts");
		}
	}

	/**
	 * Passing updated as true starts an immediate build to pick up changes made while the observer
	 * was off.
	 */
	public void resumeObserveContacts(boolean updated) {
		if (mHasPaused) {
			mHasPaused = false;
			if (mHasStarted) {
				if (updated)
					buildOrUpdate();
				mContext.getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI,
						true, observer);
			}
			Log.i(LOG_TAG, "Resume observe contacts");
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * Clears only the started flag, so a later startSyncAndObserve runs its start steps again.
	 */
	public void reset() {
		mHasStarted = false;
	}

	/**
	 * Each change cancels the pending build and reposts it 600 ms later, so a burst of contact
	 * edits leads to one build.
	 */
	private void syncDelay() {
		mHandler.removeCallbacks(buildTask);
		mHandler.postDelayed(buildTask, 600);
	}

	/**
	 * When idle, posts a check that submits the shared task unless it is already waiting in the
	 * pool's queue; while a task is running, it instead retries through buildTask after 8 seconds,
	 * so changes made during the run are picked up.
	 */
	public void buildOrUpdate() {
		if (!mLoading) {
			mHandler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					if (null == mBuildTask)
						mBuildTask = new BuildSubPhonebookTask();
					if (!ProcessorThreadPool.getInstance().contains(mBuildTask))
						ProcessorThreadPool.getInstance().getExecutor().execute(mBuildTask);
				}
			});
		} else {
			mHandler.removeCallbacks(buildTask);
			// reschedule the task as it should be executed again
			mHandler.postDelayed(buildTask, 8000);
		}
	}

	/**
	 * If the first load has already finished, onSyncDone is called right away, so a listener set
	 * late still hears of it.
	 */
	public void setFirstLoadListener(FirstLoadListener l) {
		mFirstLoadListener = l;
		if (!mFirstLoad && null != mFirstLoadListener)
			mFirstLoadListener.onSyncDone();
	}

	/**
	 * All three callbacks are delivered through mHandler on the main thread.
	 */
	public interface FirstLoadListener {
		public void onStartSync();
		public void onSyncDone();
		public void onSyncProgress(int percent);
	}

	/**
	 * Runs on a pool thread: pre- and post-steps are posted to the main Handler around a
	 * synchronous doInBackground.
	 */
	private class BuildSubPhonebookTask implements Runnable {

		private MyTimingLogger mLogger;
		private Context mTaskContext;

		@Override
		public void run() {
			mLogger = new MyTimingLogger(LOG_TAG, "onPreExecute");
			mLoading = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPreExecute();
				}
			});
			// The result is captured before posting so that onPostExecute sees it on the main
			// thread.
			final boolean result = doInBackground();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPostExecute(result);
				}
			});
		}

		private void onPreExecute() {
			if (mFirstLoad && mFirstLoadListener != null)
				mFirstLoadListener.onStartSync();
		}

		/**
		 * The first-load listener hears onSyncDone once only, since mFirstLoad is cleared before
		 * the call.
		 */
		private void onPostExecute(boolean result) {
			mLoading = false;
			mLogger.addSplit("onPostExecute");
			mLogger.dumpToLog();
			if (mFirstLoad) {
				mFirstLoad = false;
				if (null != mFirstLoadListener)
					mFirstLoadListener.onSyncDone();
			}

			if (null != mContext && result) {
				mContext.getContentResolver().notifyChange(CONTENT_URI, null);
			}
		}

		/**
		 * Returns true only when some row was added, updated or removed; returns false at once
		 * when the context or the database is unavailable.
		 */
		private boolean doInBackground() {
			mLogger.addSplit("doInBackground");
			// Copied once so later steps use the same context even if stopSync clears mContext
			// during the run.
			mTaskContext = mContext;
			if (null == mTaskContext)
				return false;

			YYCallDatabaseFactory.Init(mTaskContext);
			SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
			if (null == db)
				return false;
			mLogger.addSplit("Get database");

			// Maps provider data id to (version, contact id), the same shape as getLocalVersions.
			Map<Long, Pair<Integer, Long>> versions = PhoneBookReader.retrieveDataVersion(mTaskContext);
			mLogger.addSplit("Get phonebook versions and contact ids");
			Map<Long, Pair<Integer, Long>> localVersions = getLocalVersions(db);
			mLogger.addSplit("Get local versions and contact ids");
			Iterator<Map.Entry<Long, Pair<Integer, Long>>> iterator = versions.entrySet().iterator();
			Set<Long> toAdd = new HashSet<Long>();
			Set<Long> toUpdate = new HashSet<Long>();
			List<Long> toRemove = new ArrayList<Long>();
			Map.Entry<Long, Pair<Integer, Long>> entry;
			Long key;
			// Example: local (3, 10) against provider (3, 10) is unchanged and dropped from
			// versions; provider (4, 10) or (3, 11) goes to toUpdate; an id missing locally goes
			// to toAdd. Each matched id is removed from localVersions, so what is left exists only
			// locally.
			while (iterator.hasNext()) {
				entry = iterator.next();
				key = entry.getKey();
				if (!localVersions.containsKey(key)) {
					// New record
					toAdd.add(key);
				} else {
					// Unchanged needs both a version no higher than the local one and the same
					// contact id.
					if (entry.getValue().first <= localVersions.get(key).first &&
							entry.getValue().second.equals(localVersions.get(key).second)) {
						// No new record
						iterator.remove();
					} else {
						toUpdate.add(key);
					}
					localVersions.remove(key);
				}
			}
			mLogger.addSplit("Compare done");

			toRemove.addAll(localVersions.keySet());
			if (!toRemove.isEmpty()) {
				deleteLocal(db, toRemove);
			}
			mLogger.addSplit("Delete " + toRemove.size() + " local record");

			// After the loop, versions holds only ids to add or update, so only those contacts are
			// read.
			if (!versions.isEmpty()) {
				List<SimplePhoneStruct> allData = PhoneBookReader.readAllContacts(mTaskContext, versions.keySet());
				mLogger.addSplit("Read all contacts");
				if (null != allData) {
					if (!toUpdate.isEmpty()) {
						updateLocal(db, toUpdate, allData);
					}
					if (!toAdd.isEmpty()) {
						addLocal(db, toAdd, allData);
					}
					// Only phones of added or updated rows are collected here, with empty numbers
					// skipped.
					List<String> phones = new ArrayList<String>(allData.size());
					for (SimplePhoneStruct sp : allData) {
						if (!TextUtils.isEmpty(sp.phone)) {
							phones.add(sp.phone);
						}
					}
					StrangerPuller.getInstance().pullForegroundAsync(phones);
				}
			}
			mLogger.addSplit("Add " + toAdd.size() + " Update " + toUpdate.size() +
					" local record");

			// Aggregation is rebuilt only when the local table actually changed.
			if (toRemove.size() > 0
					|| toAdd.size() > 0
					|| toUpdate.size() > 0)
				PhonebookAggregation.getInstance(mTaskContext).buildAgg();

			return toAdd.size() != 0 || toUpdate.size() != 0 || toRemove.size() != 0;
		}

		/**
		 * Derives full pinyin, pinyin initials, their T9 digit strings and a sort key from the
		 * name; sortName, both T9 strings, label, company, position and lookup key are turned from
		 * null into empty strings.
		 */
		private RowItem convertSimplePhoneStructToRowItem(SimplePhoneStruct sps) {
			RowItem item = new RowItem();
			item.dataId = sps.dataId;
			item.contactId = sps.contactId;

			item.name = sps.name;
			String[] pinyins = Pinyin.getPinYinArray(mTaskContext, sps.name);
			item.pinyin1 = Pinyin.joinPinyinCaseSensitive(pinyins);
			item.pinyin2 = Pinyin.joinPinyinHeader(pinyins);
			item.sortName = Pinyin.joinPinyinWithName(pinyins, sps.name);
			if (item.sortName == null)
				item.sortName = "";
			item.t9Pinyin1 = Pinyin2T9Util.getT9String(item.pinyin1);
			item.t9Pinyin2 = Pinyin2T9Util.getT9String(item.pinyin2);
			if (item.t9Pinyin1 == null)
				item.t9Pinyin1 = "";
			if (item.t9Pinyin2 == null)
				item.t9Pinyin2 = "";

			item.phone = sps.phone;
			String formattedPhone = "";
			if (!TextUtils.isEmpty(formattedPhone)) {
				item.formattedPhone = formattedPhone;
			} else {
				item.formattedPhone = sps.phone;
			}

			item.phoneType = sps.phoneType;
			item.phoneTypeLabel = sps.phoneTypeLabel == null ? "" : sps.phoneTypeLabel;
			item.company = sps.company == null ? "" : sps.company;
			item.position = sps.position == null ? "" : sps.position;

			item.lookupKey = sps.lookupKey == null ? "" : sps.lookupKey;
			item.version = sps.version;
			item.rawContactId = sps.rawContactId;
			return item;
		}

		/**
		 * Binds the 17 values in the column order of addLocal's INSERT, with null strings bound as
		 * SQL NULL; a failed insert is ignored and the loop goes on with the next row.
		 */
		private void insertRow(SQLiteStatement stat, RowItem item) {
			stat.bindLong(1, item.dataId);
			stat.bindLong(2, item.contactId);
			if (null == item.name)
				stat.bindNull(3);
			else
				stat.bindString(3, item.name);
			if (null == item.pinyin1)
				stat.bindNull(4);
			else
				stat.bindString(4, item.pinyin1);
			if (null == item.pinyin2)
				stat.bindNull(5);
			else
				stat.bindString(5, item.pinyin2);
			if (null == item.t9Pinyin1)
				stat.bindNull(6);
			else
				stat.bindString(6, item.t9Pinyin1);
			if (null == item.t9Pinyin2)
				stat.bindNull(7);
			else
				stat.bindString(7, item.t9Pinyin2);
			if (null == item.phone)
				stat.bindNull(8);
			else
				stat.bindString(8, item.phone);
			if (null == item.formattedPhone)
				stat.bindNull(9);
			else
				stat.bindString(9, item.formattedPhone);
			stat.bindLong(10, item.phoneType);
			if (null == item.phoneTypeLabel)
				stat.bindNull(11);
			else
				stat.bindString(11, item.phoneTypeLabel);
			if (null == item.company)
				stat.bindNull(12);
			else
				stat.bindString(12, item.company);
			if (null == item.position)
				stat.bindNull(13);
			else
				stat.bindString(13, item.position);
			if (null == item.lookupKey)
				stat.bindNull(14);
			else
				stat.bindString(14, item.lookupKey);
			stat.bindLong(15, item.version);
			stat.bindLong(16, item.rawContactId);
			if (null == item.sortName)
				stat.bindNull(17);
			else
				stat.bindString(17, item.sortName);

			try {
				stat.executeInsert();
			} catch (Exception e) {
			}
		}

		/**
		 * Inserts the rows whose data id is in the set, in one transaction with one compiled
		 * statement.
		 */
		private void addLocal(SQLiteDatabase db, Set<Long> toAddDataIds, List<SimplePhoneStruct> allData) {
			List<RowItem> toAddRows = new ArrayList<RowItem>();
			for (SimplePhoneStruct sps : allData) {
				if (toAddDataIds.contains(sps.dataId)) {
					toAddRows.add(convertSimplePhoneStructToRowItem(sps));
				}
			}
			final int toAddSize = toAddRows.size();
			SQLiteStatement stat = null;
			StringBuilder sbLog = new StringBuilder();
			try {
				db.beginTransaction();
				String sqlString = String.format(
						"INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)" +
								" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
								"sub_phonebook", "data_id",
								"contact_id", "name",
								"pinyin1", "pinyin2",
								"t91", "t92",
								"phone", "format_phone",
								"phone_type", "phone_type_label",
								"company", "position",
								"lookup_key", "version",
								"raw_contact_id", "sort_pinyin_name");
				stat = db.compileStatement(sqlString);
				int count = 0;
				int lastPercentage = -1;
				for (final RowItem item : toAddRows) {
					insertRow(stat, item);

					if (mFirstLoad && null != mFirstLoadListener) {
						count++;
						// Progress is posted only when the whole percent changes; with 250 rows,
						// rows 1 and 2 give 0, row 3 gives 1, so at most 101 posts are made.
						final int curPercentage = count * 100 / toAddSize;
						if (curPercentage != lastPercentage) {
							lastPercentage = curPercentage;
							// Send to the UI thread and do the callback (to the UI thread)
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (null != mFirstLoadListener)
										mFirstLoadListener.onSyncProgress(curPercentage);
								}
							});
						}
					}

					if (YYDebug.DEBUG)
						sbLog.append("add-- ").append(item.toLogString()).append("\n");
				}
				// Reached only if every row was handled; if an exception skips it, endTransaction
				// in finally rolls the batch back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				if (null != stat)
					stat.close();
				// Checked because beginTransaction may itself have failed, leaving no transaction
				// to end.
				if (db.inTransaction())
					db.endTransaction();
				if (YYDebug.DEBUG) {
					sbLog.append("end add rows in transaction \n");
					sbLog.append("PhonebookSyncher add local count=" + toAddSize);
					YYDebug.logfileForPhonebook(LOG_TAG, sbLog.toString());
				}
			}
			Log.i(LOG_TAG, "PhonebookSyncher add local count=" + toAddSize);
		}

		/**
		 * Binds the 16 SET values first and data_id last as the WHERE parameter, so each index is
		 * one lower than in insertRow; a failing execute propagates to updateLocal and rolls back
		 * the whole batch.
		 */
		private void updateRow(SQLiteStatement stat, RowItem item) {
			stat.bindLong(1, item.contactId);
			if (null == item.name)
				stat.bindNull(2);
			else
				stat.bindString(2, item.name);
			if (null == item.pinyin1)
				stat.bindNull(3);
			else
				stat.bindString(3, item.pinyin1);
			if (null == item.pinyin2)
				stat.bindNull(4);
			else
				stat.bindString(4, item.pinyin2);
			if (null == item.t9Pinyin1)
				stat.bindNull(5);
			else
				stat.bindString(5, item.t9Pinyin1);
			if (null == item.t9Pinyin2)
				stat.bindNull(6);
			else
				stat.bindString(6, item.t9Pinyin2);
			if (null == item.phone)
				stat.bindNull(7);
			else
				stat.bindString(7, item.phone);
			if (null == item.formattedPhone)
				stat.bindNull(8);
			else
				stat.bindString(8, item.formattedPhone);
			stat.bindLong(9, item.phoneType);
			if (null == item.phoneTypeLabel)
				stat.bindNull(10);
			else
				stat.bindString(10, item.phoneTypeLabel);
			if (null == item.company)
				stat.bindNull(11);
			else
				stat.bindString(11, item.company);
			if (null == item.position)
				stat.bindNull(12);
			else
				stat.bindString(12, item.position);
			if (null == item.lookupKey)
				stat.bindNull(13);
			else
				stat.bindString(13, item.lookupKey);
			stat.bindLong(14, item.version);
			stat.bindLong(15, item.rawContactId);
			if (null == item.sortName)
				stat.bindNull(16);
			else
				stat.bindString(16, item.sortName);
			stat.bindLong(17, item.dataId);
			stat.execute();
		}

		/**
		 * Also collects the distinct contact ids of changed rows so their cached photos are
		 * dropped.
		 */
		private void updateLocal(SQLiteDatabase db, Set<Long> toUpdateDataIds, List<SimplePhoneStruct> allData) {
			List<RowItem> toUpdateRows = new ArrayList<RowItem>();
			List<Long> toRemovedPhotoContactId = new ArrayList<Long>();
			for (SimplePhoneStruct sps : allData) {
				if (toUpdateDataIds.contains(sps.dataId)) {
					if (!toRemovedPhotoContactId.contains(sps.contactId))
						toRemovedPhotoContactId.add(sps.contactId);
					toUpdateRows.add(convertSimplePhoneStructToRowItem(sps));
				}
			}
			final int toUpdateSize = toUpdateRows.size();
			SQLiteStatement stat = null;
			StringBuilder sbLog = new StringBuilder();
			try {
				db.beginTransaction();
				String sqlString = String.format(
						"UPDATE %s SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?"
								+ " WHERE %s=?",
								"sub_phonebook", "contact_id",
								"name", "pinyin1",
								"pinyin2", "t91",
								"t92", "phone",
								"format_phone", "phone_type",
								"phone_type_label", "company",
								"position", "lookup_key",
								"version", "raw_contact_id",
								"sort_pinyin_name", "data_id");
				stat = db.compileStatement(sqlString);
				sbLog.append("begin update rows in transaction");
				for (RowItem item : toUpdateRows) {
					updateRow(stat, item);
					if (YYDebug.DEBUG)
						sbLog.append("unpdate-- ").append(item.toLogString()).append("\n");
				}
				// Photos are cleared only after every update succeeded and before the transaction
				// is committed.
				ContactPool.getInstance().removeContactPhotoCache(toRemovedPhotoContactId);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				if (null != stat)
					stat.close();
				if (db.inTransaction())
					db.endTransaction();
				if (YYDebug.DEBUG) {
					sbLog.append("end update rows in transaction \n");
					sbLog.append("PhonebookSyncher update local count=" + toUpdateSize);
					YYDebug.logfileForPhonebook(LOG_TAG, sbLog.toString());
				}
			}
			Log.i(LOG_TAG, "PhonebookSyncher update local count=" + toUpdateSize);
		}

		/**
		 * Builds a literal IN list from the ids, for example [4, 9] gives "data_id IN (4,9)"; the
		 * caller passes a non-empty list, so removing the last character only drops a trailing
		 * comma.
		 */
		private void deleteLocal(SQLiteDatabase db, List<Long> toDeleteDataIds) {
			StringBuilder where = new StringBuilder("data_id" + " IN (");
			for (Long dataId : toDeleteDataIds) {
				where.append(dataId).append(",");
			}
			where.deleteCharAt(where.length() - 1);
			where.append(")");
			try {
				int rows = db.delete("sub_phonebook", where.toString(), null);
				// A mismatch is only logged; the delete runs outside a transaction and is not
				// retried.
				if (rows != toDeleteDataIds.size()) {
					Log.w(LOG_TAG, "PhonebookSyncher delete count not same expect="
							+ toDeleteDataIds.size() + ", actual=" + rows);
				}
				Log.i(LOG_TAG, "PhonebookSyncher delete local count=" + rows);
				if (YYDebug.DEBUG)
					YYDebug.logfileForPhonebook(LOG_TAG, "delete-- " + where.toString());
			} catch (Exception e) {
				Log.e(LOG_TAG, "PhonebookSyncher fail to delete local", e);
			}
		}

		/**
		 * Reads every local row into data_id to (version, contact_id); if the query fails the map
		 * is empty, so every provider row is treated as new.
		 */
		private Map<Long, Pair<Integer, Long>> getLocalVersions(SQLiteDatabase db) {
			Map<Long, Pair<Integer, Long>> ret = new HashMap<Long, Pair<Integer, Long>>();
			final String[] projs = new String[]{ "data_id", "version",
					"contact_id" };
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", projs,
						null, null, null, null, null);
			} catch (Exception e) {}
			if (null != cursor) {
				while (cursor.moveToNext()) {
					ret.put(cursor.getLong(0), new Pair<Integer, Long>(cursor.getInt(1), cursor.getLong(2)));
				}
				cursor.close();
			}
			return ret;
		}
	}
}
