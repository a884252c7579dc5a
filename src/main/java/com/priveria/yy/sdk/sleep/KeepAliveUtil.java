/*
 * Starts and stops a repeating wake-up alarm that sends a KEEPALIVE intent to YYService every five
 * minutes; the first firing comes five minutes after start.
 */
package com.priveria.yy.sdk.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.service.YYService;

public class KeepAliveUtil {

	public static final int KEEP_ALIVE_INTERVAL = 5 * 60 * 1000; // 5 minutes
	private static final String TAG = "bigo-push";

	public static void startKeepAlives(Context context) {
		Intent intent = new Intent(context, YYService.class);
		intent.setAction("com.priveria.duanxiu.service.KEEPALIVE");
		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Both methods build an identical intent, so their PendingIntents match. Cancelling first
		// replaces any earlier schedule instead of adding a second one, and stopKeepAlives cancels
		// this same alarm.
		alarmMgr.cancel(pi);
		alarmMgr.setRepeating(
				AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + KEEP_ALIVE_INTERVAL,
				KEEP_ALIVE_INTERVAL,
				pi);
		Log.i(TAG, "[push-mgr]start keep alives...interv=" + KEEP_ALIVE_INTERVAL);
	}

	public static void stopKeepAlives(Context context) {
		Intent intent = new Intent(context, YYService.class);
		intent.setAction("com.priveria.duanxiu.service.KEEPALIVE");
		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
		Log.i(TAG, "[push-mgr]stop keep alives.");
	}
}
