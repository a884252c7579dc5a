/*
 * Collects telephony, Wi-Fi and display facts about the device and caches them in static fields.
 * Every telephony or Wi-Fi accessor first calls initData, which reads all values into locals,
 * publishes them together under the class lock and then sets the sInited flag. After that, the
 * accessors just return the cached fields. Display density is cached separately on first request
 * and does not depend on initData.
 */
package com.priveria.yy.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {
    /**
     * Volatile, so a thread that reads true also sees the field values written before it inside
     * the locked block.
     */
    private static volatile boolean sInited = false;
    private static String sPhoneNo = "";
    private static String sCountryISOCode = "";
    private static String sSIMCountryISOCode = "";
    private static String sSoftVer = "";
    private static int sPhoneType = 0;
    private static String sIMEI = "";
    private static String sIMSI = "";
    private static String sWifiMac = "";
    /**
     * A negative value means the density has not been read yet.
     */
    private static float sDensityFactor = -1.0f;

    private static void initData(Context context) {
        if (sInited)
            return;

        String tempPhoneNo = "";
        String tempNetIso = "";
        String tempSimIso = "";
        String tempSoftVer = "";
        int tempPhoneType = 0;
        String tempIMEI = "";
        String tempIMSI = "";
        String tempWifiAddr = null;

        // One try covers all reads. Values that need no phone-state permission are read first. An
        // exception, for example a missing permission, leaves the remaining locals at their
        // defaults. Initialisation is still marked done and never retried.
        try {
            TelephonyManager tel = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            tempNetIso = tel.getNetworkCountryIso();
            tempSimIso = tel.getSimCountryIso();
            tempPhoneType = tel.getPhoneType();

            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo != null) {
                tempWifiAddr = wifiInfo.getMacAddress();
            }

            tempPhoneNo = tel.getLine1Number();
            tempSoftVer = tel.getDeviceSoftwareVersion();
            tempIMEI = tel.getDeviceId();
            tempIMSI = tel.getSubscriberId();
        } catch (Exception e) {
            Log.e("yysdk-app", "get wifi mac error", e);
        }

        // A null phone number or country code is turned into "", and country codes are
        // upper-cased, so "us" becomes "US". The software version, IMEI and IMSI are stored
        // exactly as returned and may be null.
        synchronized (DeviceInfo.class) {
            sPhoneNo = tempPhoneNo;
            if (sPhoneNo == null) {
                sPhoneNo = "";
            }

            sCountryISOCode = (tempNetIso != null ? tempNetIso.toUpperCase()
                    : "");
            sSIMCountryISOCode = (tempSimIso != null ? tempSimIso.toUpperCase()
                    : "");
            sSoftVer = tempSoftVer;
            sPhoneType = tempPhoneType;
            sIMEI = tempIMEI;
            sIMSI = tempIMSI;

            // An empty, null or platform placeholder MAC leaves sWifiMac as "", which makes
            // DeviceId fall through to a random UUID.
            if (!TextUtils.isEmpty(tempWifiAddr) && !"02:00:00:00:00:00".equals(tempWifiAddr)) {
                // Use format "0200AABBCCDD"
                sWifiMac = tempWifiAddr.replaceAll(":", "");
            }

            // The flag is set last, after every field is written, so a reader that sees it also
            // gets complete values.
            sInited = true;
        }
    }

    public static float densityFactor(Context context) {
        // Density comes from the default display once, so a density of 2.0, for example, is
        // returned on every later call without asking WindowManager again.
        if (DeviceInfo.sDensityFactor < 0f) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            DeviceInfo.sDensityFactor = metrics.density;
        }
        return DeviceInfo.sDensityFactor;
    }

    /**
     * Each accessor below triggers initData, so whichever is called first pays for all the service
     * reads.
     */
    public static String countryISOCode(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sCountryISOCode;
    }

    public static String simCountryISOCode(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sSIMCountryISOCode;
    }

    public static String softVer(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sSoftVer;
    }

    public static int phoneType(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sPhoneType;
    }

    public static String imei(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sIMEI;
    }

    public static String imsi(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sIMSI;
    }

    public static String wifiMac(Context ctx) {
        DeviceInfo.initData(ctx);
        return DeviceInfo.sWifiMac;
    }
}
