/*
 * Reasons a call was hung up; the values carry no codes of their own.
 */
package com.priveria.yy.sdk.outlet;

public enum HangupReason {
	NORMAL, CALL_ALREADY_HANDLED, REMOTE_USER_OFFLINE, HANGUP_SWITCH_TO_DIALCALL;
}
