package com.priveria.duanxiu.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.yy.sdk.util.Utils;

import java.io.File;
import java.util.Locale;

public class Tools {
    /** Folder on the external storage that holds the app's own files. */
    private static final String APP_DIR = "duanxiu";

    /**
     * The logged-in user's uid as an unsigned decimal string, "0" while the service is not bound.
     */
    public static String getUid() {
        long uid = 0;
        try {
            uid = ConfigLet.myUid() & 0xFFFFFFFFL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(uid);
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        return Utils.md5(text);
    }

    /**
     * A byte count for people: 512 B, 1.5 KB, 23.4 MB, 1.2 GB.
     */
    public static String bytesToHuman(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the app's page pkg in the market app marketPkg; does nothing when that market is not
     * installed.
     */
    public static void goToMarket(Context context, String marketPkg, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.setPackage(marketPkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Free bytes on the external storage. */
    public static long freeExternalMemory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** Used bytes on the external storage. */
    public static long busyExternalMemory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes() - stat.getFreeBytes();
    }

    /**
     * Makes (if needed) the folder name under the app's folder on the external storage and
     * returns its path, or null when it cannot be made.
     */
    public static String createDir(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
