/*
 * Wraps a platform wake lock so that acquire and release can be called repeatedly without effect:
 * the lock is taken only when neither the flag nor the platform reports it held, and released only
 * when both do. In debug builds a shared map records every acquired wrapper and dumps all entries
 * to a log file whenever two or more are pending. releaseDelayed defers the release through a
 * handler.
 */
package com.priveria.yy.sdk.sleep;

import android.os.Handler;
import android.os.PowerManager;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.HashMap;

public class SafeWakeLock {

	private PowerManager.WakeLock mLock;
	private boolean mAcquired;
	private String mInfo;

	private static HashMap<Integer, String> sPendingWakelocks = new HashMap<Integer, String>();

	public SafeWakeLock(PowerManager.WakeLock wlock, String info) {
		mLock = wlock;
		mInfo = info;
		mAcquired = false;

		Log.d("bigo-push", "[wakelock]created : " + wlock);
	}

	public synchronized void acquire() {
		if (!mAcquired && !mLock.isHeld()) {
			mLock.acquire();
			mAcquired = true;

			if (YYDebug.DEBUG) {
				synchronized (sPendingWakelocks) {
					int key = System.identityHashCode(mLock);
					sPendingWakelocks.put(key, mInfo + mLock.toString());
					if (sPendingWakelocks.size() >= 2) {
						StringBuilder sb = new StringBuilder();
						sb.append("dumping wakelocks for suspected leak:\n");
						for (String value : sPendingWakelocks.values()) {
							sb.append(value).append("\n");
						}
						YYDebug.logfile("wakelock", sb.toString());
					}
				}
			}

			Log.d("bigo-push", "[wakelock]acquired : " + mLock);
		}
	}

	public synchronized void release() {
		if (mAcquired && mLock.isHeld()) {
			mLock.release();
			mAcquired = false;

			if (YYDebug.DEBUG) {
				synchronized (sPendingWakelocks) {
					int key = System.identityHashCode(mLock);
					sPendingWakelocks.remove(key);
				}
			}

			Log.d("bigo-push", "[wakelock]released : " + mLock);
		}
	}

	public synchronized void releaseDelayed(long delayMs) {
		if (mAcquired && mLock.isHeld()) {
			Log.d("bigo-push", "[wakelock]delay release in "+delayMs+"ms :" + mLock);

			Handler handler = new Handler();
			// The posted task rechecks state inside release, so if the lock was already released
			// before the delay ends, the task does nothing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					release();
				}
			}, delayMs);
		}
	}
}
