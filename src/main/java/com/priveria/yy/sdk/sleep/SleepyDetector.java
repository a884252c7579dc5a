/*
 * Detects when the device has really been sleeping while the screen is off, by comparing two
 * clocks. A screen broadcast receiver forwards screen events to ScreenMonitor. Ten seconds after
 * screen off it records uptime and elapsed real time and schedules a five-minute wake-up alarm
 * that sends a CLOCKTICK intent to YYService; ten seconds after screen on it cancels that alarm.
 * sleepCheck compares the clock deltas since the last check and either reports clock sleep to
 * ScreenMonitor or schedules the next tick.
 */
package com.priveria.yy.sdk.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.YYDebug;

public class SleepyDetector {

	/**
	 * Uptime must cover at least this share of elapsed real time between checks for the device to
	 * count as awake.
	 */
	private static final float CLOCK_MISS_RATIO				 = 0.8f;
	private static final int CLOCK_CHECK_INTERV				 = 5 * 60 * 1000;
	private static final int SCREEN_OFF_DELAY				 = 10 * 1000;
	private static final int SCREEN_ON_DELAY				 = 10 * 1000;
	private static final String TAG							 = "bigo-push";

	private Context mContext;
	private ScreenMonitor mScreenMonitor;
	private Handler mHandler								 = Daemon.reqHandler();
	private boolean mIsMonitoring;

	private long mLastLiveClock;
	private long mLastRtcClock;

	private Runnable mClockMonitor							 = new Runnable() {
		@Override
		public void run() {
			mLastLiveClock = SystemClock.uptimeMillis();
			mLastRtcClock = SystemClock.elapsedRealtime();
			scheduleClockTicks(mContext);
		}
	};

	private Runnable mRemoveClockMonitor					 = new Runnable() {
		@Override
		public void run() {
			stopClockTicks(mContext);
		}
	};

	public SleepyDetector(Context context, ScreenMonitor monitor) {
		mContext = context;
		mScreenMonitor = monitor;
		mLastLiveClock = SystemClock.uptimeMillis();
		mLastRtcClock = SystemClock.elapsedRealtime();
		mIsMonitoring = false;
	}

	public void startMonitor() {
		Log.d(TAG, "sleep-detector start monitor...");
		// The flag keeps a second start from registering the receiver twice.
		if (!mIsMonitoring) {
			IntentFilter monitor = new IntentFilter();
			monitor.addAction(Intent.ACTION_SCREEN_ON);
			monitor.addAction(Intent.ACTION_SCREEN_OFF);
			mIsMonitoring = true;
			mContext.registerReceiver(mReceiver, monitor);
		}
	}

	public void stopMonitor() {
		Log.d(TAG, "sleep-detector stop monitor.");
		if (mIsMonitoring) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is only logged here.
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			mIsMonitoring = false;
			mHandler.removeCallbacks(mClockMonitor);
			stopClockTicks(mContext);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					Log.v(TAG, "broadcast screen on");
					mScreenMonitor.onEvent(ScreenMonitor.EVENT_SCREEN_ON);
					// Dropping the pending clock monitor means a screen off followed by screen on
					// within ten seconds never starts clock ticks.
					mHandler.removeCallbacks(mClockMonitor);
					mHandler.removeCallbacks(mRemoveClockMonitor);
					mHandler.postDelayed(mRemoveClockMonitor, SCREEN_ON_DELAY);

				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					Log.v(TAG, "broadcast screen off");
					mScreenMonitor.onEvent(ScreenMonitor.EVENT_SCREEN_OFF);
					mHandler.removeCallbacks(mRemoveClockMonitor);
					mHandler.removeCallbacks(mClockMonitor);
					// Delays the start of tick checks by ten seconds; the runnable resets both
					// baselines so the first check measures from when ticks start.
					mHandler.postDelayed(mClockMonitor, SCREEN_OFF_DELAY);
				}
			}
		}
	};

	public synchronized void sleepCheck() {
		long curUptime = SystemClock.uptimeMillis();
		long curRtcTime = SystemClock.elapsedRealtime();
		long deltaUptime = curUptime - mLastLiveClock;
		long deltaRtcTime = curRtcTime - mLastRtcClock;
		mLastLiveClock = curUptime;
		mLastRtcClock = curRtcTime;

		YYDebug.logfile(TAG, "past-uptime=" + deltaUptime + ",past-RTCtime=" + deltaRtcTime);
		
		// Example: over 300000 ms of real time, 200000 ms of uptime is below 240000 and reports
		// sleep, while 290000 ms reschedules the next tick. Neither branch runs once already
		// asleep, and the sleep branch schedules no tick, so ticks stop until the next screen off.
		if (!mScreenMonitor.isAsleep()) {
			// Uptime stops while the CPU sleeps, so a large lag behind real time means the device dozed
			if ((float)deltaUptime < CLOCK_MISS_RATIO * (float)deltaRtcTime) {
				YYDebug.logfile(TAG, "clock enter into sleep mode.");
				mScreenMonitor.onEvent(ScreenMonitor.EVENT_CLOCK_SLEEP);
			} else {
				scheduleClockTicks(mContext);
			}
		}
	}

	public static void scheduleClockTicks(Context context) {
		Intent intent = new Intent(context, YYService.class);
		intent.setAction("com.priveria.duanxiu.service.CLOCKTICK");
		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		alarmMgr.set(
				AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + CLOCK_CHECK_INTERV,
				pi);
		Log.v(TAG, "schedule a clock check...interv=" + CLOCK_CHECK_INTERV);
	}

	public static void stopClockTicks(Context context) {
		Intent intent = new Intent(context, YYService.class);
		intent.setAction("com.priveria.duanxiu.service.CLOCKTICK");
		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		Log.v(TAG, "stop clock ticks.");
	}
}
