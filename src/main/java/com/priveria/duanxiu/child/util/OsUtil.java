/*
 * Two small platform helpers: one hands an apk file to the system's package installer, the other
 * reads the display density factor.
 */
package com.priveria.duanxiu.child.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priveria.yy.sdk.util.Log;

import java.io.File;

public class OsUtil {
    private static final String TAG = "OsUtil";

    /** Hands the apk at the path to the system installer. */
    public static void apkInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // installer activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installer is found the call only logs, and the caller gets no error.
            Log.e(TAG, "no installer for " + apkPath, e);
        }
    }

    /** The screen's density factor: 1.0 at 160 dpi, 2.0 at 320 dpi. */
    public static float densityFactor(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
