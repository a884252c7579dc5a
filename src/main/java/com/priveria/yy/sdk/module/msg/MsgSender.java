/*
 * Queues outgoing one-to-one and group chat messages, gives each a sequence number, sends them
 * through the DataSource and resends them on a fixed schedule until a server response arrives or
 * the retries run out. queueSendMessage and sendExisting put a SendInfo into mSendMap and its Key
 * into mSendSeqs under mQueueLock, then start sending on the handler thread. A self-reposting
 * timer task calls doSend, which asks getSend for the first due entry and expires exhausted ones.
 * onData parses server responses into Keys and posts removeSend, which updates the stored message
 * status and may add notice messages. Per-chat next-send and ack sequence numbers are cached in
 * two maps guarded by this object's monitor and written back to the database through ChatUtils.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Pair;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.GroupDBUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYMissCallMessage;
import com.priveria.duanxiu.child.datatypes.YYNoticeMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.alert.AlertEventManager;
import com.priveria.yy.sdk.alert.ProtocolAlertEvent;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GroupChatMessageFromUser;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GroupChatMessageFromUserRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GroupChatMessageMemberRes2;
import com.priveria.yy.sdk.protocol.groupchat.PSS_GroupChatMessageFromServer;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsg;
import com.priveria.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsgAck;
import com.priveria.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsgRes;
import com.priveria.yy.sdk.protocol.offline.PSC_OfflineMsgUploadResV2;
import com.priveria.yy.sdk.service.IVibratorAckListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MsgSender implements UriDataHandler
{
    private static final String TAG = "bigo-message";
    /**
     * Delay in ms before the next attempt, indexed by how many sends are already done. Traced
     * through getSend: the first send is immediate, then resends follow 1000, 3000, 5000 and 10000
     * ms after the previous one. After the fifth send the entry fails once 10000 ms more have
     * passed, about 29 s after the first send.
     */
    private static final int[] SENDING_TIMEOUTS = { 0, 1000, 3000, 5000, 10000 };
    /**
     * Five transmissions at most, one per timeout slot.
     */
    private static final int MAX_SEND_COUNT = SENDING_TIMEOUTS.length;
    /**
     * Poll period of mResendTimerTask in ms, so a resend can run up to this much later than its
     * timeout.
     */
    private static final int MSG_SEND_INTERVAL = 100;

    private Context mContext;
    private DataSource mDataSource;
    private YYConfig mConfig;
    /**
     * Pending sends by Key; always changed together with mSendSeqs under mQueueLock.
     */
    private HashMap<Key, SendInfo> mSendMap = new HashMap<Key, SendInfo>();
    /**
     * Keys that getSend walks; as a HashSet it has no set order, so which due entry goes out first
     * follows hash order.
     */
    private HashSet<Key> mSendSeqs = new HashSet<Key>();
    /**
     * Guards mSendMap and mSendSeqs only; the sequence caches use this object's monitor instead.
     */
    private final Object mQueueLock = new Object();

    /**
     * Per chat id, the next one-to-one seq to hand out; loaded from the database on first use and
     * written back on each change.
     */
    private HashMap<Long, Integer> mNextSendSeq = new HashMap<Long, Integer>();
    /**
     * Per chat id, the highest server-acked seq; 0 means none yet and is sent as prevSeq -1.
     */
    private HashMap<Long, Integer> mSendAckSeq = new HashMap<Long, Integer>();

    /**
     * Sending, the resend timer and removals all run on this handler's thread.
     */
    private Handler mHandler;
    private MsgManager mMsgManager;

    /**
     * Identity of one pending send; onData rebuilds a Key from each response, so a response
     * removes an entry only when seq, prevSeq and toUid all match.
     */
    static class Key {
        public int seq;
        public int prevSeq;
        public int toUid; // -1 : group id

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            if (seq != key.seq) return false;
            if (prevSeq != key.prevSeq) return false;
            if (toUid != key.toUid) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal Keys hash alike.
            int result = toUid;
            result = 31 * result + seq;
            result = 31 * result + prevSeq;
            return result;
        }
    }

    /**
     * Retry state for one message; sendCount and lastSendTime (uptime ms) are read and changed in
     * getSend under mQueueLock, and msg is the caller's object whose status gets changed.
     */
    static class SendInfo {
        public int seq;
        public int prevSeq;
        public YYMessage msg;
        public int sendCount;
        public long lastSendTime;
    }

    /**
     * Registers this object for six response URIs, so every response arrives in onData.
     */
    public MsgSender(Context context, DataSource dataSource, YYConfig config, MsgManager msgManager) {
        mContext = context;
        mDataSource = dataSource;
        mConfig = config;
        mMsgManager = msgManager;

        mDataSource.regUriHandler(PCS_MultiRouteChatMsgRes.URI, this);
        mDataSource.regUriHandler(PCS_MultiRouteChatMsgAck.URI, this);
        mDataSource.regUriHandler(5408, this);
        mDataSource.regUriHandler(PSC_OfflineMsgUploadResV2.URI, this);
        mDataSource.regUriHandler(PCS_GroupChatMessageFromUserRes.URI, this);
        mDataSource.regUriHandler(PCS_GroupChatMessageMemberRes2.URI, this);

        mHandler = Daemon.reqHandler();
    }

    /**
     * Drops all pending sends without changing their stored status; the sequence caches stay as
     * they are, and a running timer stops itself on its next empty tick.
     */
    public void reset() {
        synchronized (mQueueLock) {
            mSendMap.clear();
            mSendSeqs.clear();
        }
    }

    /**
     * On the first call for a chat it loads the stored send seq, but restarts from loginTS when
     * the chat has no ack seq. It returns the current value and stores value + 1 in memory and the
     * database. Example: stored send seq 40 with ack seq 39 returns 40 and saves 41; with ack seq
     * 0 and loginTS 5000 it returns 5000 and saves 5001.
     */
    private synchronized int getNextSendSeq(long to) {
        if (!mNextSendSeq.containsKey(to)) {
            int sendSeq = ChatUtils.getChatSendSeq(mContext, to);

            if (!mSendAckSeq.containsKey(to)) {
                mSendAckSeq.put(to, ChatUtils.getChatAckSeq(mContext, to));
            }

            int prevSeq = mSendAckSeq.get(to);
            if (prevSeq == 0) {
                sendSeq = mConfig.loginTS();
            }

            mNextSendSeq.put(to, sendSeq);
        }

        int seq = mNextSendSeq.get(to);
        int newSeq = seq + 1;
        mNextSendSeq.put(to, newSeq);

        ChatUtils.updateOne2OneChatSendSeq(mContext, to, newSeq);

        return seq;
    }

    /**
     * Gives the seq pair that queueSendMessage would assign, without queuing anything. For groups
     * the pair is (loginTS + msgId, -1), for example loginTS 5000 and msgId 12 give (5012, -1).
     * For one-to-one chats it is (next seq, ack seq or -1 when 0), and the call uses up that seq.
     */
    public synchronized Pair<Integer, Integer> getSendSeq(long chatId, long msgId) {
        Pair<Integer, Integer> pair;
        if (ChatUtils.isGroupChat(chatId)) {
            int seq = mConfig.loginTS() + (int)msgId;
            pair = Pair.create(seq, -1);
        } else {
            int seq;
            int prevSeq;

            if (!mNextSendSeq.containsKey(chatId)) {
                int sendSeq = ChatUtils.getChatSendSeq(mContext, chatId);

                if (!mSendAckSeq.containsKey(chatId)) {
                    mSendAckSeq.put(chatId, ChatUtils.getChatAckSeq(mContext, chatId));
                }

                int prevSeqNum = mSendAckSeq.get(chatId);
                if (prevSeqNum == 0) {
                    sendSeq = mConfig.loginTS();
                }

                mNextSendSeq.put(chatId, sendSeq);
            }

            seq = mNextSendSeq.get(chatId);
            int newSeq = seq + 1;
            mNextSendSeq.put(chatId, newSeq);

            ChatUtils.updateOne2OneChatSendSeq(mContext, chatId, newSeq);

            if (!mSendAckSeq.containsKey(chatId)) {
                mSendAckSeq.put(chatId, ChatUtils.getChatAckSeq(mContext, chatId));
            }

            prevSeq = mSendAckSeq.get(chatId);
            if (prevSeq == 0) {
                prevSeq = -1;
            }

            pair = Pair.create(seq, prevSeq);
        }

        return pair;
    }

    /**
     * Resends a message that already exists; the work runs on the handler thread.
     */
    public void sendExisting(final YYMessage msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendExitingMsgInCurThread(msg);
            }
        });
    }

    /**
     * Stores the message, assigns seq and prevSeq, queues it and starts sending on the handler.
     * Returns the new database id, or -1 for a missed-call message (never stored) or a failed
     * insert.
     */
    public long queueSendMessage(YYMessage msg)
    {
        // Set before the insert so the stored row starts in the waiting state.
        msg.status = YYMessage.STATUS_WATING;
        long msgId = -1;
        if( !(msg instanceof YYMissCallMessage) ) {
            try {
                msgId = MessageUtils.createNewMsgWithChatId(mContext, msg, msg.chatId);
            } catch (RemoteException e) {
                // Failures are only printed and msgId stays -1, which then feeds the group seq
                // below.
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        if (ChatUtils.isGroupChat(msg.chatId)) {
            // Group seq is loginTS plus the truncated database id; with msgId -1 it becomes
            // loginTS - 1, and int addition wraps on overflow.
            msg.seq = mConfig.loginTS() + (int)msgId;
            msg.prevSeq = -1;
        } else {
            // The seq comes from its own synchronized call, and prevSeq is read in a separate
            // synchronized block.
            msg.seq = getNextSendSeq(msg.chatId);

            synchronized (this) {
                if (!mSendAckSeq.containsKey(msg.chatId)) {
                    mSendAckSeq.put(msg.chatId, ChatUtils.getChatAckSeq(mContext, msg.chatId));
                }

                msg.prevSeq = mSendAckSeq.get(msg.chatId);
            }
            // An ack seq of 0 means nothing acked yet and is sent as -1.
            if (msg.prevSeq == 0) msg.prevSeq = -1;
        }

        SendInfo info = new SendInfo();
        info.seq = msg.seq;
        info.prevSeq = msg.prevSeq;
        info.msg = msg;
        info.sendCount = 0;
        info.lastSendTime = 0;
        Log.d(TAG, "MsgSender#send seq=" + info.seq + ", id=" + msg.id + ", prevSeq=" + info.prevSeq);

        // Only debug builds reject a zero seq; other builds queue it as it is.
        if (YYDebug.DEBUG && info.seq == 0) {
            throw new IllegalArgumentException("sending message's seq is zero:" + msg.content);
        }

        synchronized (mQueueLock) {
            Key key = new Key();
            key.seq = info.seq;
            key.prevSeq = info.prevSeq;
            if (ChatUtils.isGroupChat(info.msg.chatId)) {
                key.toUid = -1;
            } else {
                key.toUid = ChatUtils.getUidFromChatId(info.msg.chatId);
            }

            // A second queue with an equal Key replaces the map entry, and the set add has no
            // effect.
            mSendMap.put(key, info);
            mSendSeqs.add(key);
        }

        // Sending starts on the handler thread rather than the caller's.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startSend();
            }
        });

        return msgId;
    }

    /**
     * Requeues a stored message under its stored seq and prevSeq, so its Key matches the one the
     * server answers for and no new seq is used.
     */
    private void sendExitingMsgInCurThread(YYMessage msg) {
        // A zero seq means the passed object lacks sequence data, so it is reloaded by id; if the
        // row is gone the message is logged and not queued.
        if (msg.seq == 0) {
            YYMessage latestMsg = MessageUtils.messageById(mContext, msg.id);
            if (latestMsg == null) {
                Log.e(TAG, "send existing msg not exist! id=" + msg.id + ",content=" + msg.content);
                return;
            }
            msg.seq = latestMsg.seq;
            msg.prevSeq = latestMsg.prevSeq;
        }

        msg.status = YYMessage.STATUS_WATING;
        // The waiting status is saved before the message is queued again.
        MessageUtils.update(mContext, msg);

        SendInfo info = new SendInfo();
        info.seq = msg.seq;
        info.prevSeq = msg.prevSeq;
        info.msg = msg;
        info.sendCount = 0;
        info.lastSendTime = 0;
        Log.d(TAG, "MsgSender#sendExisting seq=" + info.seq + ", id=" + msg.id + ", prevSeq=" + msg.prevSeq);

        if (YYDebug.DEBUG && info.seq == 0) {
            throw new IllegalArgumentException("[DEBUG]sending message's seq is zero:" + msg.content);
        }

        synchronized (mQueueLock) {
            Key key = new Key();
            key.seq = info.seq;
            key.prevSeq = info.prevSeq;
            if (ChatUtils.isGroupChat(info.msg.chatId)) {
                key.toUid = -1;
            } else {
                key.toUid = ChatUtils.getUidFromChatId(info.msg.chatId);
            }

            mSendMap.put(key, info);
            mSendSeqs.add(key);
        }

        // Called directly because this method already runs on the handler thread.
        startSend();
    }

    private void startSend() {
        // Each call posts one more timer run, and each run reposts itself while sends remain, so
        // several chains can tick until stopResendTimer removes every pending post of the task.
        startResendTimer();
        // A new entry has sendCount 0, so it is due at once and usually goes out here.
        doSend();
    }

    private void startResendTimer() {
        mHandler.postDelayed(mResendTimerTask, MSG_SEND_INTERVAL);
        Log.d(TAG, "MsgSender.startResendTimer");
    }

    private void stopResendTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mResendTimerTask);
            Log.d(TAG, "MsgSender.stopResendTimer");
        }
    }

    /**
     * Returns at most one due entry per call, after bumping its sendCount and lastSendTime; the
     * loop stops there, so other due entries wait for later ticks. Exhausted entries met before
     * that point are collected and failed after the lock is released.
     */
    private SendInfo getSend() {
        SendInfo info = null;
        long now = SystemClock.uptimeMillis();

        ArrayList<Key> toRemove = new ArrayList<Key>();
        List<SendInfo> toRemoveInfo = new ArrayList<SendInfo>();
        synchronized (mQueueLock) {
            // With nothing pending the timer is cancelled, which ends every reposting chain.
            if (mSendSeqs.isEmpty()) { stopResendTimer(); return null; }

            for (Key key : mSendSeqs) {
                info = mSendMap.get(key);
                // A Key without a map entry, or one sent five times with the last 10000 ms window
                // over, is dropped.
                if (info == null || ((info.sendCount >= MAX_SEND_COUNT) &&
                        (info.lastSendTime + SENDING_TIMEOUTS[MAX_SEND_COUNT - 1] <= now))) {
                    toRemove.add(key);
                    if (info != null) {
                        toRemoveInfo.add(info);
                    }
                    // Cleared so the method returns null when the loop finds no due entry.
                    info = null;
                } else {
                    // Example: sendCount 2 and lastSendTime 7000 become due once now reaches 7000
                    // + 3000 = 10000.
                    if (info.sendCount == 0 || ((info.sendCount < MAX_SEND_COUNT) && (info.lastSendTime + SENDING_TIMEOUTS[info.sendCount] <= now))) {
                        info.sendCount++;
                        info.lastSendTime = now;
                        break;
                    } else {
                        info = null;
                    }
                }
            }
        }

        // Alerts are raised for the timed-out entries before they are removed.
        reportAlertEventIfNeed(toRemoveInfo);

        for (Key key : toRemove) {
            String s = "send fail for timeout, seq:" + key.seq;
            Log.w(TAG, s);

            // Runs here directly because getSend runs on the handler thread; keys are removed
            // after the loop so the set is not changed while it is being walked.
            removeSendInCurThread(key, YYMessage.STATUS_FAILED, 0, 0, 0);
        }

        return info;
    }

    /**
     * Sends at most one message per tick, so N due messages go out over N ticks about 100 ms
     * apart.
     */
    private Runnable mResendTimerTask = new Runnable() {
        @Override
        public void run() {
            doSend();

            // Reposts itself only while keys remain; an empty set also cancels the task inside
            // getSend.
            if (!mSendSeqs.isEmpty()) {
                mHandler.postDelayed(mResendTimerTask, MSG_SEND_INTERVAL);
            }
        }
    };

    private boolean doSend()
    {
        // False means nothing was due or pending on this call.
        SendInfo info = getSend();
        if (info == null) {
            return false;
        }

        if (ChatUtils.isGroupChat(info.msg.chatId)) {
            doSendGroupMsg(info);
            Log.d(TAG, "MsgSender.send group normal seq=" + info.seq + ", content:" + info.msg.content);
        } else {
            doSendMsg(info);
            Log.d(TAG, "MsgSender.send 1v1 chat message seq=" + info.seq);
        }

        // Statuses are compared as numbers, so only a lower status is raised to sending and saved;
        // missed-call messages change in memory only.
        if (info.msg.status < YYMessage.STATUS_SENDING) {
            info.msg.status = YYMessage.STATUS_SENDING;
            if( !(info.msg instanceof YYMissCallMessage) ) {
                MessageUtils.update(mContext, info.msg);
            }
        }

        return true;
    }

    /**
     * Builds and sends one one-to-one packet from the entry's seq, prevSeq and content.
     */
    private void doSendMsg(SendInfo info)
    {
        PCS_MultiRouteChatMsg msg = new PCS_MultiRouteChatMsg();
        msg.m_bSenderBuddy = true;
        msg.m_status = 2;
        msg.m_uClientGuid = info.msg.uid;
        // Casting to int keeps only the low 32 bits of the millisecond clock.
        msg.m_uSendTime = (int) System.currentTimeMillis();
        msg.m_uSeqId = info.seq;
        msg.prevSeq = info.prevSeq;

        ImTextChatX x = new ImTextChatX();
        x.m_strMsg = info.msg.content;
        // The buffer is sized exactly to x.size(), and the text is marshalled little-endian into
        // it as the packet's text bytes.
        byte[] bytes = new byte[x.size()];
        ByteBuffer xbuf = ByteBuffer.wrap(bytes);
        xbuf.order(ByteOrder.LITTLE_ENDIAN);
        x.marshall(xbuf);

        msg.text = bytes;
        // The packet is addressed to the uid held in the chat id.
        msg.uid = ChatUtils.getUidFromChatId(info.msg.chatId);
        msg.appId = mConfig.appId();
        msg.lang = Utils.getCurLanguageType(mContext);
        Log.i(TAG, "doSendMsg lang:" + (int) msg.lang);

        mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_MultiRouteChatMsg.URI, msg));
    }

    // maps the message's inner type to the group protocol message type
    private short getGroupMsgType(String msg) {
        // Any inner type other than picture, voice or video, text included, is sent as text.
        short outType = PSS_GroupChatMessageFromServer.TYPE_TEXT;
        int innerType = YYMessage.typeOfMessage(msg);
        if (innerType == YYMessage.TYPE_TEXT) {
            outType = PSS_GroupChatMessageFromServer.TYPE_TEXT;
        }else if (innerType == YYMessage.TYPE_PICTURE) {
            outType = PSS_GroupChatMessageFromServer.TYPE_PICTURE;
        }else if (innerType == YYMessage.TYPE_VOICE) {
            outType = PSS_GroupChatMessageFromServer.TYPE_VOICE;
        }else if (innerType == YYMessage.TYPE_VIDEO) {
            outType = PSS_GroupChatMessageFromServer.TYPE_VIDEO;
        }
        return outType;
    }

    private void doSendGroupMsg(SendInfo info)
    {
        // Masking prints the sid as an unsigned 32-bit value.
        Log.v(TAG, "MsgSender doSendGroupMsg sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId)&0xffffffffL));
        PCS_GroupChatMessageFromUser msg = new PCS_GroupChatMessageFromUser();
        msg.sid = ChatUtils.getSidFromChatId(info.msg.chatId);
        // The group's stored timestamp goes with each send, including resends.
        msg.timestamp = GroupDBUtils.loadGroupTimeStamp(mContext, msg.sid);
        msg.seqId = info.msg.seq;
        msg.msgType = getGroupMsgType(info.msg.content);

        ImTextChatX x = new ImTextChatX();
        x.m_strMsg = info.msg.content;
        // The same seq goes in both the packet and the inner payload, and group responses are
        // matched on seqId with toUid and prevSeq -1.
        x.imid = info.msg.seq;
        byte[] bytes = new byte[x.size()];
        ByteBuffer xbuf = ByteBuffer.wrap(bytes);
        xbuf.order(ByteOrder.LITTLE_ENDIAN);
        x.marshall(xbuf);

        msg.strText = bytes;

        mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_GroupChatMessageFromUser.URI, msg));
    }

    /**
     * Posts removal to the handler thread so status updates and database writes run on the same
     * thread as sending.
     */
    private void removeSend(final Key key, final int status, final int newSeqId, final long groupPreTime, final long groupSendTime)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeSendInCurThread(key, status, newSeqId, groupPreTime, groupSendTime);
            }
        });
    }

    /**
     * One-to-one results that carry no server seq or group times pass zeros.
     */
    private void removeSend(final Key key, final int status)
    {
        removeSend(key, status, 0, 0, 0);
    }

    /**
     * Group results pass the server times with no new seq.
     */
    private void removeSend(final Key key, final int status, final long groupPreTime, final long groupSendTime)
    {
        removeSend(key, status, 0, groupPreTime, groupSendTime);
    }

    /**
     * Removes the entry from both collections and applies the final status. A Key that is no
     * longer pending (already acked, timed out or never matched) finds no info and does nothing,
     * so repeated responses are ignored.
     */
    private void removeSendInCurThread(final Key key, final int status, final int newSeqId, final long groupPreTime, final long groupSendTime)
    {
        SendInfo info = null;

        synchronized (mQueueLock) {
            mSendSeqs.remove(key);
            info = mSendMap.remove(key);
        }

        // An entry that already holds this status is not written again.
        if (info != null && (info.msg.status != status)) {
            info.msg.status = status;
            if( !(info.msg instanceof YYMissCallMessage) ) {
                // serverSeq becomes 0 on every path that does not carry a new seq.
                info.msg.serverSeq = newSeqId;
                boolean isRecvGroupMsgRes = false;
                if (ChatUtils.isGroupChat(info.msg.chatId)) {
                    // The server times replace the local time only when the send time passes the
                    // sanity check; otherwise the status is still saved and the manager is not
                    // told.
                    if (isVaildGroupMessageSendTime(groupPreTime, groupSendTime)) {
                        info.msg.groupPreTime = groupPreTime;
                        info.msg.time = groupSendTime;
                        isRecvGroupMsgRes = true;
                    } else {
                        Log.e(TAG, "invaild groupmsg cur time:(" + info.msg.toString() + ") in sendtime(" + groupSendTime + ")");
                    }
                }

                MessageUtils.update(mContext, info.msg);

                // A rejection also adds a notice message to the same chat.
                if (status == YYMessage.STATUS_REJECT_NOT_FRIEND) {
                    saveMsgAckNotFriendAsYYNoticeMessage(info.msg.chatId);
                } else if (status == YYMessage.STATUS_REJECT_BLACKLIST) {
                    saveMsgAckBlacklistAsYYNoticeMessage(info.msg.chatId, info.msg.content);
                }

                if (isRecvGroupMsgRes) {
                    mMsgManager.handleSendGroupMessageRes(info.msg);
                }
            }
        }
    }

    /**
     * sendtime is in ms and loginTS in s; the time is accepted when it lies within 365 days
     * (31,536,000 s) of login. Example: loginTS 1,000,000 and sendtime 1,000,500,000 ms give
     * 1,000,500 s, a gap of 500, so it is valid. pretime is only logged.
     */
    private boolean isVaildGroupMessageSendTime(long pretime, long sendtime) {
        if (sendtime <= 0) {
            Log.e(TAG, "isVaildGroupMessageSendTime false for pretime(" + pretime + ") sendtime(" + sendtime + ")");
            return false;
        }

        int loginTs = mConfig.loginTS();
        if (loginTs != 0) { // 这个时间为0说明现在连接服务器有问题,所以不判断
            // Dividing before the cast keeps the seconds value in int range for any ordinary clock
            // value.
            int recvSendtime = (int) (sendtime/1000);
            Log.v(TAG, "isVaildGroupMessageSendTime recvSendtime(" + recvSendtime + ") loginTS(" + loginTs + ")");

            if (Math.abs(recvSendtime - loginTs) > 3600 * 24 * 365) {
                Log.e(TAG, "isVaildGroupMessageSendTime false loginTs(" + loginTs + ")");
                return false;
            }
        }

        return true;
    }

    /**
     * Saves an outbound notice with empty text and the not-friend status; insert failures are only
     * printed.
     */
    private void saveMsgAckNotFriendAsYYNoticeMessage(long chatId) {
        Log.e(TAG, "saveMsgAckNotFriendAsYYNoticeMessage chatId=" + chatId);
        YYNoticeMessage message = new YYNoticeMessage();
        message.uid = ChatUtils.getUidFromChatId(chatId);
        message.direction = YYMessage.DIR_OUTBOUND;
        message.status = YYMessage.STATUS_REJECT_NOT_FRIEND;
        message.time = System.currentTimeMillis();
        message.chatId = chatId;
        message.seq = 0;
        message.setText("");

        try {
            MessageUtils.createNewMsgWithChatId(mContext, message, message.chatId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // The unread marker is set only when that chat is not the one currently open.
        if (message.chatId != mMsgManager.curChatId()) {
            mMsgManager.setLastestUnreadMsg(message);
        }
    }

    /**
     * Like the not-friend notice, but it carries the rejected message's text.
     */
    private void saveMsgAckBlacklistAsYYNoticeMessage(long chatId, String msgContent) {
        YYNoticeMessage message = new YYNoticeMessage();
        message.uid = ChatUtils.getUidFromChatId(chatId);
        message.direction = YYMessage.DIR_OUTBOUND;
        message.status = YYMessage.STATUS_REJECT_BLACKLIST;
        message.time = System.currentTimeMillis();
        message.chatId = chatId;
        message.seq = 0;
        message.setText(msgContent);

        try {
            MessageUtils.createNewMsgWithChatId(mContext, message, message.chatId);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        if (message.chatId != mMsgManager.curChatId()) {
            mMsgManager.setLastestUnreadMsg(message);
        }
    }

    /**
     * Turns each registered response into a Key and posts its removal with the matching status. A
     * packet that fails to unmarshall is dropped, so its entry keeps retrying until it times out.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // Payloads are little-endian; the header is skipped first when present.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        if (uri == PCS_MultiRouteChatMsgRes.URI) {
            PCS_MultiRouteChatMsgRes res = new PCS_MultiRouteChatMsgRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            Log.d(TAG, "MsgSender.removeSend ack normal seq=" + res.m_uSeqId + ",sendAck:" + (int) res.sendAck);

            Key key = new Key();
            key.toUid = res.uid;
            key.seq = res.m_uSeqId;
            // This response carries no prevSeq, so it matches only entries queued with prevSeq -1.
            key.prevSeq = -1;

            // sendAck 1 means not a friend, 2 means blacklisted, and any other value counts as
            // acked.
            switch (res.sendAck) {
                case 1:
                    removeSend(key, YYMessage.STATUS_REJECT_NOT_FRIEND);
                    break;
                case 2:
                    removeSend(key, YYMessage.STATUS_REJECT_BLACKLIST);
                    break;
                default:
                    removeSend(key, YYMessage.STATUS_ACK);
                    try {
                        // The shake-ack listener hears only of acked sends; a RemoteException is
                        // printed and ignored.
                        IVibratorAckListener l = mMsgManager.getVibratorAckListen();
                        l.onRevShakeAck(res.m_uSeqId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (uri == PCS_MultiRouteChatMsgAck.URI) {
            PCS_MultiRouteChatMsgAck ack = new PCS_MultiRouteChatMsgAck();
            try {
                ack.unmarshall(data);
            } catch (InvalidProtocolData e) {
                return;
            }

            Key key = new Key();
            key.toUid = ack.to;
            key.seq = ack.seq;
            // This ack carries prevSeq, so it can match entries sent after an earlier ack.
            key.prevSeq = ack.prevSeq;

            switch (ack.sendAck) {
                case 0:
                    Log.v(TAG, "send succeed for acked, seq:" + key.seq);
                    removeSend(key, YYMessage.STATUS_ACK, ack.newSeq, 0, 0);
                    break;
                case 1:
                    removeSend(key, YYMessage.STATUS_REJECT_NOT_FRIEND, ack.newSeq, 0, 0);
                    break;
                case 2:
                    removeSend(key, YYMessage.STATUS_REJECT_BLACKLIST, ack.newSeq, 0, 0);
                    break;
                // An unknown code leaves the entry pending, but the ack seq update below still
                // runs.
                default:
                    Log.w(TAG, "MsgSender unrecognized send ack " + (int) ack.sendAck);
                    break;
            }

            long chatId = ChatUtils.genChatIdByUid(ack.to);

            int ackSeq;
            synchronized (this) {
                if (!mSendAckSeq.containsKey(chatId)) {
                    mSendAckSeq.put(chatId, ChatUtils.getChatAckSeq(mContext, chatId));
                }
                ackSeq = mSendAckSeq.get(chatId);
            }

            // The ack seq only moves forward. Example: newSeq 57 over a stored 50 saves ack 57 and
            // sets the next send seq to 58, whatever it was before; a smaller or equal newSeq is
            // only logged.
            if (ack.newSeq > ackSeq) {
                synchronized (this) {
                    mSendAckSeq.put(chatId, ack.newSeq);
                    ChatUtils.updateChatAckSeq(mContext, chatId, ack.newSeq);

                    if (!mNextSendSeq.containsKey(chatId)) {
                        mNextSendSeq.put(chatId,ChatUtils.getChatSendSeq(mContext, chatId));
                    }

                    mNextSendSeq.put(chatId, ack.newSeq + 1);
                    ChatUtils.updateOne2OneChatSendSeq(mContext, chatId, mNextSendSeq.get(chatId));
                }
            } else {
                Log.w(TAG, "MsgSender new ack seq is smaller newSeq=" + ack.newSeq + ", ackSeq=" + ackSeq);
            }
        } else if (uri == 5408) {
            // registered, but nothing to handle

        } else if (uri == PSC_OfflineMsgUploadResV2.URI) {
            PSC_OfflineMsgUploadResV2 res = new PSC_OfflineMsgUploadResV2();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            Log.d(TAG, "MsgSender.removeSend ack force offline seq=" + res.m_uSeqId);

            Key key = new Key();
            key.toUid = res.toid;
            key.seq = res.m_uSeqId;
            // Matches only entries queued with prevSeq -1 toward res.toid, and always marks them
            // acked.
            key.prevSeq = -1;

            removeSend(key, YYMessage.STATUS_ACK);
        } else if (uri == PCS_GroupChatMessageFromUserRes.URI) {
            PCS_GroupChatMessageFromUserRes res = new PCS_GroupChatMessageFromUserRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            Log.d(TAG, "MsgSender.removeSend ack group seq=" + res.seqId + " res=" + res.resCode);

            Key key = new Key();
            key.seq = res.seqId;
            key.toUid = -1;
            key.prevSeq = -1;

            // The success code or 453 counts as acked and any other code fails; the server times
            // go to the group time check.
            final boolean isSuc = res.resCode == YYError.RES_SUCCESS || res.resCode == 453;
            removeSend(key, (isSuc) ? YYMessage.STATUS_ACK : YYMessage.STATUS_FAILED, res.preTime, res.sendTime);
        } else if (uri == PCS_GroupChatMessageMemberRes2.URI) {
            PCS_GroupChatMessageMemberRes2 res = new PCS_GroupChatMessageMemberRes2();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }

            Key key = new Key();
            key.seq = res.seqId;
            key.toUid = -1;
            key.prevSeq = -1;
            Log.d(TAG, "MsgSender.removeSend ack group seq=" + res.seqId + " res=" + res.resCode);

            // No times are passed, so sendtime 0 fails the time check and
            // handleSendGroupMessageRes is not called on this path.
            removeSend(key, (res.resCode == YYError.RES_SUCCESS) ? YYMessage.STATUS_ACK : YYMessage.STATUS_FAILED);
        }
    }

    /**
     * One gate check covers the whole batch; an empty list or a closed gate adds nothing.
     */
    private void reportAlertEventIfNeed(List<SendInfo> sendinfos) {
        if (sendinfos == null || sendinfos.size() == 0) {
            return;
        }

        AlertEventManager alertEventManager = mMsgManager.getAlertEventManager();
        if (!alertEventManager.shouldReportAlert()) {
            return;
        }

        for (SendInfo failedInfo : sendinfos) {
            addAlertEventWhenSendTimeout(failedInfo);
        }
    }

    /**
     * Raises a missed-ack alert tagged by chat kind and by the URI of the outgoing packet.
     */
    private void addAlertEventWhenSendTimeout(SendInfo info) {
        if (info == null)
            return;

        ProtocolAlertEvent.ProtocolAlertType alertType;
        boolean isGroupChat = ChatUtils.isGroupChat(info.msg.chatId);
        if (isGroupChat) {
            alertType = ProtocolAlertEvent.ProtocolAlertType.MESSAGE_GROUP;
        } else {
            alertType = ProtocolAlertEvent.ProtocolAlertType.MESSAGE_1V1;
        }

        ProtocolAlertEvent.ProtocolAlertErrorType errorType = ProtocolAlertEvent.ProtocolAlertErrorType.MISSED_ACK;
        int protocolId = isGroupChat ? PCS_GroupChatMessageFromUser.URI : PCS_MultiRouteChatMsg.URI;

        ProtocolAlertEvent event = new ProtocolAlertEvent(alertType, errorType, protocolId);
        event.setShouldExpire(true);
        // The event expires after 300000 ms, five minutes.
        event.setExpire(300000L);
        AlertEventManager alertEventManager = mMsgManager.getAlertEventManager();
        alertEventManager.addAlertEvent(event);
    }
}
