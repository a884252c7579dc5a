/*
 * Connects the client to a location-service server by racing several TCP links and keeping the
 * first that connects, then acts as the data source over that link. selectFastestLink starts a
 * round: compareSpeed takes a new sequence number and calls getLBSAddrs, whose worker threads each
 * load a cached address list or resolve a host and post the result to mCallHandler. Each
 * successful result feeds doConnect, which opens LbsLink objects that report back through
 * onConnected or onError. Callbacks from an older round are dropped by comparing sequence numbers;
 * after enough failures the round is retried with hard-coded addresses and then reported as
 * failed, with a timer as a backstop. Outgoing packets go through send or EnsureSender, and
 * incoming ones are fanned out to handlers registered per URI.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.network.proxy.ProxyManager;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.EnsureSender;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LbsLinkManager implements DataSource, UriDataHandler {
    /**
     * Server host names and literal addresses; setLbsAddr copies some of them into the LBS_ADDR,
     * WT_LBS_ADDR and HK_LBS_ADDR slots and into the hard-coded list.
     */
    private static final String PRE_PUBLISH_LBS_SERVER_ADDR = "lbs.service.example";
    private static final String HARDCODE_PRE_PUBLISH_LBS_SERVER_ADDR = "203.0.113.10";
    private static final String ET_LBS_SERVER_ADDR = "203.0.113.10"; //ET
    private static final String ET_WT_LBS_SERVER_ADDR = "203.0.113.10";

    private static final String PRE_PUBLISH_WT_LBS_SERVER_ADDR = "wtlbs.service.example";
    private static final String HARDCODE_PRE_PUBLISH_WT_LBS_SERVER_ADDR = "203.0.113.10";
    private static final String PRE_PUBLISH_HK_LBS_SERVER_ADDR = "hklbs.service.example";  //HK
    private static final String HARDCODE_PRE_PUBLISH_HK_LBS_SERVER_ADDR = "203.0.113.10";
    private static final String BIGO_US2_LBS_SERVER_ADDR = "lbs.service.example";
    private static final String BIGO_SG_LBS_SERVER_ADDR = "lbs.service.example";
    private static final String HOLF_LBS_SERVER_ADDR = "lbs.service.example";
    private static final String HOLF_HARDCODE_LBS_SERVER_ADDR = "203.0.113.10";

    // mi
    private static final String XIAOMI_LBS_SERVER_ADDR = "203.0.113.20";
    private static final String XIAOMI_WT_LBS_SERVER_ADDR = "203.0.113.20";

    /**
     * Port sets, all holding the same four values. getOnePort hands them out from the last element
     * backwards, so the first link from a fresh pool dials 120 and the next dials 16001.
     */
    private static final Short[] ET_LBS_PORTS = {14001, 15001, 16001, 120}; //ET
    private static final Short[] XIAOMI_LBS_PORTS = {14001, 15001, 16001, 120};
    private static final Short[] PRE_PUBLISH_LBS_PORTS = {14001, 15001, 16001, 120};
    private static final Short[] BIGO_LBS_PORTS = {14001, 15001, 16001, 120};

    /**
     * Preferences key under which selectLbs stores the chosen index; the preferences file name
     * PREF_NAME is the same string.
     */
    private static final String LBS_IDX_KEY = "lbsIndex";

    /**
     * Upper bound passed to Utils.getRandomAddress when it chooses which addresses of one resolved
     * list get dialled.
     */
    private static int LBS_CONN_MAX_LIMIT = 3;
    /**
     * File names in the app files directory for the three cached address lists; each resolver
     * thread reads and writes the cache under its own name.
     */
    private static final String LBS_NAME = "LBS";
    private static final String WT_LBS_NAME = "WT_LBS";
    private static final String HK_LBS_NAME = "HK_LBS";

    /**
     * Per-instance server configuration written by setLbsAddr. The resolver threads read these
     * when no cached list exists, and an empty or null HK_LBS_ADDR keeps the third thread from
     * starting.
     */
    private String LBS_ADDR;
    private String WT_LBS_ADDR;
    private String HK_LBS_ADDR;
    private Short[] PORTS;

    private static final String PREF_NAME = "lbsIndex";

    private Context mContext;
    private OnLbsLinkConnectListener mConnectListener;

    /**
     * Addresses for the hard-coded retry round; entry i belongs to the i-th resolver thread (main,
     * WT, HK). Every setLbsAddr branch leaves at most one entry, so only the main thread can take
     * the hard-coded path.
     */
    private ArrayList<String> mHardCodeAddrs;

    /**
     * True from selectFastestLink until reportConnectResult runs, whether the round succeeded,
     * failed or timed out.
     */
    private boolean mIsConnecting;

    /**
     * Failed results needed in one round before compareSpeed escalates. It matches the number of
     * resolver threads the configuration starts: 2 when HK_LBS_ADDR is null, 3 otherwise.
     */
    private int DNS_FAIL_THRES = 3;

    /**
     * Links opened by doConnect that have not yet connected or failed; the list itself is the lock
     * around every change to it.
     */
    private final ArrayList<LbsLink> mConnectingLinks;
    /**
     * The link chosen by onConnected, or null while none has connected; mSelectedLinkSync is the
     * lock taken around its checks and updates.
     */
    private LbsLink mSelectedLink = null;
    private final Object mSelectedLinkSync = new Object();

    /**
     * Pool of ports still to hand out. It survives across rounds and configuration changes, so
     * ports left over from an earlier PORTS array are used up before the new array is loaded.
     */
    private final ArrayList<Short> mPorts = new ArrayList<Short>();

    /**
     * Round counter: compareSpeed takes the next value, and address callbacks whose seq differs
     * from the current value belong to an abandoned round and are ignored.
     */
    private AtomicInteger mCompareSeq;

    /**
     * Handler from Daemon.reqHandler. Address callbacks and the timeout run on it one at a time
     * instead of on the resolver threads.
     */
    private Handler mCallHandler;
    /**
     * Reports the round as failed if reportConnectResult has not removed it before the delay
     * posted in compareSpeed runs out.
     */
    private Runnable mTimeoutTask = new Runnable() {
        public void run() {
            reportConnectResult(false);
        }
    };

    /**
     * Maps a URI to the handlers registered for it; onData dispatches through this map.
     */
    private HashMap<Integer, ArrayList<UriDataHandler>> mHandlers;

    /**
     * Built with this manager as its data source; onData tells it which response URIs arrived.
     */
    private EnsureSender mEnsureSender;

    /**
     * The fields start at the pre-publish defaults, but setLbsAddr(3) at the end overwrites them,
     * so a new instance begins with configuration 3.
     */
    public LbsLinkManager(Context context, OnLbsLinkConnectListener l) {
        this.LBS_ADDR = LbsLinkManager.PRE_PUBLISH_LBS_SERVER_ADDR;
        this.WT_LBS_ADDR = LbsLinkManager.PRE_PUBLISH_LBS_SERVER_ADDR;
        this.HK_LBS_ADDR = LbsLinkManager.PRE_PUBLISH_LBS_SERVER_ADDR;
        this.PORTS = LbsLinkManager.PRE_PUBLISH_LBS_PORTS;
        this.mHardCodeAddrs = new ArrayList<String>();
        this.mConnectingLinks = new ArrayList<LbsLink>();
        this.mCompareSeq = new AtomicInteger(0);
        this.mCallHandler = Daemon.reqHandler();
        this.mHandlers = new HashMap<Integer, ArrayList<UriDataHandler>>();

        mContext = context;
        mConnectListener = l;
        mEnsureSender = new EnsureSender(this);
        setLbsAddr(3);
    }

    /**
     * Picks the server configuration. Index 1 and any unlisted value give the same set: three
     * hosts and a one-entry hard-coded list. Indexes 2 and 4 leave HK_LBS_ADDR null, empty the
     * hard-coded list and lower DNS_FAIL_THRES to 2. Index 3 uses one host constant for the main
     * and HK slots and another for WT. Example: selectLbs(7) behaves exactly like selectLbs(1).
     */
    private void setLbsAddr(final int idx) {
        if (idx == 1) {
            LBS_ADDR = PRE_PUBLISH_LBS_SERVER_ADDR;
            WT_LBS_ADDR = PRE_PUBLISH_WT_LBS_SERVER_ADDR;
            HK_LBS_ADDR = PRE_PUBLISH_HK_LBS_SERVER_ADDR;
            PORTS = PRE_PUBLISH_LBS_PORTS;
            DNS_FAIL_THRES = 3;
            mHardCodeAddrs.clear();
            mHardCodeAddrs.add(PRE_PUBLISH_LBS_SERVER_ADDR);
        } else if (idx == 2) {
            //ET
            LBS_ADDR = PRE_PUBLISH_LBS_SERVER_ADDR;
            WT_LBS_ADDR = ET_WT_LBS_SERVER_ADDR;
            HK_LBS_ADDR = null;
            PORTS = ET_LBS_PORTS;
            DNS_FAIL_THRES = 2;
            // With the hard-coded list empty, a hard-coded retry round under configurations 2 and
            // 4 goes through the cache and DNS path just like the first round.
            mHardCodeAddrs.clear();
        } else if (idx == 3) {
            LBS_ADDR = BIGO_SG_LBS_SERVER_ADDR;
            WT_LBS_ADDR = BIGO_US2_LBS_SERVER_ADDR;
            HK_LBS_ADDR = BIGO_SG_LBS_SERVER_ADDR;
            PORTS = BIGO_LBS_PORTS;
            DNS_FAIL_THRES = 3;
            mHardCodeAddrs.clear();
            mHardCodeAddrs.add(BIGO_SG_LBS_SERVER_ADDR);
        } else if (idx == 4) {
            LBS_ADDR = HOLF_LBS_SERVER_ADDR;
            WT_LBS_ADDR = XIAOMI_LBS_SERVER_ADDR;
            HK_LBS_ADDR = null;
            PORTS = XIAOMI_LBS_PORTS;
            DNS_FAIL_THRES = 2;
            mHardCodeAddrs.clear();
        } else {
            LBS_ADDR = PRE_PUBLISH_LBS_SERVER_ADDR;
            WT_LBS_ADDR = PRE_PUBLISH_WT_LBS_SERVER_ADDR;
            HK_LBS_ADDR = PRE_PUBLISH_HK_LBS_SERVER_ADDR;
            PORTS = PRE_PUBLISH_LBS_PORTS;
            DNS_FAIL_THRES = 3;
            mHardCodeAddrs.clear();
            mHardCodeAddrs.add(PRE_PUBLISH_LBS_SERVER_ADDR);
        }
    }

    /**
     * Switches configuration at runtime. It applies the new set and stores the index with a
     * synchronous commit. It then closes every open or pending link and deletes all three cached
     * address files, so the next round resolves the new hosts instead of reusing old addresses.
     */
    public void selectLbs(final int idx) {
        Log.i("yysdk-lbs", "LbsLinkManager.selectLbs: " + idx);

        setLbsAddr(idx);

        final SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LBS_IDX_KEY, idx);
        editor.commit();

        clearLinks();
        clearAddrs(LBS_NAME);
        clearAddrs(WT_LBS_NAME);
        clearAddrs(HK_LBS_NAME);
    }

    public boolean checkLinkExist() {
        synchronized (mSelectedLinkSync) {
            return mSelectedLink != null;
        }
    }

    /**
     * Closes the selected link and every pending one, then resets EnsureSender. Here the two locks
     * are taken one after the other, not nested.
     */
    public void clearLinks() {
        synchronized (mSelectedLinkSync) {
            if (mSelectedLink != null) {
                mSelectedLink.closeLink();
            }
            mSelectedLink = null;
        }
        synchronized (mConnectingLinks) {
            for (LbsLink link : mConnectingLinks) {
                if (link != null) {
                    link.closeLink();
                }
            }
            mConnectingLinks.clear();
        }
        mEnsureSender.reset();
    }

    /**
     * Reads one server's cached list from the app files directory and deserializes it. It returns
     * null when there is no data or the stream or class cannot be read, which makes the caller
     * fall back to DNS. Load, save and clear are synchronized on the manager, so the resolver
     * threads work on cache files one at a time.
     */
    private synchronized ArrayList<InetAddress> loadAddrs(String name) {
        ObjectInputStream in = null;
        try {
            File file = new File(mContext.getFilesDir(), name);
            byte[] data = Utils.readFileLocked(file);
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                in = new ObjectInputStream(bais); // may
                                                  // throw
                                                  // IOException
                ArrayList<InetAddress> addrs = (ArrayList<InetAddress>)in.readObject();
                Log.d("yysdk-lbs", "LbsLinkManager.loadAddr success: " + name);
                return addrs;
            } else {
                return null;
            }
        } catch (IOException e) {
            Log.d("yysdk-lbs", "LbsLinkManager.loadAddrs not found when loading");
            return null;
        } catch (ClassNotFoundException e) {
            Log.d("yysdk-lbs", "LbsLinkManager.loadAddrs class error when loading");
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w("yysdk-lbs", "close LbsLinkManager input stream failed", e);
                }
            }
        }
    }

    /**
     * Serializes the list in memory first, then writes the whole byte array with one locked file
     * write. A null or empty list deletes the cache instead, so an empty list is never stored.
     * Write errors are only logged, and the caller keeps its in-memory list.
     */
    private synchronized void saveAddrs(String name, ArrayList<InetAddress> addrs) {
        if (addrs == null || addrs.isEmpty()) {
            clearAddrs(name);
            return;
        }

        ObjectOutputStream out = null;
        try {
            byte[] data = null;
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                out = new ObjectOutputStream(baos);
                out.writeObject(addrs);
                out.flush();
                data = baos.toByteArray();
            }
            File file = new File(mContext.getFilesDir(), name);
            Utils.writeFileLocked(file, data);
            Log.d("yysdk-lbs", "LbsLinkManager.saveAddrs success: " + name + ", count=" + addrs.size());
        } catch (IOException e) {
            Log.d("yysdk-lbs", "LbsLinkManager.saveAddrs not found when saving");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w("yysdk-lbs", "close LbsLinkManager output stream failed", e);
                }
            }
        }
    }

    /**
     * Deletes one cached list; it runs on a configuration change and after a failed round, so
     * stale addresses are not reused.
     */
    private synchronized void clearAddrs(String name) {
        File file = new File(mContext.getFilesDir(), name);
        Utils.clearFileLocked(file);

        Log.d("yysdk-lbs", "LbsLinkManager.clearAddrs: " + name);
    }

    /**
     * Starts one thread per server slot, two or three depending on HK_LBS_ADDR; each ends by
     * posting onGetSuccess or onGetFailed with seq to mCallHandler. Without hardcodeIp, a thread
     * returns the cached list if one loads, and resolves the host by DNS and caches the answer
     * only when nothing is cached. With hardcodeIp and a matching hard-coded entry, it resolves
     * that entry and caches nothing.
     */
    private void getLBSAddrs(final int seq, final boolean hardcodeIp, final GetLbsAddrsListener listener) {
        new Thread() {
            public void run() {
                Log.d("yysdk-lbs", "LbsLinkManager.start getLBSAddrs: seq=" + seq + " hardcodeIp=" + hardcodeIp);
                ArrayList<InetAddress> addrs = null;
                // Index 0 of the hard-coded list belongs to this thread. A getAllByName failure is
                // swallowed and leaves addrs null, which becomes a failure callback.
                if (hardcodeIp && mHardCodeAddrs.size() > 0) {
                    InetAddress[] lbsAddrs = null;
                    try {
                        String addr = mHardCodeAddrs.get(0);
                        Log.d("yysdk-lbs", "LbsLinkManager.start hard resolve:" + addr);
                        lbsAddrs = InetAddress.getAllByName(addr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (lbsAddrs != null) {
                        addrs = new ArrayList<InetAddress>();
                        addrs.addAll(Arrays.asList(lbsAddrs));
                    }
                } else {
                    if (!TextUtils.isEmpty(LBS_NAME)) {
                        // A cached list skips DNS entirely, so these addresses stay fixed until
                        // clearAddrs deletes the file after a failed round or a configuration
                        // change.
                        addrs = loadAddrs(LBS_NAME);
                        if (addrs == null) {
                            InetAddress[] lbsAddrs = null;
                            try {
                                Log.d("yysdk-lbs", "LbsLinkManager.start resolve:" + LBS_ADDR);
                                lbsAddrs = InetAddress.getAllByName(LBS_ADDR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (lbsAddrs != null) {
                                addrs = new ArrayList<InetAddress>();
                                addrs.addAll(Arrays.asList(lbsAddrs));
                                if (!addrs.isEmpty()) {
                                    saveAddrs(LBS_NAME, addrs);
                                }
                            }
                        }
                    }
                }

                // An empty resolution counts as failure, so onGetSuccess never receives an empty
                // list from any of the threads.
                if (addrs != null && !addrs.isEmpty()) {
                    Log.d("yysdk-lbs", "LbsLinkManager.getLBSAddrs success: seq=" + seq);
                    final ArrayList<InetAddress> theAddrs = addrs;
                    // The listener runs on mCallHandler, not on this thread, so its failure
                    // counter and sequence checks are touched only from that handler's thread.
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetSuccess(seq, theAddrs);
                        }
                    });
                } else {
                    Log.d("yysdk-lbs", "LbsLinkManager.getLBSAddrs failed: seq=" + seq);
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetFailed(seq);
                        }
                    });
                }
            }
        }.start();

        new Thread() {
            public void run() {
                Log.d("yysdk-lbs", "LbsLinkManager.start getLBSAddrs WT: seq=" + seq + " hardcodeIp=" + hardcodeIp);
                ArrayList<InetAddress> addrs = null;
                // Same steps as the main thread, but for the WT slot and hard-coded index 1. No
                // configuration fills that index, so in a hard-coded round this thread still takes
                // the cache and DNS path.
                if (hardcodeIp && mHardCodeAddrs.size() > 1) {
                    InetAddress[] wtLbsAddrs = null;
                    try {
                        String addr = mHardCodeAddrs.get(1);
                        Log.d("yysdk-lbs", "LbsLinkManager.start hard resolve:" + addr);
                        wtLbsAddrs = InetAddress.getAllByName(addr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (wtLbsAddrs != null) {
                        addrs = new ArrayList<InetAddress>();
                        addrs.addAll(Arrays.asList(wtLbsAddrs));
                    }
                } else {
                    if (!TextUtils.isEmpty(WT_LBS_NAME)) {
                        addrs = loadAddrs(WT_LBS_NAME);
                        if (addrs == null) {
                            InetAddress[] wtLbsAddrs = null;
                            try {
                                Log.d("yysdk-lbs", "LbsLinkManager.start resolve:" + WT_LBS_ADDR);
                                wtLbsAddrs = InetAddress.getAllByName(WT_LBS_ADDR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (wtLbsAddrs != null) {
                                addrs = new ArrayList<InetAddress>();
                                addrs.addAll(Arrays.asList(wtLbsAddrs));
                                if (!addrs.isEmpty()) {
                                    saveAddrs(WT_LBS_NAME, addrs);
                                }
                            }
                        }
                    }
                }

                if (addrs != null && !addrs.isEmpty()) {
                    Log.d("yysdk-lbs", "LbsLinkManager.getLBSAddrs WT success: seq=" + seq);
                    final ArrayList<InetAddress> theAddrs = addrs;
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetSuccess(seq, theAddrs);
                        }
                    });
                } else {
                    Log.d("yysdk-lbs", "LbsLinkManager.getLBSAddrs WT failed: seq=" + seq + " hardcodeIp="
                            + hardcodeIp);
                    mCallHandler.post(new Runnable() {
                        public void run() {
                            listener.onGetFailed(seq);
                        }
                    });
                }
            }
        }.start();

        // The HK thread is skipped under configurations 2 and 4, so those rounds produce two
        // callbacks, matching a DNS_FAIL_THRES of 2. Its hard-coded index 2 is never filled
        // either.
        if (!TextUtils.isEmpty(HK_LBS_ADDR)) {
            new Thread() {
                public void run() {
                    Log.d("yysdk-lbs", "LbsLinkManager.start getLBSAddrs HK: seq=" + seq);
                    ArrayList<InetAddress> addrs = null;
                    if (hardcodeIp && mHardCodeAddrs.size() > 2) {
                        InetAddress[] hkLbsAddrs = null;
                        try {
                            String addr = mHardCodeAddrs.get(2);
                            Log.d("yysdk-lbs", "LbsLinkManager.start hard resolve:" + addr);
                            hkLbsAddrs = InetAddress.getAllByName(addr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (hkLbsAddrs != null) {
                            addrs = new ArrayList<InetAddress>();
                            addrs.addAll(Arrays.asList(hkLbsAddrs));
                        }
                    } else {
                        if (!TextUtils.isEmpty(HK_LBS_NAME)) {
                            addrs = loadAddrs(HK_LBS_NAME);
                            if (addrs == null) {
                                InetAddress[] hkLbsAddrs;
                                hkLbsAddrs = null;
                                try {
                                    Log.d("yysdk-lbs", "LbsLinkManager.start resolve:" + HK_LBS_ADDR);
                                    hkLbsAddrs = InetAddress.getAllByName(HK_LBS_ADDR);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (hkLbsAddrs != null) {
                                    addrs = new ArrayList<InetAddress>();
                                    addrs.addAll(Arrays.asList(hkLbsAddrs));
                                    if (!addrs.isEmpty()) {
                                        saveAddrs(HK_LBS_NAME, addrs);
                                    }
                                }
                            }
                        }
                    }

                    if (addrs != null && !addrs.isEmpty()) {
                        Log.d("yysdk-lbs", "LbsLinkManager.getLBSAddrs HK success: seq=" + seq);
                        final ArrayList<InetAddress> theAddrs = addrs;
                        mCallHandler.post(new Runnable() {
                            public void run() {
                                listener.onGetSuccess(seq, theAddrs);
                            }
                        });
                    } else {
                        Log.d("yysdk-lbs", "LbsLinkManager.getLBSAddrs HK failed: seq=" + seq);
                        mCallHandler.post(new Runnable() {
                            public void run() {
                                listener.onGetFailed(seq);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Hands out ports in rotation over PORTS: it refills the pool when empty and removes the last
     * element. Example with {14001, 15001, 16001, 120}: calls return 120, 16001, 15001, 14001,
     * then the pool refills and the next call returns 120 again.
     */
    private short getOnePort() {
        synchronized (mPorts) {
            if (mPorts.size() == 0) {
                mPorts.addAll(Arrays.asList(PORTS));
            }
            return mPorts.remove(mPorts.size() - 1);
        }
    }

    /**
     * Opens one link per address, each on the next port from getOnePort and through the current
     * proxy if there is one. Links whose openLink returned true are kept as pending. When at least
     * one opened and a proxy is in use, one extra link goes to the first address without a proxy.
     * Example: three addresses, proxy set, all open gives 4 pending links and true; none opened
     * gives false, and the caller counts a failure.
     */
    private boolean doConnect(ArrayList<InetAddress> addrs) {
        LinkdDebug.write("linkd-debug", "[LbsLinkManager]doConnect (lbs)");
        int count = 0;

        // A null result means every link here opens directly and no extra direct link is added.
        ProxyInfo proxyInfo = ProxyManager.getInstance().getProxyInfo(true);

        if (addrs != null) {
            InetAddress directLinkAddr = null;
            for (InetAddress addr : addrs) {
                Log.d("yysdk-lbs", "LbsLinkManager.doConnect " + addr.getHostAddress());
                LbsLink link = new LbsLink(mContext, this);
                if (link.openLink(addr, getOnePort(), proxyInfo)) {
                    synchronized (mConnectingLinks) {
                        mConnectingLinks.add(link);
                        count++;
                    }
                }

                // The first address in the list is remembered whether or not its own link opened.
                if (directLinkAddr == null) {
                    directLinkAddr = addr;
                }
            }

            // open one direct link
            if (count > 0 && proxyInfo != null) {
                LbsLink link = new LbsLink(mContext, this);
                if (link.openLink(directLinkAddr, getOnePort(),
                    null)) {
                    synchronized (mConnectingLinks) {
                        mConnectingLinks.add(link);
                        count++;
                    }
                }
            }
        }
        Log.d("yysdk-lbs", "LbsLinkManager.doConnect, count=" + count);
        return count > 0;
    }

    /**
     * Ends a round. It clears mIsConnecting and removes every pending post of the timeout task, so
     * the timeout cannot fire after the result. On success it tells ProxyManager when the chosen
     * link is direct. On failure it deletes all three cached lists so the next round resolves
     * afresh, then notifies the listener and ProxyManager. Success needs mSelectedLink set, which
     * onConnected does before calling here.
     */
    private void reportConnectResult(boolean success) {
        LinkdDebug.write("linkd-debug", "[LbsLinkManager]reportConnectResult");

        mIsConnecting = false;
        mCallHandler.removeCallbacks(mTimeoutTask);
        if (success) {
            mConnectListener.onLbsLinkConnect(true);

            if (!mSelectedLink.isProxyEnabled()) {
                ProxyManager.getInstance().markDirectConnectSuccess();
            }
        } else {
            clearAddrs(LBS_NAME);
            clearAddrs(WT_LBS_NAME);
            clearAddrs(HK_LBS_NAME);
            mConnectListener.onLbsLinkConnect(false);
            ProxyManager.getInstance().markConnectLbsFailed();
        }
    }

    /**
     * Starts one resolve-and-dial round: the new sequence number makes callbacks from every
     * earlier round stale, and the timeout is armed at the end. The anonymous listener keeps its
     * own mFailCount, so failures are counted per round.
     */
    private void compareSpeed(final boolean hardcodeIp) {
        final int compareSeq = mCompareSeq.incrementAndGet();
        LinkdDebug.write("linkd-debug", "[LbsLinkManager]compareSpeed");
        Log.d("yysdk-lbs", "LbsLinkManager.compareSpeed compareSeq=" + compareSeq + " hardcodeIp=" + hardcodeIp);

        LinkdDebug.write("linkd-debug", "[LbsLinkManager]getLBSAddrs");
        getLBSAddrs(compareSeq, hardcodeIp, new GetLbsAddrsListener() {

            // Failures counted in this round: failed resolutions plus successful ones whose
            // doConnect opened no link.
            private int mFailCount;

            @Override
            public void onGetSuccess(final int seq, final ArrayList<InetAddress> addrs) {
                LinkdDebug.write("linkd-debug", "[LbsLinkManager]getLBSAddrs success");
                Log.d("yysdk-lbs", "LbsLinkManager.compareSpeed onGetSuccess seq=" + seq + " hardcodeIp="
                        + hardcodeIp);
                // Stale callbacks are dropped. A current one still does nothing once a link has
                // been selected, because that round's race is already won.
                if (seq == mCompareSeq.get()) {
                    synchronized (mSelectedLinkSync) {
                        if (mSelectedLink != null) {
                            return;
                        }
                    }

                    if (Log.IS_OPEN_ALL && addrs != null && addrs.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("LbsLinkManager.onGetSuccess:");
                        for (int i = 0; i < addrs.size(); i++) {
                            sb.append(" (").append(addrs.get(i)).append(") ");
                        }
                        Log.d("yysdk-lbs", sb.toString());
                        YYDebug.logfile("yysdk-lbs", sb.toString());
                    }
                    // Each successful thread dials the subset chosen by Utils.getRandomAddress, so
                    // a round can hold pending links from the main, WT and HK results at once.
                    ArrayList<InetAddress> connectAddrs = Utils.getRandomAddress(addrs,
                            LbsLinkManager.LBS_CONN_MAX_LIMIT);

                    if (Log.IS_OPEN_ALL && connectAddrs != null && connectAddrs.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("LbsLinkManager.getRandomAddress:");
                        for (int i = 0; i < connectAddrs.size(); i++) {
                            sb.append(" (").append(connectAddrs.get(i)).append(") ");
                        }
                        Log.d("yysdk-lbs", sb.toString());
                        YYDebug.logfile("yysdk-lbs", sb.toString());
                    }

                    if (!doConnect(connectAddrs)) {
                        checkFailed(seq);
                    }
                }
            }

            @Override
            public void onGetFailed(int seq) {
                LinkdDebug.write("linkd-debug", "[LbsLinkManager]getLBSAddrs failed");
                if (seq == mCompareSeq.get()) {
                    checkFailed(seq);
                }
            }

            private void checkFailed(int seq) {
                if (seq == mCompareSeq.get()) {
                    mFailCount += 1;
                    // Example with a threshold of 3: main and WT fail, and HK resolves but opens
                    // nothing, which makes the third failure. In a first round, compareSpeed(true)
                    // then starts a hard-coded round with a new seq, so late callbacks from this
                    // round are ignored. Reaching the threshold again in that round reports
                    // failure.
                    if (mFailCount >= DNS_FAIL_THRES) {
                        // retry with the hardcoded addresses before giving up
                        if (!hardcodeIp) {
                            compareSpeed(true);
                        } else {
                            reportConnectResult(false);
                        }
                    }
                }
            }
        });
        // The timeout spans two TCP connect timeouts plus one read timeout, counted from the start
        // of the round; each round posts its own copy.
        mCallHandler.postDelayed(mTimeoutTask, YYTimeouts.TCP_CONN_TIMEOUT * 2 + YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * The first link to connect becomes the selected link and receives this manager as its data
     * handler; any later one is closed. Either way the link leaves the pending list and success is
     * reported.
     */
    public void onConnected(LbsLink pLink) {
        LinkdDebug.write("linkd-debug", "[LbsLinkManager]onConnected (lbs)");
        if (pLink != null) {
            YYDebug.logfile("yysdk-lbs", "Lbs link connected:" + pLink);
            synchronized (mSelectedLinkSync) {
                if (mSelectedLink == null) {
                    Log.v("yysdk-lbs", "LbsLinkManager onConnected:" + pLink);
                    mSelectedLink = pLink;
                    mSelectedLink.setUriDataHandler(this);
                } else {
                    Log.v("yysdk-lbs", "LbsLinkManager ignore:" + pLink);
                    pLink.closeLink();
                }
            }
            synchronized (mConnectingLinks) {
                mConnectingLinks.remove(pLink);
            }
            reportConnectResult(true);
        }
    }

    /**
     * A failed link is dropped from the selection and the pending list and then closed. Failure is
     * reported only when nothing is pending and nothing is selected, so one bad address among
     * several does not end the round.
     */
    public void onError(LbsLink pLink) {
        LinkdDebug.write("linkd-debug", "[LbsLinkManager]onError");
        if (pLink != null) {
            synchronized (mSelectedLinkSync) {
                if (mSelectedLink == pLink) {
                    mSelectedLink = null;
                }
            }

            pLink.closeLink();
            synchronized (mConnectingLinks) {
                mConnectingLinks.remove(pLink);
            }

            Log.v("yysdk-lbs", "LbsLinkManager onError:" + pLink);

            if (mConnectingLinks.isEmpty() && !isConnected()) {
                Log.d("yysdk-lbs", "LbsLinkManager mConnectingLinks empty");
                reportConnectResult(false);
            }
        }
    }

    /**
     * If a link is already selected, success is reported at once and nothing reconnects. Otherwise
     * old links are closed and the first round starts with hardcodeIp cleared.
     */
    public void selectFastestLink() {
        LinkdDebug.write("linkd-debug", "[LbsLinkManager]selectFastestLink");

        synchronized (mSelectedLinkSync) {
            if (mSelectedLink != null) {
                mConnectListener.onLbsLinkConnect(true);
                return;
            }
        }

        // Stays true until reportConnectResult runs. clearLinks also resets EnsureSender before
        // compareSpeed(false) starts the fresh round.
        mIsConnecting = true;
        clearLinks();
        compareSpeed(false);
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    @Override
    public boolean isConnected() {
        synchronized (mSelectedLinkSync) {
            return mSelectedLink != null;
        }
    }

    @Override
    public boolean send(ByteBuffer data) {
        // Sending under mSelectedLinkSync keeps the link from being cleared or replaced during the
        // write; with no selected link it returns false.
        synchronized (mSelectedLinkSync) {
            if (mSelectedLink == null) {
                Log.e("yysdk-lbs", "LbsLinkManager send but no link");
                return false;
            } else {
                return mSelectedLink.sendData(data);
            }
        }
    }

    /**
     * Delegates to EnsureSender, which was given this manager as its data source; onData passes it
     * each arriving URI.
     */
    @Override
    public void ensureSend(ByteBuffer bb, int resUri) {
        mEnsureSender.send(bb, resUri);
    }

    /**
     * Creates the URI's list on first use and ignores a handler already in it, so registering
     * twice still gives one delivery per packet.
     */
    @Override
    public void regUriHandler(int uri, UriDataHandler h) {
        ArrayList<UriDataHandler> handlerList = mHandlers.get(uri);
        if (handlerList == null) {
            handlerList = new ArrayList<UriDataHandler>();
            mHandlers.put(uri, handlerList);
        }

        if (!handlerList.contains(h)) {
            handlerList.add(h);
        }
    }

    @Override
    public void unregUriHandler(int uri, UriDataHandler h) {
        // Removing a handler that was never registered for this URI does nothing.
        ArrayList<UriDataHandler> handlerList = mHandlers.get(uri);
        if (handlerList != null && handlerList.contains(h)) {
            handlerList.remove(h);
        }
    }

    /**
     * Receives packets from the selected link, wired up in onConnected, and first tells
     * EnsureSender which response URI arrived. Handlers are called from a copy of the list, so
     * they may register or unregister during dispatch.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean HasHead) {
        if (YYDebug.DEBUG) {
            Log.v("yysdk-lbs", "LbsLink.onData,uri:" + uri + ",len:" + data.limit());
        }
        mEnsureSender.onRes(uri);
        ArrayList<UriDataHandler> handlerList = mHandlers.get(uri);
        if (handlerList != null) {
            ArrayList<UriDataHandler> hl = new ArrayList<UriDataHandler>();
            hl.addAll(handlerList);
            for (UriDataHandler h : hl) {
                // Skips a handler that an earlier handler removed during this same dispatch.
                if (handlerList.contains(h)) {
                    // Rewinding before each handler sets the position back to zero, so every
                    // handler reads the packet from its start even if the one before consumed it.
                    data.rewind();
                    h.onData(uri, data, HasHead);
                }
            }
        } else {
            Log.e("yysdk-lbs", "LbsLinkManager no handler for uri:" + uri);
        }
    }

    /**
     * Callback contract for getLBSAddrs; seq identifies the round so compareSpeed can ignore late
     * results.
     */
    interface GetLbsAddrsListener {
        void onGetSuccess(int seq, ArrayList<InetAddress> addrs);

        void onGetFailed(int seq);
    }

    /**
     * Receives the outcome of each round, and an immediate true from selectFastestLink when a link
     * is already selected.
     */
    public static interface OnLbsLinkConnectListener {

        void onLbsLinkConnect(boolean success);
    }
}
