/*
 * Keeps the locally stored friend list in step with the server. startFetchBuddyList posts a single
 * shared runnable on the work handler that records its start time and asks AppUserInfoManager for
 * every buddy's uid and version. handleFetchBuddyListVers compares these with the versions in the
 * local contact store, fetches full info for new or changed uids in batches and writes it to
 * storage, and deletes local friends the server no longer lists, except official users. Any
 * failure re-posts the runnable after a fixed delay, replacing a pending one. A persisted
 * "need_fetch" flag is exposed for callers to read and set.
 */
package com.priveria.yy.sdk.module.friend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactUtils;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.database.DbLayer;
import com.priveria.yy.sdk.module.userinfo.AppUInfoConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class BuddyListManager {
    private static final String TAG = "bigo-contact";
    /**
     * Chunk size handed to Utils.splitLargeList when changed uids are requested in full.
     */
    private static final int BUDDY_COUNT_PER_PACKET = 20;

    /**
     * Milliseconds, since it is passed to Handler.postDelayed: a failed round is retried after 30
     * seconds.
     */
    private static final int FETCH_RETRY_DELAY = 30000;
    private static final String PREFERENCE_NAME = "buddylist";
    private static final String PREFERENCE_KEY = "need_fetch";
    
    private BuddyManager mBuddyMgr;
    private AppUserInfoManager mAppUserMgr;
    private Context mContext;
    private Handler mWorkHandler;
    private SharedPreferences mSharedPref;
    
    /**
     * Uptime in milliseconds at which the last fetch started, read by getLastFetchTs; uptimeMillis
     * stops during deep sleep, so compare it only with SystemClock.uptimeMillis.
     */
    private AtomicLong mLastFetchTs = new AtomicLong(0);

    /**
     * One shared instance, so removeCallbacks can cancel a queued or delayed run before another is
     * posted.
     */
    private Runnable mFetchRunner = new Runnable() {
        @Override
        public void run() {
            if (Log.OPEN_ALL_LOG) Log.i(TAG, "BuddyListMgr#fetching buddy list begin....");
            // Set when the fetch starts, not when it succeeds.
            mLastFetchTs.set(SystemClock.uptimeMillis());
            mAppUserMgr.fetchBuddyListVersions(new IAppUserInfoListener() {
                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] mapInfo)
                        throws RemoteException {
                    handleFetchBuddyListVers(uids, mapInfo);
                }

                @Override
                public void onFetchFailed(int reason) throws RemoteException {
                    handleFetchBuddyVersionFailed(reason);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        }
    };

    
    public BuddyListManager(Context ctx, BuddyManager buddyMgr, AppUserInfoManager appUserMgr,
            Handler workHandler) {
        mContext = ctx;
        mBuddyMgr = buddyMgr;
        mAppUserMgr = appUserMgr;
        mWorkHandler = workHandler;
        
        mSharedPref = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    public boolean getNeedFetchBuddyList() {
        return mSharedPref.getBoolean(PREFERENCE_KEY, false);
    }
    
    public void setNeedFetchBuddyList(boolean need) {
        // commit writes synchronously and blocks until the value is stored.
        mSharedPref.edit().putBoolean(PREFERENCE_KEY, need).commit();
    }
    
    public long getLastFetchTs() {
        return mLastFetchTs.get();
    }
    
    /**
     * Fetch buddy list from server.
     */

    public void startFetchBuddyList() {
        // Cancelling first lets a manual start replace a pending delayed retry instead of running
        // twice.
        mWorkHandler.removeCallbacks(mFetchRunner);
        mWorkHandler.post(mFetchRunner);
    }
    
    private void handleFetchBuddyListVers(int[] uids, AppUserInfoMap[] mapInfo) {
        // Local uid to version map; matched entries are removed below, so what remains afterwards
        // are local friends absent from the server's list.
        HashMap<Integer, Integer> curUids = ContactInfoUtils.queryAllFriendsUidVersion(mContext);
        if (Log.OPEN_ALL_LOG) Log.i(TAG, "BuddyListMgr:curUids:" + curUids);

        // find those necessary changed contacts
        ArrayList<Integer> updatedUids = new ArrayList<Integer>();
        // mapInfo is read at the same index as uids, so it must have at least as many entries.
        int size = uids.length;
        int lastVers = -1, curVers = -1;
        for (int i = 0; i < size; ++i) {
            int uid = uids[i];
            curVers = mapInfo[i].version;
            // Example: local {1:3, 2:5, 4:1} and server uids [1,2,3] with versions [3,6,1]: uid 1
            // is unchanged, 2 changed, 3 new, giving updatedUids [2,3], and 4 stays in curUids.
            Integer verObj = curUids.remove(uid);
            if (verObj != null) {
                lastVers = verObj.intValue();
                if (curVers != lastVers) {
                    if (Log.OPEN_ALL_LOG) Log.d(TAG, "handleBuddyVersion user("
                            + (uid & 0xFFFFFFFFL) + ") updated:" + lastVers + "->" + curVers);
                    updatedUids.add(Integer.valueOf(uid));
                    continue;
                }
            } else {
                updatedUids.add(Integer.valueOf(uid));
                continue;
            }
        }
        
        // now fetch all the changed infos
        if (!updatedUids.isEmpty()) {
            fetchFullBuddyInfos(updatedUids);
        } else {
            if (Log.OPEN_ALL_LOG) Log.i(TAG, "BuddyListMgr# no buddy updates.");
            // With nothing changed, the round goes straight to the blacklist step.
            fetchBlackList();
        }
        
        // keep official users, remove the remaining obsoleted contacts
        for (Integer uid : ContactInfoUtils.loadOfficialUserUids(mContext)) {
            curUids.remove(uid);
        }
        // A live key view of curUids, handed directly to the batch delete.
        Set<Integer> obsoleteUids = curUids.keySet();
        if (!obsoleteUids.isEmpty()) {
            Log.e(TAG, "UserInfoPuller remove obsoleted friends:" + obsoleteUids);
            ContactUtils.batchDeleteContacts(mContext, obsoleteUids);
        }
    }
    
    @SuppressWarnings("unchecked")
    private void fetchFullBuddyInfos(List<Integer> targets) {
        ArrayList<String> columns = AppUInfoConfig.BASIC_USER_INFO_COLS;
        List<List<Integer>> reqUsers = Utils.splitLargeList(targets, BUDDY_COUNT_PER_PACKET);
        final HashSet<List<Integer>> workingSet = new HashSet<List<Integer>>();
        workingSet.addAll(reqUsers);
        for (final List<Integer> uids : reqUsers) {
            mAppUserMgr.fetchUserInfo(uids, columns, new IAppUserInfoListener() {
                public void onFetchFailed(int reason) throws RemoteException {
                    handleFetchBuddyDetailFailed(reason);
                }

                public void onFetchSucceed(int[] uidList, AppUserInfoMap[] mapInfo)
                        throws RemoteException {
                    handleGetBuddyInfos(uidList, mapInfo);

                    // Removal and the emptiness check happen as one locked step, so only the
                    // success that empties the set triggers fetchBlackList.
                    synchronized (workingSet) {
                        workingSet.remove(uids);

                        if (workingSet.isEmpty()) {
                            if (Log.OPEN_ALL_LOG) Log.i(TAG, "fetching buddy list finished!!!");
                            fetchBlackList();
                        }
                    }
                }

                public IBinder asBinder() {
                    return null;
                }

            }, false);
        }
    }
    
    private void handleGetBuddyInfos(int[] uidList, AppUserInfoMap[] mapInfo) {
        // Pairs uidList[i] with mapInfo[i]; a repeated uid keeps its last info, and an empty reply
        // writes nothing.
        final int kSize = uidList.length;
        HashMap<Integer, AppUserInfoMap> newInfos =
            new HashMap<Integer, AppUserInfoMap>();
        for (int i = 0; i < kSize; ++i) {
            newInfos.put(uidList[i], mapInfo[i]);
        }
        
        if (!newInfos.isEmpty()) {
            DbLayer.userStorage(mContext).updateBuddyList(newInfos);
        }
    }
    
    private void fetchBlackList() {
    }
    
    private void handleFetchBuddyVersionFailed(int reason) {
        Log.e(TAG, "BuddyListMgr#fetchBuddyVersions failed:" + reason);
        YYDebug.logfile(TAG, "BuddyListMgr#fetchBuddyVersions failed:" + reason);
        postRetryRequest();
    }
    
    private void handleFetchBuddyDetailFailed(int reason) {
        Log.e(TAG, "BuddyListMgr#fetchBuddyDetail failed:" + reason);
        YYDebug.logfile(TAG, "BuddyListMgr#fetchBuddyDetail failed:" + reason);
        postRetryRequest();
    }
    
    private void handleFetchBlackListFailed(int reason) {
        Log.e(TAG, "BuddyListMgr#fetchBlackList failed:" + reason);
        YYDebug.logfile(TAG, "BuddyListMgr#fetchBlackList failed:" + reason);
        postRetryRequest();
    }


    private void postRetryRequest() {
        // Cancelling first means several failures in one round, such as failing batches, leave a
        // single retry pending.
        mWorkHandler.removeCallbacks(mFetchRunner);
        mWorkHandler.postDelayed(mFetchRunner, FETCH_RETRY_DELAY);
        Log.i(TAG, "BuddyList# post delay fetch @" + FETCH_RETRY_DELAY);
    }


    private void notifyBuddyListFetchSucceed() {
        mWorkHandler.removeCallbacks(mFetchRunner);

        mSharedPref.edit().putBoolean(PREFERENCE_KEY, false).commit();
        mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH"));
    }
}
