/*
 * Implements `DataSource` on top of `LinkdLet`. Outgoing `ByteBuffer`s are converted to byte
 * arrays and sent through it. For incoming data, all local `UriDataHandler`s for a URI share one
 * `MUriDataHandler` stub registered with the service. That stub posts each packet to
 * `Daemon.reqHandler()` and gives every handler its own little-endian view of the bytes.
 * Connection changes arrive as a broadcast picked up by a receiver registered in `init`; each one
 * re-reads the connection state and pushes it to the registered listeners.
 */
package com.priveria.duanxiu.child.outlets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.priveria.yy.sdk.linkd.ILinkdConnStatListener;
import com.priveria.yy.sdk.linkd.IUriDataHandler;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class LinkdClient implements DataSource {
    /**
     * Set by `init`. If `deinit` runs before `init`, the resulting exception is caught inside
     * `deinit` and nothing happens.
     */
    private Context mContext;

    public void init(Context ctx) {
        mContext = ctx;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priveria.duanxiu.action.LINKD_CONN_CHANGE");
        try {
            // Any failure is swallowed, so `init` always completes. If registration failed,
            // connection-status listeners are simply never notified.
            mContext.registerReceiver(mReceiver, intentFilter);
        } catch (Exception ex) {
        }

    }

    public void deinit() {
        try {
            // Unregistering a receiver that is not registered throws `IllegalArgumentException`;
            // catching it makes a repeated `deinit` harmless.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
        }
    }

    public boolean isInSleepMode() {
        return LinkdLet.isInSleepMode();
    }

    @Override
    public boolean isConnected() {
        return LinkdLet.isConnected();
    }

    @Override
    public boolean send(ByteBuffer toSend) {
        // Returns `LinkdLet`'s result, which is `false` whenever the link service cannot be
        // reached.
        return LinkdLet.send(Utils.toBytes(toSend));
    }

    @Override
    public void ensureSend(ByteBuffer toSend, int resUri) {
        // `resUri` is forwarded unchanged, and nothing is reported back to the caller.
        LinkdLet.ensureSend(Utils.toBytes(toSend), resUri);
    }

    /**
     * Holds one stub per URI. An entry exists only while at least one local handler is registered
     * for that URI.
     */
    private HashMap<Integer, MUriDataHandler> mIHandlers = new HashMap<Integer, MUriDataHandler>();

    /**
     * Holds the local handlers for one URI. The service sees only this single stub, never the
     * individual handlers.
     */
    static class MUriDataHandler extends IUriDataHandler.Stub {
        HashSet<UriDataHandler> mHandlers = new HashSet<UriDataHandler>();

        public void add(UriDataHandler handler) {
            mHandlers.add(handler);
        }

        public void remove(UriDataHandler handler) {
            mHandlers.remove(handler);
        }

        public boolean isEmpty() {
            return mHandlers.isEmpty();
        }

        /**
         * Called by the service. The work is posted to `Daemon.reqHandler()`, so handlers run on
         * that handler's thread instead of the thread that delivered the call.
         */
        @Override
        public void onData(final int uri, final byte[] data, final boolean mayloss) {
            Daemon.reqHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The payload is read as little-endian. Every handler receives its own
                    // view of this buffer, so positions are not shared between them.
                    ByteBuffer b = ByteBuffer.wrap(data);
                    b.order(ByteOrder.LITTLE_ENDIAN);
                    // The loop iterates a clone, so a handler may register or unregister handlers
                    // without disturbing the iteration.
                    HashSet<UriDataHandler> tmp = (HashSet<UriDataHandler>) (mHandlers.clone());
                    for (UriDataHandler h : tmp) {
                        // `duplicate()` gives each handler its own position and limit but resets
                        // byte order to big-endian. Little-endian must therefore be set again on
                        // every copy.
                        h.onData(uri, b.duplicate().order(ByteOrder.LITTLE_ENDIAN), mayloss);
                    }
                }
            });
        }
    }

    @Override
    public void regUriHandler(int uri, UriDataHandler handler) {
        MUriDataHandler mUriDataHandler = mIHandlers.get(uri);
        if (mUriDataHandler == null) {
            mUriDataHandler = new MUriDataHandler();
            mIHandlers.put(uri, mUriDataHandler);
        }
        mUriDataHandler.add(handler);
        LinkdLet.regUriHandler(uri, mUriDataHandler);
    }

    @Override
    public void unregUriHandler(int uri, UriDataHandler handler) {
        MUriDataHandler mUriDataHandler = mIHandlers.get(uri);
        if (mUriDataHandler != null) {
            mUriDataHandler.remove(handler);
            if (mUriDataHandler.isEmpty()) {
                // The service registration is dropped only when the last local handler goes.
                // Example: with handlers A and B on URI 5, removing A keeps the stub; removing B
                // unregisters it and deletes the map entry.
                LinkdLet.unregUriHandler(uri, mUriDataHandler);
                mIHandlers.remove(uri);
            }
        }
    }

    /**
     * Guarded by synchronizing on the set itself.
     */
    private final HashSet<ILinkdConnStatListener> mConnListeners = new HashSet<ILinkdConnStatListener>();

    public void addConnStatListener(ILinkdConnStatListener l) {
        synchronized (mConnListeners) {
            mConnListeners.add(l);
        }
    }

    public void removeConnStatListener(ILinkdConnStatListener l) {
        synchronized (mConnListeners) {
            mConnListeners.remove(l);
        }
    }

    void notifyConnStat() {
        Log.v("yysdk-linkd", "LinkdClient.notifyConnStat");
        // Returns before querying the service when nobody is listening.
        if (mConnListeners.isEmpty()) {
            Log.v("yysdk-linkd", "LinkdClient.notifyConnStat but mConnListeners is empty");
            return;
        }

        // The state is read once, so every listener receives the same value for this notification.
        int stat = LinkdLet.connectState();

        // Listeners are copied under the lock and called outside it.
        final ArrayList<ILinkdConnStatListener> all = new ArrayList<ILinkdConnStatListener>();
        synchronized (mConnListeners) {
            all.addAll(mConnListeners);
        }
        for (ILinkdConnStatListener l : all) {
            l.onLinkdConnStat(stat);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast triggers a notification. The intent's contents are ignored
            // and the state is re-read from the service.
            notifyConnStat();
        }
    };

}
