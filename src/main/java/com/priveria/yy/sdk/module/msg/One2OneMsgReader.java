/*
 * Receives one-to-one chat messages from the live data source and from the offline dispatcher,
 * turns them into YYMessage objects, and hands them to One2OneMsgCache for ordering. onData parses
 * the two registered protocols. Live messages are acknowledged, checked for duplicates, can
 * trigger vibration, and go to handleOnlineMessage. Missed-message replies go to
 * handleGetMissedMessageResult. processOfflineIMText groups an offline batch by chat before
 * calling handleOfflineMessage. The cache calls back into requestMissedMessage to fetch gaps and
 * into saveMessage to store messages, so the two objects share the work of each message's path.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.os.Vibrator;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.DuplicateCleaner;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.protocol.imchat.PCS_GetMissedChatMessage;
import com.priveria.yy.sdk.protocol.imchat.PCS_GetMissedChatMessageRes;
import com.priveria.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsg;
import com.priveria.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsgRes;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class One2OneMsgReader extends MsgReader {

    private DataSource mDataSource;

    private YYConfig mConfig;

    private One2OneMsgCache mOne2OneMsgCache;

    /**
     * Rejects repeats by uid and seq under two keys: the live chat URI and 180, used for offline
     * records.
     */
    private DuplicateCleaner mDuplicateCleaner;

    /**
     * Refetched from the system on every shake call.
     */
    private Vibrator vibrator;

    private static final String JSON_KEY_SHAKE_DELAY_TIME = "s_d_time";
    private static final String JSON_KEY_SHAKE_TIME = "s_time";
    private static final String JSON_KEY_SHAKE_COUNT = "s_count";

    /**
     * Routes both the live chat URI and missed-message replies from the data source, and the chat
     * URI from the offline dispatcher, to onData.
     */
    public One2OneMsgReader(Context context, DataSource dataSource, OfflineWrapDispatcher dispatcher,
    		YYConfig config, AppUserInfoManager appUserInfoManager, MsgManager msgManager) {
        mContext = context;
        mDataSource = dataSource;
        mConfig = config;
        mMsgManager = msgManager;
        mAppUserInfoManager = appUserInfoManager;
        mOne2OneMsgCache = new One2OneMsgCache(context, One2OneMsgReader.this);

        mDataSource.regUriHandler(PCS_MultiRouteChatMsg.URI, One2OneMsgReader.this);
        mDataSource.regUriHandler(PCS_GetMissedChatMessageRes.URI, One2OneMsgReader.this);

        dispatcher.regUriHandler(PCS_MultiRouteChatMsg.URI, One2OneMsgReader.this);

        mDuplicateCleaner= new DuplicateCleaner();
        mDuplicateCleaner.addDuplicateCheck(PCS_MultiRouteChatMsg.URI, 100);
        mDuplicateCleaner.addDuplicateCheck(180, 100);
    }

    /**
     * Rebuilds the same two duplicate checks the constructor installs.
     */
    public void reset() {
    	mDuplicateCleaner.removeDuplicateCheck(PCS_MultiRouteChatMsg.URI);
    	mDuplicateCleaner.removeDuplicateCheck(180);
    	mDuplicateCleaner.addDuplicateCheck(PCS_MultiRouteChatMsg.URI, 100);
    	mDuplicateCleaner.addDuplicateCheck(180, 100);
    }

    /**
     * Messages whose uid is this user's own are ignored entirely, with no receipt sent.
     */
    private void handleMultiRouteChatMsg(PCS_MultiRouteChatMsg msg) {
        if (msg.uid != mConfig.uid()) {
            // Send receipt.
            PCS_MultiRouteChatMsgRes res = new PCS_MultiRouteChatMsgRes();
            res.uid = (int)msg.m_uClientGuid;
            res.m_uSeqId = msg.m_uSeqId;
            res.appId = mConfig.appId();
            // Receipt version 1 is set only for messages that carry a chain link.
            if (msg.prevSeq != 0) {
            	res.set1On1ChatMsgResVersion((byte) 1);
            }
            // The receipt goes out before the text is parsed, so a message dropped later for null
            // or malformed text is still acknowledged.
            mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_MultiRouteChatMsgRes.URI, res));

            if (msg.text == null) {
                Log.e("bigo-chat", "handleMultiRouteChatMsg return for msg.text is null.");
                return;
            }
            ImTextChatX x = new ImTextChatX();
            ByteBuffer xbuf = ByteBuffer.wrap(msg.text);
            xbuf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                x.unmarshall(xbuf);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            // Miss-call messages skip the duplicate check and are always processed.
            if (YYMessage.typeOfMessage(x.m_strMsg) != YYMessage.TYPE_MISSCALL &&
            		mDuplicateCleaner.isDuplicateMsg(PCS_MultiRouteChatMsg.URI, msg.m_uSeqId, msg.uid)) {
				Log.v("bigo-group", "handleMultiRouteChatMsg return for seq is duplicate. seqId:" + msg.m_uSeqId + ", uid:" + msg.uid);
            } else {
            	try {
            		long chatId = ChatUtils.genChatIdByUid(msg.uid);
            		YYMessage yyMsg = YYMessage.getInstanceAndValidate(x.m_strMsg);
        			if (yyMsg == null){
        				Log.e("bigo-message", "One2OneMsgReader.handleMultiRouteChatMsg parse failed:" + x.m_strMsg);
        				return;
        			}
            		yyMsg.uid = msg.uid;
                    yyMsg.chatId = chatId;
                    yyMsg.seq = msg.m_uSeqId;
                    yyMsg.direction = YYMessage.DIR_INBOUND; // Received.
                    yyMsg.status = YYMessage.STATUS_UNREADED;
                    yyMsg.content = x.m_strMsg;
                    yyMsg.time = Utils.severTs2LocalTs(msg.m_uSendTime);
                    // Without a chain link, prevSeq stays as parsed; the cache saves the message
                    // directly only when that value is 0.
                    if (msg.prevSeq != 0) {
                        yyMsg.serverSeq = yyMsg.seq;
                        yyMsg.prevSeq = msg.prevSeq;
                    }

                    // Vibration happens before ordering, so it fires even for a message the cache
                    // holds back.
                    shake(yyMsg.content);

                    mOne2OneMsgCache.handleOnlineMessage(chatId, yyMsg);
            	} catch (Exception e) {
					e.printStackTrace();
					return;
				}
            }
        }
    }
    /**
     * 震动
     */
    private void shake(String data){
    	// Returns without vibrating when the service is unavailable.
    	vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    	if(vibrator == null){
    		Log.e("@@@@@@@@@@@@fragmenttab", "get system service vibrator.");
    		return;
    	}
		try{
			int delaytime = 0;
			int shaketime = 0;
			int shakecount = 0;
			JSONObject json = new JSONObject(data);
			delaytime = json.optInt(JSON_KEY_SHAKE_DELAY_TIME, 0);
			shaketime = json.optInt(JSON_KEY_SHAKE_TIME, 0);
			shakecount = json.optInt(JSON_KEY_SHAKE_COUNT, 0);
			Log.e("-----------fragmenttab", "parse shake param delaytime:" + delaytime + ",shaketime:" + shaketime + ",shakecnt:" + shakecount);
			// Any parameter out of range cancels vibration: count 0 to 9, on time 0 to 2000 ms,
			// gap 0 to 1000 ms. Content that is not JSON ends in the catch below.
			if(shakecount > 9 || shakecount < 0){
				// do nothing
			    return; 
			}
			if(shaketime > 2000 || shaketime < 0){
				// do nothing
			    return; 
			}
			if(delaytime > 1000 || delaytime < 0){  
				// do nothing 
			    return; 
			}
			// Pairs of gap and on-time: count 2, on time 300 and gap 500 give {0, 300, 500, 300},
			// since the first pulse starts at once. A count of 0 gives an empty pattern.
			long[] pattern = new long[shakecount * 2];
			for(int i = 0 ; i < shakecount; i++){
			     //震动间隔延时
				 if(i == 0){
					 pattern[i * 2] = 0;
				 }else{
				     pattern[i * 2] = delaytime; 
				 }
				 //震动时间
			     pattern[(i * 2) + 1] = shaketime;	     				
			}
			//最后的-1代表只震动一次，这里不能是别的大于等于0或者大于pattern.length的数字，否则可能无法震动
			vibrator.vibrate(pattern, -1);
		}catch(JSONException e){
			Log.e("bigo-app", "parseShakeJson parse json failed:" + data, e);
		}
    }
    /**
     * Missed-message replies are checked for duplicates by request seq under key 519811 before
     * being passed to the cache.
     */
    private void handleGetMissedMessageRes(PCS_GetMissedChatMessageRes result) {
        if (mDuplicateCleaner.isDuplicateMsg(519811, result.seq)) {
            Log.v("bigo-group", "handleGetMissedGroupChatMessage return for seq is duplicate. seq:" + result.seq);
        } else {
            mOne2OneMsgCache.handleGetMissedMessageResult(result);
        }
    }

    /**
     * Protocol data is little-endian; the header is skipped only when the buffer starts with one.
     * A packet that fails to parse is dropped without a reply.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean isHead) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (isHead) {
            IProtoHelper.skipHeader(data);
        }

        if (uri == PCS_MultiRouteChatMsg.URI) {
            PCS_MultiRouteChatMsg msg = new PCS_MultiRouteChatMsg();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleMultiRouteChatMsg(msg);
        } else if (uri == PCS_GetMissedChatMessageRes.URI) {
            PCS_GetMissedChatMessageRes result = new PCS_GetMissedChatMessageRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleGetMissedMessageRes(result);
        }
    }

    /**
     * Asks for up to maxCount messages that peerUid sent to this user after startSeq; the reply
     * comes back through onData and is matched to the cache entry by seq.
     */
    public void requestMissedMessage(int seq, int peerUid, int startSeq, short maxCount) {
        PCS_GetMissedChatMessage request = new PCS_GetMissedChatMessage();
        request.appId = mConfig.appId();
        request.seq = seq;
        request.fromUid = peerUid;
        request.toUid = mConfig.uid();
        request.startSeq = startSeq;
        request.maxCount = maxCount;
        mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_GetMissedChatMessage.URI, request));
    }

    /**
     * Records with null text or that fail to parse are skipped one by one, so one bad record does
     * not stop the batch.
     */
    public void processOfflineIMText(List<OfflineMsgRec> datas) {
        Map<Long, List<YYMessage>> offlineMessages = new HashMap<Long, List<YYMessage>>();
        for (OfflineMsgRec msg : datas) {
            ImTextChatX x = new ImTextChatX();
            if (msg == null || msg.text == null) {
                Log.e("bigo-message", "processIMText null msg");
                continue;
            }
            ByteBuffer xbuf = ByteBuffer.wrap(msg.text);
            xbuf.order(ByteOrder.LITTLE_ENDIAN);
            try {
                x.unmarshall(xbuf);
            } catch (InvalidProtocolData e) {
                Log.e("bigo-message", "processIMText parse failed:", e);
                continue;
            }

            // Offline records are checked for duplicates under key 180, apart from the live chat
            // URI; miss-call messages again bypass the check.
            if (YYMessage.typeOfMessage(x.m_strMsg) != YYMessage.TYPE_MISSCALL &&
            		mDuplicateCleaner.isDuplicateMsg(180, msg.m_uSeqId, msg.uid)) {
				Log.v("bigo-group", "processIMText return for seq is duplicate, seqId:" + msg.m_uSeqId + ", uid:" + msg.uid);
            } else {
            	try {
	                long chatId = ChatUtils.genChatIdByUid(msg.uid);
	                YYMessage yyMsg = YYMessage.getInstanceAndValidate(x.m_strMsg);
	                if (yyMsg == null) {
	                	Log.e("bigo-message", "One2OneMsgReader.processOfflineIMText parse fail:" + x.m_strMsg);
						continue;
					}

	                yyMsg.uid = msg.uid;
	                yyMsg.chatId = chatId;
	                yyMsg.seq = msg.m_uSeqId;
	                yyMsg.direction = YYMessage.DIR_INBOUND; // Received.
	                yyMsg.status = YYMessage.STATUS_UNREADED;
	                yyMsg.content = x.m_strMsg;
	                yyMsg.time = Utils.severTs2LocalTs(msg.m_uSendTime);
	                boolean isSaved = false;
	                // A listener that returns true takes the message over, and it never reaches
	                // the cache.
	                if (mOnSaveMessageListener != null && mOnSaveMessageListener.onSaveMessage(yyMsg, chatId)) {
	                    isSaved = true;
	                }

                    if (isSaved) {
                        continue;
                    }

                    // Messages for the chat open at that moment are stored as read.
                    if (chatId == mMsgManager.curChatId()) {
                    	yyMsg.status = YYMessage.STATUS_READED;
                    } else {
                    	yyMsg.status = YYMessage.STATUS_UNREADED;
                    }

	              if (!offlineMessages.containsKey(chatId)) {
                      offlineMessages.put(chatId, new ArrayList<YYMessage>());
	                }

	                List<YYMessage> messages = offlineMessages.get(chatId);
	                messages.add(yyMsg);
            	} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
            }
        }

        // Each chat's list goes to the cache once, in record order within the chat; the order
        // across chats follows HashMap iteration.
        for (Map.Entry<Long, List<YYMessage>> entry : offlineMessages.entrySet()) {
            mOne2OneMsgCache.handleOfflineMessage(entry.getKey(), entry.getValue());
        }
    }
}
