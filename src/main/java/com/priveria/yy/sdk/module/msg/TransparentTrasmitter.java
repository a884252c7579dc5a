/*
 * Sends short text messages to another user through the linkd connection and receives such
 * messages, with acknowledgement, retry and duplicate filtering. An outgoing message is wrapped in
 * a PCS_ForwardToPeer packet, sent and queued. A Runnable on the Daemon handler wakes every
 * CHECK_INTERNAL ms to resend queued packets and to report a timeout for those past their
 * deadline. Incoming forward packets arrive through the URI handler registered in the constructor:
 * an ack removes the matching queued message and reports success, while a new message is checked
 * against a per-sender window of recent ids, acked to its sender and delivered to the listeners.
 * The send queue is shared between callers and the handler thread and is guarded by locking on it.
 */
package com.priveria.yy.sdk.module.msg;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.ForwardSeqGenerator;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.proto.call.PTransparentMsg;
import com.priveria.yy.sdk.proto.call.PTransparentMsgAck;
import com.priveria.yy.sdk.proto.linkd.CImForwardInfo;
import com.priveria.yy.sdk.proto.linkd.PCS_ForwardToPeer;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TransparentTrasmitter {
	private static String TAG = "yysdk-linkd";
	private static final int CHECK_INTERNAL = 1000;
	private static final int MAX_RECV_LINKEDLIST_LIMIT = 200;
	private static final int MAX_RECV_MAP_USER_LIMIT = 100;

	/**
	 * Listeners that get delivered messages and send results, success or timeout; every
	 * notification is wrapped in beginBroadcast/finishBroadcast.
	 */
	RemoteCallbackList<ITransparentTransmitListener> mCallbacks;
	
	/**
	 * Per-sender dedup state keyed by the mSrcUid inside PTransparentMsg, held near
	 * MAX_RECV_MAP_USER_LIMIT senders by the eviction in handleTransparentMsg.
	 */
	private Map<Integer, TrasmitterInfo> mTrasmitterInfoMap = new HashMap<Integer, TransparentTrasmitter.TrasmitterInfo>();
	
	/**
	 * Sent messages not yet acked or timed out, in send order; incoming acks match them by msgId,
	 * and mSendCheckTask scans them.
	 */
	private LinkedList<TrasmitterMsgItem> mTrasmitterMsgQueue = new LinkedList<TrasmitterMsgItem>();
	
	YYConfig mConfig;
	LinkdManager mLinkd;
	ForwardSeqGenerator mGenerator;
	
	public TransparentTrasmitter(YYConfig config, LinkdManager linkd, ForwardSeqGenerator generator) {
		mConfig = config;
		mLinkd = linkd;
		mGenerator = generator;
		mCallbacks = new RemoteCallbackList<ITransparentTransmitListener>();
		mLinkd.regUriHandler(PCS_ForwardToPeer.uri, mUriDataHandler);
	}
	
	UriDataHandler mUriDataHandler = new UriDataHandler() {
		@Override
		public void onData(int uri, ByteBuffer data, boolean hasHead) {
			// Moves past the packet header so that unmarshalling starts at the body.
			IProtoHelper.skipHeader(data);
			if (uri == PCS_ForwardToPeer.uri) {
				handleForwardToPeer(data); //被转发的 PTransparentMsg / PTransparentMsgAck
			}
		}
	};

	private void handleForwardToPeer(ByteBuffer data) {
		Log.v(TAG, "TransparentTrasmitter handleForwardToPeer");
		PCS_ForwardToPeer forward = new PCS_ForwardToPeer();
		try {
			forward.unmarshall(data);
		} catch (InvalidProtocolData e) {
			e.printStackTrace();
			return;
		}
		
		// Only a non-empty payload carrying a transparent message or its ack is handled here; any
		// other forwarded packet is ignored.
		if (forward.mPacketData == null
				|| !(forward.mUouri == PTransparentMsg.mUri
				|| forward.mUouri == PTransparentMsgAck.mUri)) {
			data.rewind();
			return;
		}
		
		ByteBuffer msg = ByteBuffer.wrap(forward.mPacketData);
		msg.order(ByteOrder.LITTLE_ENDIAN);
			
		int n = 0;
		int N = 0;
		// The reply ack goes to the sender uid from the forward info, not to mSrcUid inside the
		// message body.
		int remoteUid = forward.mForwardInfo.mSenderUid;
		
		if (forward.mUouri == PTransparentMsgAck.mUri) {
			Log.v(TAG, "TransparentTrasmitter PTransparentMsgAck");
			PTransparentMsgAck ack = new PTransparentMsgAck();
			try {
				ack.unmarshall(msg);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			
			// Matches by msgId only, because -1 turns off the seqId match. A result of -1 means
			// nothing pending had that id (already acked or timed out), so a late or repeated ack
			// notifies nobody.
			int msgid = removeSendMessage(-1, ack.mMsgId);
			if (msgid != -1) {
				N = mCallbacks.beginBroadcast();
				for(n = 0; n < N; n++){
					ITransparentTransmitListener l = mCallbacks.getBroadcastItem(n);
					try {
						l.onTransmitMessageRes(msgid, YYError.RES_SUCCESS); // 200 只表示成功, 且消息到达接收端
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
			}
		} else {
			Log.v(TAG, "TransparentTrasmitter PTransparentMsg");
			PTransparentMsg inmsg = new PTransparentMsg();
			try {
				inmsg.unmarshall(msg);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			
			// A null result marks a duplicate, which is neither acked again nor delivered.
			String recMsg = handleTransparentMsg(inmsg);
			if (recMsg != null) {
				// reply
				transparentMsgAck(remoteUid, inmsg.mMsgId);
				
				N = mCallbacks.beginBroadcast();
				for(n = 0; n < N; n++){
					ITransparentTransmitListener l = mCallbacks.getBroadcastItem(n);
					try {
						l.onRecvTransmitMessage(remoteUid, recMsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
			}
		}
	}
	
	public void registerListener(ITransparentTransmitListener listener) {
		mCallbacks.register(listener);
	}
	
	public void unregisterListener(ITransparentTransmitListener listener) {
		mCallbacks.unregister(listener);
	}
	
	/** 
	 * check && cache msg
	 */
	private String handleTransparentMsg(PTransparentMsg msg) {
		// Truncated to int to match mLastRecTs; the age subtraction below runs in wrapped int
		// arithmetic.
		int now = (int)System.currentTimeMillis();
		
		boolean isInMap = false;
		TrasmitterInfo info = mTrasmitterInfoMap.get(msg.mSrcUid);
		if (info == null) {
			info = new TrasmitterInfo();
		} else {
			isInMap = true;
		}
		
		if (info.mLinkedList == null) {
			info.mLinkedList = new LinkedList<Integer>();
		}
		
		// The oldest id is dropped only once the list already holds more than 200, so up to 201
		// ids per sender are kept.
		if (info.mLinkedList.contains(msg.mMsgId)) { // skip, already received
			return null;
		} else {
			if (info.mLinkedList.size() > MAX_RECV_LINKEDLIST_LIMIT) {
				info.mLinkedList.removeFirst(); //删除最早收到的
			}
			info.mLinkedList.add(msg.mMsgId);

			synchronized (mTrasmitterInfoMap) {
				LinkedList<Integer> toDelKeys = new LinkedList<Integer>();
				// Eviction runs only when a new sender arrives while more than
				// MAX_RECV_MAP_USER_LIMIT are stored. Every entry last seen over 24 hours ago, or
				// stamped later than now, is removed; if there is none, the entry with the largest
				// age is removed instead.
				if (!isInMap && mTrasmitterInfoMap.size() > MAX_RECV_MAP_USER_LIMIT) {			
					Integer maxDiff = 0;
					Integer key = 0;
					Set<Integer> keys = mTrasmitterInfoMap.keySet();
					Iterator<Integer> iterator = keys.iterator();
					while (iterator.hasNext()) {
						Integer one = iterator.next();
						TrasmitterInfo keyinfo = mTrasmitterInfoMap.get(one);
						int tempDiff = now - keyinfo.mLastRecTs;
						if (tempDiff < 0 || tempDiff > 24*60*60*1000) {// 相差24小时 或 早于当前
							toDelKeys.add(one);
							continue;
						}
						
						if (tempDiff > maxDiff) {
							maxDiff = tempDiff;
							key = one;
						}
					}
					
					if (toDelKeys.size() == 0) {
						toDelKeys.add(key);
					}
					
					while (toDelKeys.size() > 0) {
						Integer first = toDelKeys.removeFirst();
						mTrasmitterInfoMap.remove(first);
					}
				}
				
				// Refreshed on every new message, so busy senders are the last to be evicted.
				info.mLastRecTs = now;
				mTrasmitterInfoMap.put(msg.mSrcUid, info);
			}	
		}
		
		return msg.mTransparentMsg;
	}
	
	private void transparentMsgAck(int targetUid, int msgId) {
		Log.v(TAG, "transparentMsgAck to user:" + (targetUid&0xFFFFFFFFL));
		// Acks get a fresh forward sequence but are not queued, so each is sent once and never
		// retried.
		int seqId = mGenerator.genForwardSeq();

		PTransparentMsgAck ack = new PTransparentMsgAck();
		ack.mMsgId = msgId;
		sendToLinkd(PTransparentMsgAck.mUri, ack, seqId, targetUid);
	}

	/**
	 * return 消息自身的msgId, res超时为13
	 */
	public int transparentMsg(int targetUid, String msg) {	
		// Returns right after the first send; the outcome comes later through
		// onTransmitMessageRes, RES_SUCCESS when an ack arrives or YYError.TIMEOUT from
		// mSendCheckTask.
		Log.v(TAG, "transparentMsg userId=" + (targetUid&0xFFFFFFFFL) + ", msg=" + msg);
		int seqId = mGenerator.genForwardSeq();

		PTransparentMsg outMsg = new PTransparentMsg();
		outMsg.mSrcUid = mConfig.uid();
		outMsg.mMsgId = genTransparentMsgId();
		outMsg.mTransparentMsg = msg;
		
		// The full encoded forward packet is kept so that retries resend identical bytes, same
		// seqId included.
		ByteBuffer bb = sendToLinkd(PTransparentMsg.mUri, outMsg, seqId, targetUid);
		//save
		TrasmitterMsgItem item = new TrasmitterMsgItem();
		item.msg = bb;
		item.seqId = seqId;
		item.msgId = outMsg.mMsgId;
		item.startTS = System.currentTimeMillis();
		item.timeout = YYTimeouts.IP_READ_TIMEOUT;
		item.resendCount = 3;
		
		// Retries are spaced timeout / resendCount apart. With a timeout of 9000 ms and 3, resends
		// fall due 3000 and 6000 ms after sending, and at 9000 ms the item expires.
		item.nextTS = item.startTS + item.timeout / item.resendCount;

		synchronized (mTrasmitterMsgQueue) {
			mTrasmitterMsgQueue.add(item);
		}
		
		// Schedules the check task only if one is not already pending.
		startSendCheckTask();	
		return outMsg.mMsgId;
	}

	private ByteBuffer sendToLinkd(int uri, Marshallable msg, int seqId, int targetUid) {
		// marshall message
		int msgSize = msg.size();
		PCS_ForwardToPeer forwardMsg = new PCS_ForwardToPeer();
		// The buffer is sized by msg.size(), and its whole backing array becomes the forwarded
		// payload.
		ByteBuffer bb = ByteBuffer.allocate(msgSize);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb = msg.marshall(bb);
		bb.rewind();
		forwardMsg.mPacketData = bb.array();

		// set packet info
		CImForwardInfo forwardInfo = new CImForwardInfo();
		forwardInfo.SetUpType(1);
		forwardInfo.SetForwardType(1);
		forwardInfo.mSuffixId = 36;
		forwardInfo.mSenderUid = mConfig.uid();
		forwardInfo.mToUid = targetUid;
		forwardInfo.mSeqId = seqId;
		Log.v(TAG, "sendToLinkd userId:" + (targetUid&0xFFFFFFFFL) + ", seqId:" +  forwardInfo.mSeqId);
		
		forwardMsg.mUouri = uri;
		forwardMsg.mForwardInfo = forwardInfo;

		ByteBuffer forwardBb = IProtoHelper.protoToByteBuffer(
				PCS_ForwardToPeer.uri, forwardMsg);
		
		// The returned buffer is the encoded outer packet, which transparentMsg keeps for
		// resending.
		mLinkd.send(forwardBb);
		return forwardBb;
	}
	
	int mLastTransparentMsgId = 0;
	private int genTransparentMsgId() {
		// Seeded once from the absolute value of the truncated clock and then incremented, so ids
		// from one instance are consecutive.
		if (mLastTransparentMsgId == 0) {
			mLastTransparentMsgId = (int)System.currentTimeMillis();
			mLastTransparentMsgId = Math.abs(mLastTransparentMsgId);
		}
		return mLastTransparentMsgId++;
	}

	/**
	 * Removes the first queued item whose seqId or msgId matches, skipping whichever criterion is
	 * -1, and returns its msgId, or -1 when nothing matched.
	 */
	private int removeSendMessage(int seqId, int msgid) {
		synchronized (mTrasmitterMsgQueue) {
			Iterator<TrasmitterMsgItem> iterator = mTrasmitterMsgQueue.iterator();
			while (iterator.hasNext()) {
				TrasmitterMsgItem item = iterator.next();
				if (seqId != -1 && item.seqId == seqId) {
					iterator.remove();
					return item.msgId;
				} else if (msgid != -1 && item.msgId == msgid) {
					iterator.remove();
					return item.msgId;
				}
			}
		}
		
		return -1;
	}
	
	private boolean mCheckTaskRunning;
	/**
	 * Synchronized with stopSendCheckTask so the flag and the posted Runnable stay in step; the
	 * flag keeps at most one check pending from here.
	 */
	private synchronized void startSendCheckTask() {
		Log.v(TAG, "startSendCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
		if (!mCheckTaskRunning) {
			Daemon.handler().postDelayed(mSendCheckTask, CHECK_INTERNAL);
			mCheckTaskRunning = true;
		}
	}
	
	private synchronized void stopSendCheckTask() {
		Log.v(TAG, "stopSendCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
		// Also called from inside mSendCheckTask once the queue empties; clearing the flag lets
		// the next send schedule the task again.
		Daemon.handler().removeCallbacks(mSendCheckTask);
		mCheckTaskRunning = false;
	}
	
	private Runnable mSendCheckTask = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			synchronized (mTrasmitterMsgQueue) {
				Iterator<TrasmitterMsgItem> iterator = mTrasmitterMsgQueue.iterator();
				while (iterator.hasNext()) {
					TrasmitterMsgItem item = iterator.next();
					// Expiry is tested before the resend, so an overdue item is reported as timed
					// out and dropped rather than sent again.
					if (item.startTS + item.timeout < now) { //超时
						iterator.remove();

						int N = mCallbacks.beginBroadcast();
						for(int n = 0; n < N; n++) {
							ITransparentTransmitListener l = mCallbacks.getBroadcastItem(n);
							try {
								l.onTransmitMessageRes(item.msgId, YYError.TIMEOUT);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						mCallbacks.finishBroadcast();
					} else if (item.nextTS < now) {
						// Rewinds so that the send starts from the first byte of the stored
						// packet.
						item.msg.rewind();
						Log.v(TAG, "sendCheckTask resend msgid=" + item.msgId);
						mLinkd.send(item.msg);
						// Advances from the previous due time, not from now, so the retries keep a
						// fixed spacing from startTS.
						item.nextTS += item.timeout / item.resendCount;
					}
				}
				
				if (mTrasmitterMsgQueue.isEmpty()) {
					stopSendCheckTask();
				} else {
					// Reposts itself while anything is pending; the running flag stays true, so
					// startSendCheckTask posts no second copy.
					Daemon.handler().postDelayed(this, CHECK_INTERNAL);
				}
			}
		}
	};

	/**
	 * Receive-side record for one sender: when it last sent a new message (truncated millis) and
	 * the ids of its recent messages.
	 */
	static class TrasmitterInfo {
		public int mLastRecTs;
		public LinkedList<Integer> mLinkedList;
	}
	
	/**
	 * Send-side record for one queued message: the encoded packet to resend, its ids and its
	 * timing. timeout is added to millisecond clock values, and resendCount divides it into retry
	 * intervals.
	 */
	static class TrasmitterMsgItem {
		public ByteBuffer msg;
		public int seqId;
		public int msgId;
		public int timeout;
		public int resendCount;
		public long startTS;
		public long nextTS;
	}
}
