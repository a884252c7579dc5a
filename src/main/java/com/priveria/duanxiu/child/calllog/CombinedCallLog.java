/*
 * Holds one merged call-log entry keyed by phone and date, and recognises two missed-call status
 * codes.
 */
package com.priveria.duanxiu.child.calllog;

public class CombinedCallLog {
    public String phone;
    public long date;
    public static boolean isYYCallMissed( int status )
    {
	// True for exactly the status values 6 and 0x68, false for every other value.
	return status == 6|| status == 0x68;
    }
    public Object data;
    public int unreadCount;
}
