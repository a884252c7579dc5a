/*
 * Retries the linkd connection with doubling delays, and each delay arms two AlarmManager alarms
 * aimed at YYService. enable(true) turns retries on and scheduleNext doubles the delay and sets
 * the alarms. doReconnect, given a wake lock by its caller, calls LinkdManager.connect: success
 * cancels the alarms and resets the delay, and failure schedules again from the listener. The
 * enabled, pending and delay fields are shared by these paths, and scheduleNext, cancel and reset
 * synchronize on this object.
 */
package com.priveria.yy.sdk.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.sleep.SafeWakeLock;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReconnectScheduler {

    public static final int INITIAL_RETRY_INTERV = 2000;     // in ms
    /**
     * Cap on the delay: doubling from 2000 gives 4000, 8000 and so on up to 256000 ms, then 512000
     * is cut to 300000, and every later attempt waits 300000.
     */
    public static final int MAX_RETRY_INTERV = 300000;

    private static final String TAG = "yysdk-reconnect";

    private LinkdManager mLinkd;
    private Context mContext;
    private int mLastInterv;
    private boolean mIsEnabled;
    /**
     * Set while alarms are pending, so scheduleNext ignores calls until doReconnect clears it.
     */
    private boolean mIsReconnecting;
    /**
     * The first enable(true) only flips this and arms nothing; after that, or after any cancel,
     * enable(true) schedules at once.
     */
    private AtomicBoolean mIsConnectedOnce = new AtomicBoolean(false);

    public ReconnectScheduler(Context ctx, LinkdManager linkd) {
        mContext = ctx;
        mLinkd = linkd;
        reset();
    }

    private synchronized void reset() {
        mLastInterv = INITIAL_RETRY_INTERV;
        mIsReconnecting = false;
        mIsEnabled = false;
    }

    public void enable(boolean enable) {
        if (mIsEnabled == enable) {
            Log.w(TAG, "enable but status already:" + enable);
        } else {
            Log.v(TAG, "enable:" + enable);
            mIsEnabled = enable;
            if (mIsEnabled) {
                // only schedule a reconnect if the flag was already set before
                if (mIsConnectedOnce.getAndSet(true))
                    scheduleNext();
            } else {
                cancel();
            }
        }
    }
    
    /**
     * Does nothing unless retries are enabled with no attempt pending, so at most one pair of
     * alarms is armed at a time.
     */
    private synchronized void scheduleNext() {
        if (!mIsEnabled) {
            Log.w(TAG, "ignore reconnect: not enabled");
        } else if (mIsReconnecting) {
            Log.w(TAG, "ignore reconnect: already reconnecting");
        } else {
            // Doubled before use, so the first wait after a reset is 4000 ms, not 2000.
            mLastInterv *= 2;
            if (mLastInterv >= MAX_RETRY_INTERV)
                mLastInterv = MAX_RETRY_INTERV;

            Log.i(TAG, "schedule reconnect in ms:" + mLastInterv);
            mIsReconnecting = true;
            scheduleAlarm(mContext, mLastInterv);
            YYDebug.logfile(TAG, "schedule a reconnect after " + mLastInterv + " ms");
        }
    }

    /**
     * Clears the pending flag first so that a failed connect can schedule again; the listener
     * releases the wake lock on both outcomes.
     */
    public void doReconnect(final SafeWakeLock wlock) {
        LinkdDebug.write("linkd-debug", "[ReconnectScheduler]doReconnect");
        YYDebug.logfile(TAG, "start reconnecting...");
        mIsReconnecting = false;
        mLinkd.setReconnWakeLock(wlock);
        mLinkd.connect(new IResultListener(){
            @Override
            public void onOpSuccess() {
                // Resets the delay to 2000 ms and, through reset, also disables retries until
                // enable(true) is called again.
                cancel();
                wlock.release();
                LinkdDebug.write("linkd-debug", "[ReconnectScheduler]reconnect successful");
                LinkdDebug.send();
                YYDebug.logfile(TAG, "connected");
            }

            @Override
            public void onOpFailed(int reason) {
                // Arms the next, doubled delay if retries are still enabled.
                scheduleNext();
                wlock.release();
                LinkdDebug.write("linkd-debug", "[ReconnectScheduler]reconnect failed");
                LinkdDebug.send();
                YYDebug.logfile(TAG, "connect fail:" + reason);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * The PendingIntents are rebuilt with the same target, action and request code as in
     * scheduleAlarm, which is how AlarmManager matches and removes both alarms.
     */
    private synchronized void cancel() {
        YYDebug.logfile(TAG, "cancel reconnect");
        mIsConnectedOnce.set(true);
        reset();
        
        Intent in = new Intent(mContext, YYService.class);
        in.setAction("com.priveria.duanxiu.service.RECONNECT");
        PendingIntent pi = PendingIntent.getService(mContext, 0, in, 0);
        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
        
        in = new Intent(mContext, YYService.class);
        in.setAction("com.priveria.duanxiu.service.RECONNECT2");
        pi = PendingIntent.getService(mContext, 1, in, 0);
        alarmMgr.cancel(pi);
        
        Log.d(TAG, "schedule reconnect cancelled.");
    }

    /**
     * Sets two alarms for one moment, told apart by action and request code: RTC fires only if the
     * device is awake, while RTC_WAKEUP wakes it. Setting the same PendingIntent again replaces
     * the earlier alarm.
     */
    public static void scheduleAlarm(Context context, long interval) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent in = new Intent(context, YYService.class);
        in.setAction("com.priveria.duanxiu.service.RECONNECT");
        PendingIntent pi = PendingIntent.getService(context, 0, in, 0);
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + interval, pi);

        in = new Intent(context, YYService.class);
        in.setAction("com.priveria.duanxiu.service.RECONNECT2");
        pi = PendingIntent.getService(context, 1, in, 0);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
    }
}
