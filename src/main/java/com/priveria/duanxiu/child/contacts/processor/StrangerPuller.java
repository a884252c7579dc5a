/*
 * Finds which phone-book numbers belong to registered users and stores their uids in ContactPool,
 * working in batches. Numbers arrive through pullForegroundAsync or checkNeedPull. CheckPhoneTask
 * drops known, own and already queued numbers and appends the rest to mAllPhones. mPullTask then
 * moves up to 80 of them into mPullPhones and queries uids with this object as listener. Each
 * query callback clears mPullPhones and starts the next run; when a success leaves the queue
 * empty, listeners are told on the main thread and the finish time is saved. init must run before
 * anything that uses mContext.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StrangerPuller implements IAppPhoneUidListener {
    private static final String LOG_TAG = "StrangerPuller";
    /**
     * Preference file and key where saveTime stores when the last full pass finished; LoadTimeTask
     * reads it with 0 as default, so a time never saved counts as stale.
     */
    public static final String PREF_NAME = "app_status";
    public static final String APP_STRANGER_PULL_TIME = "stranger_last_pull_time";
    private Context mContext;
    /**
     * In-memory copy of the saved time; each LoadTimeTask reloads it from preferences before
     * comparing, so the stored value is what decides.
     */
    private long mLastPullAllTime = 0;

    /**
     * Completion listeners; being a set, a listener added twice is called once, and the add and
     * remove methods ignore null.
     */
    private Set<OnStrangerLoadListener> mStrangerLoadedListeners = new HashSet<OnStrangerLoadListener>();

    private static volatile StrangerPuller sInstance;
    /**
     * Queue of numbers still to be queried, taken from the front; synchronized because
     * CheckPhoneTask appends from executor threads while mPullTask drains it and the callbacks
     * read it.
     */
    private List<String> mAllPhones = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The batch being queried; while it is non-empty a query is outstanding and mPullTask takes no
     * new batch until a callback or queryPhones clears it.
     */
    private List<String> mPullPhones = new ArrayList<String>();
    /**
     * 80 numbers per query; TIME_PERIOD is 4 * 3600 * 1000 = 14,400,000 ms, the age the last full
     * pass must reach before checkNeedPull rereads the whole phone book.
     */
    private final static int PAGE_SIZE = 80;
    private final static long TIME_PERIOD = 4 * 3600 * 1000L;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True while mPullTask runs; CheckPhoneTask defers rather than appending while it is set.
     */
    private boolean mPullTaskRunning = false;
    /**
     * Only hands LoadTimeTask to the executor, so preference reads and phone-book scans leave the
     * calling thread; reusing this one instance lets LoadTimeTask cancel a pending retry with
     * removeCallbacks.
     */
    private Runnable mPostLoadTimeTask = new Runnable() {
        @Override
        public void run() {
            ProcessorThreadPool.getInstance().getExecutor()
                    .execute(new LoadTimeTask(true));
        }
    };

    /**
     * The single deferred check pending on Daemon.otherHandler; CheckPhoneTask reposts or replaces
     * it while it cannot run yet.
     */
    private PostCheckPhoneTask mPostTask;

    private Runnable mPullTask = new Runnable() {
        public void run() {
            if (mAllPhones.isEmpty()) return;
            mPullTaskRunning = true;

            try {
                // With the service unbound or the cookie invalid no batch is taken and the queue
                // stays intact for the next startToPull.
                if (YYGlobals.isBound() && ConfigLet.isCookieValid()) {
                    synchronized (mPullPhones) {
                        // A batch still in flight blocks a new one; its callback starts the next
                        // run.
                        if (mPullPhones.isEmpty()) {
                            List<Long> longPhones = new ArrayList<Long>();
                            // Moves up to PAGE_SIZE numbers from the head of the queue into the
                            // batch: with 200 queued, runs take 80, 80, then 40. A number that
                            // fails to parse becomes 0, is left out of the query, but still counts
                            // toward the 80.
                            for (int index = 0; index < PAGE_SIZE; index++) {
                                if (mAllPhones.isEmpty()) {
                                    break;
                                } else {
                                    String s = mAllPhones.remove(0);
                                    mPullPhones.add(s);
                                    long l = phoneString2Long(s);
                                    if (l != 0) longPhones.add(l);
                                }
                            }

                            // Numbers that became registered meanwhile are dropped from the rest
                            // of the queue so later batches skip them.
                            Set<String> exists = ContactPool.getInstance().getAllRegisteredPhone();
                            mAllPhones.removeAll(exists);

                            queryPhones(longPhones);
                        }
                    }
                }
            } catch (YYServiceUnboundException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            // Reached after the exception is logged too, since the catch does not rethrow.
            mPullTaskRunning = false;
        }
    };

    public static synchronized StrangerPuller getInstance() {
        if (sInstance == null) {
            sInstance = new StrangerPuller();
        }

        return sInstance;
    }

    /**
     * Context for preferences, the foreground check and phone-book reads; set it before
     * checkNeedPull or pullForegroundAsync.
     */
    public void init(Context context) {
        mContext = context;
    }

    private StrangerPuller() {
    }

    /**
     * Called when a successful query empties the queue; apply writes asynchronously, while
     * mLastPullAllTime changes at once.
     */
    private void saveTime() {
        mLastPullAllTime = System.currentTimeMillis();
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(APP_STRANGER_PULL_TIME, mLastPullAllTime);
        editor.apply();
    }

    /**
     * Triggers come from CheckPhoneTask and from every callback, so submission is skipped while
     * the pool's contains check reports mPullTask.
     */
    private void startToPull() {
        if (!ProcessorThreadPool.getInstance().contains(mPullTask)) {
            ProcessorThreadPool.getInstance().getExecutor()
                    .execute(mPullTask);
        }
    }

    private void pullAsync(List<String> phones) {
        if (phones != null && phones.size() > 0) {
            ProcessorThreadPool.getInstance().getExecutor()
                    .execute(new CheckPhoneTask(phones));
        }
    }

    /**
     * Numbers collected while the UI is in the background; duplicates collapse, and LoadTimeTask
     * drains them when the last full pass is recent.
     */
    private Set<String> mToBePulled = new HashSet<>();

    /**
     * In the foreground the list goes straight to CheckPhoneTask, which filters that same list in
     * place; otherwise it waits in mToBePulled until checkNeedPull.
     */
    public void pullForegroundAsync(List<String> phones) {
        if (Utils.isUIInForeground(mContext)) {
            pullAsync(phones);
        } else {
            synchronized (mToBePulled) {
                mToBePulled.addAll(phones);
            }
        }
    }

    public void checkNeedPull() {
        Log.d(LOG_TAG, "checkNeedPull");
        mPostLoadTimeTask.run();
    }

    /**
     * Reloads the saved time and decides. Within 4 hours only buffered numbers are sent. Older
     * than that, the whole phone book is read, with a retry after 1500 ms while ContactSyncState
     * reports syncing. Example: a save 3 h ago sends only mToBePulled; 5 h ago, or none, rereads
     * every number.
     */
    private class LoadTimeTask implements Runnable {
        /**
         * False only reloads the time and makes no decision.
         */
        private boolean check = false;

        public LoadTimeTask(boolean check) {
            this.check = check;
        }

        public void run() {
            SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            mLastPullAllTime = pref.getLong(APP_STRANGER_PULL_TIME, 0);
            if (check) {
                if (System.currentTimeMillis() - mLastPullAllTime < TIME_PERIOD) {
                    synchronized (mToBePulled) {
                        if (mToBePulled.size() > 0) {
                            Log.i(LOG_TAG, "Pull phone book changed.");
                            // A copy is passed because CheckPhoneTask filters its list in place
                            // and the set is cleared right after.
                            pullAsync(new ArrayList<>(mToBePulled));
                            mToBePulled.clear();
                        }
                    }
                } else {
                    if (ContactSyncState.isSyncing()) {
                        // Removing first keeps a single pending retry however often syncing is
                        // seen.
                        Daemon.otherHandler().removeCallbacks(mPostLoadTimeTask);
                        Daemon.otherHandler().postDelayed(mPostLoadTimeTask, 1500);
                    } else {
                        Log.i(LOG_TAG, "Stranger data dirty. Repull all. Repull time period:" + TIME_PERIOD);
                        List<String> phones = PhoneBookReader.getAllFormatphoneFromSubphonebook(mContext);
                        pullAsync(phones);
                    }
                }
            }
        }
    }

    /**
     * 查询手机号是否是手机用户，并且获取用户UUid
     *
     * @param longPhones 需要获取 Uid 的手机号列表
     */
    private void queryPhones(List<Long> longPhones) {
        // An empty batch or an unbound service falls through: the batch is dropped and the next
        // run starts. Example: 80 unparseable strings give an empty longPhones, so the next run
        // takes the following 80.
        if (!longPhones.isEmpty()) {
            if (YYDebug.DEBUG)
                Log.i(LOG_TAG, "pull user info -> " + longPhones);
            if (YYGlobals.isBound()) {
                try {
                    // Results return through onQueryUidSucceed or onQueryUidFailed on this object;
                    // returning here keeps mPullPhones marked in flight until then.
                    AppUserLet.queryUserUidViaPhone(longPhones, this);
                    return;
                } catch (YYServiceUnboundException e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        }

        mPullPhones.clear();
        startToPull();
    }

    /**
     * Filters candidates and appends the rest to the queue only once the contact cache is loaded
     * and no pull run is active; otherwise it retries itself through PostCheckPhoneTask after 1500
     * ms.
     */
    private class CheckPhoneTask implements Runnable {

        private List<String> mPhones;

        public CheckPhoneTask(List<String> phone) {
            mPhones = phone;
        }

        @Override
        public void run() {
            if (mPhones != null && !mPhones.isEmpty()) {
                if (ContactPool.getInstance().isLoadContactCacheFinish() && !mPullTaskRunning) {
                    synchronized (mPhones) {
                        Set<String> exists = null;
                        try {
                            // A failure reading registered numbers is logged and filtering
                            // continues without that step.
                            exists = ContactPool.getInstance().getAllRegisteredPhone();

                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage() == null ? "empty message" : e.getMessage(), e);
                        }

                        if (exists != null) {
                            Log.d(LOG_TAG, "exists size:" + exists.size());
                            mPhones.removeAll(exists);
                        }
                        String myPhone = ContactPool.getInstance().myPhone();
                        // Own and already queued numbers are removed, so a list sent twice before
                        // the queue drains adds nothing twice. Example: [A, B, C] with A
                        // registered and B queued appends only C.
                        mPhones.remove(myPhone);
                        mPhones.removeAll(mAllPhones);
                        if (mPhones.isEmpty()) {
                            Log.d(LOG_TAG, "mPhones is empty");
                        } else {
                            mAllPhones.addAll(mPhones);
                            startToPull();
                        }
                    }
                } else {
                    // One deferral is kept: an equal list restarts its 1500 ms delay, a different
                    // list replaces the pending task and the earlier list is not retried.
                    if (mPostTask == null) {
                        mPostTask = new PostCheckPhoneTask(mPhones);
                        Daemon.otherHandler().postDelayed(mPostTask, 1500);
                    } else {
                        if (mPostTask.phones != null && mPostTask.phones.equals(mPhones)) {
                            Daemon.otherHandler().removeCallbacks(mPostTask);
                            Daemon.otherHandler().postDelayed(mPostTask, 1500);
                        } else {
                            Daemon.otherHandler().removeCallbacks(mPostTask);
                            mPostTask = new PostCheckPhoneTask(mPhones);
                            Daemon.otherHandler().postDelayed(mPostTask, 1500);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on Daemon.otherHandler after the delay and hands the list to a fresh CheckPhoneTask,
     * which checks readiness again.
     */
    private class PostCheckPhoneTask implements Runnable {

        private List<String> phones;

        public PostCheckPhoneTask(List<String> phones) {
            this.phones = phones;
        }

        @Override
        public void run() {
            if (phones != null && phones.size() > 0) {
                ProcessorThreadPool.getInstance().getExecutor()
                        .execute(new CheckPhoneTask(phones));
            }
        }
    }

    /**
     * Text Long.parseLong rejects, null included, yields 0, which mPullTask treats as not
     * queryable.
     */
    private Long phoneString2Long(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onQueryUidSucceed(final long[] phones, int[] uids)
            throws RemoteException {
        // Logs the size of the remaining queue, not of the reply.
        Log.d(LOG_TAG, "onQueryUidSucceed phones:" + mAllPhones.size());
        // Follow-up work sits in the callback so the next batch or the completion notice comes
        // only after ContactPool has stored the pairs.
        ContactPool.getInstance().putRegisteredPhones(phones, uids, new ContactCache.IPutRegisteredPhonesCallback() {
            @Override
            public void callback() {
                mPullPhones.clear();
                // An empty queue ends the pass; saving the time makes checkNeedPull within the
                // next 4 hours skip the full reread.
                if (mAllPhones.isEmpty()) {
                    notifyStrangerLoaded();
                    saveTime();
                } else {
                    startToPull();
                }
                if (YYDebug.DEBUG)
                    Log.i(LOG_TAG, "pull user info returned: "
                            + Arrays.toString(phones));
            }
        });

    }

    @Override
    public void onQueryUidFailed(int errCode) throws RemoteException {
        Log.d(LOG_TAG, "onQueryUidFailed phones:" + mAllPhones.size());
        // The failed batch is not requeued. If it was the last, mPullTask returns at once on the
        // empty queue, so neither notifyStrangerLoaded nor saveTime runs and the next
        // checkNeedPull rereads everything.
        mPullPhones.clear();
        startToPull();
    }

    public interface OnStrangerLoadListener {
        void onStrangerLoadCompleted();
    }

    public void addStrangerLoadedListener(OnStrangerLoadListener l) {
        if (l != null) {
            mStrangerLoadedListeners.add(l);
        }
    }

    public void removeStrangerLoadedListener(OnStrangerLoadListener l) {
        if (l != null) {
            mStrangerLoadedListeners.remove(l);
        }
    }

    /**
     * Posts to the main looper and iterates a copy, so a listener may remove itself inside
     * onStrangerLoadCompleted.
     */
    public void notifyStrangerLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStrangerLoadedListeners != null && mStrangerLoadedListeners.size() > 0) {
                    Set<OnStrangerLoadListener> listeners = new HashSet<>(mStrangerLoadedListeners);
                    for (OnStrangerLoadListener l : listeners) {
                        l.onStrangerLoadCompleted();
                    }
                }
            }
        });
    }
}
