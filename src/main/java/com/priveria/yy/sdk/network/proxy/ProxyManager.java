/*
 * Decides whether outgoing connections should go through a relay proxy, and finds a working relay
 * address when they should. Callers report outcomes through markConnectLbsFailed, markProxyActive
 * and markDirectConnectSuccess, then ask getProxyInfo for the proxy to use, which is null when
 * none applies. A failure reported while no proxy is known posts mGetProxyInfoTask on the Daemon
 * request handler. That task resolves relay candidates, probes them on separate threads, and the
 * first one to connect sets mProxyIp, mProxyPort and mProxyValid. Probe threads and callers share
 * these fields; only the probe result is written under the instance lock, and mProxyValid is
 * volatile so the other threads see it.
 */
package com.priveria.yy.sdk.network.proxy;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

public class ProxyManager {

    private static final String TAG = ProxyManager.class.getSimpleName();

    private static final String PROXY_URL = "relay.example";
    private static final String PROXY_IP_TELECOM = "203.0.113.10";
    private static final String PROXY_IP_UNICOM = "203.0.113.11";
    private static final String PROXY_IP_EDU = "203.0.113.12";

    private static final short PROXY_PORT = 80;
    /**
     * 60 * 60 * 1000 ms, which is one hour; a proxy confirmed active stays usable for this long.
     */
    private static final long PROXY_ACTIVE_TIME = 60 * 60 * 1000l;

    private static ProxyManager sInstance = null;
    private int mProxyIp = 0;
    private short mProxyPort = 0;
    /**
     * Set only by a successful probe and cleared by reset or by an expired or failing active
     * proxy; while it is false, each counted failure starts a new lookup.
     */
    private volatile boolean mProxyValid = false;
    private boolean mProxyEnabled = false;
    /**
     * Both timestamps are SystemClock.elapsedRealtime values, and 0 means unset. The enabled stamp
     * opens a trial window, and the active stamp marks a proxy that has been confirmed to work.
     */
    private long mProxyEnabledTimestamp = 0;
    private long mProxyActiveTimestamp = 0l;
    private int mConnectFailCount = 0;
    /**
     * Once a direct connection has succeeded, failures are no longer counted and
     * checkProxyCondition refuses the proxy until reset clears this flag.
     */
    private boolean mDirectConnectSuccessFlag = false;
    /**
     * Before the first reset this stays 0, so the wait after reset in checkProxyCondition is
     * measured from device boot.
     */
    private long mResetTimestamp = 0l;

