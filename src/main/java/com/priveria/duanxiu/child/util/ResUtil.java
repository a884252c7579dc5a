/*
 * Turns numeric codes into user-facing localized text. error2String maps result codes to error
 * messages. getCallEndReasonString builds a call summary from an end reason, call type, direction
 * and length in seconds, using getCallDurding to format that length before inserting it into the
 * string resources.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;

import com.priveria.duanxiu.R;

public class ResUtil {

	/**
	 * Resolves each known code through a chain of equality checks, so their order does not matter.
	 * Any code not listed, including negative ones, falls through to the generic error_failed
	 * text.
	 */
	public static String error2String(Context ct, int error) {
		// Both 200 and 0 count as success and share one message.
		if (error == 200 || error == 0)
			return ct.getString(R.string.error_success);
		if (error == 2)
			return ct.getString(R.string.error_no_network);
		else if (error == 3)
			return ct.getString(R.string.error_disconnected);
		else if (error == 4)
			return ct.getString(R.string.error_connected);
		else if (error == 5)
			return ct.getString(R.string.error_connecting);
		else if (error == 6)
			return ct.getString(R.string.error_invalid_pin);
		else if (error == 8)
			return ct.getString(R.string.error_invalid_arg);
		else if (error == 10)
			return ct.getString(R.string.error_connect_fail);
		else if (error == 11)
			return ct.getString(R.string.error_network);
		else if (error == 13)
			return ct.getString(R.string.error_timeout);
		else if (error == 14)
			return ct.getString(R.string.error_null_data);
		else if (error == 15)
			return ct.getString(R.string.error_invalid_data);
		else if (error == 16)
			return ct.getString(R.string.error_server_reject);
		else if (error == 17)
			return ct.getString(R.string.error_server_disconnect);
		else if (error == 18)
			return ct.getString(R.string.error_server_kick);
		else if (error == 453)
			return ct.getString(R.string.error_over_times);
		else if (error == 420)
			return ct.getString(R.string.error_signup_over_times);

		else if (error == 19)
			return ct.getString(R.string.error_cancelled);
		else if (error == 404)
			return ct.getString(R.string.login_user_no_exist);
		else if (error == 532)
			return ct.getString(R.string.user_not_active);
		else if (error == 533)
			return ct.getString(R.string.pwd_no_set);
		else if (error == 21)
			return ct.getString(R.string.invalid_appsecret);
		else if (error == 28)
			return ct.getString(R.string.need_relogin);
		else if (error == 23)
			return ct.getString(R.string.user_auth_fail);
		else if (error == 24)
			return ct.getString(R.string.app_black);
		else if (error == 25)
			return ct.getString(R.string.user_black);
		else if (error == 521)
			return ct.getString(R.string.input_wrong_pin);
		else if (error == 524)
			return ct.getString(R.string.pin_code_timeout);
		else
			return ct.getString(R.string.error_failed);
	}

	/**
	 * Formats a count of seconds as mm:ss, or h:mm:ss once it reaches an hour. Minutes and seconds
	 * are padded to two digits, but the hour is never padded; for example 65 gives 01:05 and 3725
	 * gives 1:02:05.
	 */
	private static String getCallDurding(int callduring) {
		String during = "";

		// Splits the total by integer division: for 3725, hour is 1, min is (3725 - 3600) / 60 = 2
		// and second is 3725 - 3600 - 120 = 5.
		int hour = callduring / 3600;
		int min = (callduring - hour * 3600) / 60;
		int second = callduring - hour * 3600 - min * 60;
		if (hour > 0) {
			during += hour + ":";
		}
		if (min < 10) {
			during += "0";
		}
		during += min + ":";
		if (second < 10) {
			during += "0";
		}
		during += second;
		return during;
	}

	/**
	 * Picks a string resource by reason, or returns an empty string for any reason not listed
	 * here. callduring is in seconds, as getCallDurding expects, and callType and isOutCall only
	 * matter when reason is 1.
	 */
	public static String getCallEndReasonString(Context ct, int reason,
			int callduring, int callType, boolean isOutCall) {

		String reasonStr = "";

		if (reason == 1) {

			// Types 2 and 3 treat a zero duration apart from a timed call: the text then depends
			// only on direction, refused for an incoming call and not connected for an outgoing
			// one.
			if (callType == 2) {
				if (callduring == 0) {
					reasonStr = ct
							.getString(!isOutCall ? R.string.chat_p2p_call_end_refused
									: R.string.chat_p2p_call_end_noconnected);
				} else {
					reasonStr = ct
							.getString(
									R.string.chat_p2p_call_end_hangup_with_dialback_call,
									getCallDurding(callduring));
				}
			} else if (callType == 3) {
				if (callduring == 0) {
					reasonStr = ct
							.getString(!isOutCall ? R.string.chat_p2p_call_end_refused
									: R.string.chat_p2p_call_end_noconnected);
				} else {
					reasonStr = ct
							.getString(
									R.string.chat_p2p_call_end_hangup_with_sysphone_call,
									getCallDurding(callduring));
				}
			} else if (callType == 1) {
				// Type 1 and any other type always format the duration, so a zero-length call
				// still shows 00:00.
				reasonStr = ct.getString(R.string.chat_p2p_call_end_hangup_video,
						getCallDurding(callduring));
			} else {
				reasonStr = ct.getString(R.string.chat_p2p_call_end_hangup,
						getCallDurding(callduring));
			}

		} else if (reason == 2) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_noconnected);
		} else if (reason == 11) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_peernetworkerr);
			// For reasons 11, 12 and 13 the duration is appended after a space only when it is
			// positive, so a zero duration shows just the reason text.
			if (callduring > 0) {
				String duringStr = getCallDurding(callduring);
				reasonStr += " " + duringStr;
			}
		} else if (reason == 4) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_noanswer);
		} else if (reason == 10) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_remotebusy);
		} else if (reason == 5) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_cancelcall);
		} else if (reason == 6) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_miss);
		} else if (reason == 7) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_refused);
		} else if (reason == 8) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_locrecordererr);
		} else if (reason == 9) {
			reasonStr = ct.getString(R.string.chat_p2p_call_end_remoterecordererr);
		} else if (reason == 12) {
			reasonStr = ct
					.getString(R.string.chat_p2p_call_end_local_systemcall_busy);
			if (callduring > 0) {
				String duringStr = getCallDurding(callduring);
				reasonStr += " " + duringStr;
			}
		} else if (reason == 13) {
			reasonStr = ct
					.getString(R.string.chat_p2p_call_end_remote_systemcall_busy);
			if (callduring > 0) {
				String duringStr = getCallDurding(callduring);
				reasonStr += " " + duringStr;
			}
		} else if (reason == 101) {
			// Unlike reasons 11 to 13, the group hangup text always includes the duration, even
			// 00:00.
			String duringStr = getCallDurding(callduring);
			reasonStr = ct
					.getString(R.string.chat_group_call_hangup, duringStr);
		} else if (reason == 102) {
			reasonStr = ct.getString(R.string.chat_group_call_starterr);
		} else if (reason == 103) {
			reasonStr = ct.getString(R.string.chat_group_call_networkerr);
		} else if (reason == 104) {
			reasonStr = ct.getString(R.string.chat_group_call_miss);
		} else if (reason == 105) {
			reasonStr = ct.getString(R.string.chat_group_call_recordererr);
		}

		return reasonStr;
	}
}
