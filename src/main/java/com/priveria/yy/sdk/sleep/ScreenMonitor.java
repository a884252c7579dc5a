/*
 * Tracks whether the device is awake, screen-off but waiting, or considered asleep, driven by
 * events passed to onEvent. Screen off starts a fifteen-minute wake-up alarm aimed at YYService
 * with a SCREENTIMEOUT action. A timeout event or a clock-sleep event then moves to the sleep
 * state and calls onEnterSleep, while screen on cancels the alarm and calls onWakeup. The listener
 * is notified only on an actual change of state, and onEvent is synchronized so transitions do not
 * interleave.
 */
package com.priveria.yy.sdk.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.service.YYService;

public class ScreenMonitor {

	public static final int STATE_SCREEN_ON							= 0;
	public static final int STATE_SCREEN_OFF_WAIT					= 1;
	public static final int STATE_SCREEN_OFF_SLEEP					= 2;

	public static final int EVENT_SCREEN_ON						  	= 100;
	public static final int EVENT_SCREEN_OFF						= 101;
	public static final int EVENT_SCREEN_TIMEOUT					= 102;
	public static final int EVENT_PROCESS_START						= 103;
	public static final int EVENT_CLOCK_SLEEP						= 104;

	public static final long SCREEN_OFF_DELAY_MS					= 15 * 60 * 1000;

	private static final String TAG									= "bigo-push";

	public static interface IPowerStateListener {
		public void onEnterSleep();
		public void onWakeup();
	}

	private int mState;
	private IPowerStateListener mListener;
	private Context mContext;
	private PowerManager mPowerMgr;
	
	public ScreenMonitor(Context context) {
		mContext = context;
		mListener = null;
		mPowerMgr = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		// Sets the initial state from the real screen; no listener is set yet, so no callback
		// fires here.
		onEvent(ScreenMonitor.EVENT_PROCESS_START);
	}
	
	public void setStateListener(IPowerStateListener listener) {
		mListener = listener;
	}

	public boolean isAsleep() {
		return mState == STATE_SCREEN_OFF_SLEEP;
	}
	
	public synchronized void onEvent(int event) {
		switch (event) {
			case EVENT_SCREEN_ON:
			  	Log.i(TAG, "ScreenMonitor->event=[SCREEN_ON]");
				// Guards against repeated screen-on events so onWakeup fires once per wakeup.
				if(mState != STATE_SCREEN_ON){
					cancelScreenTimeoutCheck();
					mState = STATE_SCREEN_ON;				

					if (mListener != null)
						mListener.onWakeup();
				}

				break;
			case EVENT_SCREEN_OFF:
				Log.i(TAG, "ScreenMonitor->event=[SCREEN_OFF]");
				// Always restarts the fifteen-minute timer and returns to waiting, even from the
				// sleep state, without telling the listener.
				scheduleScreenTimeoutCheck();
				mState = STATE_SCREEN_OFF_WAIT;
				break;
			case EVENT_SCREEN_TIMEOUT:
				Log.i(TAG, "ScreenMonitor->event=[SCREEN_TIMEOUT]");
				// A timeout while the screen is actually on is handled as a screen-on event; the
				// recursive call reenters the same monitor lock, which Java allows.
				if (isScreenOn()) {
					onEvent(EVENT_SCREEN_ON);
				} else {
					if (mState != STATE_SCREEN_OFF_SLEEP) {
						mState = STATE_SCREEN_OFF_SLEEP;
						cancelScreenTimeoutCheck();

						if (mListener != null)
							mListener.onEnterSleep();
					}
				}

				break;
			case EVENT_PROCESS_START:
				Log.i(TAG, "ScreenMonitor->event=[PROCESS_START]");
				if (isScreenOn()) {
					mState = STATE_SCREEN_ON;
					cancelScreenTimeoutCheck();
				} else {
					mState = STATE_SCREEN_OFF_WAIT;
					scheduleScreenTimeoutCheck();
				}

				break;
			case EVENT_CLOCK_SLEEP:
				Log.i(TAG, "ScreenMonitor->event=[CLOCK_SLEEP]");
				// Only leaves the waiting state; a clock-sleep report while the screen is on or
				// already asleep is ignored.
				if (mState == STATE_SCREEN_OFF_WAIT) {
					mState = STATE_SCREEN_OFF_SLEEP;
					cancelScreenTimeoutCheck();

					if (mListener != null)
						mListener.onEnterSleep();
				}

				break;
			default:
				Log.e(TAG, "ScreenMonitor->unknown event:" + event);
				break;
		}
	}
	
	public boolean isScreenOn() {
		boolean isScreenOn = false;
		try {
			isScreenOn = mPowerMgr.isScreenOn();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return isScreenOn;
	}

	private void scheduleScreenTimeoutCheck() {
		Intent intent = new Intent(mContext, YYService.class);
		intent.setAction("com.priveria.duanxiu.service.SCREENTIMEOUT");
		PendingIntent pi = PendingIntent.getService(mContext, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		alarmMgr.set(
				AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + SCREEN_OFF_DELAY_MS,
				pi);
		Log.v(TAG, "schedule screen timeout check...interv=" + SCREEN_OFF_DELAY_MS);
	}

	private void cancelScreenTimeoutCheck() {
		Intent intent = new Intent(mContext, YYService.class);
		intent.setAction("com.priveria.duanxiu.service.SCREENTIMEOUT");
		PendingIntent pi = PendingIntent.getService(mContext, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		Log.v(TAG, "cancel screen timeout check.");
	}
}
