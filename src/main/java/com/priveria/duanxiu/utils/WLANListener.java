/*
 * Turns the system's Wi-Fi state broadcasts into calls on one WLANStateListener. register stores
 * the listener and registers the inner receiver on the given context for
 * WIFI_STATE_CHANGED_ACTION. Each matching broadcast then calls the one callback for the reported
 * state, followed by onStateChanged. unregister removes the receiver and clears the listener; it
 * does nothing while no listener is stored, so a second call is harmless.
 */
package com.priveria.duanxiu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Tells a listener of the Wi-Fi state changes the system broadcasts.
 */
public class WLANListener {
    private Context mContext;
    private WLANStateListener mListener;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once unregister has cleared the listener, and any action other
            // than the Wi-Fi state change.
            if (mListener == null || !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // A broadcast without the state extra reads as WIFI_STATE_UNKNOWN and so reaches the
            // default branch.
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                case WifiManager.WIFI_STATE_DISABLING:
                    mListener.onStateDisabling();
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    mListener.onStateDisabled();
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    mListener.onStateEnabling();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    mListener.onStateEnabled();
                    break;
                default:
                    mListener.onStateUnknow();
                    break;
            }
            mListener.onStateChanged();
        }
    };

    public WLANListener(Context context) {
        mContext = context;
    }

    public void register(WLANStateListener listener) {
        mListener = listener;
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    /**
     * The stored listener doubles as the "registered" mark, so the receiver is unregistered at
     * most once per register.
     */
    public void unregister() {
        if (mListener != null) {
            mContext.unregisterReceiver(mReceiver);
            mListener = null;
        }
    }

    public interface WLANStateListener {
        void onStateUnknow();

        void onStateDisabling();

        void onStateDisabled();

        void onStateEnabling();

        void onStateEnabled();

        /** After each of the calls above. */
        void onStateChanged();
    }
}
