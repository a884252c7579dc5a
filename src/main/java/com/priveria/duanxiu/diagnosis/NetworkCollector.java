/*
 * Describes the device's connectivity as three key=value lines: a short network-type tag from
 * ConnectivityManager, whether mobile, Wi-Fi or the active network is connected or connecting, and
 * a Wi-Fi signal level from WifiManager. The two static sets sort mobile subtypes into 2G and 3G
 * groups for the type tag; they are filled once in the static initializer and only read
 * afterwards.
 */
package com.priveria.duanxiu.diagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.HashSet;

class NetworkCollector {
    private final static HashSet<Integer> MODE_SET_2G = new HashSet<Integer>();
    private final static HashSet<Integer> MODE_SET_3G = new HashSet<Integer>();

    static {
        MODE_SET_2G.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        MODE_SET_2G.add(TelephonyManager.NETWORK_TYPE_CDMA);
        MODE_SET_2G.add(TelephonyManager.NETWORK_TYPE_GPRS);
        MODE_SET_2G.add(TelephonyManager.NETWORK_TYPE_IDEN);
        MODE_SET_2G.add(TelephonyManager.NETWORK_TYPE_EDGE);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_LTE);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_HSPA);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_HSPAP);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        MODE_SET_3G.add(TelephonyManager.NETWORK_TYPE_UMTS);
    }

    public static String getNetworkInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        // A throw from any helper ends the report early: the lines already appended are kept and
        // the rest are dropped, because the catch falls through to return the partial buffer.
        try {
            sb.append("NetworkType=").append(getNetworkType(context)).append('\n');
            sb.append("NetworkAvailable=").append(isNetworkAvailable(context)).append('\n');
            // getWifiSignalLevel can return null, which StringBuffer appends as the text "null".
            sb.append("WifiSignalLevel=").append(getWifiSignalLevel(context)).append('\n');
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }

    private static String getWifiSignalLevel(Context context) {
        String wifiSignalLevel = null;
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if ((wifiInfo != null) && (wifiInfo.getBSSID() != null)) {
                // calculateSignalLevel maps the RSSI onto 10 buckets, 0 to 9; without connection
                // info or a BSSID the method returns null.
                wifiSignalLevel = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10));
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return wifiSignalLevel;
    }

    /**
     * Returns ",w" for Wi-Fi, ",2" for a mobile subtype in the 2G set, ",3" for every other mobile
     * subtype including those in neither set, and the empty Unknown tag when there is no active
     * network or its type is neither Wi-Fi nor mobile.
     */
    private static String getNetworkType(Context context){
        String type = NetworkType.Unknown;
        // There is no local catch here, so any exception from these calls propagates to
        // getNetworkInfo, which then returns without a NetworkType line.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
           int networkType = networkInfo.getType();
           if (networkType == ConnectivityManager.TYPE_WIFI) {
               type = NetworkType.Wifi;
           } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
               int subType = networkInfo.getSubtype();
               if (MODE_SET_2G.contains(subType)) {
                   type = NetworkType.Mobile2G;
               } else if (MODE_SET_3G.contains(subType)) {
                   type = NetworkType.Mobile3G;
               } else {
                   type = NetworkType.Mobile3G;
               }
           }
       }
       return type;
    }

    /**
     * Checks mobile first, then Wi-Fi, then the active network, returning true at the first one
     * that is connected or connecting; a NullPointerException in one check is logged and the next
     * check still runs. Returns false when all three fail or no ConnectivityManager is available.
     */
    private static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check type of gprs
        if (conMan != null) {
            try {
                NetworkInfo infoG = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (null != infoG && infoG.isConnectedOrConnecting()) {
                    return true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                NetworkInfo infoW = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (null != infoW && infoW.isConnectedOrConnecting()) {
                    return true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                NetworkInfo infoA = conMan.getActiveNetworkInfo();
                if (null != infoA && infoA.isConnectedOrConnecting()) {
                    return true;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Tags are appended directly after "NetworkType=", so Wi-Fi prints as "NetworkType=,w" and the
     * unknown case as "NetworkType=".
     */
    private static class NetworkType {
        public final static String Wifi = ",w";
        public final static String Mobile2G = ",2";
        public final static String Mobile3G = ",3";
        public final static String Unknown = "";
    }

}
