/*
 * Keeps decoded contact photos, with rounded corners, in a small in-memory cache and decodes
 * missing ones in background tasks, telling registered listeners when each decode ends.
 * getContactPhoto checks the photo cache, then the cache of contacts known to have no photo, then
 * either joins a fetch already under way or starts a ContactPhotoTask. The caches, the id sets and
 * the listener map are shared between callers and tasks and are mostly touched under mLock. From
 * Honeycomb on, tasks go to a small bounded thread pool; before it, running fetches are capped and
 * the rest wait in a pending set that each finishing task drains one at a time.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.priveria.duanxiu.child.util.BitmapCornerUtil;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.AsyncTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContactPhotoCache {
	
	public static final String LOG_TAG = "ContactPhotoCache";
	
	private static final int MAX_SIZE = 40;
	private static final int MAX_EMPTY_SIZE = 60;
	private static final int THREAD_POOL_SIZE = 2;
	private static final int THREAD_POOL_MAX_SIZE = 3;
	private static final int BLOCKING_QUEUE_SIZE = 40;
	private static final int MAX_CONCURRENT_TASK = 5;
	
	public static interface ContactPhotoDecoderListener{		
		void onContactPhotoDecoded(long contactId, BitmapDrawable bd);
	}
		
	private LruCache<Long, BitmapDrawable> mPhonebookHeaderCache = new LruCache<Long, BitmapDrawable>(MAX_SIZE);
	/**
	 * Maps a contact id to emptyObj when the lookup found no photo, so that id is not fetched
	 * again until it is evicted or cleared by removeCache.
	 */
	private LruCache<Long, Object> mEmptyPhonebookHeaderCache = new LruCache<Long, Object>(MAX_EMPTY_SIZE);
	private Object emptyObj = new Object();

	/**
	 * Ids whose task has been started and not yet finished decoding.
	 */
	private Set<Long> mFetchingContactId = new HashSet<Long>();
	/**
	 * Used only before Honeycomb: ids waiting for a free slot because MAX_CONCURRENT_TASK fetches
	 * are already running.
	 */
	private Set<Long> mPendingContactId = new HashSet<Long>();

	/**
	 * K - contact id, V - A set of listeners to be notified when the bitmap
	 * decoding task finishes.
	 */
	private Map<Long, Set<ContactPhotoDecoderListener>> mListeners = new HashMap<Long, Set<ContactPhotoDecoderListener>>();
		
	private BlockingQueue<Runnable> mBlockingQueue = new LinkedBlockingQueue<Runnable>(BLOCKING_QUEUE_SIZE);
	/**
	 * Two core threads, up to three, and a queue of 40; once both are full, AbortPolicy throws
	 * RejectedExecutionException, which getContactPhoto catches.
	 */
	private ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(THREAD_POOL_SIZE,
					THREAD_POOL_MAX_SIZE, 200, TimeUnit.MILLISECONDS, mBlockingQueue,
					new ThreadPoolExecutor.AbortPolicy());
	
	private Object mLock = new Object();
	
	/**
	 * Returns a cached drawable at once; otherwise returns null and, once a decode finishes, hands
	 * its result to the listener. An id of -1 is treated as no contact.
	 */
	public BitmapDrawable getContactPhoto(Context context, long contactId, ContactPhotoDecoderListener listener){
		
		BitmapDrawable contactPhoto = null;
		boolean startTask = false;
		if (contactId == -1) {
			return null;
		}
		
		synchronized (mLock) {
			contactPhoto = mPhonebookHeaderCache.get(contactId);
			if (contactPhoto != null) {
				return contactPhoto;
			}
			
			if(mEmptyPhonebookHeaderCache.get(contactId) == emptyObj){
				return null;
			}
			
			// A repeat request only registers its listener, so one decode answers every caller
			// waiting on that id.
			if (mFetchingContactId.contains(contactId) || mPendingContactId.contains(contactId)) {
				if (listener != null) {
					addListener(contactId, listener);
				}
			} else {
				if (listener != null) {
					addListener(contactId, listener);
				}
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					mFetchingContactId.add(contactId);
					startTask = true;
				} else {				
					// Pre-Honeycomb tasks run concurrently, so cap them and queue the rest.
					if (mFetchingContactId.size() == MAX_CONCURRENT_TASK) {
						mPendingContactId.add(contactId);
					} else {
						mFetchingContactId.add(contactId);
						startTask = true;
					}				
				}
			}
		}
		
		// The task is created and started after mLock is released, so submitting it never holds
		// the lock.
		if (!startTask) {
			return null;
		}

		try {
			ContactPhotoTask task = new ContactPhotoTask(context, contactId);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task.executeOnExecutor(mThreadPool);
			} else {				
				if (mFetchingContactId.contains(contactId)) {
					task.execute();
				}				
			}
		} catch (RejectedExecutionException e) {
			// Dropping the id from the fetching set lets a later call try again; the listener
			// stays in mListeners until some later decode of that id notifies it.
			synchronized (mLock) {
				mFetchingContactId.remove(contactId);
			}
			Log.i(LOG_TAG, "Execute task exceed the capacit of the queue. contactId:" + contactId);
		}
			
		return null;
	}	
	
	public BitmapDrawable getContactPhotoFromCache(Context context, long contactId) {
		BitmapDrawable contactPhoto = null;
		if (contactId == -1) {
			return null;
		}
		
		synchronized (mLock) {
			contactPhoto = mPhonebookHeaderCache.get(contactId);
		}
		return contactPhoto;
	}

	public void removeCache(Collection<Long> cids) {
		synchronized (mLock) {
			for (Long cid : cids) {
				mPhonebookHeaderCache.remove(cid);
				mEmptyPhonebookHeaderCache.remove(cid);
			}
		}
	}
	
	private void addListener(long contactId,
			ContactPhotoDecoderListener listener) {
		// This method's caller should hold mLock.
		Set<ContactPhotoDecoderListener> listeners = mListeners.get(contactId);
		if (listeners == null) {
			listeners = new HashSet<ContactPhotoDecoderListener>();
			mListeners.put(contactId, listeners);
		}
		listeners.add(listener);
	}
	
	private void notifyListener(long contactId, BitmapDrawable bd) {
		// The set is removed before the callbacks run, so each listener is called at most once per
		// decode.
		Set<ContactPhotoDecoderListener> listeners = mListeners.remove(contactId);
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		for (ContactPhotoDecoderListener listener : listeners) {
			listener.onContactPhotoDecoded(contactId, bd);
		}
	}
		
	private final class ContactPhotoTask extends AsyncTask<Void, Void, BitmapDrawable> {
		
		private Context mContext;
		private long mContactId;
		
		public ContactPhotoTask(Context context, long cid) {
			mContext = context;
			mContactId = cid;
		}
		
		@Override
		protected String getTaskFlag() {
			return "ContactPhotoCache##ContactPhotoTask";
		}

		@Override
		protected BitmapDrawable doInBackground(Void... arg0) {			
			BitmapDrawable bd = PhoneBookReader.getContactPhoto(mContext, mContactId);	
			if(bd == null){				
				mEmptyPhonebookHeaderCache.put(mContactId, emptyObj);
				synchronized (mLock) {
					mFetchingContactId.remove(mContactId);
				}
				return null;
			} else {
				Bitmap bmp = bd.getBitmap();
				// Corners are rounded with radius 10 before caching, so entries in the photo cache
				// are already rounded.
				bmp = BitmapCornerUtil.getRoundedCornerBitmap(bmp, 10.0F);
				bd = new BitmapDrawable(mContext.getResources(), bmp);
				synchronized (mLock) {
					mPhonebookHeaderCache.put(mContactId, bd);
					mFetchingContactId.remove(mContactId);				
				}
				return bd;
			}
		}
		
		@Override
		protected void onPostExecute(BitmapDrawable bd) {
			notifyListener(mContactId, bd);

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				synchronized(mLock) {
					if (!mPendingContactId.isEmpty()) {
						// The pending set is a HashSet, so the next id is picked in no set order.
						// It leaves the pending set only after execute succeeds, so a rejected id
						// waits for the next task to finish.
						long cid = mPendingContactId.iterator().next();
						try {
							new ContactPhotoTask(mContext, cid).execute();	
							mPendingContactId.remove(cid);
							mFetchingContactId.add(cid);
						} catch (RejectedExecutionException e) {
							//Do Nothing.
						}	
					}
				}
			}						
		}
		
	}
	
}
