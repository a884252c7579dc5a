/*
 * Delivers group chat messages to storage in order by chaining each message's groupPreTime to the
 * time of the last message handled for its chat, and keeps out-of-order arrivals in a per-chat
 * cache until the gap is filled or given up on. A gap triggers a missed-message request through
 * GroupMsgReader; a 100 ms timer resends each request twice and finally drops it, flushing what
 * the cache holds. While a chat waits for its offline batch after waitFetchGroupOfflineMsg, its
 * online messages are buffered and replayed once the batch is handled or a 20-second wait runs
 * out. The last handled time per chat lives in mLastTextMsgTsMap, is mirrored through GroupDBUtils
 * and is reported to the server now and then. Most entry points post their work to
 * Daemon.reqHandler(), where these maps are read and written.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.GroupDBUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ServerHistoryMsgUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYUnionMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DuplicateCleaner;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessageRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupChatMessageLastTime;
import com.priveria.yy.sdk.protocol.groupchat.PGroupChatMessage;
import com.priveria.yy.sdk.protocol.groupchat.PSS_GroupChatMessageFromServer;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class GroupMsgCache {
	
	/**
	 * Message count limit passed with every missed-message request, on the first send and on each
	 * resend.
	 */
	private final static short MAX_COUNT = 150;
	/**
	 * resendCount thresholds checked by handleResendMessages: resend at 20 and 40, give up at 60.
	 * A request starts at 3, so it is resent on the 18th and 38th timer runs and dropped on the
	 * 57th.
	 */
	private final static int RESEND_COUNT_1 = 20;
	private final static int RESEND_COUNT_2 = 40;
	private final static int RESEND_COUNT_MAX = 60;
	/**
	 * Delay before each run of mGetMissedMessageTask; it is also the tick that advances
	 * resendCount.
	 */
	private final static int GET_MISSED_MSG_TIMEOUT = 100; //ms
	/**
	 * A chat waiting for offline messages gains one count per 1000 ms tick and is released on
	 * reaching 20, so about 20 seconds.
	 */
	private final static int GROUP_OFFLINE_TIMER = 1000; //ms
	private final static int GROUP_OFFLINE_TIMER_LIMIT_COUNT = 20;
	
	/**
	 * Sends missed-message and last-time requests, saves delivered messages and is told when a
	 * chat leaves the offline wait.
	 */
	private GroupMsgReader mGroupMsgReader;
    private Context mContext;
    private YYConfig mConfig;
    private MsgManager mMsgManager;
    private SignalMsgHandler mSignalMsgHandler;
    /**
     * Per chat, messages that arrived ahead of their predecessor, kept sorted ascending by time
     * and without equal times, until checkMessageCache or handleResendMessages delivers them.
     */
    private Map<Long, Vector<YYMessage>> mMessageCacheMap;
    /**
     * Online messages received while the chat is in mGroupOfflineTimerMap, in arrival order;
     * enableOnLineMessageHandle takes them out and replays them.
     */
    private Map<Long, Vector<YYMessage>> mMessageCacheBeforeMap;
    /**
     * Per chat, the time of the last message handled in order. It anchors the groupPreTime chain,
     * filters older messages and is what the server is told.
     */
    private Map<Long, Long> mLastTextMsgTsMap;
    /**
     * Per chat, online message count starting at 1, used by increaseUpdateLastMsgTsCount to send a
     * last-time report every few messages.
     */
    private Map<Long, Integer> mUpdateLastMsgTsMap;
    /**
     * Chats that already have a delayed last-time report queued, so scheduleUpdateLastMsgTimeStamp
     * queues at most one per chat.
     */
    private List<Long> mLastTimeUpdateList;
    private DuplicateCleaner mDuplicateCleaner;
    /**
     * Queued offline-batch task per chat, so a newer response can cancel an older task that has
     * not run yet.
     */
    private HashMap<Long, Runnable> mOfflineHandleTaskMap = new HashMap<Long, Runnable>();
    /**
     * Sequence counter shared by missed-message requests and last-time reports; see nextSeq.
     */
    public int mSeq = 0;
    /**
     * Outstanding missed-message requests keyed by their seq. handleResendMessages swaps in a new
     * map on every timer run.
     */
    private Map<Integer, MissedMsgInfo> mResendMessages = new HashMap<Integer, MissedMsgInfo>();
    /**
     * True while mGetMissedMessageTask is posted and has not yet finished, so
     * scheduleGetMissedMessageTimer does not queue it a second time.
     */
    private boolean mGetMissedMessageTaskRunning = false;
    
    /**
     * Timer body. handleResendMessages first resends, expires or flushes the outstanding requests
     * and returns the chats that still have a live one. Every other chat with cached messages then
     * gets a fresh request from its earliest cached message and its last handled time. The timer
     * goes on while any chat cache is non-empty.
     */
    private Runnable mGetMissedMessageTask = 	new Runnable(){
			@Override
			public void run() {
				List<Long> resendMissMsgChatIds = handleResendMessages();
				for (Map.Entry<Long, Vector<YYMessage>> entry : mMessageCacheMap.entrySet())
				{
					long chatId = entry.getKey();
					if(!resendMissMsgChatIds.contains(chatId))
					{
						long lastTime = mLastTextMsgTsMap.get(chatId);
						GroupMsgCache.this.requestGetMissedMessage(entry.getValue().get(0), lastTime);	
					}
				}
				mGetMissedMessageTaskRunning = false;
				if(mMessageCacheMap.size() > 0)
					scheduleGetMissedMessageTimer();
			}
        };
    
        /**
         * Chats waiting for their offline batch, each mapped to the number of 1000 ms ticks it has
         * waited so far.
         */
        private Map<Long, Integer> mGroupOfflineTimerMap = new HashMap<Long, Integer>();
        /**
         * Builds a new map of increased counts instead of removing entries during iteration. Chats
         * that reach the limit are released through enableOnLineMessageHandle, which runs later as
         * its own posted task. Example: a chat added at 0 holds 19 after the 19th tick and is
         * released on the 20th.
         */
        private Runnable mGroupOfflineTimerTask = new Runnable(){
    			@Override
    			public void run() {
    				Log.v("bigo-message", "GroupMsgCache mGroupOfflineTimerTask");
					Map<Long, Integer> addOfflines = new HashMap<Long, Integer>();
					Map<Long, Integer> removeOfflines = new HashMap<Long, Integer>();
					for (Map.Entry<Long, Integer> entry : mGroupOfflineTimerMap.entrySet())
					{
						Integer value = entry.getValue() + 1;
						if(value < GROUP_OFFLINE_TIMER_LIMIT_COUNT)
							addOfflines.put(entry.getKey(), value);
						else
							removeOfflines.put(entry.getKey(), value);
					}
						
    				mGroupOfflineTimerMap = addOfflines;
    				for (Map.Entry<Long, Integer> entry : removeOfflines.entrySet())
					{
	    				enableOnLineMessageHandle(entry.getKey());
					}
    				
    				Log.v("bigo-message", "GroupMsgCache mGroupOfflineTimerTask size:" + mGroupOfflineTimerMap.size());
    				if(mGroupOfflineTimerMap.size() > 0)
    				{
    					// Removing first keeps at most one copy of this task queued.
    					Daemon.reqHandler().removeCallbacks(mGroupOfflineTimerTask);
    					Daemon.reqHandler().postDelayed(mGroupOfflineTimerTask, GROUP_OFFLINE_TIMER);
    				}
    				else
    				{
    					// Called with 0 and true once no chat is waiting any more.
    					mGroupMsgReader.removeOfflineChatId(0, true);
    				}
    			}
            };
            
    /**
     * Starts with every cache empty and registers a duplicate check for missed-message responses
     * with the value 100.
     */
    public GroupMsgCache(GroupMsgReader groupMsgReader, Context context, YYConfig config, MsgManager msgManager) {
        this.mGroupMsgReader = groupMsgReader;
        this.mContext = context;
        this.mConfig = config;
        this.mMsgManager = msgManager;
        this.mMessageCacheMap = new HashMap<Long, Vector<YYMessage>>();
        this.mMessageCacheBeforeMap = new HashMap<Long, Vector<YYMessage>>();
        this.mLastTextMsgTsMap = new HashMap<Long, Long>();
        this.mLastTimeUpdateList = new ArrayList<Long>();
        this.mUpdateLastMsgTsMap = new HashMap<Long, Integer>();
        this.mDuplicateCleaner = new DuplicateCleaner();
        this.mDuplicateCleaner.addDuplicateCheck(PCS_GetMissedGroupChatMessageRes.URI, 100);
    }

    /**
     * Stops both timers and empties the ordering caches, the offline buffers, the last-time map
     * and the waiting set. The next message for any chat reloads its last time from GroupDBUtils.
     */
    public void reset()
    {
    	Log.d("bigo-message", "GroupMsgCache reset.");
    	mGetMissedMessageTaskRunning = false;
    	Daemon.reqHandler().removeCallbacks(mGetMissedMessageTask);
    	Daemon.reqHandler().removeCallbacks(mGroupOfflineTimerTask);
    	mMessageCacheMap.clear();
    	mMessageCacheBeforeMap.clear();
        mLastTextMsgTsMap.clear();
        mUpdateLastMsgTsMap.clear();
        mGroupOfflineTimerMap.clear();
        this.mDuplicateCleaner.removeDuplicateCheck(PCS_GetMissedGroupChatMessageRes.URI);
        this.mDuplicateCleaner.addDuplicateCheck(PCS_GetMissedGroupChatMessageRes.URI, 100);
    }
    
    public void setSignalMsgHandler(SignalMsgHandler signalMsgHandler)
    {
    	this.mSignalMsgHandler = signalMsgHandler;
    }
    
    /**
     * The chat id is checked on the handler thread, so this agrees with what
     * waitFetchGroupOfflineMsg and enableOnLineMessageHandle have done before it. A message for a
     * waiting chat is only buffered, and its ordering happens when the chat is released.
     */
    public void addGroupMessage(final YYMessage msg, final long chatId) {
        Daemon.reqHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.v("bigo-message", "addGroupMessage time:" + msg.time + ", preTime:" + msg.groupPreTime + ", sid:" + (ChatUtils.getSidFromChatId(chatId)&0xFFFFFFFFL) + ", text:" + msg.content);
                if(mGroupOfflineTimerMap.containsKey(chatId))
                {
                	Vector<YYMessage> msgVec = mMessageCacheBeforeMap.get(chatId);
                	if(msgVec == null)
                	{
                		msgVec = new Vector<YYMessage>();
                		mMessageCacheBeforeMap.put(chatId, msgVec);
                	}
                	msgVec.add(msg);
                	return;
                }
                
            	GroupMsgCache.this.handleOnlineMessage(msg, chatId);
            }
        });
    }

    /**
     * Only messages newer than the last handled time reach the ordering cache. Every message,
     * rejected ones too, queues a delayed report within 30 seconds and counts toward the periodic
     * report.
     */
    private void handleOnlineMessage(YYMessage msg, long chatId)
    {
    	if (GroupMsgCache.this.isYYMessageValid(msg,chatId)) {
                GroupMsgCache.this.checkMessageCache(msg, chatId);
        }
        
        scheduleUpdateLastMsgTimeStamp(chatId, 30000);
        increaseUpdateLastMsgTsCount(chatId);
    }
    
    /**
     * Posted so that it reads mLastTextMsgTsMap on the handler thread. Nothing is sent while no
     * nonzero last time is known for the chat.
     */
    public void updateUpdateGroupChatMessageLastTime(final long chatId) {
    	Daemon.reqHandler().post(new Runnable() {
            @Override
            public void run() {
            	PCS_UpdateGroupChatMessageLastTime msg = getUpdateGroupChatMessageLastTime(chatId);
            	
            	if(msg != null)
            		mGroupMsgReader.sendUpdateUpdateGroupChatMessageLastTime(msg);
            }
    	});
    }
    
    /**
     * Applies a missed-message response. While the chat waits for its offline batch the response
     * is ignored entirely. Messages newer than the last handled time are delivered directly,
     * skipping the ordering cache. A response holding everything the server counted marks the
     * request answered, and the next timer run then drops it and flushes the cached chain.
     */
    public void handleGetMissedGroupChatMessageRes(final PCS_GetMissedGroupChatMessageRes res)
    {
    	Daemon.reqHandler().post(new Runnable() {
            @Override
            public void run() {
            	final long chatId = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
            	if(mGroupOfflineTimerMap.containsKey(chatId))
        		{
            		return;
        		}
            	
            	// Tracks the sendTime of each entry looked at, so after the loop it holds the
            	// final entry's time even if that entry was skipped.
            	long lastRecvTs = 0;
            	long lastTextMsgTs;
            	if(!mLastTextMsgTsMap.containsKey(chatId))
            	{
            		lastTextMsgTs = GroupDBUtils.loadGroupTextMessageTimeStamp(mContext, res.sid);
            		mLastTextMsgTsMap.put(chatId, lastTextMsgTs);
            	}
                else
                	lastTextMsgTs = mLastTextMsgTsMap.get(chatId);
            	
            	MissedMsgInfo info = mResendMessages.get(res.seqId);
                for(PGroupChatMessage one : res.messages)
                {
                	lastRecvTs = one.sendTime;
                	if(one.strText == null)
                		continue;
                	
                	// Types above 5 are skipped; type TYPE_SIGNAL carries its payload as raw
                	// bytes, the others as a little-endian ImTextChatX.
                	if(one.msgType > 5)
                	{
                		Log.e("bigo-group", "GroupMsgReader handleGetMissedGroupChatMessageRes msgtype(" + one.msgType + ") unknown.");
                		continue;
                	}

                	boolean isSignalMsg = false;
            		if(one.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL)
            			isSignalMsg = true;
                	String strMsg = null;
                	if(isSignalMsg)
                		strMsg = new String(one.strText);
                	else
                	{
	            		ImTextChatX x = new ImTextChatX();
	            		try
	            		{
	            			ByteBuffer buf = ByteBuffer.wrap(one.strText);
	            			buf.order(ByteOrder.LITTLE_ENDIAN);
	            			x.unmarshall(buf);
	            			strMsg = x.m_strMsg;
	            		}
	            		catch (InvalidProtocolData e)
	            		{
	            			e.printStackTrace();
	            			continue;
	            		}
                	}
            		
            		//filter old message, maybe add before sync complete
					if(lastTextMsgTs >= one.sendTime || (info != null && info.seq != res.seqId))
                	{
                		Log.v("bigo-message", "GroupMsgCache GetMissedRes ignore sid:" + (res.sid&0xFFFFFFFFL) + ", message:" + strMsg + ", lastTextMsgTs:" + lastTextMsgTs + ", sendTime:" + one.sendTime);
                		continue;
                	}
            		
					try
                    {
						YYMessage message = YYMessage.getInstanceAndValidate(strMsg);
                    	if(message == null)
                    	{
                    		Log.e("bigo-message", "GroupMsgCache.handleGetMissedGroupChatMessageRes parse fail:" + strMsg);
                    		continue;
                    	}
                    	if(one.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL)
        	        		message.setSignalMsg(true);
                		message.uid = one.sender;
                		message.chatId = chatId;
                		message.direction = YYMessage.DIR_INBOUND;
                		message.status = YYMessage.STATUS_UNREADED;
                		message.content = strMsg;
                		message.signalData = one.strText;
                		message.time = one.sendTime;
                		// Local sequence taken from the current time in milliseconds, cut down to
                		// int.
                		message.seq = (int)System.currentTimeMillis();
                		
                        Log.v("bigo-message", "handleGetMissedGroupChatMessageRes msg time:" + message.time + ", sid:" + (ChatUtils.getSidFromChatId(chatId)&0xFFFFFFFFL) + ", sender:" + (one.sender&0xFFFFFFFFL) + ", myUid:"+ (mConfig.uid()&0xFFFFFFFFL));
                		
                		// Messages sent by this user are not delivered again, but their times
                		// still move the last handled time forward.
                		if(one.sender != mConfig.uid())
                		{
                			if(message.isSignalMsg())
                				mSignalMsgHandler.parseGroupSignalMsg(message.signalData);
                			else
                				mGroupMsgReader.saveMessage(message, chatId);
                		}
                    }
                    catch (Exception e)
                    {
                            e.printStackTrace();
                    }
                }
                // Moves the last handled time forward only, to the final entry's time, and stores
                // it in both the map and the database.
                if(lastRecvTs != 0 && lastTextMsgTs < lastRecvTs)
                {
                	mLastTextMsgTsMap.put(chatId, lastRecvTs);
                	GroupDBUtils.updateGroupTextMessageTimeStamp(mContext, res.sid, lastRecvTs);
                }
                
                if(info != null && res.total == res.messages.size())
                {
                	info.recRes = true;
                }
                // The server holds more than it returned (for example total 200 with 150 returned,
                // the MAX_COUNT limit), so the request stays unanswered and the timer keeps
                // running for it.
                if(res.total > res.messages.size())
                	scheduleGetMissedMessageTimer();
            }
	    });
	}

    /**
     * True when every message in the response was sent by the current uid, and also when the
     * response is empty.
     */
    private boolean isAllMsgSendedByLocal(PCS_GetMissedGroupChatMessageRes res)
    {
    	boolean ret = true;
    	for(PGroupChatMessage one : res.messages)
        {
    		if(one.sender != mConfig.uid())
    		{
    			ret = false;
    			break;
    		}
        }
    	return ret;
    }
    
    /**
     * Records the task before posting it, so removeGroupOfflineHandleTask can cancel it while it
     * is still queued.
     */
    public void addGroupOfflineHandleTask(Runnable r, long gid)
    {
    	mOfflineHandleTaskMap.put(gid, r);
    	Daemon.reqHandler().post(r);
    }
    
    public void removeGroupOfflineHandleTask(long gid)
    {
    	Runnable old = mOfflineHandleTaskMap.remove(gid);
    	if(old != null)
    		Daemon.reqHandler().removeCallbacks(old);
    }
    
    /**
     * Applies a chat's offline batch on the handler thread. Any task still queued for the same
     * chat is cancelled first, so only the newest response is processed. At the end the chat's
     * last time is reported and the chat is released to online handling, which replays its
     * buffered messages.
     */
    public void handleGetGroupOfflineMessageRes(final PCS_GetMissedGroupChatMessageRes res, final long lastTs) {
    	final long chatId = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
    	Runnable task = new Runnable() {
            @Override
            public void run() {
            	long lastRecvTs = 0;
            	long lastTextMsgTs;
            	if(!mLastTextMsgTsMap.containsKey(chatId))
            	{
            		long recordTs = GroupDBUtils.loadGroupTextMessageTimeStamp(mContext, res.sid);
            		mLastTextMsgTsMap.put(chatId, recordTs);
            	}
            	lastTextMsgTs = mLastTextMsgTsMap.get(chatId);
            	// Zero here means the message table holds nothing for this chat yet; in that case
            	// its server history rows are cleared.
            	long curMaxTsInMsgTable = MessageUtils.getCurMaxTsInMessageTableMax(mContext, chatId);
            	boolean needVersionCompatible = false;
            	
            	//nothing of this group stored locally yet and all messages were sent by this user
            	if(isAllMsgSendedByLocal(res) && curMaxTsInMsgTable == 0)
            		needVersionCompatible = true;

            	//first sync group message
            	if(curMaxTsInMsgTable == 0)
            		ServerHistoryMsgUtils.clearByChatId(mContext, chatId);
            	
            	Log.v("bigo-group", "GroupMsgReader handleGetGroupOfflineMessageRes lastTextMsgTs(" + lastTextMsgTs + ") curMaxTsInMsgTable(" + curMaxTsInMsgTable + ") needVersionCompatible(" + needVersionCompatible + ")");
            	
            	// When messages were left out of the batch, a placeholder is saved spanning lastTs
            	// to the first returned message's time. Example: total 500 with 150 returned gives
            	// a placeholder counting 350.
            	int remaing = res.total - res.messages.size();
            	if(lastTs != 0 && remaing > 0 && res.total > 0)
		        {
			        YYUnionMessage unionMsg = new YYUnionMessage();
			        unionMsg.startTs = lastTs;
			        unionMsg.endTs = res.messages.get(0).sendTime;
			        unionMsg.total = remaing;
			        unionMsg.totalMsgs = remaing;
			        unionMsg.uid = mConfig.uid();
			        unionMsg.chatId = chatId;
			        unionMsg.direction = YYMessage.DIR_INBOUND;
			        unionMsg.genMessageText();
			        Log.v("bigo-message", "GroupMsgCache unionMsg sid:" + (res.sid&0xFFFFFFFFL) + ", " + unionMsg.toString());
			        mGroupMsgReader.saveMessage(unionMsg, chatId);
		        }
            	Vector<YYMessage> addMsgVec = new Vector<YYMessage>();
            	Vector<Long> addMsgTime = new Vector<Long>();
		        for (PGroupChatMessage one : res.messages) {
		        	// Within one response only the first entry at each sendTime is used; later
		        	// entries with the same time are skipped.
		        	if(addMsgTime.contains(one.sendTime))
		        	{
		        		Log.v("bigo-message", "GroupMsgCache ignore sid:" + (res.sid&0xFFFFFFFFL) + ", sendTime:" + one.sendTime);
		        		continue;
		        	}
		        	lastRecvTs = one.sendTime;
		        	addMsgTime.add(lastRecvTs);
		        	if(one.strText == null || needVersionCompatible)
		        		continue;
		        	
		        	if(one.msgType > 5)
                	{
                		Log.e("bigo-group", "GroupMsgReader handleGetGroupChatOfflineMessageRes msgtype(" + one.msgType + ") unknown.");
                		continue;
                	}
                	boolean isSignalMsg = false;
            		if(one.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL)
            			isSignalMsg = true;
                	String strMsg = null;

                	if(isSignalMsg)
                		strMsg = new String(one.strText);
                	else 
                	{
	                    ImTextChatX x = new ImTextChatX();
	                    try {
	                            ByteBuffer buf = ByteBuffer.wrap(one.strText);
	                            buf.order(ByteOrder.LITTLE_ENDIAN);
	                            x.unmarshall(buf);
	                            strMsg = x.m_strMsg;
	                    } catch (InvalidProtocolData e) {
	                            e.printStackTrace();
	                            continue;
	                    }
                	}
					//ignore exist message which may not sync complete
					if(MessageUtils.isGroupMessageExist(mContext, one.sender, one.sendTime))
					{
						Log.v("bigo-message", "GroupMsgCache handleGetGroupOfflineMessageRes ignore msg chatId:" + chatId + ", sender:" + one.sender + ", lastTextMsgTs:" + lastTextMsgTs + ", sendTime:" + one.sendTime + ", message:" + strMsg);
						continue;
					}

                    try
                    {
						YYMessage message = YYMessage.getInstanceAndValidate(strMsg);
                    	if(message == null)
                    	{
                    		Log.e("bigo-message", "GroupMsgCache.handleGetGroupChatOfflineMessageRes parse fail:" + strMsg);
                    		continue;
                    	}
                    	if(one.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL)
        	        		message.setSignalMsg(true);
                		message.uid = one.sender;
                		message.chatId = chatId;
                		message.direction = YYMessage.DIR_INBOUND;
                		message.status = YYMessage.STATUS_UNREADED;
                		message.content = strMsg;
                		message.signalData = one.strText;
                		message.time = one.sendTime;
                		message.seq = (int)System.currentTimeMillis();
                		
                		if(message.isSignalMsg())
                		{
                			// Text messages collected so far are saved before the signal is
                			// parsed, so storage keeps the server's order around signals.
                			if(addMsgVec.size() > 0)
                			{
                				mGroupMsgReader.saveMessagesWithoutCheck(addMsgVec, chatId);
                				addMsgVec.clear();
                			}
                			mSignalMsgHandler.parseGroupSignalMsg(message.signalData);
                		}
                		else
                		{
	                		// This user's own messages are stored as outbound; all others keep the
	                		// inbound direction set above.
	                		if(one.sender == mConfig.uid())
	                			message.direction = YYMessage.DIR_OUTBOUND;
	                    	addMsgVec.add(message);
                		}
                    }
                    catch (Exception e)
                    {
                            e.printStackTrace();
                    }
		        }
		        if(addMsgVec.size() > 0)
        			mGroupMsgReader.saveMessagesWithoutCheck(addMsgVec, chatId);
                if(lastRecvTs != 0 && lastTextMsgTs < lastRecvTs)
                {
                	mLastTextMsgTsMap.put(chatId, lastRecvTs);
                	GroupDBUtils.updateGroupTextMessageTimeStamp(mContext, res.sid, lastRecvTs);
                }
	                            
                //report the last message time to the server
                updateUpdateGroupChatMessageLastTime(chatId);
                // Releasing also hands any buffered online messages to handleOnlineMessage, after
                // the last time was raised above, so buffered messages at or before it are
                // rejected.
                enableOnLineMessageHandle(chatId);
                mOfflineHandleTaskMap.remove(chatId);
            }
        };
        removeGroupOfflineHandleTask(chatId);
        addGroupOfflineHandleTask(task, chatId);
	}
    
    /**
     * Saves a page of server history as read messages into the server history table, outside the
     * ordering cache. The listener gets the number the server still holds beyond this page.
     * Example: total 320 with 150 returned reports 170.
     */
    public void handleGetServerHistoryMessageRes(final PCS_GetMissedGroupChatMessageRes res, final IIntResultListener l) {
        Daemon.reqHandler().post(new Runnable() {
            @Override
            public void run() {
                int remaingcount;
                final long chatId = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
                if(mGroupOfflineTimerMap.containsKey(chatId))
                {
                	// A chat still waiting for its offline batch fails the request with code 9 and
                	// saves nothing.
                	if(l != null)
        				try {
        					l.onGetIntFailed(9);
        				} catch (RemoteException e) {
        					e.printStackTrace();
        				}
                	return;
                }
                
                Vector<YYMessage> msgVec = new Vector<YYMessage>();
                for(PGroupChatMessage one : res.messages)
                {
                	if(one.strText == null)
                		continue;
                	if(one.msgType > 5)
                	{
                		Log.e("bigo-group", "GroupMsgReader handleGetGroupChatOfflineMessageRes msgtype(" + one.msgType + ") unknown.");
                		continue;
                	}
                	if(one.msgType > 5)
                	{
                		Log.e("bigo-group", "GroupMsgReader handleGetGroupChatOfflineMessageRes msgtype(" + one.msgType + ") unknown.");
                		continue;
                	}
                	boolean isSignalMsg = false;
            		if(one.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL)
            			isSignalMsg = true;
                	String strMsg = null;
                	if(isSignalMsg)
                		strMsg = new String(one.strText);
                	else
                	{
	            		ImTextChatX x = new ImTextChatX();
	            		try
	            		{
	                            ByteBuffer buf = ByteBuffer.wrap(one.strText);
	                            buf.order(ByteOrder.LITTLE_ENDIAN);
	                            x.unmarshall(buf);
	                            strMsg = x.m_strMsg;
	            		}
	            		catch (InvalidProtocolData e)
	            		{
	            			e.printStackTrace();
	            			continue;
	            		}
                	}
                	
                    try
                    {
						YYMessage message = YYMessage.getInstanceAndValidate(strMsg);
                    	if(message == null)
                    	{
                    		Log.e("bigo-message", "GroupMsgCache.handleGetGroupChatOfflineMessageRes parse fail:" + strMsg);
                    		continue;
                    	}
                    	if(one.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL)
        	        		message.setSignalMsg(true);
                		message.uid = one.sender;
                		message.chatId = chatId;
                		message.direction = YYMessage.DIR_INBOUND;
                		message.status = YYMessage.STATUS_READED;
                		message.content = strMsg;
                		message.signalData = one.strText;
                		message.time = one.sendTime;
                		message.seq = (int)System.currentTimeMillis();
                		
                		if(message.isSignalMsg())
                		{
                			// Signal messages are not parsed here; they only cause the text
                			// collected so far to be saved, which keeps the page's order.
                			if(msgVec.size() > 0)
                			{
                				ServerHistoryMsgUtils.saveMessage(mContext, msgVec, chatId);
                				msgVec.clear();
                			}
                		}
                		else
                		{
	                		if(one.sender == mConfig.uid())
	                			message.direction = YYMessage.DIR_OUTBOUND;
	                		msgVec.add(message);
                		}
                    }
                    catch (Exception e)
                    {
                            e.printStackTrace();
                    }
                }
                
                if(msgVec.size() > 0)
                {
                	try
					{
						ServerHistoryMsgUtils.saveMessage(mContext, msgVec, chatId);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
                }
                
                if(l != null)
				{
					remaingcount = res.total - res.messages.size();
					try {
						l.onGetIntSuccess(remaingcount);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
            }
        });
    }
    
    private int getRandomUpdateTsCount()
    {
    	// A fresh Random seeded with the current time gives nextInt(5) in 0..4, so the result is
    	// between 8 and 12.
    	int count = new Random(System.currentTimeMillis()).nextInt(5) + 8;
    	Log.v("bigo-message", "GroupMsgCache getRandomUpdateTsCount count:" + count + ")");
    	return count;
    }
    
    /**
     * A report is sent when the current count divides evenly by a freshly drawn value between 8
     * and 12, so the interval between reports varies. Example: count 10 with a draw of 10 reports,
     * count 11 reports only if 11 is drawn; the count then goes up by one.
     */
    private void increaseUpdateLastMsgTsCount(long chatId)
    {
    	if(!mUpdateLastMsgTsMap.containsKey(chatId))
    		mUpdateLastMsgTsMap.put(chatId, 1);
    	
    	Integer count = mUpdateLastMsgTsMap.get(chatId);
    	if(count % getRandomUpdateTsCount() == 0)
    	{
    		updateUpdateGroupChatMessageLastTime(chatId);
    	}
    	
    	mUpdateLastMsgTsMap.put(chatId, count + 1);
    }
    
    /**
     * Queues one delayed report per chat; more calls before it fires do nothing, and the entry is
     * cleared when it runs so a later call can queue again.
     */
    private void scheduleUpdateLastMsgTimeStamp(final long chatId, final int delayMS)
    {
    	if(!mLastTimeUpdateList.contains(chatId))
    	{
    		mLastTimeUpdateList.add(chatId);
    		Daemon.reqHandler().postDelayed( 
                    new Runnable() { 
                        @Override 
                        public void run() {
                        	updateUpdateGroupChatMessageLastTime(chatId);
                        	// chatId is a long, so this boxes it and calls remove(Object) rather
                        	// than the index overload.
                        	mLastTimeUpdateList.remove(chatId);
                        } 
                    } 
                    , delayMS);
    	}
    }
    
    /**
     * Builds the report from the group's stored timestamp and the cached last handled time;
     * returns null when that time is missing or zero, which callers treat as nothing to send.
     */
    private PCS_UpdateGroupChatMessageLastTime getUpdateGroupChatMessageLastTime(long giduint64) {
        Long last_time = 0L;

        PCS_UpdateGroupChatMessageLastTime pcs = null;
        int sid = ChatUtils.getSidFromChatId(giduint64);
        int timestamp = GroupDBUtils.loadGroupTimeStamp(mContext, sid);
        if(mLastTextMsgTsMap.containsKey(giduint64))
        	last_time = mLastTextMsgTsMap.get(giduint64);
        if(last_time == null || last_time == 0L)
        	return pcs;
        
        pcs = new PCS_UpdateGroupChatMessageLastTime();
        pcs.sid = sid;
        pcs.timestamp = timestamp;
        pcs.seqId = nextSeq();
        pcs.lastTime = last_time;
        return pcs;
    }

    /**
     * Decides whether an online message is new enough to order. A cached time is used if present;
     * otherwise the database value is loaded and cached only if nonzero.
     */
    private boolean isYYMessageValid(YYMessage msg, long chatId) {
    	long lastTextMsgTs;
    	int sid = ChatUtils.getSidFromChatId(chatId);
    	if(mLastTextMsgTsMap.containsKey(chatId))
    		lastTextMsgTs = mLastTextMsgTsMap.get(chatId);
    	else
    	{
    		lastTextMsgTs = GroupDBUtils.loadGroupTextMessageTimeStamp(mContext, sid);
    		if(lastTextMsgTs != 0L)
    			mLastTextMsgTsMap.put(chatId, lastTextMsgTs);
    	}
    	Log.v("bigo-message", "GroupMsgCache isYYMessageValid sid:" + (sid&0xFFFFFFFFL) + " , groupPreTime:" + msg.groupPreTime + " , time:" + msg.time + " , lastTextMsgTs:" + lastTextMsgTs);
    	boolean isValid = true;
    	
    	// No anchor yet (0 or -1): this message becomes the anchor, its groupPreTime is cleared so
    	// checkMessageCache delivers it at once, and any cached messages for the chat are dropped.
    	if(lastTextMsgTs == 0
    		|| lastTextMsgTs == -1)
    	{
    		lastTextMsgTs = msg.time;
    		msg.groupPreTime = 0;
    		mMessageCacheMap.remove(chatId);
    		mLastTextMsgTsMap.put(chatId, msg.time);
    		GroupDBUtils.updateGroupTextMessageTimeStamp(mContext, sid, lastTextMsgTs);
    	}
    	else
    	{
    		// Messages at or before the last handled time are rejected. Example: with the last
    		// time at 1000, messages at 1000 and 990 both fail.
    		if(lastTextMsgTs >= msg.time)
    		{
    			isValid = false;
    		}
    	}
    	if(!isValid)
    		Log.e("bigo-message", "isYYMessageValid return not valid lastTextMsgTs:" + lastTextMsgTs + ", msgtime:" + msg.time);
        return isValid;
    }
    
    /**
     * Insertion keeps the cache ascending by time. Example: times [10,20,30] with a new 25 gives
     * [10,20,25,30], while a new 20 matches an existing time and is not inserted.
     */
    private Vector<YYMessage> addMessageAndSort(YYMessage msg, long chatId) {
        Vector<YYMessage> msgVector = mMessageCacheMap.get(chatId);
        if (msgVector == null) {
            msgVector = new Vector<YYMessage>();
            mMessageCacheMap.put(chatId, msgVector);
        }

        int index = msgVector.size();
        boolean existed = false;
        
        for (int i = 0; i < index; i++) {
                if (msg.time < msgVector.get(i).time) {
                        index = i;
                        break;
                }
                if(msg.time == msgVector.get(i).time)
                {
                	existed = true;
                }
        }

        if(!existed)
        	msgVector.insertElementAt(msg, index);

        return msgVector;
    }
    
    /**
     * Walks the sorted cache from its head, delivering each message whose groupPreTime equals the
     * last handled time (or is 0) and making its time the new anchor; the first gap stops the
     * walk. Example: last time 100 with cached (pre 100, t 110), (pre 110, t 120), (pre 130, t
     * 140) delivers the first two and requests the range 120 to 140 for the third. Always returns
     * true.
     */
    private boolean checkMessageCache(YYMessage msg, final long chatId) {
        
    	Vector<YYMessage> toRemoveVector = new Vector<YYMessage>();
        Vector<YYMessage> msgVector = addMessageAndSort(msg, chatId);
        long lastTime = mLastTextMsgTsMap.get(chatId);
        long lastHandledTime = 0;
        for(YYMessage one : msgVector)
        {
        	Log.v("bigo-message", "GroupMsgCache checkMessageCache one groupPreTime:" + one.groupPreTime + ", lastTime:" + lastTime);
        	if(one.groupPreTime == lastTime || one.groupPreTime == 0)
        	{
        		if(one.uid != mConfig.uid())
        		{
        			if(one.isSignalMsg())
              			mSignalMsgHandler.parseGroupSignalMsg(one.signalData);
              		else
              			mGroupMsgReader.saveMessage(one, chatId);
        		}
                
                mLastTextMsgTsMap.put(chatId, one.time);
                lastHandledTime = one.time;
                toRemoveVector.add(one);
                lastTime = one.time;
        	}
        	else
        		break;
        }
        // The database is written once, with the newest delivered time, rather than once per
        // message.
        if(lastHandledTime != 0)
        	GroupDBUtils.updateGroupTextMessageTimeStamp(mContext, ChatUtils.getSidFromChatId(chatId), lastHandledTime);
        
        // Removal waits until after the walk, since the vector cannot be changed while the
        // for-each iterates over it.
        for(YYMessage one : toRemoveVector)
        	msgVector.remove(one);
        
        Log.v("bigo-message", "GroupMsgCache checkMessageCache msgVector size:" + msgVector.size() + ", lastTime:" + lastTime);
        if (msgVector.size() > 0) {
        	YYMessage missMsg = msgVector.get(0);
        	this.requestGetMissedMessage(missMsg, lastTime);	
        } else {
        	mMessageCacheMap.remove(chatId);
        	scheduleUpdateLastMsgTimeStamp(chatId, 30000);
        }
        
        Log.v("bigo-message", "GroupMsgCache checkMessageCache mMessageCacheMap size:" + mMessageCacheMap.size());
        if(mMessageCacheMap.size() > 0)
        	scheduleGetMissedMessageTimer();
        return true;
    }

    /**
     * Requests the messages between lastTime and msg.time. Returns at once if this same message
     * already has an outstanding request. Otherwise the chat's older request, if any, is replaced,
     * so each chat keeps at most one entry.
     */
    private void requestGetMissedMessage(YYMessage msg, long lastTime) {
        int existedSeq = 0;
    	for (Map.Entry<Integer, MissedMsgInfo> entry : mResendMessages.entrySet())
		{
    		if(entry.getValue().msg.equals(msg))
    		{
    			Log.v("bigo-message", "GroupMsgCache requestGetMissedMessage but return msg time:" + msg.time + ", msg chatId:" + msg.chatId);
    			return;
    		}
    		if(entry.getValue().msg.chatId == msg.chatId)
    			existedSeq = entry.getValue().seq;
		}
        
        // No request is made without a known start time.
        if(lastTime == 0)
        {
        	Log.e("bigo-message", "GroupMsgCache requestGetMissedMessage lastTime == 0");
        	return;
        }
        if(existedSeq != 0)
        	mResendMessages.remove(existedSeq);
        MissedMsgInfo info = new MissedMsgInfo();
        info.msg = msg;
        info.seq = nextSeq();
        // Starting at 3 puts the first resend at the 18th timer run; see RESEND_COUNT_1.
        info.resendCount = 3;
        info.lastTime= lastTime;
        info.recRes = false;
        mResendMessages.put(info.seq, info);
        mGroupMsgReader.requestGetMissedMessage(msg.chatId, lastTime, msg.time, info.seq, MAX_COUNT);
    }

    /**
     * Seeded from the current time in milliseconds cut to int on first use, then incremented; a
     * counter that reaches 0 is seeded again.
     */
    public int nextSeq() {
        if(mSeq == 0)
            mSeq = (int) System.currentTimeMillis();
        return mSeq++;
    }
    
    /**
     * Runs once per timer tick. Answered requests and those reaching RESEND_COUNT_MAX are removed;
     * the rest are resent at the two thresholds and kept. For each removed request, the cached
     * message that opened it and the chain that follows it are delivered, even if the gap before
     * it was never filled. It returns the chats that still have a live request, so the timer does
     * not send them a second one.
     */
    private List<Long> handleResendMessages()
    {
    	List<Long> resendMissMsgChatIds = new LinkedList<Long>();
    	List<MissedMsgInfo> removeMissMsgs = new LinkedList<MissedMsgInfo>();
    	Map<Integer, MissedMsgInfo> resendMissMsgs = new HashMap<Integer, MissedMsgInfo>();
    	for (Map.Entry<Integer, MissedMsgInfo> entry : mResendMessages.entrySet())
		{
    		MissedMsgInfo info = entry.getValue();
    		if(info.recRes)
			{
				Log.v("bigo-message", "GroupMsgCache handleResendMessages recv Res sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId)&0xFFFFFFFFL));
				info.resendCount = 0;
			}
			else if(info.resendCount == RESEND_COUNT_1)
			{
				Log.v("bigo-message", "GroupMsgCache handleResendMessages resend 1 sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId)&0xFFFFFFFFL));
				mGroupMsgReader.requestGetMissedMessage(info.msg.chatId, info.lastTime, info.msg.time, info.seq, MAX_COUNT);
			}
			else if(info.resendCount == RESEND_COUNT_2)
			{
				Log.v("bigo-message", "GroupMsgCache handleResendMessages resend 2 sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId)&0xFFFFFFFFL));
				mGroupMsgReader.requestGetMissedMessage(info.msg.chatId, info.lastTime, info.msg.time, info.seq, MAX_COUNT);
			}
			info.resendCount++;
			if(info.resendCount < RESEND_COUNT_MAX && !info.recRes)
			{
				resendMissMsgs.put(entry.getKey(), info);
				resendMissMsgChatIds.add(info.msg.chatId);
			}
			else
			{
				Log.v("bigo-message", "GroupMsgCache handleResendMessages resend timeout or recv Res sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId)&0xFFFFFFFFL) + ", recRes:" + info.recRes);
				removeMissMsgs.add(info);
			}
		}
    	
    	// Only kept requests go into the new map; removed ones are dealt with below.
    	mResendMessages = resendMissMsgs;
    	for(MissedMsgInfo one : removeMissMsgs)
    	{
    		if(one.msg == null)
    			continue;
    		Vector<YYMessage> vector = mMessageCacheMap.get(one.msg.chatId);
    		if(vector == null)
    			continue;
    		vector.remove(one.msg);
    		if(one.msg.uid != mConfig.uid())
    		{
    			if(one.msg.isSignalMsg())
    				mSignalMsgHandler.parseGroupSignalMsg(one.msg.signalData);
    			else
    				mGroupMsgReader.saveMessage(one.msg, one.msg.chatId);
    		}
    		// The chain goes on while each next cached message names the previous one's time as
    		// its groupPreTime. The last time then becomes the chain's end, and the chat's
    		// remaining cache gets a fresh request on a later timer run.
    		long lastTime = one.msg.time;
    		Vector<YYMessage> toRemoveVector = new Vector<YYMessage>();
    		for(YYMessage yymsg : vector)
            {
            	if(yymsg.groupPreTime != lastTime)
            		break;
            	
            	if(yymsg.uid != mConfig.uid())
            	{
            		if(yymsg.isSignalMsg())
              			mSignalMsgHandler.parseGroupSignalMsg(yymsg.signalData);
              		else
              			mGroupMsgReader.saveMessage(yymsg, one.msg.chatId);
            	}
            	
                lastTime = yymsg.time;
                toRemoveVector.add(yymsg);
            }
    		for(YYMessage toRemoveOne : toRemoveVector)
    			vector.remove(toRemoveOne);
    		
    		mLastTextMsgTsMap.put(one.msg.chatId, lastTime);
    		GroupDBUtils.updateGroupTextMessageTimeStamp(mContext, ChatUtils.getSidFromChatId(one.msg.chatId), lastTime);
    		if(vector.size() == 0)
    		{
    			mMessageCacheMap.remove(one.msg.chatId);
    			scheduleUpdateLastMsgTimeStamp(one.msg.chatId, 30000);
    		}
    	}
    	
    	return resendMissMsgChatIds;
    	
    }
    
    /**
     * The flag keeps one pending run; the task clears it after issuing its requests, before it
     * decides whether to post itself again.
     */
    private void scheduleGetMissedMessageTimer()
    {
    	if(!mGetMissedMessageTaskRunning)
    	{
    		Daemon.reqHandler().removeCallbacks(mGetMissedMessageTask);
    		Daemon.reqHandler().postDelayed(mGetMissedMessageTask, GET_MISSED_MSG_TIMEOUT);
    		mGetMissedMessageTaskRunning = true;
    	}
    }
    /**
     * Runs on the calling thread, without posting. Every group in the database and every id in
     * newGids is marked as waiting from count 0, and the timer restarts. Online messages for these
     * chats are buffered until each is released.
     */
    public void waitFetchGroupOfflineMsg(HashSet<Long> newGids)
    {
    	Log.v("bigo-message", "GroupMsgCache waitFetchGroupOfflineMsg");
    	Daemon.reqHandler().removeCallbacks(mGroupOfflineTimerTask);
        HashMap<Integer, Integer> groups = GroupDBUtils.loadAllGroupSidTs(mContext);
        for(Iterator<Map.Entry<Integer, Integer>> iter = groups.entrySet().iterator(); iter.hasNext();) 
        {
        	Map.Entry<Integer, Integer> group = iter.next();
        	int sid = group.getKey();
        	int ts = group.getValue();
        	long chatId = ChatUtils.genChatIdBySidTimestamp(sid, ts);
        	mGroupOfflineTimerMap.put(chatId, 0);
        }
        
        if(newGids != null)
        {
        	Iterator<Long> iter = newGids.iterator();
        	while(iter.hasNext())
			{
				Long gid = iter.next();
				mGroupOfflineTimerMap.put(gid, 0);
			}
        }

        Daemon.reqHandler().postDelayed(mGroupOfflineTimerTask, GROUP_OFFLINE_TIMER);
    }
    
    /**
     * Releases every waiting chat missing from gids. enableOnLineMessageHandle only posts a task,
     * so the map is not changed during this iteration.
     */
    public void resetWaitFetchGroupOfflineMsg(final HashSet<Long> gids)
    {
    	Daemon.reqHandler().post(new Runnable() {
			
			@Override
			public void run() {
				for(Iterator<Map.Entry<Long, Integer>> iter = mGroupOfflineTimerMap.entrySet().iterator(); iter.hasNext();)
				{
					Map.Entry<Long, Integer> entry = iter.next();
					Long gid = entry.getKey();
					if(!gids.contains(gid))
						enableOnLineMessageHandle(gid);
				}
			}
		});
    }
    
    /**
     * Posted, so release happens after the current handler task. The chat leaves the waiting set,
     * the reader is told, and buffered messages go through handleOnlineMessage in arrival order.
     */
    private void enableOnLineMessageHandle(final long chatId)
    {
    	Daemon.reqHandler().post(new Runnable() {
			@Override
			public void run() {
				Log.v("bigo-message", "GroupMsgCache enableOnLineMessageHandle sid:" + (ChatUtils.getSidFromChatId(chatId)&0xFFFFFFFFL));
    			mGroupOfflineTimerMap.remove(chatId);
                mGroupMsgReader.removeOfflineChatId(chatId, false);
                Vector<YYMessage> msgVec = mMessageCacheBeforeMap.remove(chatId);
                if(msgVec != null)
                {
                	for(YYMessage one : msgVec)
                		handleOnlineMessage(one, chatId);
                }
			}
    	});
    }
    
    /**
     * Only moves a chat's last handled time forward, in both the map and the database; a smaller
     * or equal lastTime is ignored.
     */
    public void onModifyGroupMsgLastTime(final long gid, final long lastTime)
    {
    	Daemon.reqHandler().post(new Runnable() {
			
			@Override
			public void run() {
				Long ts = mLastTextMsgTsMap.get(gid);
				if(ts == null || ts < lastTime)
				{
                	mLastTextMsgTsMap.put(gid, lastTime);
            		GroupDBUtils.updateGroupTextMessageTimeStamp(mContext, ChatUtils.getSidFromChatId(gid), lastTime);
				}
			}
		});
    }
    
    /**
     * State of one missed-message request. msg is the cached message that opened it, lastTime the
     * start of the requested range, resendCount the timer ticks seen, and recRes true once a
     * complete response arrived.
     */
    private class MissedMsgInfo {
            YYMessage msg;
            int seq;
            int resendCount;
            long lastTime;
            boolean recRes;
    }
}
