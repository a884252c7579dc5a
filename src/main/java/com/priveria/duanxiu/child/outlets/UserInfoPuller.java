/*
 * Fetches user profiles, profile versions and search results through AppUserLet, and turns them
 * into ContactInfoStruct maps, arrays or stored contacts. Most public calls wrap the caller's
 * listener in an IAppUserInfoListener that converts results on the thread that delivered them and
 * then posts only the finished result to the main looper. Long uid lists go through
 * pullUserDividedMultiParts, which keeps its progress in a shared PullUserRequest and starts each
 * chunk from the previous chunk's success callback. fullSyncBuddyInfos compares server buddy
 * versions with stored friends on the Daemon handler, then refreshes, deletes or inserts contacts.
 */
package com.priveria.duanxiu.child.outlets;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.ContactStruct;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactUtils;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.module.userinfo.AppUInfoConfig;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.module.userinfo.UserInfoConverter;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UserInfoPuller {
    public interface IPullUserInfoListener {
        public void onPullDone(HashMap<Integer, ContactInfoStruct> userInfos);
        public void onPullFailed();
    }
    
    public interface IPullUserUidListener {
        public void onPullDone(List<ContactInfoStruct> usersNeedQuery, int[] usersReadyPulled);
        public void onPullFailed();
    }
    
    /**
     * Mutable state for one chunked pull. pullUserDividedMultiParts resets mResponseUserInfos,
     * mStartIdx, mListSize and mRequestState itself, so a caller only fills mRequestUids and
     * mListener before starting. Setting mRequestState to REQUEST_CANCELLED later stops further
     * chunks and callbacks.
     */
    public static class PullUserRequest {
		public static final int REQUEST_START = 0;
		public static final int REQUEST_CANCELLED = 1;
		public int mRequestState = REQUEST_START;
		public List<Integer> mRequestUids;
		public IPullUserInfoListener mListener;
		public HashMap<Integer, ContactInfoStruct> mResponseUserInfos;
		/**
		 * Index into mRequestUids of the first uid in the chunk now in flight; it grows by
		 * PULL_MEMBERS_ONCE after each successful chunk.
		 */
		public int mStartIdx;
		public int mListSize;
	}
    
    public interface IPullUserInfoVersionListener {
        public void onPullDone(HashMap<Integer, Integer> userVersions);
        public void onPullFailed();
    }

    public interface IFetchActivePhoneListener {
        public void onFetchSucceed(String curPhone);
        public void onFetchFailed(int reason);
    }

    public interface IAppSearchUserListener {
        public void onSearchUserSucceed(String inviteCode, int count, ContactInfoStruct[] users);
        public void onSearchUserFailed();
    }

    private static final String TAG = "bigo-app";

    private static UserInfoPuller sInstance;
    /**
     * Lazily creates one shared instance with double-checked locking. The Context from the first
     * call is kept in the static instance, and the argument of every later call is ignored.
     */
    public static UserInfoPuller instance(Context context) {
        if (sInstance == null) {
            synchronized (UserInfoPuller.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoPuller(context);
                }
            }
        }
        return sInstance;
    }

    private Context mContext;
    private Handler mUIHandler;
    private UserInfoPuller(Context context) {
        this.mContext = context;
        // Handler on the main looper; every posted listener callback goes through it, so delivery
        // happens on the UI thread whatever thread AppUserLet answers on.
        this.mUIHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * Largest number of uids sent in one request by the chunked pull; for example, 45 uids go out
     * as 20, 20 and 5.
     */
    private static final int PULL_MEMBERS_ONCE = 20;

	/**
	 * Sends one chunk and, on success, merges it and starts the next chunk from inside the
	 * callback, so chunks run strictly one after another. An empty chunk sends nothing and reports
	 * nothing.
	 */
	private void pullPartUsers(Collection<Integer> list, final PullUserRequest request) {
		if (!list.isEmpty()) {
			try {
		        pullUser(list, new IPullUserInfoListener() {
		            @Override
		            public void onPullDone(
		                    HashMap<Integer, ContactInfoStruct> userInfos) {
		                request.mResponseUserInfos.putAll(userInfos);
		                // The index advances before the bounds check; with 45 uids mStartIdx goes
		                // 0, 20, 40, 60, and at 60 the else branch reports completion.
		                request.mStartIdx += PULL_MEMBERS_ONCE;
		                if (request.mStartIdx < request.mListSize) {
		                    // Clamps the chunk end to the list size, so the last chunk of 45 uids
		                    // is subList(40, 45).
		                    int endIdx = request.mStartIdx + PULL_MEMBERS_ONCE > request.mListSize ? request.mListSize : request.mStartIdx + PULL_MEMBERS_ONCE;
		                    // Cancellation is checked only between chunks; a chunk already in
		                    // flight still merges its results into mResponseUserInfos.
		                    if (request.mRequestState != PullUserRequest.REQUEST_CANCELLED) {
		                        pullPartUsers(request.mRequestUids.subList(request.mStartIdx, endIdx), request);
		                    }
		                } else {
		                    // all pulled done.
		                    if (!request.mResponseUserInfos.isEmpty() && request.mRequestState != PullUserRequest.REQUEST_CANCELLED && request.mListener != null) {
		                        request.mListener.onPullDone(request.mResponseUserInfos);
		                    }
		                }
		            }
		            @Override
		            public void onPullFailed() {
		                // One failed chunk ends the whole request: later chunks are not sent and
		                // the partial results gathered so far are not delivered.
		                if (request.mRequestState != PullUserRequest.REQUEST_CANCELLED && request.mListener != null) {
                            request.mListener.onPullFailed();
                        }
		            }
		        });
			} catch (YYServiceUnboundException e) {
				// When the service is unbound, the chain stops here without calling either
				// listener method.
				e.printStackTrace();
			}
		}
	}

    /**
     * Starts a chunked pull and overwrites any earlier progress in request, so reusing a request
     * object restarts at index 0 with an empty result map. An empty mRequestUids returns with no
     * callback at all.
     */
    public void pullUserDividedMultiParts(PullUserRequest request) {
    	request.mResponseUserInfos = new HashMap<Integer, ContactInfoStruct>();
		request.mStartIdx = 0;
		request.mListSize = request.mRequestUids.size();
        request.mRequestState = PullUserRequest.REQUEST_START;
        if (!request.mRequestUids.isEmpty()) {
            Log.d(TAG, "query unknown users:" + request.mRequestUids);
            int endIdx = request.mStartIdx + PULL_MEMBERS_ONCE > request.mListSize ? request.mListSize : request.mStartIdx + PULL_MEMBERS_ONCE;
            // subList is a view backed by mRequestUids, so the caller must not add or remove uids
            // in that list while the pull is running.
            List<Integer> pulledPartUids = request.mRequestUids.subList(request.mStartIdx, endIdx);
            pullPartUsers(pulledPartUids, request);
        }
    }

    /**
     * Copies the collection into an int array in iteration order; a null element throws
     * NullPointerException during unboxing.
     */
    public void pullUser(Collection<Integer> uidList, IPullUserInfoListener listener) throws YYServiceUnboundException {
        int[] uids = new int[uidList.size()];
        int pos = 0;
        for (int uid : uidList) {
            uids[pos++] = uid;
        }
        pullUser(uids, listener);
    }

    // 在主线程中回调到caller
    public void pullUser(int[] uids, final IPullUserInfoListener listener) throws YYServiceUnboundException {
        // Results are converted on the callback thread, and only the finished map is posted, so
        // the listener never sees a partly filled map.
        if (YYDebug.DEBUG) Log.i(TAG, "pull user for uids:" + Arrays.toString(uids));
        AppUserLet.fetchUserInfos(uids, AppUInfoConfig.BASIC_USER_INFO_COLS, new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                // A null uids or infos array counts as failure. Otherwise infos is read at the
                // same index as uids, so each uid needs its entry at the same position; a repeated
                // uid keeps its last converted entry.
                if (uids != null && infos != null) {
                    final HashMap<Integer, ContactInfoStruct> userMap = new HashMap<Integer, ContactInfoStruct>();
                    int size = uids.length;
                    for (int i = 0; i < size; ++i) {
                        ContactInfoStruct cis = UserInfoConverter.convertToContactInfoStruct(mContext, uids[i], infos[i]);
                        userMap.put(uids[i], cis);
                        if (YYDebug.DEBUG) {
                            Log.i(TAG, "[user info]uid:" + uids[i] + " => " + cis);
                        }
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The null check runs inside the posted task, so a null listener still
                            // costs one post but receives nothing.
                            if (listener != null)
                                listener.onPullDone(userMap);
                        }
                    });
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onPullFailed();
                        }
                    });
                }
            }
            @Override
            public void onFetchFailed(int error) throws RemoteException {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onPullFailed();
                    }
                });
            }
        });
    }

    // 在主线程中回调到caller
    public void pullUserInfoVersions(Collection<Integer> uidList, IPullUserInfoVersionListener listener) throws YYServiceUnboundException {
        int[] uids = new int[uidList.size()];
        int pos = 0;
        for (int uid : uidList) {
            uids[pos++] = uid;
        }
        pullUserInfoVersions(uids, listener);
    }

    /**
     * Same flow as pullUser, but it keeps only each entry's version field, giving a uid to version
     * map.
     */
    public void pullUserInfoVersions(int[] uids, final IPullUserInfoVersionListener listener) throws YYServiceUnboundException {
        if (YYDebug.DEBUG) Log.i(TAG, "pull user versions for uids:" + Arrays.toString(uids));
        AppUserLet.fetchUserInfoVersions(uids, new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                if (uids != null && infos != null) {
                    final HashMap<Integer, Integer> userMap = new HashMap<Integer, Integer>();
                    int size = uids.length;
                    for (int i = 0; i < size; ++i) {
                        userMap.put(uids[i], infos[i].version);
                        if (YYDebug.DEBUG) {
                            Log.i(TAG, "[user info]uid:" + uids[i] + " => " + infos[i].version);
                        }
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onPullDone(userMap);
                        }
                    });
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onPullFailed();
                        }
                    });
                }
            }
            @Override
            public void onFetchFailed(int error) throws RemoteException {
                
            }
        });
    }

    /**
     * Takes no uids: the server returns the official accounts' uids along with their info, and
     * they are converted and posted as in pullUser.
     */
    public void pullOfficialUser(final IPullUserInfoListener listener) throws YYServiceUnboundException {
        if (YYDebug.DEBUG) Log.i(TAG, "pullOfficialUser.");
        AppUserLet.fetchOfficialUserInfos(AppUInfoConfig.BASIC_USER_INFO_COLS, new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                if (uids != null && infos != null) {
                    final HashMap<Integer, ContactInfoStruct> userMap = new HashMap<Integer, ContactInfoStruct>();
                    int size = uids.length;
                    for (int i = 0; i < size; ++i) {
                        ContactInfoStruct cis = UserInfoConverter.convertToContactInfoStruct(mContext, uids[i], infos[i]);
                        userMap.put(uids[i], cis);
                        if (YYDebug.DEBUG) {
                            Log.i(TAG, "[user info]official uid:" + uids[i] + " => " + cis);
                        }
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onPullDone(userMap);
                        }
                    });
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onPullFailed();
                        }
                    });
                }
            }
            @Override
            public void onFetchFailed(int error) throws RemoteException {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onPullFailed();
                    }
                });
            }
        });
    }

    /**
     * The keyword is handed back as the first listener argument together with the result count, so
     * a reply can be matched to the search that produced it. With a null listener, results are
     * converted but nothing is posted.
     */
    public void searchUsers(final String keyword, final IAppSearchUserListener listener) throws YYServiceUnboundException {
        AppUserLet.searchUsers(keyword, new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                // Both arrays are read at the same indexes up to uids.length, so infos must be at
                // least as long as uids.
                final int size = uids.length;
                final ContactInfoStruct[] users = new ContactInfoStruct[size];
                for (int i = 0; i < size; ++i) {
                    ContactInfoStruct cis = UserInfoConverter.convertToContactInfoStruct(mContext, uids[i], infos[i]);
                    users[i] = cis;
                }
                if (listener != null) {
                	mUIHandler.post(new Runnable() {
                		@Override
                		public void run() {
                			listener.onSearchUserSucceed(keyword, size, users);
                		}
                	});
                }
            }
            @Override
            public void onFetchFailed(int error) throws RemoteException {
                if (listener != null) {
                	mUIHandler.post(new Runnable() {
                		@Override
                		public void run() {
                			listener.onSearchUserFailed();
                		}
                	});
                }
            }
        });
    }

    /**
     * Requests only the current_phone column for one uid. Unlike the other methods, the listener
     * is called directly on the callback thread rather than posted to the main looper.
     */
    public void fetchUserActivePhone(final int uid, final IFetchActivePhoneListener listener) throws YYServiceUnboundException {
        ArrayList<String> COLS = new ArrayList<String>();
        COLS.add("current_phone");
        AppUserLet.fetchUserInfos(new int[]{uid}, COLS, new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                if (uids[0] == uid) {
                    String phone = "";
                    if (listener != null) {
                        listener.onFetchSucceed(phone);
                    }
                }
            }
            @Override
            public void onFetchFailed(int error) throws RemoteException {
                if (listener != null) {
                    listener.onFetchFailed(error);
                }
            }
        });
    }

    /**
     * Sends the number as its decimal string under current_phone, and records it locally through
     * ConfigLet.setCurPhoneOnSvr only after the server reports success.
     */
    public void updateMyActivePhone(final long activePhone) throws YYServiceUnboundException {
        final HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("current_phone", String.valueOf(activePhone));
        AppUserLet.updateUserInfo(infoMap, new IResultListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onOpSuccess() throws RemoteException {
                try {
                    ConfigLet.setCurPhoneOnSvr(activePhone);
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onOpFailed(int reason) throws RemoteException {
                
            }
        });
    }

    public void fullSyncBuddyInfos() throws YYServiceUnboundException {
        // The server returns a version for every buddy, and the comparison is handed to the Daemon
        // handler so the database work runs off the thread that delivered the result.
        AppUserLet.fetchBuddyVersions(new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }
            @Override
            public void onFetchSucceed(final int[] uids, final AppUserInfoMap[] infos) throws RemoteException {
                Daemon.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleBuddyVersions(uids, infos);
                        } catch (YYServiceUnboundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            @Override
            public void onFetchFailed(int error) throws RemoteException {
            }
        });
    }

    /**
     * Compares the server buddy list with locally stored friends. curFriends starts as every
     * stored uid with its version, and each server uid is removed from it when seen, so what
     * remains afterwards are friends the server no longer lists. Changed versions cause a refresh
     * broadcast, unknown uids are fetched and stored, and leftovers other than official accounts
     * are deleted.
     */
    private void handleBuddyVersions(int[] uids, AppUserInfoMap[] infos) throws YYServiceUnboundException {
        if (uids == null) {
            Log.e(TAG, "UserInfoPuller.handleBuddyVersions uids == null");
            return;
        }
        final HashMap<Integer, Integer> curFriends = ContactInfoUtils.queryAllFriendsUidVersion(mContext);
        Log.i(TAG, "UserInfoPuller:curUids:" + curFriends);
        ArrayList<Integer> updatedUids = new ArrayList<Integer>();
        ArrayList<Integer> addedUids = new ArrayList<Integer>();
        final int size = uids.length;
        for (int i = 0; i < size; ++i) {
            int uid = uids[i];
            // infos is read at the same index as uids, so it must be at least as long as uids; a
            // null infos array is not checked here.
            int version = infos[i].version;
            // remove both returns the stored version and marks the uid as still present. For
            // example, stored {1:3, 2:5} and server {1:4, 3:1} give updated [1], added [3] and
            // leftover {2:5}.
            Integer lastVersion = curFriends.remove(uid);
            if (lastVersion != null) {
                if (version != lastVersion) {
                    // Masking to an unsigned long makes uids above Integer.MAX_VALUE log as
                    // positive numbers; for example, -1 prints as 4294967295.
                    Log.d(TAG, "handleBuddyVersion user(" + (0xFFFFFFFFL & uid) + ") updated:" + lastVersion + "->" + version);
                    updatedUids.add(uid);
                }
            } else {
                Log.w(TAG, "handleBuddyVersion user(" + (0xFFFFFFFFL & uid) + ") not exist!");
                addedUids.add(uid);
            }
        }

        // 处理需要更新的buddy信息
        if (!updatedUids.isEmpty()) {
            // On success, the uids that came back are broadcast under the NeedRefreshUid extra
            // with the CONTACT_LIST_NEED_REFRESH action.
            AppUserLet.fetchUserInfos(updatedUids, AppUInfoConfig.BASIC_USER_INFO_COLS, new IAppUserInfoListener() {
                @Override
                public IBinder asBinder() {
                    return null;
                }
                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                    ArrayList<Integer> uidList = new ArrayList<Integer>();
                    for (int i = 0; i < uids.length; ++i) {
                        uidList.add(uids[i]);
                    }
                    Intent intent = new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH");
                    intent.putIntegerArrayListExtra("NeedRefreshUid", uidList);
                    mContext.sendBroadcast(intent);
                }
                @Override
                public void onFetchFailed(int error) throws RemoteException {
                }
            });
        }

        // 处理被删除的buddy， 官方帐号不删除
        List<Integer> officialUids = ContactInfoUtils.loadOfficialUserUids(mContext);
        // Official accounts are taken out of the leftover set so they survive the deletion below
        // even when the server's buddy list omits them.
        for (int i = 0; i < officialUids.size(); ++i) {
            curFriends.remove(officialUids.get(i));
        }

        // keySet is a live view of curFriends and is passed straight to batchDeleteContacts. Added
        // uids never appear in it, because they were never in curFriends.
        Set<Integer> obsoletedFriends = curFriends.keySet();
        if (!obsoletedFriends.isEmpty()) {
            Log.e(TAG, "UserInfoPuller remove obsoleted friends:" + obsoletedFriends);
            ContactUtils.batchDeleteContacts(mContext, obsoletedFriends);
        }

        // 处理新增的buddy信息，需要调用fetchUserInfos， 并入库
        if (!addedUids.isEmpty()) {
            // New buddies are fetched with the basic columns, converted to ContactStruct and
            // written in one addOrUpdateContacts batch. This runs after the deletion above has
            // already finished on the Daemon thread.
            AppUserLet.fetchUserInfos(addedUids,
                    AppUInfoConfig.BASIC_USER_INFO_COLS,
                    new IAppUserInfoListener() {
                @Override
                public IBinder asBinder() {
                    return null;
                }
                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                    ArrayList<ContactStruct> users = new ArrayList<ContactStruct>();
                    for (int i = 0; i < uids.length; ++i) {
                        int uid = uids[i];
                        AppUserInfoMap info = infos[i];
                        ContactStruct contact = UserInfoConverter.convertToContactStruct(mContext, uid, info);
                        users.add(contact);
                    }
                    Log.i(TAG, "added new contacts:" + users);
                    ContactUtils.addOrUpdateContacts(mContext, users);
                }
                @Override
                public void onFetchFailed(int reason) throws RemoteException {
                }
            });
        }

    }
}
