/*
 * Keeps the device awake for a sliding window after the latest call. The single shared instance
 * holds one partial wake lock and a delayed task that releases it 120 seconds after the last
 * acquire. Each acquire while the lock is held only pushes the release back.
 */
package com.priveria.yy.sdk.sleep;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.priveria.yy.sdk.util.Log;

public class DelayWakeLock {

	public static final int DELAY_INTERVAL = 120000;

	private static DelayWakeLock sInst							= new DelayWakeLock();
	private static final String WAKELOCK_TAG					= "bigo_delay";

	private SafeWakeLock mWakeLock;
	private Handler mHandler;

	/**
	 * Runs on the handler's thread. It takes the instance lock so it cannot interleave with
	 * acquire, and it clears the field so the next acquire builds a fresh lock.
	 */
	private Runnable mTask = new Runnable() {
		@Override
		public void run() {
			Log.e("bigo-push", "[delay_wakelock]release timer timeout!");

			synchronized (DelayWakeLock.this) {
				if (mWakeLock != null) {
					mWakeLock.release();
					mWakeLock = null;
				}
			}
		}
	};

	private DelayWakeLock() { }

	public void acquire(Context context) {
		// Create the handler lazily on first use
		if (mHandler == null)
			mHandler = new Handler();

		synchronized (this) {
			if (mWakeLock == null) {
				// Acquire the root wakelock
				if (context == null) {
					Log.e("bigo-push", "[delay_wakelock]acquire failed due to null context.");
				} else {
					PowerManager power = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
					String wakelockInfo = "[bigo_delay@" + System.currentTimeMillis() + "]";
					mWakeLock = new SafeWakeLock(power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG), wakelockInfo);
					mWakeLock.acquire();

					mHandler.postDelayed(mTask, DELAY_INTERVAL);
				}
			} else {
				mHandler.removeCallbacks(mTask);
				mHandler.postDelayed(mTask, DELAY_INTERVAL);
			}
		}
	}

	public static DelayWakeLock inst() {
		return sInst;
	}
}
