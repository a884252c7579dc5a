// Stand-in for Google Cloud Messaging's client library (com.google.android.gcm), which no registry serves: it keeps the registration id on this device; no GCM server exists to register with.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Registration helpers. The id a registration answers with is stored by
 * {@link GCMBaseIntentService} and read back here.
 */
public final class GCMRegistrar {

    static final String PREFS = "com.google.android.gcm";
    static final String KEY_REG_ID = "regId";
    static final String KEY_ON_SERVER = "onServer";
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    private GCMRegistrar() {
    }

    /**
     * Throws UnsupportedOperationException when the device has no Google Services Framework.
     */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Throws IllegalStateException when the application declares no receiver of GCM intents.
     */
    public static void checkManifest(Context context) {
        android.content.Intent probe = new android.content.Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        probe.setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(probe, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + GCMBaseIntentService.ACTION_REGISTRATION);
        }
    }

    /** The stored registration id, or "" when the application is not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Asks for a registration. No GCM server can be reached from this stand-in, so no
     * registration id comes back and the stored one stays unset.
     */
    public static void register(Context context, String... senderIds) {
    }

    /** Records whether the registration id has been handed to the application's own server. */
    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
