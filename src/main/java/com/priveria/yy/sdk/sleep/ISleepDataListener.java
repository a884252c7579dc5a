/*
 * Callback that receives a short-to-short map together with a wake lock.
 */
package com.priveria.yy.sdk.sleep;

import java.util.HashMap;

public interface ISleepDataListener {

	public void onPushMessages(
			HashMap<Short, Short> services,
			SafeWakeLock wakelock
	);

}
