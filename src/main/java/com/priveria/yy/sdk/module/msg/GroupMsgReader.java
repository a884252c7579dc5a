/*
 * Turns group chat traffic into inbound messages and hands them to the group message cache. The
 * constructor registers this reader for three URIs with the data source and for the server push
 * URI with the offline dispatcher, and onData decodes each packet before routing it to
 * handleGroupMessage or handleGetMissedGroupChatMessageRes. Requests that expect a routed answer
 * take a seqId from the cache's nextSeq and record it in either mOfflineMap or mListenerMap. The
 * response is then sent down a path chosen by which map holds its seqId. reset empties those maps
 * and restarts the duplicate checks, so fetches still pending at that point are no longer matched.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.GroupDBUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.group.GroupManager;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.DuplicateCleaner;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessage;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessageRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GroupChatMessageAck;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupChatMessageLastTime;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupChatMessageLastTimeRes;
import com.priveria.yy.sdk.protocol.groupchat.PSS_GroupChatMessageFromServer;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GroupMsgReader extends MsgReader {
	
	private GroupManager mGroupManager;
	
	private DuplicateCleaner mDuplicateCleaner;
	
	/**
	 * Maps the seqId of each offline fetch to the group chatId it asked for.
	 * requestGroupOfflineMessage fills it, and the response handler or removeOfflineChatId drains
	 * it.
	 */
	private HashMap<Integer, Long> mOfflineMap = new HashMap<Integer, Long>();
	/**
	 * Keyed by group chatId, holding the lower time bound sent with that group's offline fetch. It
	 * is passed to the cache together with the matching response.
	 */
	private HashMap<Long, Long> mOfflineLastTsMap = new HashMap<Long, Long>();
	/**
	 * History listeners keyed by seqId. The response handler and the timeout task both remove the
	 * entry before using it, so whichever runs first is the only one that reaches the listener.
	 */
	private HashMap<Integer, IIntResultListener> mListenerMap = new HashMap<Integer, IIntResultListener>();
	
	private DataSource mDataSource;
	private GroupMsgCache mGroupMsgCache;	
	private YYConfig mConfig;
	/**
	 * Callback through which the group manager reports a changed last time for a group. The
	 * constructor's implementation forwards it to the cache.
	 */
	public interface IModifyGroupMsgLastTimeListener {
		public void onModifyGroupMsgLastTime(long gid, long lastTime);
	}
		
	public GroupMsgReader(Context context, DataSource dataSource, OfflineWrapDispatcher dispatcher,
						  YYConfig config, GroupManager groupMgr, 
						  AppUserInfoManager appUserInfoManager, MsgManager msgManager) {
		mContext = context;
		mDataSource = dataSource;
		mConfig = config;
		mGroupManager = groupMgr;
		mMsgManager = msgManager;
		mAppUserInfoManager = appUserInfoManager;
		mGroupMsgCache = new GroupMsgCache(this, mContext, mConfig, mMsgManager);
		IModifyGroupMsgLastTimeListener l = new IModifyGroupMsgLastTimeListener() {			
			@Override
			public void onModifyGroupMsgLastTime(long gid, long lasttime) {
				mGroupMsgCache.onModifyGroupMsgLastTime(gid, lasttime);
			}
		};
		mGroupManager.setIModifyGroupMsgLastTimeListener(l);
		// Fetch responses and last-time update responses arrive through the data source.
		// Server-pushed group messages are registered both here and with the offline dispatcher,
		// so they reach onData by either route.
		mDataSource.regUriHandler(PSS_GroupChatMessageFromServer.URI, this);
		mDataSource.regUriHandler(PCS_GetMissedGroupChatMessageRes.URI, this);
		mDataSource.regUriHandler(PCS_UpdateGroupChatMessageLastTimeRes.URI, this);
		dispatcher.regUriHandler(PSS_GroupChatMessageFromServer.URI, this);
    	// Within this class, only handleGetMissedGroupChatMessageRes asks the cleaner whether a
    	// seqId is a duplicate.
    	mDuplicateCleaner = new DuplicateCleaner();
    	mDuplicateCleaner.addDuplicateCheck(PCS_GetMissedGroupChatMessageRes.URI, 100);
    	mDuplicateCleaner.addDuplicateCheck(PCS_UpdateGroupChatMessageLastTimeRes.URI, 100);
	}

	/**
	 * Removing and re-adding each duplicate check starts it over, so seqIds seen before reset are
	 * no longer treated as duplicates. Pending history listeners are dropped without any callback,
	 * and a timeout task that fires later finds no entry and does nothing.
	 */
	public void reset() {
        Log.d("bigo-message", "GroupMsgCache reset.");
		mDuplicateCleaner.removeDuplicateCheck(PCS_GetMissedGroupChatMessageRes.URI);
    	mDuplicateCleaner.removeDuplicateCheck(PCS_UpdateGroupChatMessageLastTimeRes.URI);
    	mDuplicateCleaner.addDuplicateCheck(PCS_GetMissedGroupChatMessageRes.URI, 100);
    	mDuplicateCleaner.addDuplicateCheck(PCS_UpdateGroupChatMessageLastTimeRes.URI, 100);
		mGroupMsgCache.reset();
		mOfflineMap.clear();
		mListenerMap.clear();
	}
	
	public void setSignalMsgHandler(SignalMsgHandler handler) {
		mGroupMsgCache.setSignalMsgHandler(handler);
	}

	/**
	 * The group is ensured first, even when strText is null and nothing else happens. Any type
	 * above 5 is dropped before an ack can be sent. Type 5 is read as raw bytes, and lower types
	 * are unpacked from an ImTextChatX.
	 */
	private void handleGroupMessage(PSS_GroupChatMessageFromServer res) {
		// Masking with 0xffffffffL prints sid and timestamp as unsigned values; for example, an
		// int of -1 logs as 4294967295.
		Log.v("bigo-message", "GroupMsgReader handleGroupMessage sid:" + (res.sid & 0xffffffffL) +
							   ", timestamp:" + (res.timestamp & 0xffffffffL) );
		mGroupManager.ensureGroupExist(res.sid, res.timestamp);
		if(res.strText != null){
			if(res.msgType > 5){
				Log.e("bigo-group", "GroupMsgReader handleGroupMessage return for msgtype(" + res.msgType + ") unknown.");
				return;
			}
			// type 5 carries a signal message as plain text
			boolean isSignalMsg = false;
			if(res.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL){
				isSignalMsg = true;
			}
			String strMsg = null;
			if(isSignalMsg){
				// The String constructor decodes the bytes with the platform default charset.
				strMsg = new String(res.strText);
			}else{
				ImTextChatX x = new ImTextChatX();
				try {
					ByteBuffer buf = ByteBuffer.wrap(res.strText);
					// The embedded payload is little-endian, the same as the outer packet in
					// onData.
					buf.order(ByteOrder.LITTLE_ENDIAN);
					x.unmarshall(buf);
					strMsg = x.m_strMsg;
				} catch (InvalidProtocolData e) {
					e.printStackTrace();
					// A payload that fails to unpack returns before the ack step, so a flagged
					// message is not acknowledged in that case.
					return;
				}
			}
			// Only flag 1 asks for an ack. It is sent after the text is decoded but before
			// YYMessage validation, so a message that later fails to parse has still been
			// acknowledged.
			if(res.flag == 1){
				PCS_GroupChatMessageAck ack = new PCS_GroupChatMessageAck();
				ack.sid = res.sid;
				ack.timestamp = res.timestamp;
				ack.sendTime = res.sendTime;
				sendGroupChatMessageAck(ack);
			}
			try{
				long chatId = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
				YYMessage message = YYMessage.getInstanceAndValidate(strMsg);
				if(null == message){
					Log.e("bigo-message", "GroupMsgReader.handleGroupMessage parse fail:" + strMsg);
					return;
				}
				if(res.msgType == PSS_GroupChatMessageFromServer.TYPE_SIGNAL){
					message.setSignalMsg(true);
				}
				message.uid = res.sender;
				message.chatId = chatId;
				message.direction = YYMessage.DIR_INBOUND;
				message.status = YYMessage.STATUS_UNREADED;
				message.content = strMsg;
				message.time = res.sendTime;
				message.groupPreTime = res.preTime;
				message.groupFlag = res.flag;
				// seq is the current time in milliseconds truncated to int. It can be negative and
				// repeats roughly every 49.7 days, which is 2^32 ms.
				message.seq = (int) System.currentTimeMillis();
				// Messages whose sender is this client's own uid are not added to the cache here.
				if(res.sender != mConfig.uid()){
					mGroupMsgCache.addGroupMessage(message, chatId);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Routing order: a duplicate seqId is dropped first, then an entry in mOfflineMap wins, then a
	 * pending history listener. Otherwise the cache's generic missed-message handler gets the
	 * response; this is where answers to requestGetMissedMessage end up, because that method
	 * records no seqId.
	 */
	private void handleGetMissedGroupChatMessageRes(PCS_GetMissedGroupChatMessageRes res) {
        Log.v("bigo-message", "GroupMsgReader handleGetMissedGroupChatMessageRes sid:" + (res.sid & 0xffffffffL) +
        					   ", total:" + res.total + ", size:" + res.messages.size() + ", seq:" + res.seqId);
		if(mDuplicateCleaner.isDuplicateMsg(PCS_GetMissedGroupChatMessageRes.URI, res.seqId)){
			Log.v("bigo-group", "handleGetMissedGroupChatMessage return for seq is duplicate. seqId:" + res.seqId);
			return;
		}
		mGroupManager.ensureGroupExist(res.sid, res.timestamp);
		Long gid = mOfflineMap.remove(res.seqId);
		if(gid != null){
			// Both offline entries for this group are removed together, so a repeated response for
			// the same group is not treated as an offline fetch again.
			Long lastTs = mOfflineLastTsMap.remove(gid);
			mGroupMsgCache.handleGetGroupOfflineMessageRes(res, lastTs);
			return;
		}
		IIntResultListener l = mListenerMap.remove(res.seqId);
		if(l != null){
			mGroupMsgCache.handleGetServerHistoryMessageRes(res, l);
		}else{
			mGroupMsgCache.handleGetMissedGroupChatMessageRes(res);
		}
	}
	
	/**
	 * Every packet is read as little-endian, and the header is skipped when present. A decode
	 * failure is printed and the packet is dropped. The last-time update response is only
	 * unmarshalled, and nothing further is done with it here.
	 */
	@Override
	public void onData(int uri, ByteBuffer data, boolean hasHead) {
        Log.v("bigo-message", "GroupMsgReader onData uri:" + uri + ", hasHead:" + hasHead);
        data.order(ByteOrder.LITTLE_ENDIAN);
		if (hasHead)
			IProtoHelper.skipHeader(data);
		if (uri == PSS_GroupChatMessageFromServer.URI) {
			PSS_GroupChatMessageFromServer res = new PSS_GroupChatMessageFromServer();
			try {
				res.unmarshall(data);
				handleGroupMessage(res);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
			}
		} else if (uri == PCS_GetMissedGroupChatMessageRes.URI) {
			PCS_GetMissedGroupChatMessageRes res = new PCS_GetMissedGroupChatMessageRes();
			try {
				res.unmarshall(data);
				handleGetMissedGroupChatMessageRes(res);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
			}
		} else if (uri == PCS_UpdateGroupChatMessageLastTimeRes.URI){
			PCS_UpdateGroupChatMessageLastTimeRes res = new PCS_UpdateGroupChatMessageLastTimeRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Splits chatId back into sid and timestamp for the request. With ensure set, the packet goes
	 * to ensureSend together with the expected response URI; otherwise it is sent with a plain
	 * send.
	 */
	private void sendGetMissedGroupChatMessage(long chatId, long time1, long time2,
									   int seqId, short maxcount, short reverse,
									   boolean ensure) {
		PCS_GetMissedGroupChatMessage msg = new PCS_GetMissedGroupChatMessage();
		msg.sid = ChatUtils.getSidFromChatId(chatId);
		msg.timestamp= ChatUtils.getTimeStampFromChatId(chatId);
		msg.seqId = seqId;
		msg.time1 = time1;
		msg.time2 = time2;
		msg.maxCount = maxcount;
		msg.reverse = reverse;
        Log.v("bigo-message", "GroupMsgReader sendGetMissedGroupChatMessage chatId:" + chatId + 
        					" , time1:" + time1 + " , time2:" + time2 + " , seqId:" + seqId + " , maxCount:" + maxcount
        					+ " reverse:" + reverse);
		if(ensure){
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetMissedGroupChatMessage.URI, msg), 
					PCS_GetMissedGroupChatMessageRes.URI);				
		}else{
			mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_GetMissedGroupChatMessage.URI, msg));
		}			
	}
	/**
	 * With clean set, both offline maps are emptied. Otherwise the search stops at the first seqId
	 * mapped to chatId, and that entry is removed along with the group's time entry.
	 */
	public void removeOfflineChatId(long chatId,boolean clean){
		if(!clean){
			Integer key = 0;
			for(Map.Entry<Integer, Long> iter : mOfflineMap.entrySet()){
				// getValue() is unboxed to long here, so the comparison is by value rather than by
				// Long identity.
				if(iter.getValue() == chatId){
					key = iter.getKey();
					break;
				}
			}
			mOfflineMap.remove(key);
			mOfflineLastTsMap.remove(chatId);
		}else{
			mOfflineMap.clear();
			mOfflineLastTsMap.clear();
		}
	}

	/**
	 * Plain fetch with reverse 0 and no ensure. No seqId is recorded, so the response falls
	 * through to the cache's generic handler.
	 */
	public void requestGetMissedMessage(long chatId, long time1, long time2,
										int seqId, short maxCount){
        Log.v("bigo-message", "GroupMsgReader requestGetMissedMessage chatId:" + chatId + 
									" , time1:" + time1 + " , time2:" + time2 + 
									" , seqId:" + seqId + 
									" , maxCount:" + maxCount);
		sendGetMissedGroupChatMessage(chatId, time1, time2, seqId, maxCount, (short)0, false); 	
	}
	
	/**
	 * Each key of infos is a group, its value is the upper time, and lastTsInfos gives the lower
	 * time for the same key. Earlier offline bookkeeping is cleared first, so responses to a
	 * previous batch are no longer treated as offline fetches.
	 */
	public void requestGroupOfflineMessage(HashMap<Long, Long> infos, HashMap<Long, Long> lastTsInfos) {
		Log.v("bigo-message", "GroupMsgReader requestGroupOfflineMessage size(" + infos.size() + ")");
		mOfflineMap.clear();
		mOfflineLastTsMap.clear();
		for(Map.Entry<Long, Long> entry : infos.entrySet()) {
			Long gid = entry.getKey();
			int seqId = mGroupMsgCache.nextSeq();
			int sid = ChatUtils.getSidFromChatId(gid);
			// Every key of infos must also be present in lastTsInfos; a missing one makes the
			// unboxing throw NullPointerException.
			long time1 = lastTsInfos.get(gid);
			long time2 = infos.get(gid);
			// If both times are equal and no text message timestamp is stored for this sid, the
			// lower bound becomes 0 and the limit is 10; otherwise the limit is 20. Example: time1
			// = time2 = 500 with a stored 0 sends 0..501 with max 10, while time1 300 and time2
			// 500 sends 300..501 with max 20.
			if(time1 == time2 && 0 == GroupDBUtils.loadGroupTextMessageTimeStamp(mContext,sid)) {
				time1 = 0;
				sendGetMissedGroupChatMessage(gid, time1, time2 + 1, seqId, (short) 10, (short)1, true);
			} else {
				sendGetMissedGroupChatMessage(gid, time1, time2 + 1, seqId, (short) 20, (short)1, true);
			}
			mOfflineMap.put(seqId, gid);
			// The stored lower bound is the adjusted time1, which is 0 in the first case above.
			mOfflineLastTsMap.put(gid, time1); 			
			mGroupMsgCache.removeGroupOfflineHandleTask(gid);
		}
	}
	
	/**
	 * Reverse-order history fetch sent with ensure. The listener receives either the routed
	 * response or, after IP_READ_TIMEOUT, onGetIntFailed(TIMEOUT), whichever removes its map entry
	 * first.
	 */
	public void requestServerHistoryMessage(long gid, long time1, long time2, short maxCount, IIntResultListener l) {
		Log.v("bigo-message", "GroupMsgReader requestServerHistoryMessage gid(" + gid +") time1(" + time1 + ") time2(" + time2 + 
							   ") maxCount(" + maxCount + ")");
		int seqId = mGroupMsgCache.nextSeq();
		sendGetMissedGroupChatMessage(gid, time1, time2, seqId, maxCount, (short)1, true);
		mListenerMap.put(seqId, l);
		// The timeout task runs on the Daemon request handler and looks up the listener by the
		// captured seqId.
		Daemon.reqHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				IIntResultListener l = mListenerMap.remove(seqId);
				if(l != null){
					try {
						l.onGetIntFailed(YYError.TIMEOUT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
	
	public void sendGroupChatMessageAck(PCS_GroupChatMessageAck ack){
		Log.v("bigo-message", "GroupMsgReader sendGroupChatMessageAck sendtime:" + ack.sendTime);
		mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_GroupChatMessageAck.URI, ack));
	}
	
	public void sendUpdateUpdateGroupChatMessageLastTime(PCS_UpdateGroupChatMessageLastTime msg){
		Log.v("bigo-message", "GroupMsgReader sendUpdateUpdateGroupChatMessageLastTime sid:" + 
						(msg.sid & 0xffffffffL) + ", lastTime:" + msg.lastTime);
		// Unlike the ack, which uses a plain send, this request goes through ensureSend with the
		// update response URI.
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_UpdateGroupChatMessageLastTime.URI, msg), 
				               PCS_UpdateGroupChatMessageLastTimeRes.URI);
	}
	
	public void updateUpdateGroupChatMessageLastTime(long gid) {
		Log.v("bigo-message", "GroupMsgReader updateUpdateGroupChatMessageLastTime chatId:" + gid);
		mGroupMsgCache.updateUpdateGroupChatMessageLastTime(gid);
	}
	
	public void waitFetchGroupOfflineMsg(HashSet<Long> newGids) {
		mGroupMsgCache.waitFetchGroupOfflineMsg(newGids);
	}
	
	public void resetWaitFetchGroupOfflineMsg(HashSet<Long> gids) {
		mGroupMsgCache.resetWaitFetchGroupOfflineMsg(gids);
	}
	
	/**
	 * Adds a message this client sent, keyed by its own chatId, through the same cache call used
	 * for inbound messages.
	 */
	public void handleSendGroupMessageRes(YYMessage message){
		Log.v("bigo-message", "GroupMsgReader handleSendGroupMessageRes chatId:" + message.chatId + 
							", preTs(" + message.groupPreTime + ") sendTs(" + message.time + ")");
		mGroupMsgCache.addGroupMessage(message, message.chatId);
	}
}
