/*
 * Static relays to the message manager from YYGlobals: each method fetches the manager again,
 * returns early (with nothing, -1 or false) when it is null, and otherwise forwards its arguments
 * in one service call. A RemoteException from the service is caught and printed, so callers see
 * only the early return value or nothing at all. The listener methods never pass the caller's
 * object to the service; they pass a new Stub whose callbacks relay to LetUtil along with the
 * caller's listener. No state is kept between calls, and the methods may be called in any order.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.duanxiu.child.datatypes.YYExpandMessage;
import com.priveria.duanxiu.child.datatypes.YYMediaMessage;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYPictureMessage;
import com.priveria.duanxiu.child.datatypes.YYVideoMessage;
import com.priveria.duanxiu.child.datatypes.YYVoiceMessage;
import com.priveria.yy.sdk.module.msg.IMsgManager;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IVibratorAckListener;
import com.priveria.yy.sdk.service.IVibratorListener;
import com.priveria.yy.sdk.service.IntResultListenerWrapper;

/**
 * the api for chat service.
 * 
 */
public class MsgLet {

	/**
	 * set message vibrator listener.
	 * 
	 * @param l
	 *            in this listener ,onRx vibator will be notify.
	 */
	public static void BindVibratorListener(final IVibratorListener l) throws YYServiceUnboundException {
		// The manager is fetched on every call rather than cached, so if it is null at call time
		// this method does nothing and logs nothing; any YYServiceUnboundException is not caught
		// here and reaches the caller.
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager != null) {
			try {
				// A new Stub is created on each call, so the service gets a different binder every
				// time, and whether earlier bindings stay active is up to the service; the
				// caller's listener is captured and reached only through LetUtil.
				msgManager.bindVibratorListener(new IVibratorListener.Stub() {

					@Override
					public void onVibrator(String userInfo) {
						LetUtil.notifyVibrator(l, userInfo);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * set message vibrator ack listener.
	 * 
	 * @param l
	 *            in this listener ,onRx vibator ack will be notify.
	 */
	public static void BindVibratorAckListener(final IVibratorAckListener l) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager != null) {
			try {
				// This follows the same pattern as the vibrator binding: only the seqId from the
				// service callback is handed to LetUtil with the caller's listener.
				msgManager.bindVibratorAckListener(new IVibratorAckListener.Stub() {

					@Override
					public void onRevShakeAck(int seqId) {
						LetUtil.notifyVibratorAck(l, seqId);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void enterChat(long chatId) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager != null) {
			try {
				// No result or failure signal reaches the caller, because a RemoteException is
				// only printed, so the caller cannot tell whether the service received the call.
				msgManager.enterChat(chatId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void leaveChat(long chatId) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager != null) {
			try {
				// This mirrors enterChat with the same silent failure handling; nothing here
				// checks that enterChat was called earlier for this chatId.
				msgManager.leaveChat(chatId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * send msg; returns -1 when the service is unavailable or the call fails.
	 */
	public static long sendWithSeq(YYMessage msg) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return -1;
		}
		try {
			// The service's value is returned unchanged, so if the service itself returns -1 it
			// cannot be told apart from the local failure paths.
			return msgManager.sendWithSeq(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * resend msg
	 */
	public static void resend(YYMessage msg) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			// Unlike sendWithSeq, this returns nothing, so a failed resend leaves only the printed
			// stack trace.
			msgManager.resend(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void updateMessageSeq(YYMediaMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			// The four update methods differ only in the message type and the matching service
			// method; each does nothing when the manager is null.
			msgManager.updateMessageSeq(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void updatePictureMessageSeq(YYPictureMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			msgManager.updatePictureMessageSeq(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void updateVoiceMessageSeq(YYVoiceMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			msgManager.updateVoiceMessageSeq(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void updateVideoMessageSeq(YYVideoMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			msgManager.updateVideoMessageSeq(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void sendExitingMsg(YYMediaMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			// The sendExiting methods share this shape: they return void, return quietly when the
			// manager is null, and only print a remote failure.
			msgManager.sendExitingMsg(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void sendExitingPictureMsg(YYPictureMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			msgManager.sendExitingPictureMsg(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void sendExitingVoiceMsg(YYVoiceMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			msgManager.sendExitingVoiceMsg(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void sendExitingVideoMsg(YYVideoMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			msgManager.sendExitingVideoMsg(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void sendExitingExpandMessage(YYExpandMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return;
		}
		try {
			// The expand message goes through the same sendExitingMsg service call as
			// sendExitingMsg, not through a call of its own, whereas createYYExpandMessageToDB
			// uses a separate createExpandMessageToDB.
			msgManager.sendExitingMsg(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static long createMediaMessageToDB(YYMediaMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return -1;
		}
		try {
			// The service result is returned as is, and -1 marks a null manager or a
			// RemoteException; the other create methods use the same convention.
			return msgManager.createMediaMessageToDB(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long createPictureMessageToDB(YYPictureMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return -1;
		}
		try {
			return msgManager.createPictureMessageToDB(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long createVoiceMessageToDB(YYVoiceMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return -1;
		}
		try {
			return msgManager.createVoiceMessageToDB(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long createVideoMessageToDB(YYVideoMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return -1;
		}
		try {
			return msgManager.createVideoMessageToDB(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long createYYExpandMessageToDB(YYExpandMessage message) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return -1;
		}
		try {
			return msgManager.createExpandMessageToDB(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * pull official account msgs after regist
	 * 
	 * @throws YYServiceUnboundException
	 */
	public static void syncOfficialMsgAfterRegist(int[] uids) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager != null) {
			try {
				// Both boolean arguments are always true here, and uids is forwarded without
				// checks, so a null or empty array is left to the service.
				msgManager.syncOfficialMsg(uids, true, true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 推荐反馈消息
	 * 
	 * @param uid
	 * @throws YYServiceUnboundException
	 */
	public static void sugguestFeedbackMsg(int uid) throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager != null) {
			try {
				msgManager.sugguestFeedbackMsg(uid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * request server history msgs, result goes to the listener
	 * 
	 * @param groupId
	 * @param startTime
	 * @param endTime
	 * @param maxcount
	 * @return true if the request was sent
	 * @throws YYServiceUnboundException
	 */
	public static boolean requestServerHistoryMessage(long groupId, long startTime, long endTime, short maxcount,IIntResultListener l)
			throws YYServiceUnboundException {
		IMsgManager msgManager = YYGlobals.msgManager();
		if (msgManager == null) {
			return false;
		}
		try {
			// The caller's listener is wrapped in IntResultListenerWrapper before it crosses to
			// the service; a null manager or a RemoteException is reported only through the return
			// value, never to the listener, and the listener is not null-checked.
			msgManager.requestServerHistoryMessage(groupId, startTime, endTime, maxcount,new IntResultListenerWrapper(l));
			// True means only that the remote call returned without throwing; the history itself
			// arrives later through the listener.
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

}
