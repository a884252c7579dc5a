package com.priveria.duanxiu.child.contacts.processor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.FriendRequestData;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.FriendRequestUtils;
import com.priveria.duanxiu.child.outlets.UserInfoPuller;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.FriendRequestProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide holder of friend requests read from FriendRequestProvider. It reloads on the
 * processor pool whenever the provider reports a change, and hands each result to listeners on the
 * main thread.
 */
public class FriendRequestHelper {

    public static interface OnFriendRequestListener {
        public void OnFriendRequestChange(List<FriendRequestData> list);
    }

    private static final String TAG = FriendRequestHelper.class.getSimpleName();

    private Handler mHandler;
    private Context mContext;
    private LoadDataTask mTask;
    private ContentObserver mChangeObserver;
    private List<FriendRequestData> mDatas;
    private int mUnreadCount;
    private boolean isLoading;
    private boolean isClearing;
    private Set<OnFriendRequestListener> mListeners;
    
    private static volatile FriendRequestHelper sInstance;
    
    private static String sAutoSentMessage;
    
    public synchronized static FriendRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FriendRequestHelper();
        }
        return sInstance;
    }
    
    /**
     * Both flags start true, so no load result reaches listeners until loadAll clears isClearing.
     */
    private FriendRequestHelper() {
        mHandler = new Handler(Looper.getMainLooper());
        isLoading = true;
        isClearing = true;
        mListeners = new HashSet<OnFriendRequestListener>();
    }
    
    /**
     * Keeps the application context so the singleton does not hold the caller's Activity. The
     * observer watches descendants too, so a change to any URI under CONTENT_URI triggers a
     * reload.
     */
    public void init(Context context) {
        Log.v(TAG, "init");
        mContext = context.getApplicationContext();
        mChangeObserver = new ChangeObserver();
        mContext.getContentResolver().registerContentObserver(FriendRequestProvider.CONTENT_URI, true, mChangeObserver);        
    }
    
    public void deinit() {
        Log.v(TAG, "deinit");
        resetAll();
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mChangeObserver);
            mContext = null;            
        }
    }
    
    /**
     * isClearing must be cleared before loading, or onPostExecute and the change observer would
     * discard the result.
     */
    public void loadAll() {
        isClearing = false;
        loadData();
    }
    
    /**
     * This also drops every listener, so callers must add theirs again after the next loadAll. A
     * load that still completes is thrown away in onPostExecute while isClearing stays true.
     */
    public void resetAll() {
        isClearing = true;
        isLoading = true;
        mListeners.clear();
        if (mTask != null) {
            ProcessorThreadPool.getInstance().getExecutor().remove(mTask);
        }
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }
    
    public boolean isLoading() {
        return isLoading;
    }
    
    /**
     * Returns the live list. It is null before the first load finishes and after resetAll, and
     * empty after a load that found nothing.
     */
    public List<FriendRequestData> getRequests() {
        return mDatas;
    }
    
    public int getAllRequestCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
    
    public int getUnreadCount() {
        return mUnreadCount;
    }
    
	/**
	 * Linear scan that returns the first request with this uid. Returns null when nothing is
	 * loaded or no request matches.
	 */
	public FriendRequestData getFriendRequestDataByUid(int uid) {
		if (mDatas == null || mDatas.isEmpty()) {
			return null;
		}
		for (FriendRequestData friendRequestData : mDatas) {
			if (friendRequestData.mUid == uid) {
				return friendRequestData;
			}
		}
		return null;
	}

	public static void setAutoSentMessage(String message) {
		sAutoSentMessage = message;
	}

	public static String getAutoSentMessage() {
		return sAutoSentMessage;
	}
    
    /**
     * A single instance is reused for every load. run executes on the pool, and onPostExecute is
     * posted to the main thread through mHandler.
     */
    private class LoadDataTask implements Runnable {

        @Override
        public void run() {
            isLoading = true;
            final List<FriendRequestData> list = doInBackground();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onPostExecute(list);
                }

            });
        }
        
        
        /**
         * Sets mUnreadCount on the pool thread before the list is published. Only requests with
         * needShow set and mIsReaded other than 1 count; for example, three shown requests with
         * mIsReaded 1, 0, 0 give 2.
         */
        private List<FriendRequestData> doInBackground() {
            if (mContext != null) {
                List<FriendRequestData> list = FriendRequestUtils.getAllFriendRequests(mContext);
                if (list == null) {
                    mUnreadCount = 0;
                    return null;
                } else {
                    int unread = 0;
                    for (FriendRequestData request : list) {
                        if (request.needShow && request.mIsReaded != 1) {
                            unread++;
                        }
                    }
                    mUnreadCount = unread;
                    handleUnknownUsers(list);
                    return list;
                }
            } else {
                return null;
            }
        }
        
        /**
         * A null result is published as an empty list, so listeners never get null from a load.
         */
        private void onPostExecute(List<FriendRequestData> result) {
            isLoading = false;
            if (!isClearing) {
                if (result == null) {
                    mDatas = new ArrayList<FriendRequestData>();
                } else {
                    mDatas = result;
                }
                notifyChange(mDatas);
            }
        }
    }
    
    
    /**
     * Reusing one task instance lets the contains check skip scheduling while a load is already
     * pending, so a burst of change notifications collapses into one queued load.
     */
    @SuppressLint("NewApi")
    private void loadData() {
        if (mTask == null) {
            mTask = new LoadDataTask();
        }
        if (!ProcessorThreadPool.getInstance().contains(mTask)) {
            ProcessorThreadPool.getInstance().getExecutor().execute(mTask);
        }
    }
    
    private class ChangeObserver extends ContentObserver {

        public ChangeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }
        
        /**
         * Returns true so that writes made by this process also trigger a reload.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
        
        @Override
        public void onChange(boolean selfChange) {
            if (!isClearing) {
                Log.d(TAG, "FriendRequestHelper#ChangeObserver#onChange");
                loadData();
            }
        }
        
        /**
         * Forwards to the one-argument overload so both callback forms take the same reload path.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onChange(selfChange);
        }
        
    }
    
    /**
     * Pulls profiles only for request uids missing from local contact info; for example, uids [5,
     * 7, 9] with 7 already known pulls [5, 9]. removeAll drops every copy of a known uid. When a
     * pull succeeds, listeners get mDatas again on the main thread. A failed pull or an unbound
     * service leaves the list unchanged.
     */
    private void handleUnknownUsers(List<FriendRequestData> list) {
        if (mContext != null) {
            List<Integer> tmpList = new ArrayList<Integer>();
            for (FriendRequestData friend : list) {
                tmpList.add(friend.mUid);
            }
            HashSet<Integer> oldSet = ContactInfoUtils.allContactInfoUids(mContext);
            tmpList.removeAll(oldSet);           
            if (!tmpList.isEmpty()) {
                int[] uids = new int[tmpList.size()];
                int i = 0;
                for (int uid : tmpList) {
                    uids[i++] = uid;
                }
                try {
                    UserInfoPuller.instance(mContext).pullUser(uids, new UserInfoPuller.IPullUserInfoListener() {
                        
                        @Override
                        public void onPullFailed() {
                            
                        }
                        
                        @Override
                        public void onPullDone(HashMap<Integer, ContactInfoStruct> map) {
                            if (!isClearing) {
                                if (map != null) {
                                    mHandler.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            notifyChange(mDatas);
                                        }
                                        
                                    });
                                }
                            } 
                        }
                    }); 
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }               
            }
        }
    }		    

    public void addListener(OnFriendRequestListener l) {
        if (l != null) {
            mListeners.add(l);
        }
    }
    
    public void removeListener(OnFriendRequestListener l) {
        if (l != null) {
            mListeners.remove(l);
        }
    }
    
    /**
     * Iterates over a copy so a listener can add or remove listeners from inside its callback.
     */
    private void notifyChange(List<FriendRequestData> rquests) {
        Set<OnFriendRequestListener> tmpList = new HashSet<OnFriendRequestListener>(mListeners);
        for (OnFriendRequestListener l : tmpList) {
            l.OnFriendRequestChange(rquests);
        }
    }
}
