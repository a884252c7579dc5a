package com.priveria.duanxiu.child.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.priveria.yy.sdk.util.Log;

/**
 * Follows the mounting of external storage, where updates and media files are kept, and writes
 * each change to the log.
 */
public class ExternalStorageUtil {
    private static final String TAG = "ExternalStorageUtil";
    private static BroadcastReceiver sReceiver;

    /** Registers once per process with the application context. */
    public static synchronized void registerRecevier(Context context) {
        if (sReceiver != null || context == null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Log.i(TAG, "external storage: " + intent.getAction() + " " + intent.getData()
                        + ", mounted=" + StorageManager.isExternalStorageExists());
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        context.getApplicationContext().registerReceiver(sReceiver, filter);
    }
}
