/*
 * Hosts a YYClient inside an Android service, creates it in onCreate, hands it out as the binder
 * and drives it from start intents. onStartCommand handles each action: a keepalive under a wake
 * lock, sleep and screen events, push tokens and messages, SIM changes and reconnect alarms. After
 * any action it calls checkConnection, which starts a reconnect when the network is up, the cookie
 * is valid, a user name exists and linkd is neither connected nor connecting. The bind count
 * decides linkd's foreground flag, and onDestroy reverses the setup done in onCreate.
 */
package com.priveria.yy.sdk.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.duanxiu.child.util.FileLogger;
import com.priveria.duanxiu.child.util.TaskLogger;
import com.priveria.duanxiu.child.util.TrafficUtil;
import com.priveria.yy.sdk.client.ReconnectScheduler;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.network.NIORunner;
import com.priveria.yy.sdk.push.PushMsgManager;
import com.priveria.yy.sdk.push.PushUtil;
import com.priveria.yy.sdk.sleep.SafeWakeLock;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.RomProperty;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Started through startService with one of the actions below, and also bound by clients that
 * receive the YYClient binder.
 */
public class YYService extends Service {
    public static final String ACTION_SIM_STATE_CHANGE = "com.priveria.duanxiu.service.SIM_STATE_CHANGED";
    /**
     * No branch in onStartCommand matches this action, so it only leads to the connection check.
     */
    public static final String ACTION_CHECK = "com.priveria.duanxiu.service.CHECK";
    public static final String ACTION_KEEPALIVE = "com.priveria.duanxiu.service.KEEPALIVE";
    public static final String ACTION_CLOCKTICK = "com.priveria.duanxiu.service.CLOCKTICK";
    public static final String ACTION_SCREEN_TIMEOUT = "com.priveria.duanxiu.service.SCREENTIMEOUT";
    public static final String ACTION_RECONNECT = "com.priveria.duanxiu.service.RECONNECT";
    public static final String ACTION_RECONNECT2 = "com.priveria.duanxiu.service.RECONNECT2";
    /**
     * Wake lock tags, which are also written into the SafeWakeLock info string together with the
     * elapsed time.
     */
    public static final String WAKELOCK_RECONNECT = "bigo.reconnect";
    public static final String WAKELOCK_KEEPALIVE = "bigo.keepalive";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * postStopTask schedules this 10 s ahead, and onStartCommand and onDestroy cancel any run
     * still pending.
     */
    private Runnable mStopTask = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
    private YYClient mClient;
    /**
     * Replaced on every KEEPALIVE command, and the previous lock is released before the new one is
     * created.
     */
    private SafeWakeLock mKeepAliveSafeWakeLock = null;
    /**
     * Elapsed-realtime time of the last check that was not throttled; starting at 0 lets the first
     * check through once the device has been up longer than a second.
     */
    private long mLastConnectionCheckTime = 0;
    /**
     * Number of current binds; linkd counts as foreground while it is above zero.
     */
    private AtomicInteger mBindCount = new AtomicInteger();
    /**
     * Filled by initForeground, which runs only on platforms older than JELLY_BEAN_MR2.
     */
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * Argument arrays shared across calls and overwritten before each reflective invoke.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };
    private static final Class<?>[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
    private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };

    /**
     * Volatile because the Daemon task in onCreate writes it while any thread may read it; it
     * stays false until that task has run.
     */
    private static volatile boolean sIsMIUISystem = false;
    public static boolean isMIUISystem() {
        return sIsMIUISystem;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("mark", "#### YYService onTaskRemoved->" + rootIntent);
        // Asks ReconnectScheduler for a reconnect alarm 5000 ms ahead so the connection can come
        // back after the task is swiped away.
        ReconnectScheduler.scheduleAlarm(this, 5000);
        YYDebug.logfile("mark", "### YYService.onTaskRemoved, schedule a reconnect after 5*1000 ms");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("mark", "[YYService]onCreate");
        // Debug loggers start only in non-release builds, yet onDestroy stops TaskLogger and
        // TrafficUtil without that check.
        if (!YYDebug.RELEASE_VER) {
            TrafficUtil.start(this);
            TaskLogger.init(this, "task_log_service");
            com.priveria.yy.sdk.util.Log.v("yysdk-svc", "FileLogger inited");
            FileLogger.init(this);
            YYDebug.logfile("huanju-app", "###### Huanju Service init.");
        }
        // older platforms: go foreground through reflected startForeground/setForeground
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            initForeground();
            startForegroundCompat();
        }
        // The client must exist before the notification reads its uid and linkd state, and init
        // runs after that first notification update.
        mClient = new YYClient(this);
        YYDebug.updateConnNotification(this, mClient.config().uid(), mClient.linkd().isConnected());
        mClient.init();
        // Vendor push is paused while this service lives and resumed in onDestroy under the same
        // push-type check.
        if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_MIPUSH) {
            MiPushClient.pausePush(this, null);
        }
        // ROM detection and the badge update run on the Daemon handler, keeping them off the main
        // thread.
        Daemon.handler().post(new Runnable() {
            @Override
            public void run() {
                RomProperty.init(getApplicationContext());
                sIsMIUISystem = RomProperty.isMIUI();
                NotifyUtil.updateMiuiBadgetImmediately(getApplicationContext());
            }
        });
    }

    /**
     * Because ACTION_CHECK has no dedicated branch, this helper only triggers checkConnection.
     */
    public static void check(Context context) {
        Intent i = new Intent(context, YYService.class);
        i.setAction(ACTION_CHECK);
        context.startService(i);
        LinkdDebug.write("linkd-debug", "[YYService]start service");
    }

    /**
     * Routed to mClient.onSimStateChanged, followed by the usual connection check.
     */
    public static void checkSimState(Context context) {
        Intent i = new Intent(context, YYService.class);
        i.setAction(ACTION_SIM_STATE_CHANGE);
        context.startService(i);
        LinkdDebug.write("linkd-debug", "[YYService]checkSimState, start service");
    }

    private void clearStopTask() {
        mHandler.removeCallbacks(mStopTask);
    }

    private void postStopTask() {
        mHandler.postDelayed(mStopTask, 10 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each command resets the timeouts and cancels a pending self-stop, so new work keeps the
        // service alive.
        YYTimeouts.reset(this);
        clearStopTask();
        // Debug setup needs a cookie, so it is skipped until one is stored.
        if (mClient.config().cookie() != null)
            LinkdDebug.init(this, mClient.config().appId(), mClient.config().uid(), mClient.config().cookie());

        // The action stays "" for a null intent, while a non-null intent can still give a null
        // action; comparing constant.equals(action) copes with both.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }

        Log.d("mark", "[YYService]onStartCommand:" + action);
        LinkdDebug.write("linkd-debug", "[YYService]onStartCommand:" + action);
        // A START_STICKY service restarted by the system gets a null intent, which skips every
        // handler yet still reaches checkConnection.
        if (intent == null) {
            com.priveria.yy.sdk.util.Log.d("yysdk-app", "action is null");
        } else if (ACTION_KEEPALIVE.equals(action)) {
            // Exceptions from releasing the old lock are ignored so the new keepalive still goes
            // out.
            if (mKeepAliveSafeWakeLock != null) {
                try {
                    mKeepAliveSafeWakeLock.release();
                } catch (Exception e) {
                }
            }
            PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Produces an info string such as "[bigo.keepalive@123456]".
            String wakeLockInfo = "[" + WAKELOCK_KEEPALIVE + "@" + SystemClock.elapsedRealtime() + "]";
            PowerManager.WakeLock wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEEPALIVE);
            mKeepAliveSafeWakeLock = new SafeWakeLock(wakeLock, wakeLockInfo);
            // The lock is capped at 10 s whatever happens and is passed to sendKeepAlive while it
            // is held.
            mKeepAliveSafeWakeLock.acquire();
            mKeepAliveSafeWakeLock.releaseDelayed(10000);
            mClient.linkd().sendKeepAlive(mKeepAliveSafeWakeLock);
        } else if (ACTION_CLOCKTICK.equals(action)) {
            mClient.sleepDetector().sleepCheck();
        } else if (ACTION_SCREEN_TIMEOUT.equals(action)) {
            mClient.screenMonitor().onEvent(102);
        } else if ("com.priveria.yy.sdk.push.gcm.GCM_PUSH_MESSAGE".equals(action)) {
            handleGcmPushMessage(intent.getExtras());
        } else if ("com.priveria.yy.sdk.push.gcm.GCM_REGISTERED".equals(action)) {
            // The new token is saved in PushMsgManager first, and then linkd is asked to update
            // the server.
            String regId = intent.getExtras().getString("reg_id");
            PushMsgManager.getInstance().saveToken(regId);
            mClient.linkd().updateTokenToServer();
        } else if ("com.priveria.yy.sdk.push.gcm.GCM_UNREGISTERED".equals(action)) {
            String unRegId = intent.getExtras().getString("reg_id");
            // Only the unregistered id is sent to linkd, and nothing is stored locally.
            mClient.linkd().invalidTokenToServer(unRegId);
        } else if (ACTION_SIM_STATE_CHANGE.equals(action)){
            mClient.onSimStateChanged();
        } else if ("com.priveria.yy.sdk.push.mipush.MIPUSH_REGISTER".equals(action)) {
            String regId = intent.getExtras().getString("reg_id");
            PushMsgManager.getInstance().saveToken(regId);
            mClient.linkd().updateTokenToServer();
        } else if ("com.priveria.yy.sdk.push.mipush.MIPUSH_MESSAGE".equals(action)) {
            handleMiPushMessage(intent.getExtras());
        } else if ("com.priveria.yy.sdk.push.hwpush.HWPUSH_TOKEN".equals(action)) {
            String newToken = intent.getExtras().getString("extra_token");
            PushMsgManager.getInstance().saveToken(newToken);
            mClient.linkd().updateTokenToServer();
        } else if ("com.priveria.yy.sdk.push.hwpush.HWPUSH_MESSAGE".equals(action)) {
            String message = intent.getExtras().getString("extra_message");
            handleHwPushMessage(message);
        } else if (ACTION_RECONNECT.equals(action)) {
            // The reconnect alarms are only logged here, and the actual reconnect decision is made
            // in checkConnection below.
            YYDebug.logfile("yysdk-svc", "[yyservice]reconnect action form RTC (" + this.toString() + ")");
        } else if (ACTION_RECONNECT2.equals(action)) {
            YYDebug.logfile("yysdk-svc", "[yyservice]reconnect2 action form RTC_WAKEUP (" + this.toString() + ")");
        }
        // Runs for every action, including unknown and null ones.
        checkConnection(action);
        // Push intents are given to PushUtil.completeWakefulIntent only after both their handling
        // and the connection check have finished.
        if ("com.priveria.yy.sdk.push.gcm.GCM_REGISTERED".equals(action)
                || "com.priveria.yy.sdk.push.gcm.GCM_UNREGISTERED".equals(action)
                || "com.priveria.yy.sdk.push.gcm.GCM_PUSH_MESSAGE".equals(action)
                || "com.priveria.yy.sdk.push.mipush.MIPUSH_REGISTER".equals(action)
                || "com.priveria.yy.sdk.push.mipush.MIPUSH_MESSAGE".equals(action)
                || "com.priveria.yy.sdk.push.hwpush.HWPUSH_TOKEN".equals(action)
                || "com.priveria.yy.sdk.push.hwpush.HWPUSH_MESSAGE".equals(action)) {
            PushUtil.completeWakefulIntent(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 华为第三方推送收到消息
     */
    private void handleHwPushMessage(String message) {
    }

    private void handleMiPushMessage(Bundle extras) {
    }

    private void handleGcmPushMessage(Bundle extras) {
    }

    /**
     * Reads network, linkd, cookie and name state, then starts at most one reconnect per accepted
     * call, holding its own wake lock.
     */
    private void checkConnection(String action) {
        LinkdDebug.write("linkd-debug", "[YYService]checkConnection");
        long nowTime = SystemClock.elapsedRealtime();
        long reconnectPassTime = nowTime - mLastConnectionCheckTime;
        // skip checks arriving within one second of the previous one
        if(reconnectPassTime >= 0 && reconnectPassTime < 1000){
            com.priveria.yy.sdk.util.Log.v("yysdk-svc", "[yyservice]ignore action: " + action);
            return;
        }
        // The timestamp moves only when a check goes ahead, so calls every 500 ms starting at 0
        // pass at 0 and 1000, and the one at 500 is dropped.
        mLastConnectionCheckTime = SystemClock.elapsedRealtime();
        boolean networkAvailable = Utils.isNetworkAvailable(this);
        boolean isConnected = mClient.linkd().isConnected();
        boolean isConnecting = mClient.linkd().isConnecting();
        boolean cookieOk = mClient.config().isCookieValid();
        boolean hasUserName = !TextUtils.isEmpty(mClient.config().name());

        YYDebug.logfile("yysdk-svc", "[yyservice]onStartCommand:" + action + ", network=" + networkAvailable + ", cookie="
                + cookieOk + ", isConnected=" + isConnected + ", isConnecting=" + isConnecting + ", hasUserName=" + hasUserName);
        // All three conditions must hold; without a user name, or while connected or connecting,
        // no reconnect starts.
        if (networkAvailable && cookieOk) {
            if (!isConnected && !isConnecting && hasUserName) {
                PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
                String wakeLockInfo = "[" + WAKELOCK_RECONNECT + "@" + SystemClock.elapsedRealtime() + "]";
                PowerManager.WakeLock wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_RECONNECT);
                SafeWakeLock safeWakeLock = new SafeWakeLock(wakeLock, wakeLockInfo);
                safeWakeLock.acquire();
                // The reconnect lock is capped at 30 s and handed to doReconnect, which can use it
                // during the attempt.
                safeWakeLock.releaseDelayed(30 * 1000);
                mClient.reconnector().doReconnect(safeWakeLock);
            }
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        Log.d("mark", "[YYService]onBind");
        // With two clients bound the count is 2 and foreground is true; when both unbind it drops
        // to 0 and the flag turns false.
        mBindCount.incrementAndGet();
        mClient.linkd().setForeground(mBindCount.get() > 0);
        return mClient;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("mark", "[YYService]onUnbind");
        mBindCount.decrementAndGet();
        mClient.linkd().setForeground(mBindCount.get() > 0);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The pending stop is cancelled first, then the client is deinitialised before the NIO
        // runner stops and the notification is hidden.
        clearStopTask();
        mClient.deinit();
        NIORunner.getInstance().tryStop();
        YYDebug.hideConnNotification(this);
        if (YYDebug.DEBUG)
            FileLogger.deinit();
        Log.d("mark", "[YYService]onDestroy");
        if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_MIPUSH) {
            MiPushClient.resumePush(this, null);
        }
        TaskLogger.deinit();
        TrafficUtil.stop(this);
        super.onDestroy();
    }

    /**
     * Uses startForeground with id 1024 and an empty Notification when it was found, and otherwise
     * falls back to setForeground(true).
     */
    protected void startForegroundCompat() {
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(1024);
            mStartForegroundArgs[1] = new Notification();
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * Mirrors startForegroundCompat, using stopForeground(true) when found and otherwise
     * setForeground(false).
     */
    protected void stopForegroundCompat() {
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * getMethod finds only public methods, and if either startForeground or stopForeground is
     * missing, both are cleared and setForeground is looked up.
     */
    private void initForeground() {
        try {
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStopForeground = mStartForeground = null;
            com.priveria.yy.sdk.util.Log.e("yysdk-svc", "", e);
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException ex) {
                com.priveria.yy.sdk.util.Log.e("yysdk-svc", "", ex);
            }
        }
    }

    /**
     * Reflection failures are logged and not rethrown, so a failed foreground call leaves the
     * service running as before.
     */
    private void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            com.priveria.yy.sdk.util.Log.e("yysdk-svc", "invokeMethod", e);
        } catch (IllegalAccessException e) {
            com.priveria.yy.sdk.util.Log.e("yysdk-svc", "invokeMethod", e);
        }
    }
}
