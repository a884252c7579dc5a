/*
 * Reads the active network from ConnectivityManager and reduces it to a yes-or-no availability
 * check or to one of four int codes.
 */
package com.priveria.duanxiu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * The codes are sent to the server as they are, so their numbers must not change.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The kind of the connected network: NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE or
     * NETWORK_OTHER (sent to the server as net_type with feedback).
     */
    public static int getNetWorkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting counts as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            // Every type other than Wi-Fi or mobile, such as Ethernet, maps to NETWORK_OTHER.
            default:
                return NETWORK_OTHER;
        }
    }
}
