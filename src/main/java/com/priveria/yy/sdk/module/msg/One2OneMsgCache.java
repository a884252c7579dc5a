/*
 * Puts each one-to-one chat's incoming messages in order by their server sequence chain before
 * saving them, and fetches any gaps from the server. The reader passes online messages to
 * handleOnlineMessage and offline batches to handleOfflineMessage. Messages that do not link to
 * the chat's last received seq are held in a per-chat list. requestGetMissedMessage then asks the
 * reader to fetch the gap, and handleGetMissedMessageResult merges the reply. checkMessageCache
 * saves the contiguous run from the front of the held list, advances the stored receive seq, and
 * asks again while anything is still held.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.os.SystemClock;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.protocol.imchat.PCS_GetMissedChatMessageRes;
import com.priveria.yy.sdk.protocol.imchat.PChatMessage;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class One2OneMsgCache {

    /**
     * Messages held back per chat id, kept in seq order by addMessageAndSort; an entry is dropped
     * once checkMessageCache empties it.
     */
    private Map<Long, ArrayList<YYMessage>> mMessageCacheMap = new HashMap<Long, ArrayList<YYMessage>>();
    /**
     * Last contiguous seq per chat, loaded lazily from ChatUtils on first use and written back
     * there whenever it advances; a stored value of -1 makes online and offline messages bypass
     * ordering.
     */
    private Map<Long, Integer> mReceiveSeqMap = new HashMap<Long, Integer>();
    private static final int RESEND_TIMEOUT = 5000;
    /**
     * Upper bound on messages asked for in one missed-message request.
     */
    private static final short MAX_COUNT = 150;
    /**
     * Outstanding missed-message requests keyed by their request id; a reply whose id is not here
     * is ignored.
     */
    private Map<Integer, MissedMsgInfo> mResendMessages = new HashMap<Integer, MissedMsgInfo>();
    private int mSeq = 0;

    private Context mContext;
    private One2OneMsgReader mOne2OneMsgReader;

    public One2OneMsgCache(Context context, One2OneMsgReader messageReader) {
        mContext = context;
        mOne2OneMsgReader = messageReader;
    }

    /**
     * One outstanding request: seq is its id, startSeq the seq the fetch starts after, lastTime
     * the uptime of the last send, used for the resend throttle.
     */
    static class MissedMsgInfo {
        int seq;
        int fromUid;
        long chatId;
        int startSeq;
        long lastTime;
    }

    /**
     * Request ids start from the low 31 bits of the wall clock. A zero or negative value, on first
     * use or after wrapping past Integer.MAX_VALUE, makes the call reseed.
     */
    private int nextSeq() {
        if (mSeq <= 0) {
            mSeq = (int)System.currentTimeMillis() & Integer.MAX_VALUE;
        }
        return mSeq++;
    }

    /**
     * A prevSeq of 0 means the message carries no chain link, so it is saved at once and leaves
     * the receive seq untouched.
     */
    public void handleOnlineMessage(long chatId, YYMessage msg) {
        if (msg.prevSeq == 0) {
            mOne2OneMsgReader.saveMessage(msg, chatId);
            return;
        }

        // The same lazy load appears in each entry point, because the map may not yet know this
        // chat.
        if (!mReceiveSeqMap.containsKey(chatId)) {
            mReceiveSeqMap.put(chatId, ChatUtils.getOne2OneChatReceiveSeq(mContext, chatId));
        }

        int receiveSeq = mReceiveSeqMap.get(chatId);
        // The message is held when its prevSeq does not point at the last received seq, for
        // example receiveSeq 10 and prevSeq 12, since seq 12 itself has not arrived.
        if (msg.prevSeq != receiveSeq && receiveSeq != -1) {
            ArrayList<YYMessage> msgList = mMessageCacheMap.get(chatId);
            if (msgList == null) {
                msgList = new ArrayList<YYMessage>();
                mMessageCacheMap.put(chatId, msgList);
            }
            addMessageAndSort(msg, msgList);
            checkMessageCache(chatId, 0);
            Log.v("bigo-message", "One2OneMsgCache checkMessageCache mMessageCacheMap size:" + mMessageCacheMap.size());
        } else {
            // TODO validate seq ?
            mOne2OneMsgReader.saveMessage(msg, chatId);
            // Keeps the larger value, so a message whose seq is lower than receiveSeq cannot move
            // the receive seq backwards.
            receiveSeq = msg.seq > receiveSeq ? msg.seq : receiveSeq;
            mReceiveSeqMap.put(chatId, receiveSeq);
            ChatUtils.updateOne2OneChatReceiveSeq(mContext, chatId, receiveSeq);
        }
    }

    /**
     * With a known receive seq, offline messages are not trusted to be complete: they are held and
     * the server is asked for everything after receiveSeq.
     */
    public void handleOfflineMessage(long chatId, List<YYMessage> messages) {
        if (!mReceiveSeqMap.containsKey(chatId)) {
            mReceiveSeqMap.put(chatId, ChatUtils.getOne2OneChatReceiveSeq(mContext, chatId));
        }
        int receiveSeq = mReceiveSeqMap.get(chatId);
        if (receiveSeq == -1) {
            for (YYMessage message : messages) {
                mOne2OneMsgReader.saveMessage(message, chatId);
            }
        } else {
            for (YYMessage message : messages) {
                // -2 marks a message as offline with no chain link; checkMessageCache and
                // addMessageAndSort treat such entries apart from chained ones.
                message.prevSeq = -2;
            }
            ArrayList<YYMessage> msgList = mMessageCacheMap.get(chatId);
            if (msgList == null) {
                msgList = new ArrayList<YYMessage>();
                mMessageCacheMap.put(chatId, msgList);
            }

            msgList.addAll(messages);
            requestGetMissedMessage(ChatUtils.getUidFromChatId(chatId), receiveSeq);
        }
    }

    /**
     * Rebuilds the fetched messages as a chain, each message's prevSeq being the previous fetched
     * seq and the first one's being the request's startSeq, then merges them into the held list.
     */
    public void handleGetMissedMessageResult(PCS_GetMissedChatMessageRes result) {

        // Replies to unknown or already answered request ids are dropped, which also stops a
        // second reply being merged twice.
        if (mResendMessages.containsKey(result.seq)) {
            Collections.sort(result.messages, new Comparator<PChatMessage>() {

                @Override
                public int compare(PChatMessage lhs, PChatMessage rhs) {
                    return lhs.seqId - rhs.seqId;
                }
            });

            int prevSeq = mResendMessages.get(result.seq).startSeq;
            // requestGetMissedMessage sends -1 as 0, so a start of 0 is mapped back to -1 to match
            // the receive seq that chain started from.
            if (prevSeq == 0) {
                prevSeq = -1;
            }
            mResendMessages.remove(result.seq);
            long chatId = ChatUtils.genChatIdByUid(result.fromUid);
            if (!mReceiveSeqMap.containsKey(chatId)) {
                mReceiveSeqMap.put(chatId, ChatUtils.getOne2OneChatReceiveSeq(mContext, chatId));
            }
            int receiveSeq = mReceiveSeqMap.get(chatId);

            ArrayList<YYMessage> msgList = mMessageCacheMap.get(chatId);
            if (msgList == null) {
                msgList = new ArrayList<YYMessage>();
                mMessageCacheMap.put(chatId, msgList);
            }

            ArrayList<YYMessage> toAddMessageList = new ArrayList<YYMessage>();
            // Stays -1 if the reply holds no usable message, which checkMessageCache reads as
            // "nothing more to fetch".
            int maxSeq = -1;

            for (int i = 0;i < result.messages.size();i++) {
                PChatMessage message = result.messages.get(i);
                ImTextChatX x = new ImTextChatX();
                ByteBuffer xbuf = ByteBuffer.wrap(message.text);
                xbuf.order(ByteOrder.LITTLE_ENDIAN);
                try {
                    x.unmarshall(xbuf);
                } catch (InvalidProtocolData e) {
                    e.printStackTrace();
                    continue;
                }

                YYMessage yyMsg = YYMessage.getInstanceAndValidate(x.m_strMsg);
    			if (yyMsg == null) {
    				Log.e("bigo-message", "One2OneMsgCache.handleGetMissedMessageResult parse failed:" + x.m_strMsg);
    				continue;
    			}
                yyMsg.uid = result.fromUid;
                yyMsg.chatId = chatId;
                yyMsg.seq = message.seqId;
                yyMsg.direction = YYMessage.DIR_INBOUND; // Received.
                yyMsg.status = YYMessage.STATUS_UNREADED;
                yyMsg.content = x.m_strMsg;
                yyMsg.time = Utils.severTs2LocalTs(message.sendTime);
                yyMsg.serverSeq = yyMsg.seq;
                yyMsg.prevSeq = prevSeq;
                prevSeq = yyMsg.seq;
                if (prevSeq > maxSeq) {
                    maxSeq = prevSeq;
                }
                toAddMessageList.add(yyMsg);
            }
            // Only messages newer than the current receive seq are merged; older ones are already
            // saved.
            for (int i = toAddMessageList.size() - 1; i >= 0; i--) {
                if (toAddMessageList.get(i).seq > receiveSeq) {
                    addMessageAndSort(toAddMessageList.get(i), msgList);
                }
            }

            // A reply that ends exactly at the receive seq has brought nothing new, so it is
            // treated like an empty reply.
            if (maxSeq == receiveSeq) {
                maxSeq = -1;
            }
            checkMessageCache(chatId, maxSeq);
        }


    }

    /**
     * Walks the held list from the front and saves the run whose chain starts at the receive seq.
     * Example: receiveSeq 10 and held prevSeq/seq pairs 10/12, 12/15, 20/22: 12 and 15 are saved,
     * the receive seq becomes 15, 20/22 stays held, and a fetch from 15 is requested. maxSeq 0
     * means the call came from an online message, and -1 means the server has nothing more.
     */
    private void checkMessageCache(long chatId, int maxSeq) {
        if (!mReceiveSeqMap.containsKey(chatId)) {
            mReceiveSeqMap.put(chatId, ChatUtils.getOne2OneChatReceiveSeq(mContext, chatId));
        }

        int lastSeq = mReceiveSeqMap.get(chatId);
        int lastHandledSeq = 0;

        ArrayList<YYMessage> chatCachedMessages = mMessageCacheMap.get(chatId);
        ArrayList<YYMessage> toSaveMessages = new ArrayList<YYMessage>();
        for (YYMessage one : chatCachedMessages) {
            // Offline entries ride along with a fetched run, but an online check stops at them so
            // they wait for the server's reply.
            if (one.prevSeq == -2) {
                // offline message: kept back while an online message is being checked
                if (maxSeq != 0) {
                    toSaveMessages.add(one);
                } else {
                    break;
                }
            } else if (one.prevSeq == lastSeq){
                lastHandledSeq = one.seq;
                toSaveMessages.add(one);
                lastSeq = one.seq;

                if (one.seq == maxSeq) {
                    break;
                }
            } else {
                break;
            }
        }

        // With nothing left to fetch, every held message is saved, even those that never linked
        // into the chain.
        if (maxSeq == -1 && chatCachedMessages.size() > 0) {
            Log.w("bigo-message", "All messages retrieved, but cached " + chatCachedMessages.size());
            toSaveMessages.clear();
            toSaveMessages.addAll(chatCachedMessages);
        }

        // The held list is only cut when the chain advanced or the server is exhausted; otherwise
        // nothing is saved.
        if (lastHandledSeq != 0) {
            mReceiveSeqMap.put(chatId, lastHandledSeq);
            ChatUtils.updateOne2OneChatReceiveSeq(mContext, chatId, lastHandledSeq);
            for (YYMessage one: toSaveMessages) {
                mOne2OneMsgReader.saveMessage(one, chatId);
                chatCachedMessages.remove(one);
            }
        } else if (maxSeq == -1) {
            for (YYMessage one: toSaveMessages) {
                mOne2OneMsgReader.saveMessage(one, chatId);
                chatCachedMessages.remove(one);
            }
        }

        // Anything still held triggers a fetch from the last linked seq; the throttle in
        // requestGetMissedMessage stops repeats within 5 seconds.
        if (chatCachedMessages.size() > 0) {
            requestGetMissedMessage(ChatUtils.getUidFromChatId(chatId), lastSeq);
        } else {
            mMessageCacheMap.remove(chatId);
        }
    }

    /**
     * Inserts msg before the first chained entry with a larger seq; offline entries (prevSeq -2)
     * never set the position. An entry with the same seq and time counts as a repeat: the existing
     * entry takes the new prevSeq and msg is not added. An entry with the same seq but a larger
     * prevSeq gets msg placed in front of it.
     */
    private void addMessageAndSort(YYMessage msg, List<YYMessage> msgList) {
        int pos = msgList.size();
        boolean existed = false;
        for (int i = 0;i < pos;i++) {
            if (msg.seq < msgList.get(i).seq && msgList.get(i).prevSeq >= 0) {
                pos = i;
                break;
            } else if (msg.seq == msgList.get(i).seq && msgList.get(i).time == msg.time){
                // 重复添加
                msgList.get(i).prevSeq = msg.prevSeq;
                existed = true;
            }
            else if (msg.seq == msgList.get(i).seq && msg.prevSeq < msgList.get(i).prevSeq) {
                pos = i;
                break;
            }
        }

        if (!existed) {
            msgList.add(pos, msg);
        }
    }

    /**
     * A request for the same peer and start seq is not repeated within RESEND_TIMEOUT ms of
     * uptime. Once that has passed, the old entry and its request id are reused with a fresh
     * timestamp.
     */
    private void requestGetMissedMessage(int uid, int startSeq) {
        // The server request takes 0 where the receive seq is -1.
        if (startSeq == -1) {
            startSeq = 0;
        }
        long now = SystemClock.uptimeMillis();
        Map.Entry<Integer, MissedMsgInfo> existEntry = null;
        for (Map.Entry<Integer, MissedMsgInfo> entry : mResendMessages.entrySet()) {
            if (entry.getValue().fromUid == uid && entry.getValue().startSeq == startSeq) {
                existEntry = entry;
                if (entry.getValue().lastTime + RESEND_TIMEOUT > now) {
                    Log.v("bigo-message", "One2OneMsgCache requestGetMissedMessage already send");
                    return; // 5秒内已经发送过不重复发送
                }
                break;
            }
        }

        MissedMsgInfo info;
        if (existEntry != null) {
            info = existEntry.getValue();
            info.lastTime = now;
        } else {
            info = new MissedMsgInfo();
            info.seq = nextSeq();
            info.chatId = ChatUtils.genChatIdByUid(uid);
            info.fromUid = uid;
            info.startSeq = startSeq;
            info.lastTime = now;
            mResendMessages.put(info.seq, info);
        }

        mOne2OneMsgReader.requestMissedMessage(info.seq, info.fromUid, startSeq, MAX_COUNT);
    }
}
