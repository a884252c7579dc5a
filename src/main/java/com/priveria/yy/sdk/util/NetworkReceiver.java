/*
 * Turns connectivity broadcasts into connected/disconnected callbacks for a static list of weakly
 * held listeners. instance(ctx) creates one receiver, which registers itself for
 * CONNECTIVITY_ACTION. onReceive reads the no-connectivity extra, then notifyChanged posts one
 * callback per live listener to mUIHandler, so listeners run later on that handler's thread rather
 * than inside the lock. Add, remove and notify all lock the list object itself. release empties
 * the list and nulls the field, after which those three calls do nothing for the rest of the
 * process.
 */
package com.priveria.yy.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "yysdk-svc";

    public interface NetworkStateListener {
        public void onNetworkStateChanged(boolean isConnected);
    }

    /**
     * Weak references let a listener be garbage-collected without unregistering; a collected
     * listener is skipped when notifying.
     */
    private static List<WeakReference<NetworkStateListener>> mListeners;
    private static NetworkReceiver mNetworkReceiver;
    private static Handler mUIHandler;

    static {
        mListeners = new ArrayList<WeakReference<NetworkStateListener>>();
        // Handler() binds to the Looper of whichever thread first loads this class. That thread
        // must have a Looper, and it is where every callback is delivered.
        mUIHandler = new Handler();
    }

    /**
     * Registers with the Context from the first call only; later contexts are ignored.
     */
    public static synchronized NetworkReceiver instance(Context ctx) {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkReceiver(ctx);
        }
        return mNetworkReceiver;
    }

    /** A receiver that its owner registers (BaseActivity does, for the UI process). */
    public NetworkReceiver() {
    }

    private NetworkReceiver(Context ctx) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        boolean isNoConnectivity = false;
        try {
            // A missing extra defaults to false, so any connectivity broadcast without it is
            // reported as connected.
            isNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        } catch (Exception ignore) {
            Log.i(TAG, "Exception thrown when get ConnectivityManager.EXTRA_NO_CONNECTIVITY. " + ignore.getMessage());
        }
        connected = !isNoConnectivity;
        Log.d(TAG, "network change, has connectivity ->" + connected);
        notifyChanged(connected);
    }

    public static void release() {
        // Reads the field once into a local, so the null check and the lock apply to the same list
        // even if another thread nulls the field.
        final List<WeakReference<NetworkStateListener>> listeners = mListeners;
        if (listeners != null) {
            synchronized (listeners) {
                for (WeakReference<NetworkStateListener> ref : listeners) {
                    ref.clear();
                }
                listeners.clear();
                mListeners = null;
            }
        }
    }

    public static void addNetworkStateListener(NetworkStateListener listener) {
        final List<WeakReference<NetworkStateListener>> listeners = mListeners;
        if (listeners != null) {
            synchronized (listeners) {
                // Checks mListeners again inside the lock, because release may have nulled it
                // between the outer check and taking the lock.
                if (listener != null && mListeners != null) {
                    for (WeakReference<NetworkStateListener> reference : mListeners) {
                        // Duplicates are caught by equals against each live referent, so adding
                        // the same listener twice keeps one entry.
                        if (listener.equals(reference.get()))
                            return;
                    }
                    WeakReference<NetworkStateListener> ref = new WeakReference<NetworkStateListener>(listener);
                    mListeners.add(ref);
                }
            }
        }
    }

    public static void removeNetworkStateListener(NetworkStateListener listener) {
        final List<WeakReference<NetworkStateListener>> listeners = mListeners;
        if (listeners != null) {
            synchronized (listeners) {
                if (listener != null && mListeners != null) {
                    for (final Iterator<WeakReference<NetworkStateListener>> iterator = mListeners.iterator(); iterator
                            .hasNext();) {
                        WeakReference<NetworkStateListener> reference = iterator.next();
                        // Removes only the first entry whose live referent equals the listener.
                        if (listener.equals(reference.get())) {
                            reference.clear();
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    private static void notifyChanged(final boolean available) {
        final List<WeakReference<NetworkStateListener>> listeners = mListeners;
        if (listeners != null) {
            synchronized (listeners) {
                for (WeakReference<NetworkStateListener> listener : listeners) {
                    final NetworkStateListener finalListener = listener.get();
                    if (finalListener != null) {
                        // Each listener is captured while the lock is held but runs later, so a
                        // listener removed in between is still called once.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finalListener.onNetworkStateChanged(available);
                            }
                        });
                    }
                }
            }
        }
    }
}
