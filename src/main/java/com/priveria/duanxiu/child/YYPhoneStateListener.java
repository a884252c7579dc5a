/*
 * Keeps a process-wide flag of whether the phone's call state is idle.
 */
package com.priveria.duanxiu.child;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class YYPhoneStateListener extends PhoneStateListener {
	
	private static boolean sIsPhoneIdle = true;
	
	public static boolean isPhoneIdle() {
		return sIsPhoneIdle;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Ringing or off-hook counts as not idle; the flag reads true before any callback.
		sIsPhoneIdle = (state == TelephonyManager.CALL_STATE_IDLE);
	}
}