    /**
     * Lazily creates the single shared instance; the method is synchronized so concurrent first
     * calls cannot create two instances.
     */
    public static synchronized ProxyManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProxyManager();
        }
        return sInstance;
    }

    /**
     * Returns every decision field to its initial state and restarts the wait that must pass
     * before a first proxy may be enabled.
     */
    public void reset() {
        Log.i(TAG, "reset");
        mProxyValid = false;
        mProxyEnabled = false;
        mProxyEnabledTimestamp = 0l;
        mProxyActiveTimestamp = 0l;
        mConnectFailCount = 0;
        mDirectConnectSuccessFlag = false;
        mResetTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * Turns proxying off right away and keeps checkProxyCondition from turning it back on until
     * reset.
     */
    public void markDirectConnectSuccess() {
        mDirectConnectSuccessFlag = true;
        mProxyEnabled = false;
    }

    /**
     * Clears the failure count. The active stamp is set only the first time the proxy is used
     * while enabled, so the one-hour window is not extended by later calls.
     */
    public void markProxyActive() {
        mConnectFailCount = 0;
        if (mProxyEnabled && mProxyActiveTimestamp == 0l) {
            mProxyActiveTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Failures after a direct success are ignored. A lookup is posted on each counted failure
     * while no proxy is valid, so several lookups can be queued before one succeeds.
     */
    public void markConnectLbsFailed() {
        if (!mDirectConnectSuccessFlag) {
            mConnectFailCount++;
            if (!mProxyValid) {
                Daemon.reqHandler().post(mGetProxyInfoTask);
            }
        }
    }

    public void sendLogBroadcast(Context ctx, String targetIp) {
        Intent intent = new Intent("com.priveria.yy.yymeet.action.LINKD_PROXY_ENABLED");
        intent.putExtra("PROXY_IP", Utils.getIpString(mProxyIp));
        intent.putExtra("TARGET_IP", targetIp);
        ctx.sendBroadcast(intent);
    }

    /**
     * With true, the full decision in checkProxyCondition runs and may change state. With false,
     * the last decision stored in mProxyEnabled is reused without checks. Either way, a proxy is
     * returned only when a valid address is known.
     */
    public ProxyInfo getProxyInfo(boolean incFailCount) {
        final boolean effective = mProxyValid
                && ((incFailCount && checkProxyCondition()) || (!incFailCount && mProxyEnabled));
        return effective ? new ProxyInfo(mProxyIp, mProxyPort, getUserName(0, 0),
                getPassword(98, 34)) : null;
    }

    /**
     * Example: the proxy becomes valid, at least one failure has been counted, and more than
     * TCP_CONN_TIMEOUT has passed since reset. The first call then stamps time t and returns true,
     * and calls up to t + 3 × TCP_CONN_TIMEOUT also return true. After that the result is false
     * unless markProxyActive confirmed the proxy, in which case it stays true for an hour while
     * fewer than 3 failures occur.
     */
    private boolean checkProxyCondition() {
        boolean enabled = false;
        // This branch returns without writing mProxyEnabled; markDirectConnectSuccess has already
        // cleared it.
        if (mDirectConnectSuccessFlag) {
            enabled = false;
        } else {
            if (mProxyActiveTimestamp != 0) {//代理被证实激活有效
                final long pass = SystemClock.elapsedRealtime() - mProxyActiveTimestamp;
                if (pass > 0 && pass < PROXY_ACTIVE_TIME && mConnectFailCount < 3) {
                    enabled = true;
                } else {//解锁失败次数
                    // When the active proxy expires or fails 3 times, it is dropped together with
                    // its counters, so the next counted failure triggers a fresh lookup.
                    mProxyValid = false;
                    mProxyActiveTimestamp = mProxyEnabledTimestamp = 0L;
                    mConnectFailCount = 0;
                }
            } else {//首次代理
                if (!mProxyValid) {//没拿到代理，不启用
                    enabled = false;
                } else {
                    if (mProxyEnabledTimestamp == 0l) {
                        final long pass = SystemClock.elapsedRealtime() - mResetTimestamp;
                        // A first trial requires both a wait of one connect timeout since reset
                        // and at least one failed direct attempt.
                        if (pass > YYTimeouts.TCP_CONN_TIMEOUT && mConnectFailCount != 0) {
                            mProxyEnabledTimestamp = SystemClock.elapsedRealtime();
                            enabled = true;
                        }
                    } else {
                        final long pass = SystemClock.elapsedRealtime() - mProxyEnabledTimestamp;
                        if (pass < YYTimeouts.TCP_CONN_TIMEOUT * 3) {
                            enabled = true;
                        }
                    }
                }
            }
            YYDebug.logfile(TAG, "enabled: " + enabled + " failCount: " + mConnectFailCount);
            // The decision is stored so that getProxyInfo(false) can reuse it without repeating
            // the checks.
            mProxyEnabled = enabled;
        }
        return enabled;
    }

    /**
     * Builds the user name from fixed text followed by both int arguments in decimal, with no
     * separator between them.
     */
    private String getUserName(int p1, int p2) {
        StringBuilder builder = new StringBuilder();
        builder.append("user");
        builder.append("_");
        builder.append(p1);
        builder.append(p2);
        return builder.toString();
    }

    /**
     * Builds the password from fixed text segments with the two int arguments inserted in decimal
     * before the last segment.
     */
    private String getPassword(int s, int g) {
        StringBuilder builder = new StringBuilder();
        builder.append("PASSWORD_PART_A");
        builder.append("PASSWORD_PART_B");
        builder.append(s);
        builder.append(g);
        builder.append("PASSWORD_PART_C");
        return builder.toString();
    }

    /**
     * Starts one thread per address, each opening and closing a TCP connection to port PROXY_PORT
     * with TCP_CONN_TIMEOUT. The threads run in parallel, so the first to connect reports first.
     */
    private void compareSpeed(final ArrayList<InetAddress> addrs, final IConnectedListener listener) {
        for (final InetAddress addr : addrs) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Socket socket = new Socket();
                        socket.setSoTimeout(YYTimeouts.TCP_CONN_TIMEOUT);
                        socket.connect(new InetSocketAddress(addr, PROXY_PORT), YYTimeouts.TCP_CONN_TIMEOUT);
                        socket.close();
                        listener.onConnected(addr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed();
                    }
                }
            }.start();
        }
    }

    private Runnable mGetProxyInfoTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<InetAddress> addrs = new ArrayList<InetAddress>();
            // If name resolution throws, the list stays empty and the fixed fallback addresses
            // below are used instead.
            try {//proxyUrl失败后，启用默认IP
                InetAddress[] resolvs = InetAddress.getAllByName(PROXY_URL);
                if (resolvs != null) {
                    addrs.addAll(Arrays.asList(resolvs));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With one resolved address or none, the three fixed addresses are added. If one of
            // them fails to parse, the ones after it are skipped.
            if (addrs.size() <= 1) {
                try {
                    addrs.add(InetAddress.getByName(PROXY_IP_TELECOM));
                    addrs.add(InetAddress.getByName(PROXY_IP_UNICOM));
                    addrs.add(InetAddress.getByName(PROXY_IP_EDU));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (Log.IS_OPEN_ALL) {
                StringBuilder sb = new StringBuilder();
                for (InetAddress ia : addrs) {
                    sb.append(ia.getHostAddress());
                    sb.append(' ');
                }
                YYDebug.logfile(TAG, "get proxy ip: " + sb.toString());
            }

            // Utils.getRandomAddress picks the addresses to probe from the collected list, called
            // with a limit of 3.
            ArrayList<InetAddress> testAddress = Utils.getRandomAddress(addrs, 3);
            compareSpeed(testAddress, new IConnectedListener() {
                @Override
                public void onConnected(InetAddress address) {
                    // Probe threads finish in any order, and the lock with the mProxyValid check
                    // keeps the fastest successful address while later successes are ignored.
                    synchronized (ProxyManager.this) {
                        if (!mProxyValid) {
                            mProxyIp = Utils.getIpInt(address.getAddress());
                            mProxyPort = PROXY_PORT;
                            mProxyValid = true;
                            YYDebug.logfile(TAG, "select ip: " + address.getHostAddress());
                        }
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
    };

    private interface IConnectedListener {
        public void onConnected(InetAddress address);

        public void onFailed();
    }
}
