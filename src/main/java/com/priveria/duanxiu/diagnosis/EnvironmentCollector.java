/*
 * Gathers device, system, memory, storage, locale and time zone values into one newline-separated
 * key=value string. Build, Locale and TimeZone give the static values, ActivityManager gives the
 * memory state, and StatFs and Environment give storage.
 */
package com.priveria.duanxiu.diagnosis;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the EnvironmentInfo section of the diagnostic report as key=value lines: the device,
 * the system, memory, storage, locale and time zone.
 */
class EnvironmentCollector {

    public static String collectEnvironmentInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // Any Throwable stops the remaining lines but keeps those already appended, so the report
        // gets a partial section instead of failing.
        try {
            sb.append("Brand=").append(Build.BRAND).append('\n');
            sb.append("Manufacturer=").append(Build.MANUFACTURER).append('\n');
            sb.append("Model=").append(Build.MODEL).append('\n');
            sb.append("AndroidVersion=").append(Build.VERSION.RELEASE).append('\n');
            sb.append("SdkInt=").append(Build.VERSION.SDK_INT).append('\n');
            sb.append("Fingerprint=").append(Build.FINGERPRINT).append('\n');
            sb.append("Locale=").append(Locale.getDefault()).append('\n');
            sb.append("TimeZone=").append(TimeZone.getDefault().getID()).append('\n');
            // If the service is missing, the two memory lines are simply left out.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                sb.append("AvailMem=").append(mi.availMem).append('\n');
                sb.append("LowMemory=").append(mi.lowMemory).append('\n');
            }
            // Measured on the internal data partition, not external storage; for external storage
            // only its mount state string is reported.
            StatFs data = new StatFs(Environment.getDataDirectory().getPath());
            sb.append("DataAvailBytes=").append(data.getAvailableBytes()).append('\n');
            sb.append("ExternalStorage=").append(Environment.getExternalStorageState()).append('\n');
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }
}
