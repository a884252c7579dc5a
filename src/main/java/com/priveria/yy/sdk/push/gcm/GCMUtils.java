/*
 * Checks whether GCM can work on the device and registers with it. registerGCM first lets
 * GCMRegistrar validate device and manifest, then either starts a new registration, whose result
 * arrives later through GCMIntentService.onRegistered, or passes an already stored id to YYService
 * with the same action and extra that callback uses. The availability checks are separate helpers
 * that callers combine through isGCMOK.
 */
package com.priveria.yy.sdk.push.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.priveria.yy.sdk.push.PushUtil;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.util.Log;
import com.google.android.gcm.GCMRegistrar;

public class GCMUtils {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // client gcm sender id

    private static final String GSF_PACKAGE = "com.google.android.gsf";

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which is
     * reported as false.
     */
    public static boolean isGSFPackageExist(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean exist = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(GSF_PACKAGE, 0);
            exist = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    public static boolean deviceHasGoogleAccount(Context context) {
        AccountManager accMgr = AccountManager.get(context);
        final Account[] accArray = accMgr.getAccountsByType("com.google");
        return accArray.length >= 1;
    }

    public static boolean isGCMOK(boolean hasGSFPackage, boolean hasGoogleAccount) {
        // Up to API 14 (ICE_CREAM_SANDWICH) both the framework package and a Google account are
        // required; on later versions the package alone is enough.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return hasGSFPackage & hasGoogleAccount;
        else
            return hasGSFPackage;
    }

    public static void registerGCM(Context context) {
        try {
            // Either check throwing stops registration here, so an unsupported device or
            // incomplete manifest only logs.
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
        } catch (Exception ex) {
            Log.w("yysdk-gcm", "Device not support gcm", ex);
            return;
        }

        final String regid = GCMRegistrar.getRegistrationId(context);
        // An empty stored id means no registration yet; register works asynchronously and its
        // outcome arrives through the intent service callbacks, while the log after it runs even
        // if register threw.
        if (TextUtils.isEmpty(regid)) {
            try {
                GCMRegistrar.register(context, GCMUtils.SENDER_ID);
            } catch (Exception ex) {
                Log.w("yysdk-gcm", "fail to register gcm", ex);
            }
            Log.i("yysdk-gcm", "GCMRegistrar.register:" + GCMUtils.SENDER_ID);
        } else {
            // already registered: hand the existing id to the service
            Log.i("yysdk-gcm", "GCMRegistrar.getRegistrationId return " + regid);
            Intent it = new Intent(context, YYService.class);
            it.setAction(GCMIntentService.ACTION_GCM_REGISTERED);
            it.putExtra(GCMIntentService.EXTRA_REG_ID, regid);
            PushUtil.startWakefulService(context, it);
        }
    }
}
