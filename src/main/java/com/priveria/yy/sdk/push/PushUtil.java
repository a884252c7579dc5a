/*
 * Starts a service with a partial wake lock held on its behalf and releases that lock later by an
 * id carried in the intent. startWakefulService tags the intent with a fresh id and stores the
 * lock under it; completeWakefulIntent reads the id back, then releases and forgets that lock. The
 * shared counter and map are guarded by one monitor.
 */
package com.priveria.yy.sdk.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.SparseArray;

public class PushUtil {

    private static final String EXTRA_WAKE_LOCK_ID = "com.priveria.yy.sdk.push.gcm.wakeLockId";
    private static final String PUSH_WAKE_LOCK_NAME = "com.priveria.yy.sdk.push.gcm.wakeLock_bigo";

    private static int sNextId = 1;
    private static final SparseArray<WakeLock> sWakelocks = new SparseArray<WakeLock>();

    public static void startWakefulService(Context context, Intent intent) {
        synchronized (sWakelocks) {
            int id = sNextId;
            sNextId++;
            // Ids wrap from Integer.MAX_VALUE back to 1, skipping 0, which completeWakefulIntent
            // treats as an intent without a lock.
            if (sNextId <= 0) {
                sNextId = 1;
            }
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName comp = context.startService(intent);
            // A lock is taken only when startService returned a component, meaning the service was
            // found.
            if (comp != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PUSH_WAKE_LOCK_NAME);
                // Not reference-counted, so the single release in completeWakefulIntent frees it;
                // the 60 second timeout frees it anyway if that call never comes.
                wl.setReferenceCounted(false);
                try {
                    wl.acquire(60 * 1000);
                    sWakelocks.put(id, wl);
                } catch (Exception ex) {

                }
            }
        }
    }

    public static void completeWakefulIntent(Intent intent) {
        final int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id != 0) {
            synchronized (sWakelocks) {
                WakeLock wl = sWakelocks.get(id);
                if (wl != null) {
                    wl.release();
                    sWakelocks.remove(id);
                }
            }
        }
    }
}
