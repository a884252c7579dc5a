/*
 * Produces a stable identifier for the device and package. A raw id is resolved once and cached
 * both in memory and in private preferences, trying a stored value first, then the IMEI, then the
 * Wi-Fi MAC, then a random UUID. get hashes that raw id together with the package name, so one
 * device yields different ids for different packages.
 */
package com.priveria.yy.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceId {
    private static final String TAG = "DeviceId";
    /**
     * In-memory cache; an empty value means the id has not been resolved yet in this process.
     */
    private static String sDeviceId = "";
    private static final String PREFS_NAME = "deviceId";
    private static final String KEY_NAME = "deviceId";

    /**
     * Result is the MD5 helper applied to the raw id followed by the package name.
     */
    public static String get(Context context) {
        return Utils.md5(getDeviceId(context) + context.getPackageName());
    }

    /**
     * Checks only the persisted value, not the in-memory cache, and is true when a non-empty id is
     * stored.
     */
    public static boolean isExistCacheDeviceId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String cachedDeviceId = prefs.getString(KEY_NAME, null);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            Log.v(TAG, "read cache deviceid: " + cachedDeviceId);
            return true;
        }
        return false;
    }

    /**
     * Synchronized so that concurrent first calls resolve and persist a single id. Each fallback
     * is saved with a synchronous commit, so later launches reuse the stored value even if an IMEI
     * or MAC becomes readable afterwards.
     */
    private static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(DeviceId.sDeviceId))
            return DeviceId.sDeviceId;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        DeviceId.sDeviceId = prefs.getString(KEY_NAME, null);
        if (!TextUtils.isEmpty(DeviceId.sDeviceId)) {
            Log.v(TAG, "read cache deviceid: " + DeviceId.sDeviceId);
            return DeviceId.sDeviceId;
        }

        DeviceId.sDeviceId = DeviceInfo.imei(context);
        if (!TextUtils.isEmpty(DeviceId.sDeviceId)) {
            prefs.edit().putString(KEY_NAME, DeviceId.sDeviceId).commit();
            Log.v(TAG, "imei as deviceid: " + DeviceId.sDeviceId);
            return DeviceId.sDeviceId;
        }

        DeviceId.sDeviceId = DeviceInfo.wifiMac(context);
        if (!TextUtils.isEmpty(DeviceId.sDeviceId)) {
            prefs.edit().putString(KEY_NAME, DeviceId.sDeviceId).commit();
            Log.v(TAG, "wifiMac as deviceid: " + DeviceId.sDeviceId);
            return DeviceId.sDeviceId;
        }

        DeviceId.sDeviceId = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(DeviceId.sDeviceId)) {
            prefs.edit().putString(KEY_NAME, DeviceId.sDeviceId).commit();
            Log.v(TAG, "randomUUID as deviceid: " + DeviceId.sDeviceId);
            return DeviceId.sDeviceId;
        }

        Log.e("yysdk-svc", "fail to generate deviceId");
        return DeviceId.sDeviceId;
    }
}
