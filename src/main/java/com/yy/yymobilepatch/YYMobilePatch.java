/*
 * Applies a binary patch to the app's own installed package through native code. Both public entry
 * points first load the native library through initialize, which shares the sLibLoaded flag. They
 * then run their Impl method inside a catch-all, so any Throwable is logged and becomes false.
 * check has native code create a probe file in the work directory and try MIN_MEMORY bytes. patch
 * copies the installed APK into the work directory as the base, removes old output and passes the
 * three paths to native patch, where 0 means success.
 */
package com.yy.yymobilepatch;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class YYMobilePatch {

    private static final String TAG = "yymobilepatch";

    /**
     * 20 * 1024 * 1024 = 20971520 bytes, the amount the native check is asked to try.
     */
    private static final int MIN_MEMORY = 20 * 1024 * 1024;

    private static Boolean sLibLoaded = false;

    /**
     * While loading has not succeeded, each call tries again; once the flag is true it stays true.
     */
    private static boolean initialize(Context context) {
        synchronized (sLibLoaded) {
            if (!sLibLoaded) {
                sLibLoaded = LibraryLoader.load(context, TAG, YYMobilePatch.class.getClassLoader());
            }
        }
        return sLibLoaded;
    }

    /**
     * Returns false without any native call when the library cannot be loaded.
     */
    public static boolean check(Context context, File workDir) {
        boolean result = false;
        if (initialize(context)) {
            try {
                result = checkImpl(context, workDir);
            } catch (Throwable t) {
                Log.e(TAG, "check", t);
            }
        }
        return result;
    }

    private static boolean checkImpl(Context context, File workDir) {
        if (workDir == null || !workDir.exists() || !workDir.isDirectory()) {
            Log.e(TAG, "Workdir incorrect");
            return false;
        }

        // The native call is expected to create this file; if it is absent afterwards the check
        // fails before the memory code is looked at.
        File tempFile = new File(workDir, "patch_check.tmp");
        int code = check(tempFile.getAbsolutePath(), MIN_MEMORY);
        if (!tempFile.exists()) {
            Log.e(TAG, "Create check file failed");
            return false;
        } else {
            // Removed so later checks start with no probe file.
            tempFile.delete();
        }

        if (code != 0) {
            Log.e(TAG, "Alloc memory failed");
        }

        return code == 0 ? true : false;
    }

    public static boolean patch(Context context, File workDir, String outputFile, String patchFile) {
        boolean result = false;
        if (initialize(context)) {
            try {
                result = patchImpl(context, workDir, outputFile, patchFile);
            } catch (Throwable t) {
                Log.e(TAG, "patch", t);
            }
        }
        return result;
    }

    private static boolean patchImpl(Context context, File workDir, String outputFile, String patchFile) {
        if (workDir == null || !workDir.exists() || !workDir.isDirectory()) {
            Log.e(TAG, "Workdir incorrect");
            return false;
        }

        // The installed package is copied into workDir, so the native call reads the copy rather
        // than the installed file.
        File oldFile = new File(context.getApplicationInfo().sourceDir);
        File basePF = new File(workDir, "patch_source.apk");
        if (oldFile == null || basePF == null || !StorageHelper.copyFile(oldFile, basePF)) {
            return false;
        }

        // Old output is removed so a stale file cannot pass for a new result.
        StorageHelper.deleteFile(new File(outputFile));

        int code = patch(basePF.getAbsolutePath(), outputFile, patchFile);
        if (code != 0) {
            Log.e(TAG, "Error code: " + code);
        } else {
            // The base copy is deleted only on success; after a failure it stays in workDir.
            StorageHelper.deleteFile(basePF);
            return true;
        }

        return false;
    }

    /**
     * Returns 0 when the probe succeeded; any other value is treated as an allocation failure.
     */
    private static native int check(String checkFilePath, int minMemorySize);

    /**
     * A nonzero result is logged as the error code.
     */
    private static native int patch(String oldFile, String newFile, String patchFile);
}
