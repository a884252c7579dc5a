/*
 * Reads this app's own PackageInfo and writes its package name, version name and code, and
 * first-install and last-update times as key=value lines.
 */
package com.priveria.duanxiu.diagnosis;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Builds the PackageInfo section of the diagnostic report: the installed app's version and
 * install times.
 */
class PackageInfoCollector {

    public static String collectorPackageInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // Flags 0 suffice because only basic fields are read; if the lookup throws, the
            // Throwable is caught and an empty string is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("PackageName=").append(pi.packageName).append('\n');
            sb.append("VersionName=").append(pi.versionName).append('\n');
            sb.append("VersionCode=").append(pi.versionCode).append('\n');
            sb.append("FirstInstallTime=").append(pi.firstInstallTime).append('\n');
            sb.append("LastUpdateTime=").append(pi.lastUpdateTime).append('\n');
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }
}
