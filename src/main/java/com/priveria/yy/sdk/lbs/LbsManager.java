/*
 * Routes every LBS request (linkd lookup, the login variants, registration, PIN, phone and version
 * checks) through one shared LbsLinkManager connection. Each call builds an LbsOperation and runs
 * it on the request handler. When the link is up, the operation is posted at once. Otherwise it is
 * queued in mPendingOps, with at most one waiting per checked operation class, and a fastest-link
 * selection is posted; onLbsLinkConnect then either posts the queued operations or times them all
 * out. Each request also restarts an idle timer that clears the links after a quiet period, and
 * network callbacks drop and reselect links when the network returns or changes type.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.priveria.yy.sdk.proto.lbs.PAppUserRegisterRes;
import com.priveria.yy.sdk.proto.lbs.PLoginInfo;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.NetworkReceiver;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serves as the ILbs binder stub for callers, as the DataSource handed to every operation it
 * builds, and as the link manager's connect listener. The DataSource calls forward sends and URI
 * handler registration to the link manager, so operations see the same link this class checks with
 * isConnected().
 */
public class LbsManager extends ILbs.Stub implements DataSource, LbsLinkManager.OnLbsLinkConnectListener,
        NetworkReceiver.NetworkStateListener {
    private static final String TAG = "yysdk-lbs";

    /**
     * Idle period after the latest request before the links are cleared: 2 * 60 * 1000 = 120000
     * ms, two minutes. retrievePhoneNo uses its own longer delay instead.
     */
    private static final int DISCONNECT_TIMEOUT = 2 * 60 * 1000; // ms

    private Context mContext;
    /**
     * Operations, link selection and the disconnect task are all posted to this handler, so they
     * run one at a time on its looper thread, in the order they were posted.
     */
    private Handler mHandler = Daemon.reqHandler();
    private YYConfig mConfig;
    private LbsLinkManager mLinkManager;

    /**
     * Operations waiting for a link, guarded by synchronizing on the list itself. Entries are
     * added only while isConnected() is false and are removed all at once in onLbsLinkConnect.
     */
    private ArrayList<LbsOperation> mPendingOps = new ArrayList<LbsOperation>();
    /**
     * Fires once the idle delay passes; disconnect() clears the links and also removes any copy of
     * this task still scheduled.
     */
    private Runnable mDisconnectTask = new Runnable() {
        public void run() {
            Log.d(TAG, "mDisconnectTask run()");
            disconnect();
        }
    };

    /**
     * Login info taken from a conflicting registration result or set directly, and null once
     * cleared; the AtomicReference lets a set on one thread be read on another without extra
     * locking.
     */
    private AtomicReference<PLoginInfo> mConflictLoginInfo = new AtomicReference<PLoginInfo>();
    /**
     * Seeded in the constructor from the current time truncated to int, then handed out one value
     * at a time; after Integer.MAX_VALUE the next id wraps to Integer.MIN_VALUE.
     */
    private AtomicInteger mNextReqId;

    /**
     * The last availability and network type seen, which onNetworkStateChanged compares against to
     * tell a real change from a repeated notice.
     */
    private boolean mLastConnectionAvailable;
    private int mLastNetworkType;

    /**
     * Optional extra listener told of every link connect result before the pending operations are
     * handled; set through setLbsLinkListener, and null until then.
     */
    private LbsLinkManager.OnLbsLinkConnectListener mLbsLinkConnectListener;

    /**
     * Old password kept for later reads; it is only read and written through getCachedOldPasswd
     * and setCachedOldPasswd.
     */
    private AtomicReference<String> mCachedOldPasswd = new AtomicReference<String>();

    /**
     * Creates the link manager with this instance as its connect listener and seeds the request id
     * counter. It records the current network availability and type before registering for network
     * changes, so the first callback compares against real values rather than field defaults.
     */
    public LbsManager(Context context, YYConfig config) {

        mContext = context;
        mConfig = config;

        mLinkManager = new LbsLinkManager(mContext, this);
        mNextReqId = new AtomicInteger((int) System.currentTimeMillis());

        mLastConnectionAvailable = Utils.isNetworkAvailable(context);
        mLastNetworkType = Utils.getMyNetworkType(context);
        NetworkReceiver.instance(context);
        NetworkReceiver.addNetworkStateListener(this);
    }

    @Override
    public void selectLbs(int countryCode) {
        mLinkManager.selectLbs(countryCode);
    }

    /**
     * Returns the counter's current value and advances it by one; for a counter seeded at 1000,
     * successive calls give 1000, then 1001, then 1002.
     */
    public synchronized int nextReqId() {
        return mNextReqId.getAndIncrement();
    }

    /**
     * Asks LBS for linkd addresses using cookie authentication with the uid, name and cookie from
     * the config. It returns true when the request was posted or queued. It returns false only
     * when an LbsGetLinkd is already waiting for the link; in that case nothing is queued and this
     * listener is not called from here.
     */
    public boolean requestLinkdIp(final IResultListener listener) {
        LinkdDebug.write("linkd-debug", "[LbsManager]requestLinkdIp");
        Log.v(TAG, "requestLinkdIp");
        // Pushes the idle disconnect back to a full DISCONNECT_TIMEOUT from now, before the
        // operation is posted or queued.
        restartDisconnectTimeout();

        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener, LoginLbsAuthType.COOKIE,
                mConfig.uid(), mConfig.name(), mConfig.cookie());

        // When connected, the operation is posted with no duplicate check; only requests that have
        // to wait for a link are limited to one per class.
        if (isConnected()) {
            LinkdDebug.write("linkd-debug", "[LbsManager]post LbsGetLinkd");

            mHandler.post(op);
        } else {
            boolean bExist = false;
            // The scan and the add happen under one lock, so two callers cannot both find no
            // pending LbsGetLinkd and both queue one.
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();
                    // Any waiting LbsGetLinkd counts as the same request whatever its auth type,
                    // so a queued cookie lookup also turns away a password, pin, OAuth or
                    // temp-account login, and the reverse.
                    if (o instanceof LbsGetLinkd) {

                        Log.w(TAG, "LbsManager.requestLinkd: a same request is pending, ignore.");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }


                LinkdDebug.write("linkd-debug", "[LbsManager]add task LbsGetLinkd");

                mPendingOps.add(op);
            }
            // Selection is posted outside the lock. Its outcome comes back through
            // onLbsLinkConnect, which drains the queue just filled.
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    //使用设定的登陆方式登陆
    public boolean login(LoginLbsAuthType type, IResultListener listener) {
        // Unlike the other login calls, only the auth type and the config go to LbsGetLinkd, with
        // no explicit user name or credential; it follows the same post-or-queue rule and returns
        // false only when an LbsGetLinkd is already waiting.
        Log.v(TAG, "login");
        restartDisconnectTimeout();
        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener, type);
        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();
                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.login:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }
                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * Pin code login where isResetPasswd selects PINCODE_RESET instead of PIN_CODE. The phone
     * number is passed as its decimal string; for example, 13800000000L becomes "13800000000". It
     * returns false only when an LbsGetLinkd is already queued.
     */
    public boolean loginWithPinCode(long phone, byte[] code, IResultListener listener,
            boolean isResetPasswd) {
        boolean ret = false;

        Log.v(TAG, "LbsManager.loginWithPin");
        restartDisconnectTimeout();

        LoginLbsAuthType type;
        if (isResetPasswd) {
            type = LoginLbsAuthType.PINCODE_RESET;
        } else {
            type = LoginLbsAuthType.PIN_CODE;
        }

        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener,
                type, String.valueOf(phone), code);

        if (isConnected()) {
            mHandler.post(op);
            ret = true;
        } else {

            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.login:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }


                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });

            ret = true;
        }

        return ret;
    }

    /**
     * Clears the links and then cancels the idle timer, so a manual disconnect leaves no
     * disconnect scheduled; the next request starts the timer again. The idle task also reaches
     * this method when it fires.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect");
        mLinkManager.clearLinks();
        stopDisconnectTimeout();
    }

    /**
     * Removing before posting keeps at most one disconnect scheduled. Without the remove, every
     * request would add another copy, and the earliest copy would still clear the links on its
     * original schedule.
     */
    private void restartDisconnectTimeout() {
        Log.v(TAG, "restartDisconnectTimeout");
        mHandler.removeCallbacks(mDisconnectTask);
        mHandler.postDelayed(mDisconnectTask, DISCONNECT_TIMEOUT);
    }

    /**
     * Same as above with a delay chosen by the caller in ms; retrievePhoneNo passes 5 * 60 * 1000
     * = 300000 ms.
     */
    private void restartDisconnectTimeout(int timeout) {
        Log.v(TAG, "restartDisconnectTimeout");
        mHandler.removeCallbacks(mDisconnectTask);
        mHandler.postDelayed(mDisconnectTask, timeout);
    }

    private void stopDisconnectTimeout() {
        Log.v(TAG, "stopDisconnectTimeout");
        mHandler.removeCallbacks(mDisconnectTask);
    }

    /* DataSource. */

    @Override
    public boolean isConnecting() {
        // Each DataSource method here hands the call straight to the link manager. Sends made
        // while disconnected are not held in mPendingOps; what happens to them is up to the link
        // manager.
        return mLinkManager.isConnecting();
    }

    @Override
    public boolean isConnected() {
        return mLinkManager.isConnected();
    }

    @Override
    public boolean send(ByteBuffer data) {
        return mLinkManager.send(data);
    }

    @Override
    public void ensureSend(ByteBuffer data, int resUri) {
        // The expected response uri is passed along with the data; any retry or wait for that
        // response is handled by the link manager, not here.
        mLinkManager.ensureSend(data, resUri);
    }

    @Override
    public void regUriHandler(int uri, UriDataHandler h) {
        mLinkManager.regUriHandler(uri, h);
    }

    @Override
    public void unregUriHandler(int uri, UriDataHandler h) {
        mLinkManager.unregUriHandler(uri, h);
    }

    /**
     * Receives the outcome of a link selection. The extra listener is told first, even when
     * nothing is pending and the method returns early below.
     */
    @Override
    public void onLbsLinkConnect(boolean success) {
        Log.i(TAG, "onLbsLinkConnect: " + success);

        if (mLbsLinkConnectListener != null) {
            mLbsLinkConnectListener.onLbsLinkConnect(success);
        }

        // The queue is copied and cleared under the lock, and the copy is posted or timed out
        // after the lock is released. Timeout callbacks therefore run without holding mPendingOps,
        // and requests that arrive meanwhile start a fresh queue.
        ArrayList<LbsOperation> tmp = new ArrayList<LbsOperation>();
        synchronized (mPendingOps) {
            if (mPendingOps.isEmpty()) {
                return;
            }

            tmp.addAll(mPendingOps);
            mPendingOps.clear();
        }

        // On success, each operation is posted in the order it was queued. On failure, each
        // operation's onTimeout is called right here on the callback's thread, so it reports back
        // without being posted.
        if (success) {
            for (LbsOperation op : tmp) {

                LinkdDebug.write("linkd-debug", "[LbsManager]post task LbsGetLinkd");

                mHandler.post(op);
            }
        } else {
            for (LbsOperation op : tmp) {
                op.onTimeout();
            }
        }
    }

    /**
     * Replaces any earlier extra listener; passing null stops the forwarding in onLbsLinkConnect.
     */
    public void setLbsLinkListener(LbsLinkManager.OnLbsLinkConnectListener l) {
        mLbsLinkConnectListener = l;
    }

    /**
     * Returns true if the link is already connected. Otherwise it posts a link selection and
     * returns false at once, without waiting; the result arrives through onLbsLinkConnect. Unlike
     * the request methods, it does not restart the idle timer.
     */
    public boolean connectLbsLink() {
        if (!mLinkManager.isConnected()) {
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Requests a PIN for the phone, passing fixed app id and app secret strings along with the
     * caller's flag. The duplicate check is per LbsGetPinCode, so a queued PIN request and a
     * queued login can wait side by side.
     */
    @Override
    public boolean getPin(long phoneNo, int flag, IGetPINListener listener)
            throws RemoteException {
        Log.v(TAG, "LbsManager.getPin for phone:" + phoneNo);

        restartDisconnectTimeout();

        LbsGetPinCode op = new LbsGetPinCode(mContext, this, listener,
                "YOUR_APP_ID", "N0VEAFC3WpOhXUFETt93BiMmAGApUrVlGEK0WYLhDUT6MWE0",
                phoneNo, mConfig, flag);

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetPinCode) {
                        Log.w(TAG, "LbsManager.getPin: a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }

        return true;
    }

    /**
     * Uses the caller's own app id and secret, and gives the idle timer five minutes (300000 ms)
     * instead of two. A later request with the default delay restarts the timer at two minutes,
     * which can shorten this window.
     */
    public boolean retrievePhoneNo(String appId, String appSecret, IGetPhoneListener listener) {
        Log.v(TAG, "LbsManager.retrievePhoneNo.");

        restartDisconnectTimeout(5 * 60 * 1000);

        LbsGetCurrentPhone op = new LbsGetCurrentPhone(mContext, mConfig, this, appId, appSecret, listener);

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();
                    // Only one LbsGetCurrentPhone may wait; a second call before the link comes up
                    // returns false, and its listener is not called from here.
                    if (o instanceof LbsGetCurrentPhone) {

                        Log.w(TAG, "retrievePhoneNo same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }

            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * Password login. The password string is converted to bytes with the platform default charset
     * before LbsGetLinkd receives it. A null passwd throws NullPointerException here, after the
     * idle timer has been restarted but before anything is posted or queued.
     */
    public boolean loginWithPassword(String username,
            String passwd, IResultListener listener) {
        Log.v(TAG, "LbsManager.loginWithPassword:" + username);

        restartDisconnectTimeout();

        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener,
                LoginLbsAuthType.PASSWD, username, passwd.getBytes());

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.loginWithPassword:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * Same flow as loginWithPassword with the TEMP_USER_LOGIN type, so it shares the single
     * queued-LbsGetLinkd slot with every other login and with requestLinkdIp.
     */
    public boolean loginWithTempAccount(String username, String passwd, IResultListener listener) {
        Log.v(TAG, "LbsManager.loginWithPassword:" + username);

        restartDisconnectTimeout();

        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener,
                LoginLbsAuthType.TEMP_USER_LOGIN, username, passwd.getBytes());

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.loginWithPassword:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * OAuth login whose account name is read from the config's user data. If userData() returns
     * null, the field read throws NullPointerException after the timer restart, with nothing
     * queued.
     */
    public boolean loginWithWeiXin(IResultListener listener) {
        Log.v(TAG, "LbsManager.loginWithWeiXin:");

        restartDisconnectTimeout();
        SDKUserData userData = mConfig.userData();
        String passwd = "";
        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener,
                LoginLbsAuthType.WEIXIN_OAUTH, userData.name, passwd.getBytes());

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.loginWithWeiXin:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }


    /**
     * Like loginWithWeiXin but with the QQ_OAUTH type; both read the account name from the same
     * user data field and build the password bytes the same way.
     */
    public boolean loginWithQQ(IResultListener listener) {
        Log.v(TAG, "LbsManager.loginWithQQ:");

        restartDisconnectTimeout();
        SDKUserData userData = mConfig.userData();
        String passwd = "";

        LbsGetLinkd op = new LbsGetLinkd(mContext, this, mConfig, listener,
                LoginLbsAuthType.QQ_OAUTH, userData.name, passwd.getBytes());

        if (isConnected()) {
            mHandler.post(op);
        } else {

            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();
                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.loginWithQQ:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }


                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }


    /**
     * Builds the optional user-info map by pairing uinfoKey[i] with uinfoValue[i]. uinfoValue must
     * be at least as long as uinfoKey, or the loop throws ArrayIndexOutOfBoundsException. A
     * repeated key keeps its last value; for example, keys {a, a} with values {1, 2} give {a=2}.
     * If either array is null, the map stays null.
     */
    public boolean registerPhone(long phoneNo, String appId, String appSecret, boolean forceRegister,
            String[] uinfoKey, String[] uinfoValue, int clientType, int roleType,
            IResultListener listener) {
        Log.v(TAG, "LbsManager.registerPhone:" + phoneNo + ",registerAgain:" + forceRegister);

        restartDisconnectTimeout();

        HashMap<String, String> uinfoMap = null;
        if (uinfoKey != null && uinfoValue != null) {
            uinfoMap = new HashMap<String, String>();
            int size = uinfoKey.length;
            for (int i = 0; i < size; ++i) {
                uinfoMap.put(uinfoKey[i], uinfoValue[i]);
            }
        }

        // No pin code or invite code is passed here; clientType and roleType come from the caller
        // unchanged.
        LbsRegisterUser op = new LbsRegisterUser(mContext, this, mConfig,
                phoneNo, appId, appSecret, forceRegister, clientType,
                roleType, listener, null, uinfoMap, null);

        // When connected, this returns straight after posting. The queued branch below looks for a
        // waiting LbsGetLinkd, so a queued login turns this registration away, while a queued
        // LbsRegisterUser does not.
        if (isConnected()) {
            mHandler.post(op);
            return true;
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.registerPhone:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }

            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * Same as registerPhone, plus a second map of extra parameters built the same way from
     * paramKey and paramVal, with the same length precondition and last-value-wins rule. The
     * operation receives both maps and no pin code.
     */
    public boolean registerBy3rdPlatform(long phoneNo, String appId, String appSecret,
            boolean forceRegister, String[] uinfoKey, String[] uinfoVal, String[] paramKey,
            String[] paramVal, int clientType, int roleType, IResultListener listener) {
        Log.v(TAG, "LbsManager.registerPhone:" + phoneNo + ",registerAgain:" + forceRegister);

        restartDisconnectTimeout();

        HashMap<String, String> uinfoMap = null;
        if (uinfoKey != null && uinfoVal != null) {
            uinfoMap = new HashMap<String, String>();
            int size = uinfoKey.length;
            for (int i = 0; i < size; ++i) {
                uinfoMap.put(uinfoKey[i], uinfoVal[i]);
            }
        }

        HashMap<String, String> paramMap = null;
        if (paramKey != null && paramVal != null) {
            paramMap = new HashMap<String, String>();
            int size = paramKey.length;
            for (int i = 0; i < size; ++i) {
                paramMap.put(paramKey[i], paramVal[i]);
            }
        }

        // This constructor call passes one more argument than the one in registerPhone: the
        // paramMap built above, followed by a trailing null.
        LbsRegisterUser op = new LbsRegisterUser(mContext, this, mConfig,
                phoneNo, appId, appSecret, forceRegister, clientType,
                roleType, listener, null, uinfoMap, paramMap, null);

        if (isConnected()) {
            mHandler.post(op);
            return true;
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.registerPhone:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }

            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * Creates the map only when uinfoKey has entries, so empty arrays give a null map instead of
     * an empty one, and the loop then runs zero times. Client type 1 and the child role type are
     * fixed here, and the pin and invite codes are passed through unchanged.
     */
    public boolean registerWithPinCode(long phoneNo, String appId, String appSecret,
            boolean forceRegister, String pinCode, String[] uinfoKey, String[] uinfoValue,
            String inviteCode, IResultListener listener) {
        Log.v(TAG, "LbsManager.registerWithPinCode:" + phoneNo + ",registerAgain:" + forceRegister);
        restartDisconnectTimeout();

        HashMap<String, String> uinfoMap = null;
        if (uinfoKey != null && uinfoValue != null) {
            int size = uinfoKey.length;
            if (size > 0) {
                uinfoMap = new HashMap<String, String>();
            }
            for (int i = 0; i < size; ++i) {
                uinfoMap.put(uinfoKey[i], uinfoValue[i]);
            }
        }

        LbsRegisterUser op = new LbsRegisterUser(mContext, this, mConfig,
                phoneNo, appId, appSecret, forceRegister, 1,
                SDKUserData.roletype_child, listener, pinCode, uinfoMap, inviteCode);

        if (isConnected()) {
            mHandler.post(op);
            return true;
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    // As in the other registration calls, the pending check looks for LbsGetLinkd
                    // rather than LbsRegisterUser.
                    if (o instanceof LbsGetLinkd) {
                        Log.w(TAG, "LbsManager.registerWithPinCode:a same request is pending, " +
                                "ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }

            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }
        return true;
    }

    /**
     * Copies the login fields of a registration response into a new PLoginInfo and stores it,
     * replacing any earlier conflict info. A null ret throws NullPointerException before anything
     * is stored.
     */
    public void setConflictRes(PAppUserRegisterRes ret) {
        PLoginInfo loginInfo = new PLoginInfo();

        loginInfo.uid = ret.uid;
        loginInfo.cookie = ret.cookie;
        loginInfo.timestamp = ret.timestamp;
        loginInfo.appId = ret.appId;
        loginInfo.clientIp = ret.clientIp;
        loginInfo.linkds = ret.linkds;
        loginInfo.last_dev = ret.last_dev;
        mConflictLoginInfo.set(loginInfo);
    }

    /**
     * Sets the stored conflict info to null; getConflictLoginInfo returns null from then until the
     * next set.
     */
    public void clearConflictLoginInfo() {
        mConflictLoginInfo.set(null);
    }

    /**
     * Stores the given object as-is, replacing the previous value, and accepts null just as
     * clearConflictLoginInfo does.
     */
    public void setConflictLoginInfo(PLoginInfo loginInfo) {
        mConflictLoginInfo.set(loginInfo);
    }

    public PLoginInfo getConflictLoginInfo() {
        return mConflictLoginInfo.get();
    }

    /**
     * Checks the given version for uid. The branches are written the other way round from the
     * other methods, queueing first when not connected, but the rule is the same: at most one
     * LbsCheckVersion waits, and a second call returns false without logging.
     */
    @Override
    public boolean checkVersion(int uid, int version, String versionName, ICheckVersionListener listener) {
        Log.v(TAG, "checkVersionAsync");

        restartDisconnectTimeout();

        LbsCheckVersion op = new LbsCheckVersion(mContext, this, mConfig, listener, uid,
                version,
                versionName);
        if (!isConnected()) {
            boolean bExist = false;
            synchronized (mPendingOps) {
            Iterator<LbsOperation> iterator = mPendingOps.iterator();
            while (iterator.hasNext()) {
                LbsOperation o = iterator.next();

                if (o instanceof LbsCheckVersion) {
                    bExist = true;
                    break;
                }
            }

            if (bExist) {
                return false;
            }

            mPendingOps.add(op);
            }

            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        } else {
            mHandler.post(op);
        }

        return true;
    }

    /**
     * Returns the value last stored by setCachedOldPasswd, or null if none has been stored. It
     * logs through android.util.Log directly under its own tag rather than TAG.
     */
    public String getCachedOldPasswd() {

        android.util.Log.e("mark", "lbs->getCachedOldPasswd");
        return mCachedOldPasswd.get();
    }

    public void setCachedOldPasswd(String oldPasswd) {

        android.util.Log.e("mark", "lbs->setCachedOldPasswd");
        mCachedOldPasswd.set(oldPasswd);
    }


    /**
     * Checks an activation code for the phone, using fixed app id and app secret strings and a
     * fixed pin value of 1111. It shares the LbsCheckPinCode slot with checkPin, so only one of
     * the two can be queued while the link is down.
     */
    @Override
    public boolean checkActCode(long telephone, String actCode, ICheckPhoneListener listener) {
        Log.v(TAG, "Lbs#checkPin:" + telephone);

        restartDisconnectTimeout();

        String appId = "YOUR_APP_ID";
        String appSecret = "N0VEAFC3WpOhXUFETt93BiMmAGApUrVlGEK0WYLhDUT6MWE0";
        int pinCode = 1111;
        LbsCheckPinCode op = new LbsCheckPinCode(mContext, this, listener, appId, appSecret,
                telephone, pinCode, actCode);

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsCheckPinCode) {
                        Log.w(TAG, "LbsManager.checkPin:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }

        return true;
    }


    /**
     * The counterpart of checkActCode: it sends the caller's pin together with an empty activation
     * code, using the same fixed app id and app secret strings and the same single queue slot.
     */
    @Override
    public boolean checkPin(long telephone, int pin, ICheckPhoneListener listener) {
        Log.v(TAG, "Lbs#checkPin:" + telephone);

        restartDisconnectTimeout();

        String appId = "YOUR_APP_ID";
        String appSecret = "N0VEAFC3WpOhXUFETt93BiMmAGApUrVlGEK0WYLhDUT6MWE0";
        String actCode = "";

        LbsCheckPinCode op = new LbsCheckPinCode(mContext, this, listener, appId, appSecret, telephone, pin, actCode);

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsCheckPinCode) {
                        Log.w(TAG, "LbsManager.checkPin:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }

                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }

        return true;
    }

    /**
     * Checks the given phone number with the fixed app id and app secret strings; at most one
     * LbsCheckTelephone waits for the link, and a second call returns false.
     */
    @Override
    public boolean checkDetectedPhone(long telephone, ICheckPhoneListener listener) {
        Log.v(TAG, "Lbs#checkDetectedPhone:" + telephone);
        restartDisconnectTimeout();

        String appId = "YOUR_APP_ID";
        String appSecret = "N0VEAFC3WpOhXUFETt93BiMmAGApUrVlGEK0WYLhDUT6MWE0";

        LbsCheckTelephone op = new LbsCheckTelephone(mContext, this, listener, appId, appSecret,
                telephone);

        if (isConnected()) {
            mHandler.post(op);
        } else {
            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();

                    if (o instanceof LbsCheckTelephone) {
                        Log.w(TAG, "LbsManager.checkDetectedPhone:a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }


                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }

        return true;
    }

    /**
     * Requests an audio authentication code for the phone. The queue limit is one
     * LbsGetAudioAuthCode, separate from the PIN request slot, so both kinds can wait at once.
     */
    @Override
    public boolean getAudioAuthCode(long phoneNo, IGetAudioAuthCodeListener listener)
            throws RemoteException {
        Log.v(TAG, "Lbs#getAudioAuthCode:" + phoneNo);

        restartDisconnectTimeout();

        String appId = "YOUR_APP_ID";
        String appSecret = "N0VEAFC3WpOhXUFETt93BiMmAGApUrVlGEK0WYLhDUT6MWE0";

        LbsGetAudioAuthCode op = new LbsGetAudioAuthCode(mContext, this, listener, appId, appSecret,
                phoneNo);
        if (isConnected()) {
            mHandler.post(op);
        } else {

            boolean bExist = false;
            synchronized (mPendingOps) {
                Iterator<LbsOperation> iterator = mPendingOps.iterator();
                while (iterator.hasNext()) {
                    LbsOperation o = iterator.next();
                    if (o instanceof LbsGetAudioAuthCode) {
                        Log.w(TAG, "LbsManager.getAudioAuthCode: a same request is pending, ignore");
                        bExist = true;
                        break;
                    }
                }

                if (bExist) {
                    return false;
                }


                mPendingOps.add(op);
            }
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.selectFastestLink();
                }
            });
        }

        return true;
    }

    /* Network changed notification. */

    @Override
    public void onNetworkStateChanged(boolean available) {
        // Acts only when the network is available and either it was unavailable before or its type
        // has changed. For example, going from unavailable to available on the same type, or from
        // one type to another, triggers a reconnect; a repeated available notice on the same type
        // does nothing.
        int type = Utils.getMyNetworkType(mContext);
        if (available && (mLastConnectionAvailable != available || mLastNetworkType != type)) {
            // The idle timer is restarted so the reselection below gets a full DISCONNECT_TIMEOUT
            // before the links can be cleared again.
            restartDisconnectTimeout();
            // Links are cleared on the handler thread, dropping links made under the previous
            // network state. A new selection starts only if requests are waiting; otherwise the
            // next request starts one itself.
            mHandler.post(new Runnable() {
                public void run() {
                    mLinkManager.clearLinks();
                    synchronized (mPendingOps) {
                        if (!mPendingOps.isEmpty()) {
                            mLinkManager.selectFastestLink();
                        }
                    }
                }
            });
        }

        // State is recorded on every callback, including losses, so the next available notice is
        // compared with the latest state; a loss followed by a return on the same type still
        // counts as a change.
        mLastConnectionAvailable = available;
        mLastNetworkType = type;
    }
}
