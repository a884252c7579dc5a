/*
 * Implements the group-chat side of an IGroupManager binder service. Public methods build group
 * protocol requests, stamp each with a persisted sequence number from nextSeq, and pass them to
 * the DataSource; chat-room calls are forwarded unchanged to a ChatRoomShakeHands. Before sending,
 * most requests register an OptionRequest under their seq in mOptionRequestMap and post a timeout,
 * and whichever of the matching response handler or the timeout runs first removes that entry.
 * Packets from the DataSource (online) and from the SignalMsgHandler (flagged offline) both go
 * through handleGroupSignal, which decodes by uri and dispatches. setShakeHands must be called
 * before any chat-room method.
 */
package com.priveria.yy.sdk.module.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.chatroom.ChatRoomShakeHands;
import com.priveria.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.priveria.yy.sdk.module.chatroom.IGetRoomListListener;
import com.priveria.yy.sdk.module.group.data.CreateGroupResInfo;
import com.priveria.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.priveria.yy.sdk.module.group.data.GroupStateInfo;
import com.priveria.yy.sdk.module.group.data.InviteGroupInfo;
import com.priveria.yy.sdk.module.group.data.InviteGroupResInfo;
import com.priveria.yy.sdk.module.group.data.KickUserResInfo;
import com.priveria.yy.sdk.module.group.data.LeaveGroupInfo;
import com.priveria.yy.sdk.module.group.data.NotifyKickedInfo;
import com.priveria.yy.sdk.module.group.data.UserGroupInfo;
import com.priveria.yy.sdk.module.msg.GroupMsgReader;
import com.priveria.yy.sdk.module.msg.MsgManager;
import com.priveria.yy.sdk.module.msg.SignalMsgHandler;
import com.priveria.yy.sdk.module.userinfo.IAppUserManager;
import com.priveria.yy.sdk.offline.OfflineUriDataHandler;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.DuplicateCleaner;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiBatchInviteUserForRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PChatRoomUserCountNotify;
import com.priveria.yy.sdk.protocol.groupchat.InviteInfo;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppApplyCreateGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppApplyCreateGroupChatRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppApplyInviteGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppApplyInviteGroupChatRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppCheckGroupOwner;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppCheckGroupOwnerRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppJoinGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppJoinGroupChatRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppKickUserFromGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppKickUserFromGroupChatRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_AppLeaveGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetGroupInfo;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetGroupInfoRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetGroupMediaPermission;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetGroupMediaPermissionRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetGroupStatus;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetGroupStatusRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetUserGroupByNameResV2;
import com.priveria.yy.sdk.protocol.groupchat.PCS_GetUserGroupByNameV2;
import com.priveria.yy.sdk.protocol.groupchat.PCS_LeaveGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_LeaveGroupChat2;
import com.priveria.yy.sdk.protocol.groupchat.PCS_NotifyAppKickUserFromGroupChat;
import com.priveria.yy.sdk.protocol.groupchat.PCS_SubscribeMediaGroup;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupInfo;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupInfoRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupMediaPermission;
import com.priveria.yy.sdk.protocol.groupchat.PCS_UpdateGroupMediaPermissionRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_WeihuiGroupUserCancelSubscribeNum;
import com.priveria.yy.sdk.protocol.groupchat.PCS_WeihuiGroupUserCancelSubscribeNumRes;
import com.priveria.yy.sdk.protocol.groupchat.PCS_WeihuiGroupUserSubscribeNum;
import com.priveria.yy.sdk.protocol.groupchat.PCS_WeihuiGroupUserSubscribeNumRes;
import com.priveria.yy.sdk.protocol.groupchat.PGroupInfos;
import com.priveria.yy.sdk.protocol.groupchat.PNotifyGroupUserInfo;
import com.priveria.yy.sdk.protocol.groupchat.PSS_UpdateGroupInfoNotify;
import com.priveria.yy.sdk.protocol.groupchat.PUpdateGroupFlag;
import com.priveria.yy.sdk.protocol.groupchat.PUpdateGroupFlagRes;
import com.priveria.yy.sdk.protocol.groupchat.PUpdateGroupRemark;
import com.priveria.yy.sdk.protocol.groupchat.PUpdateGroupRemarkRes;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Serves as the remote stub and also as the UriDataHandler that the constructor registers for
 * every group uri. Offline batches that arrive through OfflineUriDataHandler are not decoded here;
 * onOfflineData hands them to the chat-room handshake object.
 */
public class GroupManager extends IGroupManager.Stub implements UriDataHandler, OfflineUriDataHandler {
	
    private static final String TAG = "yysdk-group";

    private Context mContext;
    private SharedPreferences mSharedPref;
    /**
     * Runs every timeout runnable posted by the start*Timeout methods, each delayed by
     * YYTimeouts.IP_READ_TIMEOUT.
     */
    private Handler mHandler = Daemon.reqHandler();
    private DataSource mDataSource;
    private YYConfig mConfig;
    /**
     * Drops repeated notifications by uri, seq and sender uid; the uris it checks are configured
     * in the constructor and again in reset.
     */
    private DuplicateCleaner mDuplicateCleaner = new DuplicateCleaner();
    
    private ChatRoomShakeHands mShakeHands;
    public GroupManager(Context context, YYConfig config, DataSource dataSource, SignalMsgHandler signalMsgHandler)
    {
        mContext = context;
        mConfig = config;
        mDataSource = dataSource;
        // Mode 0 is Context.MODE_PRIVATE. The stored "nextSeq" value is reloaded here, so sequence
        // numbers keep counting from where the previous process stopped rather than being
        // reseeded.
        mSharedPref = mContext.getSharedPreferences("GroupChat", 0);
        mCurSeq = mSharedPref.getInt("nextSeq", 0);
        
        // Every uri registered on the DataSource arrives in onData and is handled as online data;
        // a uri with no matching branch in handleGroupSignal is dropped without decoding.
        mDataSource.regUriHandler(PCS_GetGroupInfoRes.URI, this);
        mDataSource.regUriHandler(PCS_UpdateGroupInfoRes.URI, this);
        mDataSource.regUriHandler(PCS_GetUserGroupByNameResV2.URI, this);
        mDataSource.regUriHandler(PSS_UpdateGroupInfoNotify.URI, this);
        mDataSource.regUriHandler(PUpdateGroupFlagRes.mUri, this);
        mDataSource.regUriHandler(PUpdateGroupRemarkRes.URI, this);
        mDataSource.regUriHandler(PNotifyGroupUserInfo.mUri, this);
        mDataSource.regUriHandler(PCS_AppApplyCreateGroupChatRes.mUri, this);
        mDataSource.regUriHandler(PCS_AppApplyInviteGroupChat.mUri, this);
        mDataSource.regUriHandler(PCS_AppApplyInviteGroupChatRes.mUri, this);
        mDataSource.regUriHandler(PCS_AppJoinGroupChatRes.mUri, this);
        mDataSource.regUriHandler(PCS_AppKickUserFromGroupChatRes.URI, this);
        mDataSource.regUriHandler(PCS_AppCheckGroupOwnerRes.URI, this);
        mDataSource.regUriHandler(PCS_NotifyAppKickUserFromGroupChat.URI, this);
        // handleGroupSignal decodes these numeric uris as follows: 2691 as PCS_LeaveGroupChat,
        // 19587 as PCS_GetGroupStatusRes, 4995 as PCS_LeaveGroupChat2 and 264841 as
        // PCS_WeihuiGroupUserSubscribeNumRes.
        mDataSource.regUriHandler(2691, this);
        mDataSource.regUriHandler(19587, this);
        mDataSource.regUriHandler(4995, this);
        mDataSource.regUriHandler(264841, this);
        mDataSource.regUriHandler(PChatRoomUserCountNotify.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiGroupUserCancelSubscribeNumRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiBatchInviteUserForRoomRes.URI, this);
        mDataSource.regUriHandler(PCS_UpdateGroupMediaPermissionRes.URI, this);
        mDataSource.regUriHandler(PCS_GetGroupMediaPermissionRes.URI, this);
        
        // Packets from the signal-message channel go through the same dispatcher with
        // offline=true. Response handlers that check that flag return early, so a signal copy
        // never settles or clears a pending request.
        UriDataHandler groupSignalHandler = new UriDataHandler() {
            @Override
            public void onData(int uri, ByteBuffer data, boolean hasHead) {
                Log.v(TAG, "onSignalMsgData 1 uri=" + ((long) uri & 0xFFFFFFFFL) + " hasHead=" + hasHead);
                handleGroupSignal(uri, data, hasHead, true);
            }
        };
        // Only these five notification uris are taken from the signal channel; they are also
        // registered on the DataSource above, so the same notification can arrive by both paths.
        signalMsgHandler.regUriHandler(PCS_AppApplyInviteGroupChat.mUri, groupSignalHandler);
        signalMsgHandler.regUriHandler(2691, groupSignalHandler);
        signalMsgHandler.regUriHandler(PCS_NotifyAppKickUserFromGroupChat.URI, groupSignalHandler);
        signalMsgHandler.regUriHandler(PNotifyGroupUserInfo.mUri, groupSignalHandler);
        signalMsgHandler.regUriHandler(PSS_UpdateGroupInfoNotify.URI, groupSignalHandler);
        
        // Enables duplicate filtering for the invite notification and the two leave notifications
        // (4995 and 2691), passing 100 as the second argument; the matching handlers consult
        // isDuplicateMsg before acting.
        mDuplicateCleaner.addDuplicateCheck(PCS_AppApplyInviteGroupChat.mUri, 100);
        mDuplicateCleaner.addDuplicateCheck(4995, 100);
        mDuplicateCleaner.addDuplicateCheck(2691, 100);
    }
      
    /**
     * Removes the three duplicate checks and registers them again with the same arguments the
     * constructor used. This restores the filter to the configuration it had at construction.
     */
    public void reset() {
        mDuplicateCleaner.removeDuplicateCheck(PCS_AppApplyInviteGroupChat.mUri);
        mDuplicateCleaner.removeDuplicateCheck(4995);
        mDuplicateCleaner.removeDuplicateCheck(2691);
        mDuplicateCleaner.addDuplicateCheck(PCS_AppApplyInviteGroupChat.mUri, 100);
        mDuplicateCleaner.addDuplicateCheck(4995, 100);
        mDuplicateCleaner.addDuplicateCheck(2691, 100);
    }
    
    public void setMsgManager(MsgManager msgManager) {
        
    }
    
    public void setAppUserManager(IAppUserManager appUserManager) {
        
    }
    
    /**
     * Must run before any chat-room method below, since each of them calls through mShakeHands
     * without a null check.
     */
    public void setShakeHands(ChatRoomShakeHands shakeHands) {
        mShakeHands = shakeHands;
    }
    
    public boolean is1V1Busy(){
    	return false;
    }
    
    /**
     * Holds the last issued sequence number, with 0 meaning none has been issued yet. Field
     * initializers run before the constructor body, so this 0 is later replaced by the value the
     * constructor loads from preferences.
     */
    private int mCurSeq = 0;
    
    /**
     * Synchronized so that concurrent callers never receive the same seq. The first call seeds the
     * counter from the login timestamp, or from the current time cast to int if that is also 0;
     * each later call adds one. For example, with loginTS 1000 the calls return 1000, 1001, 1002.
     * If the increment ever wraps around to exactly 0, the next call seeds the counter again.
     */
    public synchronized int nextSeq() {
        if (mCurSeq == 0) {
            mCurSeq = mConfig.userData().loginTS; // set seq
            if (mCurSeq == 0) {
                mCurSeq = (int) System.currentTimeMillis();
            }
        } else {
            ++mCurSeq;
        }
        // commit() writes synchronously on each call, so a seq handed out is already stored before
        // it is placed in any packet.
        mSharedPref.edit().putInt("nextSeq", mCurSeq).commit();
        return mCurSeq;
    }
    
    /**
     * Builds one InviteInfo per uid with only uid set, keeping the input order and any duplicates.
     * An empty array gives an empty list; a null array throws NullPointerException in the for-each
     * loop.
     */
    public List<InviteInfo> uids2InviteInfos(int[] newMembers){
    	List<InviteInfo> inviteInfos = new ArrayList<InviteInfo>();
    	for(int uid : newMembers){
    		InviteInfo one = new InviteInfo();
    		one.uid = uid;
    		inviteInfos.add(one);
    	}
    	return inviteInfos;
    }
    
    /**
     * Pending requests keyed by seq, guarded by synchronizing on the map itself. Entries are added
     * by the start*Timeout methods and removed exactly once, either by stopOptionRequest in a
     * response handler or by the timeout runnable.
     */
    final HashMap<Integer, OptionRequest> mOptionRequestMap = new HashMap<Integer, OptionRequest>(); 
    
    /**
     * The runtime type of infoObj identifies which operation a seq belongs to. Handlers check it
     * with instanceof before casting, so a response whose seq maps to a different kind of request
     * is treated as not found.
     */
    static class OptionRequest {
        int seq;
        Object infoObj;
    }
    
    /**
     * The members list is edited in place by handleCreateGroupRes, which removes rejected uids so
     * that the remaining ones count as invited friends.
     */
    static class CreateGroupObjInfo {
        int groupNo;
        String groupName;
        List<Integer> members;
    }
    
    /**
     * Returns null if the timeout has already fired, if the seq was never registered, or if
     * another copy of the response already removed the entry.
     */
    private OptionRequest stopOptionRequest(int kSeqId){
    	synchronized (mOptionRequestMap) {
    		return mOptionRequestMap.remove(kSeqId);
    	}
    }
    
    /**
     * Each start*Timeout method follows the same pattern: wrap the caller's data, put it under the
     * seq, and post a runnable that removes the entry once IP_READ_TIMEOUT has passed. Because
     * both this runnable and the response handler remove the entry under the map lock, only the
     * first of them gets a non-null value back.
     */
    private void startCreateGroupTimeout(final int kSeqId, int inGroupNo, String inGroupName, List<Integer> inMembers){
    	// Masking with 0xffffffffL logs the int seq as unsigned; for example, seq -2 is printed as
    	// 4294967294.
    	Log.v(TAG, "[GroupManager]startCreateGroupTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	CreateGroupObjInfo objInfo = new CreateGroupObjInfo();
    	objInfo.groupNo = inGroupNo;
    	objInfo.groupName = inGroupName;
    	objInfo.members = inMembers;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	// put silently replaces an earlier entry that has the same seq, and the earlier request's
    	// timeout runnable then removes the newer entry.
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
		
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof CreateGroupObjInfo){
					Log.e(TAG, "[GroupManager]startCreateGroupTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class InviteGroupObjInfo {
 	   long gid;
	   int sid;
	   List <InviteInfo> inviteMemberInfos;
    }
    
    /**
     * Stores the InviteInfo list that is also sent in the request. handleInviteGroupRes later
     * reads the invited uids back from this list.
     */
    private void startInviteGroupTimeout(final int kSeqId, long gid, int sid, List<InviteInfo> info){
    	Log.v(TAG, "[GroupManager]startInviteGroupTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	InviteGroupObjInfo objInfo = new InviteGroupObjInfo();
    	objInfo.gid = gid;
    	objInfo.sid = sid;
    	objInfo.inviteMemberInfos = info;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof InviteGroupObjInfo){
					Log.v(TAG, "[GroupManager]startInviteGroupTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
				}
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class	KickGroupObjInfo {
    	long	gid;
    	int	   	sid;
    	List<Integer> kickMembers;
    }
    
    private void startKickGroupTimeout(final int kSeqId, long gid, int sid, List<Integer> info){
    	Log.v(TAG, "[GroupManager]startKickGroupTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	KickGroupObjInfo objInfo = new KickGroupObjInfo();
    	objInfo.gid = gid;
    	objInfo.sid = sid;
    	objInfo.kickMembers = info;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof KickGroupObjInfo){
					Log.v(TAG, "[GroupManager]startKickGroupTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
				}
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class LeaveGroupObjInfo {
    	long gid;
    	int	 sid;
    }
    
    /**
     * When this timeout expires, the runnable only removes the entry; nothing is reported for a
     * leave request.
     */
    private void startLeaveGroupTimeout(final int kSeqId, long gid, int sid){
    	Log.v(TAG, "[GroupManager]startLeaveGroupTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	LeaveGroupObjInfo objInfo = new LeaveGroupObjInfo();
    	objInfo.gid = gid;
    	objInfo.sid = sid;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof LeaveGroupObjInfo){}
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class UpdateNameObjInfo {
		long gid;
		int sid; 
		String groupName; 
	 }
    
    private void startUpdateNameTimeout(final int kSeqId, long gid, int sid, String groupName){
    	Log.v(TAG, "[GroupManager]startUpdateNameTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	UpdateNameObjInfo objInfo = new UpdateNameObjInfo();
    	objInfo.gid = gid;
    	objInfo.sid = sid;
    	objInfo.groupName = groupName;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof UpdateNameObjInfo){
					Log.v(TAG, "[GroupManager]startUpdateNameTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					UpdateNameObjInfo infoObj = (UpdateNameObjInfo)req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class GetGroupInfoObjInfo {
    	long[] gids;
    }
    
    private void startPullGroupNameTimeout(final int kSeqId, long[] gid){
    	Log.v(TAG, "[GroupManager]startPullGroupNameTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	GetGroupInfoObjInfo objInfo = new GetGroupInfoObjInfo();
    	objInfo.gids = gid;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof GetGroupInfoObjInfo){
					Log.v(TAG, "[GroupManager]startPullGroupNameTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					GetGroupInfoObjInfo infoObj = (GetGroupInfoObjInfo) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    /**
     * The entry is a bare Long gid. Join, subscribe and cancel-subscribe entries also hold a Long,
     * so for these requests only the seq key tells them apart.
     */
    private void startCheckGroupOwnerTimeout(final int kSeqId, Long gid){
    	Log.v(TAG, "[GroupManager]startCheckGroupOwnerTimeout seqId:"+((long)kSeqId & 0xffffffffL));
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = gid;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof Long){
					Log.v(TAG, "[GroupManager]startCheckGroupOwnerTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					Long infoObj = (Long) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class GetUserGroupByNameV2ObjInfo {
		long gid; 
		short groupAttr; 
	 }
    
    /**
     * groupAttr is stored with the request so that handleFetchGroupResult can tell whether to read
     * a single group's members (0) or a list of all groups (3).
     */
    private void startGetUserGroupByNameV2Timeout(final int kSeqId, long gid, short groupAttr){
    	Log.v(TAG, "[GroupManager]startGetUserGroupByNameV2Timeout seqId:"+((long)kSeqId & 0xffffffffL));
    	GetUserGroupByNameV2ObjInfo objInfo = new GetUserGroupByNameV2ObjInfo();
    	objInfo.gid = gid;
    	objInfo.groupAttr = groupAttr;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof GetUserGroupByNameV2ObjInfo){
					Log.v(TAG, "[GroupManager]startGetUserGroupByNameV2Timeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					GetUserGroupByNameV2ObjInfo infoObj = (GetUserGroupByNameV2ObjInfo) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    
    /**
     * Receives the result of batchFetchGroups at most once per sent request: resCode 0 with the
     * gids the server returned, or YYError.TIMEOUT with the gids that were asked for.
     */
    public static interface IBatchFetchGroupsListener{
    	void onBatchFetchGroups(int resCode, long[] gids);
    }
    
    static class BatchGetUserGroupByNameV2ObjInfo {
    	IBatchFetchGroupsListener l = null;
    	long[] gids = null;
		short groupAttr; 
	 }
    
    private void startBatchGetUserGroupByNameV2Timeout(final int kSeqId, long[] gids, short groupAttr, IBatchFetchGroupsListener l){
    	Log.v(TAG, "[GroupManager]startBatchGetUserGroupByNameV2Timeout seqId:"+((long)kSeqId & 0xffffffffL));
    	BatchGetUserGroupByNameV2ObjInfo objInfo = new BatchGetUserGroupByNameV2ObjInfo();
    	objInfo.gids = gids;
    	objInfo.groupAttr = groupAttr;
    	objInfo.l = l;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;

    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
    	}

    	mHandler.postDelayed(new Runnable() {

    		@Override
    		public void run() {
    			OptionRequest req;
    			synchronized (mOptionRequestMap) {
    				req = mOptionRequestMap.remove(kSeqId);
    			}

    			// Only batch fetch requests report their timeout to a caller; here the listener
    			// gets back the gid array that was originally requested.
    			if(req != null && req.infoObj instanceof BatchGetUserGroupByNameV2ObjInfo){
    				Log.v(TAG, "[GroupManager]startBatchGetUserGroupByNameV2Timeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
    				BatchGetUserGroupByNameV2ObjInfo infoObj = (BatchGetUserGroupByNameV2ObjInfo) req.infoObj;
    				if(infoObj.l != null){
    					infoObj.l.onBatchFetchGroups(YYError.TIMEOUT, infoObj.gids); // for timeout
    				}
    			}

    		}
    	}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    /**
     * The reason comes from fetchMyGroups: 2 when no network is available and 3 when the
     * DataSource is not connected.
     */
    private void onPullGroupMembersFailed(int reason, long gid) {
        GroupMemberStateInfo infos = new GroupMemberStateInfo();
        infos.mGid = gid;
    }
    
    /**
     * Stores the gid as a Long, which is the same entry type as a group-owner check; only the seq
     * key tells the two apart.
     */
    private void startJoinGroupTimeout(final int kSeqId,Long gid){
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = gid;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof Long){
					Long infoObj = (Long) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
    }
    
    static class UpdateGroupFlagObjInfo {
    	long gid;
    	int flag;
    	int[] updateGroupFlagUids;
    	int opType;
    }
    
    /**
     * uids holds what updateGroupFlag computed for this request and may be null when the flag
     * carries no uid list.
     */
    private void startUpdateGroupFlagTimeout(final int kSeqId,long gid,int flag, int opType, int[] uids){
    	UpdateGroupFlagObjInfo objInfo = new UpdateGroupFlagObjInfo();
    	objInfo.gid = gid;
    	objInfo.flag = flag;
    	objInfo.opType = opType;
    	objInfo.updateGroupFlagUids = uids;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof UpdateGroupFlagObjInfo){
					UpdateGroupFlagObjInfo infoObj = (UpdateGroupFlagObjInfo) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
    
    static class UpdateGroupAliasObjInfo {
    	long gid;
    	String alias;
    }

	private void startUpdateGroupAliasTimeout(final int kSeqId,long gid,String groupAlias){
		UpdateGroupAliasObjInfo objInfo = new UpdateGroupAliasObjInfo();
        objInfo.gid = gid;
        objInfo.alias = groupAlias;
    	
    	OptionRequest inReq = new OptionRequest();
    	inReq.seq = kSeqId;
    	inReq.infoObj = objInfo;
    	
    	synchronized (mOptionRequestMap) {
    		mOptionRequestMap.put(inReq.seq, inReq);
		}
    	
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if(req != null && req.infoObj instanceof UpdateGroupAliasObjInfo){
					UpdateGroupAliasObjInfo infoObj = (UpdateGroupAliasObjInfo) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
    
	private void startSubscribeNumTimeout(final int kSeqId, Long roomId) {
		Log.v(TAG, "[GroupManager]startSubscribeNumTimeout seqId:"+((long)kSeqId & 0xffffffffL));
		OptionRequest inReq = new OptionRequest();
		inReq.seq = kSeqId;
		inReq.infoObj = roomId;

		synchronized (mOptionRequestMap) {
			mOptionRequestMap.put(inReq.seq, inReq);
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}

				if (req != null && req.infoObj instanceof Long) {
					Log.v(TAG, "[GroupManager]startSubscribeNumTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					Long infoObj = (Long) req.infoObj;
				}

			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
    
	private void startcCancelSubScribeNumByGroupUserTimeout(final int kSeqId, Long roomId) {
		Log.v(TAG, "[GroupManager]startcCancelSubScribeNumByGroupUserTimeout seqId:"+((long)kSeqId & 0xffffffffL));
		OptionRequest inReq = new OptionRequest();
		inReq.seq = kSeqId;
		inReq.infoObj = roomId;

		synchronized (mOptionRequestMap) {
			mOptionRequestMap.put(inReq.seq, inReq);
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}

				if (req != null && req.infoObj instanceof Long) {
					Log.v(TAG, "[GroupManager]startcCancelSubScribeNumByGroupUserTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					Long infoObj = (Long) req.infoObj;
				}

			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
	
	/**
	 * Only inviteOpt is stored as the entry (an Integer); the room id is not kept with the
	 * request.
	 */
	private void startUpdateGroupMediaPermissionTimeout(final int kSeqId, Long roomId, Integer inviteOpt) {
		Log.v(TAG, "[GroupManager]startUpdateGroupMediaPermissionTimeout seqId:"+((long)kSeqId & 0xffffffffL));
		OptionRequest inReq = new OptionRequest();
		inReq.seq = kSeqId;
		inReq.infoObj = inviteOpt;

		synchronized (mOptionRequestMap) {
			mOptionRequestMap.put(inReq.seq, inReq);
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}

				if (req != null && req.infoObj instanceof Integer) {
					Log.v(TAG, "[GroupManager]startUpdateGroupMediaPermissionTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
				}

			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
	
	/**
	 * The entry is the caller's listener itself, so the response handler and the timeout are the
	 * only places that can reach it.
	 */
	private void startGetGroupMediaPermissionTimeout(final int kSeqId, Long gid, IIntResultListener listener) {
		Log.v(TAG, "[GroupManager]startGetGroupMediaPermissionTimeout seqId:"+((long)kSeqId & 0xffffffffL));
		OptionRequest inReq = new OptionRequest();
		inReq.seq = kSeqId;
		inReq.infoObj = listener;
		
		synchronized (mOptionRequestMap) {
			mOptionRequestMap.put(inReq.seq, inReq);
		}
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OptionRequest req;
				synchronized (mOptionRequestMap) {
					req = mOptionRequestMap.remove(kSeqId);
				}
				
				if (req != null && req.infoObj instanceof IIntResultListener) {
					Log.v(TAG, "[GroupManager]startGetGroupMediaPermissionTimeout timeout seqId:"+((long)kSeqId & 0xffffffffL));
					IIntResultListener infoObj = (IIntResultListener) req.infoObj;
				}
				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
	
    @Override
    public void setGroupEventListener(IGroupEventListener l) {
        
    }
    
    @Override
    public int createGroup(int groupNo, String groupName, int[] members) {
        Log.v(TAG, "[GroupManager]createGroup, groupNo="+((long)groupNo & 0xffffffffL)+", groupName:" + groupName);
        
        PCS_AppApplyCreateGroupChat group = new PCS_AppApplyCreateGroupChat();
        group.appId = mConfig.appId();
        group.seqId = nextSeq();
        group.inviter = mConfig.uid();
        group.groupName = groupName;
        
        List<Integer> createGroupMembers = new ArrayList<Integer>();
        for(int member:members){
        	InviteInfo one = new InviteInfo();
        	one.uid = member;
        	group.vecInvites.add(one);
        	createGroupMembers.add(one.uid);
        }

        // Appends self to the packet only when the caller did not list it. Self is not added to
        // createGroupMembers, so the creator is left out of the friend uids built later unless the
        // caller passed it in.
        if(!createGroupMembers.contains(mConfig.uid())){
        	InviteInfo one = new InviteInfo();
        	one.uid = mConfig.uid();
        	group.vecInvites.add(one);
        }
        
        group.groupAttr = 2;
        // The pending entry is registered before sending, so it already exists when any response
        // for this seq is handled.
        startCreateGroupTimeout(group.seqId, groupNo, groupName, createGroupMembers);
        // ensureSend is given the response uri the request waits for, whereas fire-and-forget
        // calls such as leaveGroup use send.
        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppApplyCreateGroupChat.mUri, group), PCS_AppApplyCreateGroupChatRes.mUri);
        Log.v(TAG, "[GroupManager]create group with "+ group.toString());
        
        return 0;
    }
    
    @Override
    public int inviteGroup(long gid, String groupName, int[] members) {
        Log.v(TAG, "[GroupManager]inviteGroup, gid=" + gid+", groupName:" + groupName);
        
        PCS_AppApplyInviteGroupChat invite = new PCS_AppApplyInviteGroupChat();
        invite.appId = mConfig.appId();
        invite.seqId = nextSeq();
        // A gid is converted into the server's sid and timestamp pair; handlers convert back with
        // ChatUtils.genChatIdBySidTimestamp.
        invite.sid = ChatUtils.getSidFromChatId(gid);
        invite.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        invite.inviter = mConfig.uid();
        invite.vecInvites = uids2InviteInfos(members);
        invite.groupName = groupName;
        startInviteGroupTimeout(invite.seqId, gid, invite.sid, invite.vecInvites);
        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppApplyInviteGroupChat.mUri, invite), PCS_AppApplyInviteGroupChatRes.mUri);
        Log.v(TAG, "[GroupManager]invite group to "+ invite.toString());
        
        return 0;
    }

    @Override
    public int leaveGroup(long gid) {
        Log.v(TAG, "[GroupManager]leaveGroup, gid=" + gid);
        
        PCS_AppLeaveGroupChat leave = new PCS_AppLeaveGroupChat();
        leave.appId = mConfig.appId();
        leave.sid = ChatUtils.getSidFromChatId(gid);
        leave.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        leave.flag = 1;
        leave.leaver = mConfig.uid();
        leave.leaverName = mConfig.name();
        leave.seqId = nextSeq();
        
        startLeaveGroupTimeout(leave.seqId, gid, leave.sid);
        mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_AppLeaveGroupChat.mUri, leave));
        Log.v(TAG, "[GroupManager]leave group to sid: " + ((long)leave.sid & 0xffffffffL));
        
        return 0;
    }

    @Override
    public int kickSomeOne(long gid, int[] members) {
        // members must not be empty, because this log line reads members[0] and an empty array
        // throws ArrayIndexOutOfBoundsException before anything is sent.
        Log.v(TAG, "[GroupManager]kickSomeOne, gid=" + gid + ", myUid:" + ((long)mConfig.uid() & 0xffffffffL) + ", killedUid:" + ((long)members[0] & 0xffffffffL));
        
        PCS_AppKickUserFromGroupChat kick = new PCS_AppKickUserFromGroupChat();
        kick.appId = mConfig.appId();
        kick.sid = ChatUtils.getSidFromChatId(gid);
        kick.timestamp = ChatUtils.getTimeStampFromChatId(gid);
        kick.kicker = mConfig.uid();
        kick.seqId = nextSeq();
        kick.vecTargets = uids2InviteInfos(members);
        // Keeps a boxed copy of the targets as the pending entry, separate from the InviteInfo
        // list that goes into the packet.
        List<Integer> vecMembers = new ArrayList<Integer>();
        for(int member:members)
        	vecMembers.add(member);
        
        startKickGroupTimeout(kick.seqId, gid, kick.sid, vecMembers);
        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppKickUserFromGroupChat.URI, kick), PCS_AppKickUserFromGroupChatRes.URI);
        Log.v(TAG, "[GroupManager]kick someone form group sid: " + ((long)kick.sid & 0xffffffffL)+", kicker:" + ((long)kick.kicker & 0xffffffffL)+", seqId:" + ((long)kick.seqId & 0xffffffffL));

        return 0;
    }

    @Override
    public int startMediaGroupCall(long gid, int[] members) {
        Log.v(TAG, "[GroupManager]startMediaGroupCall, gid=" + gid);

        return 9;
    }

    @Override
    public int inviteMediaGroupCall(long gid, int sid, int[] members) {
        Log.v(TAG, "[GroupManager]inviteMediaGroupCall, gid=" + gid);

        return 9;
    }

    @Override
    public int joinMediaGroupCall(long gid) {
        Log.v(TAG, "[GroupManager]joinMediaGroupCall, gid=" + gid);

        return 0;
    }

    @Override
    public int leaveMediaGroupCall(long gid) {
        Log.v(TAG, "[GroupManager]leaveMediaGroupCall, gid=" + gid);

        return 0;
    }

    @Override
    public int answerMediaGroupCall(long gid, int sid, boolean accept) {
        Log.v(TAG, "[GroupManager]answerMediaGroupCall, gid=" + gid);

        return 9;
    }

    @Override
    public int bindMediaGroupCall(int sid, int[] inviters, int[] members) {
        Log.v(TAG, "[GroupManager]bindMediaGroupCall, sid=" + ((long)sid & 0xffffffffL));
        
        return 9;
    }

    @Override
    public int joinMediaChannel(long gid, int sid) {
        Log.v(TAG, "[GroupManager]joinMediaChannel, gid=" + gid);

        return 0;
    }

    @Override
    public int regetMediaChannel(long gid, int sid) {
        return 0;
    }
    
    @Override
    public int leaveMediaChannel(long gid, int sid) {
        return 0;
    }
    
    @Override
    public int kickMediaChannel(long gid, int sid, int[] members) {
        return 0;
    }

    @Override
    public void pullGroupStatus(long gid) {
        PCS_GetGroupStatus msg = new PCS_GetGroupStatus();

        msg.gid = gid;
        msg.seqId = nextSeq();
        
        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(19331, msg), 19587);
        
        Log.v(TAG, "[GroupManager]pullGroupChatStatus gid: " + msg.gid + ", seqId:" + ((long)msg.seqId & 0xffffffffL));
    }
    
    
    @Override
    public void pullMediaGroupInfo(long gid) {
        Log.v(TAG, "[GroupManager]pullMediaGroupInfo, gid=" + gid);

    }
    
    @Override
    public void subscribeGroupCall(long gid) {
    	if (gid == 0) {
    	    Log.w(TAG, "[GroupManager]previous gid is 0, do not send subscribe message");
    	} else {
            PCS_SubscribeMediaGroup subscribe = new PCS_SubscribeMediaGroup();
        
            subscribe.gid = gid;
            subscribe.reserve = 0;
            mDataSource.send(IProtoHelper.protoToByteBuffer(21635, subscribe));
        
            Log.v(TAG, "subscribe group, gid=" + gid);
        }
    }
    
    @Override
    public int fetchMyGroups(long gid) {
        int result = 0;
        
    	Log.v(TAG, "[GroupManager]fetchMyGroups gid:" + gid);

        if (!Utils.isNetworkAvailable(mContext)) {
            if (gid != 0)
                onPullGroupMembersFailed(2, gid);
            
            result = 2;
        } else if (!mDataSource.isConnected()) {
            if (gid != 0)
                onPullGroupMembersFailed(3, gid);
            
            result = 3;
        } else {
            PCS_GetUserGroupByNameV2 msg = new PCS_GetUserGroupByNameV2();
            msg.appId = mConfig.appId();
            msg.uid = mConfig.uid();
            msg.userName = mConfig.name();
            // gid 0 asks for every group the user belongs to (groupAttr 3); a specific gid asks
            // for that single group (groupAttr 0). handleFetchGroupResult branches on this stored
            // value.
            if (gid == 0)
                msg.groupAttr = 3;
            else
                msg.groupAttr = 0;
            msg.gid = gid;
            msg.seqId = nextSeq();
            startGetUserGroupByNameV2Timeout(msg.seqId, gid, msg.groupAttr);

            Log.v(TAG, "fetchMyGroups uid:" + ((long)msg.uid & 0xffffffffL) + ", appId:" + msg.appId + ", seqId:" + ((long)msg.seqId & 0xffffffffL));
            mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetUserGroupByNameV2.URI, msg), PCS_GetUserGroupByNameResV2.URI);
        }
        
        return result;
    }
    
    /**
     * Uses the same 2/3/0 return codes as fetchMyGroups. The listener is reached only when the
     * request is actually sent, so for results 2 and 3 it is never called.
     */
    public int batchFetchGroups(long[] gids, IBatchFetchGroupsListener l) {
    	Log.v(TAG, "[GroupManager]batchFetchMyGroups.");
    	int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
            PCS_GetUserGroupByNameV2 msg = new PCS_GetUserGroupByNameV2();
            msg.appId = mConfig.appId();
            msg.uid = mConfig.uid();
            msg.userName = mConfig.name();
            msg.groupAttr = 0;
            msg.gid = 0;
            msg.seqId = nextSeq();
            
            // gids must not be null, since the for-each loop throws NullPointerException; an empty
            // array sends a request with an empty list.
            for (long gid: gids) {
                msg.gids.add(gid);
            }
        	// Logs the marshalled size of the request, which grows with the number of gids.
        	Log.v(TAG, "[GroupManager]batchFetchMyGroups bb size:"+msg.size());
            startBatchGetUserGroupByNameV2Timeout(msg.seqId, gids, msg.groupAttr, l);

            Log.v(TAG, "batchFetchMyGroups uid:" + ((long)msg.uid & 0xffffffffL) + ", appId:" + msg.appId + ", seqId:" + ((long)msg.seqId & 0xffffffffL)+", gids:"+Arrays.toString(gids));
            mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetUserGroupByNameV2.URI, msg), PCS_GetUserGroupByNameResV2.URI);
        }
		return result;
    }
    public void clearNonExistentGroups(HashSet<Long> delgids){
    	
    }
    
    @Override
    public int updateGroupName(long gid, String name) {
        int result =  0;
        
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
	        PCS_UpdateGroupInfo msg = new PCS_UpdateGroupInfo();
	        msg.appId = mConfig.appId();
	        msg.uid = mConfig.uid();
	        msg.option = 1;
	        msg.sid = ChatUtils.getSidFromChatId(gid);
	        msg.timestamp = ChatUtils.getTimeStampFromChatId(gid);
	        msg.seqId = nextSeq();
	        msg.groupName = name;
	
	        Log.v(TAG, "updateGroupName gid=" + gid + ", name=" + name+", seqId:" + ((long)msg.seqId & 0xffffffffL));
	        
	        startUpdateNameTimeout(msg.seqId, gid, msg.sid, name);
	        
	        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_UpdateGroupInfo.URI, msg), PCS_UpdateGroupInfoRes.URI);
        }
        
        return result;
    }

    @Override
    public int pullGroupName(long[] gids) {
        int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
	        PCS_GetGroupInfo msg = new PCS_GetGroupInfo();
	        msg.appId = mConfig.appId();
	        msg.uid = mConfig.uid();
	        msg.option = 1;
	        for (long gid: gids)
	            msg.gids.add(gid);
	        msg.seqId = nextSeq();
	
	        Log.v(TAG, "pullGroupName gids=" + Arrays.toString(gids)+", seqId:" + ((long)msg.seqId & 0xffffffffL));
	        startPullGroupNameTimeout(msg.seqId, gids);
	        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetGroupInfo.URI, msg), PCS_GetGroupInfoRes.URI);
        }
        return result;
    }

    @Override
    public int getGroupRole(long gid) {
		int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
	        PCS_AppCheckGroupOwner check = new PCS_AppCheckGroupOwner();
	        check.appId = mConfig.appId();
	        check.sid = ChatUtils.getSidFromChatId(gid);
	        check.timestamp = ChatUtils.getTimeStampFromChatId(gid);
	        check.user = mConfig.uid();
	        check.seqId = nextSeq();
	        
	        startCheckGroupOwnerTimeout(check.seqId, gid);
	        
	        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppCheckGroupOwner.URI, check), PCS_AppCheckGroupOwnerRes.URI);
	        
	        
	        Log.v(TAG, "checkGroupOwner form group sid: " + ((long)check.sid & 0xffffffffL)+", timestamp:" + ((long)check.timestamp & 0xffffffffL)+", seqId:" + ((long)check.seqId & 0xffffffffL));
        }

        return result;
    }
    
    @Override
    public int subscribeNumByGroupUser(long roomId) throws RemoteException {
    	int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
	        PCS_WeihuiGroupUserSubscribeNum subscribe = new PCS_WeihuiGroupUserSubscribeNum();
	        subscribe.uid = mConfig.uid();
	        subscribe.seqId = nextSeq();
	        subscribe.roomId = roomId;

	        startSubscribeNumTimeout(subscribe.seqId, subscribe.roomId);

	        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_WeihuiGroupUserSubscribeNum.URI, subscribe), 264841);


	        Log.v(TAG, "subscribeNumByGroupUser uid: " + subscribe.uid+ ", room id: " + subscribe.roomId + ", seqId:" +((long)subscribe.seqId & 0xffffffffL));
        }
        return result;
    }

    @Override
    public int cancelSubScribeNumByGroupUser(long roomId) throws RemoteException {
    	int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
        	PCS_WeihuiGroupUserCancelSubscribeNum cancelReq = new PCS_WeihuiGroupUserCancelSubscribeNum();
        	cancelReq.uid = mConfig.uid();
        	cancelReq.seqId = nextSeq();
        	cancelReq.roomId = roomId;

        	startcCancelSubScribeNumByGroupUserTimeout(cancelReq.seqId, cancelReq.roomId);

        	mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_WeihuiGroupUserCancelSubscribeNum.URI, cancelReq), PCS_WeihuiGroupUserCancelSubscribeNumRes.URI);


        	Log.v(TAG, "cancelSubScribeNumByGroupUser room id: "  + (cancelReq.roomId & 0xffffffffL) + ", seqId:" +((long)cancelReq.seqId & 0xffffffffL));
        }
    	return result;
    }
    
    @Override
    public int updateGroupMediaPermission(long gid, int inviteOpt) throws RemoteException {
    	int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
        	PCS_UpdateGroupMediaPermission req = new PCS_UpdateGroupMediaPermission();
        	req.uid = mConfig.uid();
        	req.seqId = nextSeq();
        	req.gid = gid;
        	req.inviteOpt = inviteOpt;
        	startUpdateGroupMediaPermissionTimeout(req.seqId, req.gid, req.inviteOpt);
        	
        	mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_UpdateGroupMediaPermission.URI, req), PCS_UpdateGroupMediaPermissionRes.URI);
        	
        	Log.v(TAG, "updateGroupMediaPermission room id: "  + (req.gid & 0xffffffffL) + ", seqId:" +((long)req.seqId & 0xffffffffL) + ", inviteOpt:" +req.inviteOpt);
        }
    	return result;
    }
    
    @Override
    public int getGroupMediaPermission(long gid, IIntResultListener listener) throws RemoteException {
    	int result = 0;
        if (!Utils.isNetworkAvailable(mContext)) {
            result = 2;
        } else if (!mDataSource.isConnected()) {
            result = 3;
        } else {
        	PCS_GetGroupMediaPermission req = new PCS_GetGroupMediaPermission();
        	req.uid = mConfig.uid();
        	req.seqId = nextSeq();
        	req.gid = gid;
        	
        	startGetGroupMediaPermissionTimeout(req.seqId, req.gid, listener);
        	
        	mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetGroupMediaPermission.URI, req), PCS_GetGroupMediaPermissionRes.URI);
        	
        	Log.v(TAG, "getGroupMediaPermission room id: "  + (req.gid & 0xffffffffL) + ", seqId:" +((long)req.seqId & 0xffffffffL));
        }
    	return result;
    }
    
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        Log.v(TAG, "onLineData uri=" + uri + " hasHead=" + hasHead);
        
        handleGroupSignal(uri, data, hasHead, false);
    }
    
    /**
     * Decodes every group packet in little-endian order after an optional header, then dispatches
     * on uri. Packets that fail to unmarshall are printed and dropped, so one malformed packet
     * never reaches a handler.
     */
    void handleGroupSignal(int uri, ByteBuffer data, boolean hasHead, boolean offline) {
        // order() changes the caller's ByteBuffer as well, and it must be set before unmarshalling
        // so that multi-byte fields are read little-endian.
        data.order(ByteOrder.LITTLE_ENDIAN);
        
        // Only when hasHead is true does the buffer start with a protocol header; skipping it puts
        // the position at the start of the body.
        if (hasHead) 
            IProtoHelper.skipHeader(data);
        
        if (uri == PCS_AppApplyCreateGroupChatRes.mUri){
            PCS_AppApplyCreateGroupChatRes res = new PCS_AppApplyCreateGroupChatRes();
            try {
                res.unmarshall(data);
                handleCreateGroupRes(res, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_AppApplyInviteGroupChat.mUri){
            PCS_AppApplyInviteGroupChat res = new PCS_AppApplyInviteGroupChat();
            try {
                res.unmarshall(data);
                handleInviteGroup(res, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_AppApplyInviteGroupChatRes.mUri){
            PCS_AppApplyInviteGroupChatRes res = new PCS_AppApplyInviteGroupChatRes();
            try {
                res.unmarshall(data);
                handleInviteGroupRes(res, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 4995){
        	PCS_LeaveGroupChat2 leave = new PCS_LeaveGroupChat2();
            try {
                leave.unmarshall(data);
                handleLeaveGroupV2(leave, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        	
        } else if (uri == 2691){
            PCS_LeaveGroupChat leave = new PCS_LeaveGroupChat();
            try {
                leave.unmarshall(data);
                handleLeaveGroup(leave, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_AppJoinGroupChatRes.mUri){
        	PCS_AppJoinGroupChatRes res = new PCS_AppJoinGroupChatRes();
            try {
                res.unmarshall(data);
                handleOnJoinGroupChatRes(res, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }  else if (uri == PCS_AppKickUserFromGroupChatRes.URI){
        	PCS_AppKickUserFromGroupChatRes res = new PCS_AppKickUserFromGroupChatRes();
            try {
                res.unmarshall(data);
                Log.v(TAG, "recv PCS_AppKickUserFromGroupChatRes:"+res.toString());
                handleAppKickUserFromGroupChatRes(res, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_AppCheckGroupOwnerRes.URI){
        	PCS_AppCheckGroupOwnerRes res = new PCS_AppCheckGroupOwnerRes();
            try {
                res.unmarshall(data);
                Log.v(TAG, "recv PCS_AppCheckGroupOwnerRes:" + res.toString());
                handleGetGroupRoleRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_NotifyAppKickUserFromGroupChat.URI){
        	PCS_NotifyAppKickUserFromGroupChat res = new PCS_NotifyAppKickUserFromGroupChat();
            try {
                res.unmarshall(data);
                Log.v(TAG, "recv PCS_NotifyAppKickUserFromGroupChat:" + res.toString());
                handleNotifyAppKickUserFromGroupChat(res, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_GetUserGroupByNameResV2.URI) {
            PCS_GetUserGroupByNameResV2 response = new PCS_GetUserGroupByNameResV2();
            try {
                response.unmarshall(data);
                handleFetchGroupResult(response);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_GetGroupInfoRes.URI) {
            PCS_GetGroupInfoRes response = new PCS_GetGroupInfoRes();
            try {
                response.unmarshall(data);
                handleFetchNameResult(response);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_UpdateGroupInfoRes.URI){
            PCS_UpdateGroupInfoRes response = new PCS_UpdateGroupInfoRes();
            try {
                response.unmarshall(data);
                handleUpdateNameResult(response);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PSS_UpdateGroupInfoNotify.URI){
        	PSS_UpdateGroupInfoNotify response = new PSS_UpdateGroupInfoNotify();
        	try {
        		response.unmarshall(data);
        		handleUpdateGroupInfoNotify(response);
        	} catch (InvalidProtocolData e){
        		e.printStackTrace();
        	}
        } else if (uri == 19587) {
            PCS_GetGroupStatusRes res = new PCS_GetGroupStatusRes();
            try {
                res.unmarshall(data);
                handleGetGroupStatusRes(res);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PUpdateGroupFlagRes.mUri){
        	PUpdateGroupFlagRes res = new PUpdateGroupFlagRes();
        	try {
        		res.unmarshall(data);
        		handleUpdateGroupFlagRes(res);
        	} catch (InvalidProtocolData e){
        		e.printStackTrace();
        	}
        } else if (uri == PUpdateGroupRemarkRes.URI){
        	PUpdateGroupRemarkRes res = new PUpdateGroupRemarkRes();
        	try {
        		res.unmarshall(data);
        		handleUpdateGroupRemarkRes(res);
        	} catch (InvalidProtocolData e){
        		e.printStackTrace();
        	}
        } else if (uri == PNotifyGroupUserInfo.mUri) {
            PNotifyGroupUserInfo msg = new PNotifyGroupUserInfo();
            try {
                msg.unmarshall(data);
                handleNotifyGroupUserInfo(msg, offline);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 264841){
        	PCS_WeihuiGroupUserSubscribeNumRes res = new PCS_WeihuiGroupUserSubscribeNumRes();
        	try {
        		res.unmarshall(data);
        		handleSubscribeNumByGroupUserRes(res);
        	} catch (InvalidProtocolData e){
        		e.printStackTrace();
        	}
        } else if (uri == PChatRoomUserCountNotify.URI) {
            // The raw buffer is passed on and unmarshalled inside handleGroupRoomUserCountNotify,
            // which logs its own failure instead of printing a stack trace.
            handleGroupRoomUserCountNotify(data);
        } else if (uri == PCS_WeihuiGroupUserCancelSubscribeNumRes.URI){
        	PCS_WeihuiGroupUserCancelSubscribeNumRes res = new PCS_WeihuiGroupUserCancelSubscribeNumRes();
        	try {
        		res.unmarshall(data);
        		handleGroupUserCancelSubscribeNumRes(res);
        	} catch (InvalidProtocolData e){
        		e.printStackTrace();
        	}
        } else if (uri == PCS_UpdateGroupMediaPermissionRes.URI) {
        	PCS_UpdateGroupMediaPermissionRes res = new PCS_UpdateGroupMediaPermissionRes();
        	try {
        		res.unmarshall(data);
        		handleUpdateGroupMediaPermissionRes(res);
        	}catch (InvalidProtocolData e){
				e.printStackTrace();
			}
        } else if (uri == PCS_GetGroupMediaPermissionRes.URI) {
        	PCS_GetGroupMediaPermissionRes res = new PCS_GetGroupMediaPermissionRes();
        	try {
        		res.unmarshall(data);
        		handleGetGroupMediaPermissionRes(res);
        	}catch (InvalidProtocolData e){
				e.printStackTrace();
			}
        } 
    }
    
    /**
     * Settles a pending create request by seq. Rejected and blacklisted uids are removed from the
     * stored members list, and the uids left over are treated as successfully invited friends.
     */
    public void handleCreateGroupRes(PCS_AppApplyCreateGroupChatRes res, boolean offline) {
        Log.v(TAG, "[GroupManager]handleCreateGroupRes res="+res.toString());
        // Returning before stopOptionRequest means an offline copy never consumes the pending
        // entry, so only an online response can settle the request.
        if (offline)
        	return;
        
        OptionRequest req = stopOptionRequest(res.seqId);
        if(req!=null && req.infoObj instanceof CreateGroupObjInfo){
        	CreateGroupObjInfo infoObj = (CreateGroupObjInfo)req.infoObj;
        	CreateGroupResInfo resInfo = new CreateGroupResInfo();
        	resInfo.mGroupName = infoObj.groupName;
        	resInfo.mGroupNo = infoObj.groupNo;
        	resInfo.mNumberLimit = res.numberLimit;
        	resInfo.mSeqId = res.seqId;
        	
        	// Maps the server code: RES_ETOGROUPLIMIT is kept, any other non-success becomes
        	// RES_FAILED, and success stays 0.
        	int resCode = 0;
        	if (res.resCode == YYError.RES_ETOGROUPLIMIT) 
	          resCode = YYError.RES_ETOGROUPLIMIT;
	        else if (res.resCode != YYError.RES_SUCCESS) 
	          resCode = YYError.RES_FAILED;
        	
	        // A sid of 0 means no group was created, so no gid is built and the uid lists are not
	        // filled.
	        if(res.sid != 0){
	        	resInfo.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
	        	Log.e(TAG, "[GroupManager]handleCreateGroupRes gid="+resInfo.mGid);
	        	resInfo.mSid = res.sid;
	        	resInfo.mTimeStamp = res.timestamp;
	        	
	        	if(res.vecNotInvited != null && !res.vecNotInvited.isEmpty()){
	        		resInfo.mNotFriendUids = new ArrayList<Integer>();
	        		resInfo.mNotFriendUserNames = new ArrayList<String>();
	        		for(InviteInfo info : res.vecNotInvited){
	        			resInfo.mNotFriendUids.add(info.uid);
	        			resInfo.mNotFriendUserNames.add(info.userName);
	        			// Integer.valueOf forces List.remove(Object), which removes by value; an
	        			// int argument would remove by index instead. For example, uid 7 removes
	        			// the element 7, not the eighth entry.
	        			infoObj.members.remove(Integer.valueOf(info.uid));
	        		}
	        	}
	        	
	        	if(res.vecBlacklist != null && !res.vecBlacklist.isEmpty()){
	        		resInfo.mBlackUids = new ArrayList<Integer>();
	        		resInfo.mBlackUserNames = new ArrayList<String>();
	        		for(InviteInfo info : res.vecBlacklist){
	        			resInfo.mBlackUids.add(info.uid);
	        			resInfo.mBlackUserNames.add(info.userName);
	        			infoObj.members.remove(Integer.valueOf(info.uid));
	        		}
	        	}
	        	
	        	if(infoObj.members .size() >0 ){
	        		resInfo.mFriendUserNames = new ArrayList<String>();
	        		for(Integer one : infoObj.members ){
	        			resInfo.mFriendUids.add(one);
	        		}
	        	}

	        }
        	
        }else{
        	Log.v(TAG, "[GroupManager]handleCreateGroupRes return for seqId("+res.seqId+") not find.");
        	return;
        }
        
    }
    
    
    /**
     * Handles an invite notification broadcast to members. Invites the local user sent are
     * skipped, and repeats are filtered by seq and inviter.
     */
    private void handleInviteGroup(PCS_AppApplyInviteGroupChat res, boolean offline) {
        Log.v(TAG, "[GroupManager]handleInviteGroup res="+res.toString() + " offline="+offline);
        // Invites sent by the local user are ignored here; they are already handled as a response
        // through handleInviteGroupRes.
        if (res.inviter == mConfig.uid())
            return;
        
        if (!res.vecInvites.isEmpty()){
            // The duplicate check runs only for invites with targets, so an empty invite list
            // returns before anything is recorded.
            if (mDuplicateCleaner.isDuplicateMsg(PCS_AppApplyInviteGroupChat.mUri, res.seqId, res.inviter)) {
                return ;
            }

            InviteGroupInfo info = new InviteGroupInfo();
            info.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
            info.mSid = res.sid;
            info.mTimeStamp = res.timestamp;
            info.mPreTime = res.pretime;
            info.mSendTime = res.sendtime;
            // A sendtime of 0 is replaced with the local clock in milliseconds.
            if (info.mSendTime == 0)
                info.mSendTime = System.currentTimeMillis();
            info.mInvitor = res.inviter;
            info.mGroupName = res.groupName;
            info.mFriendUids = new ArrayList<Integer>();
            info.mFriendUserNames = new ArrayList<String>();
            for(InviteInfo one : res.vecInvites){
            	 info.mFriendUids.add(one.uid);
            	 info.mFriendUserNames.add(one.userName);
            }
           
        }
    }
    
    
    /**
     * Works out which of the requested uids were actually invited by removing every uid the server
     * lists as not invited or blacklisted. For example, invited [1,2,3], vecNotInvited [2] and
     * vecBlacklist [3] leave mFriendUids as [1].
     */
    public void handleInviteGroupRes(PCS_AppApplyInviteGroupChatRes res, boolean offline) {
        Log.v(TAG, "[GroupManager]handleInviteGroupRes res="+res.toString());
        
    	// Offline copies return before the pending entry is touched, just as in
    	// handleCreateGroupRes.
    	if (offline)
    		return;
    	
        OptionRequest req = stopOptionRequest(res.seqId);
        if(req!=null && req.infoObj instanceof InviteGroupObjInfo){
           InviteGroupObjInfo infoObj = (InviteGroupObjInfo)req.infoObj;
           InviteGroupResInfo resInfo = new InviteGroupResInfo();
           resInfo.mNumberLimit = res.numberLimit;
           
           int resCode = 0;
           if (res.resCode == YYError.RES_ETOGROUPLIMIT) 
	          resCode = YYError.RES_ETOGROUPLIMIT;
	        else if (res.resCode != YYError.RES_SUCCESS) 
	          resCode = YYError.RES_FAILED;
           
           if(res.sid != 0){
        	   resInfo.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
        	   resInfo.mSid = res.sid;
        	   resInfo.mTimeStamp = res.timestamp;
        	   
        	   // The invited uids come from the stored request, not from the response, because the
        	   // response lists only the rejected uids.
        	   List<Integer> invitedUids = new ArrayList<Integer>();
        		for(InviteInfo inviteInfo : infoObj.inviteMemberInfos){
        			invitedUids.add(inviteInfo.uid);
        		}
        	   

            	   resInfo.mNotFriendUids = new ArrayList<Integer>();
            	   resInfo.mNotFriendUserNames = new ArrayList<String>();
            	   for(InviteInfo one : res.vecNotInvited){
            		   String userName = one.userName;
            		   resInfo.mNotFriendUids.add(one.uid);
            		   resInfo.mNotFriendUserNames.add(userName);
            		   invitedUids.remove(Integer.valueOf(one.uid));
            	   }

               
               	   resInfo.mBlackUids = new ArrayList<Integer>();
               	   resInfo.mBlackUserNames = new ArrayList<String>();
            	   for(InviteInfo one : res.vecBlacklist){
            		   String userName = one.userName;
            		   resInfo.mBlackUids.add(one.uid);
            		   resInfo.mBlackUserNames.add(userName);
            		   invitedUids.remove(Integer.valueOf(one.uid));
            	   }

               
              	   resInfo.mFriendUids = new ArrayList<Integer>();
            	   for(Integer one : invitedUids){
            		  resInfo.mFriendUids.add(one);
            	   }
            	   
           }
           
        }else{
        	Log.v(TAG, "[GroupManager]handleInviteGroupRes return for seqId("+res.seqId+") not find.");
        	return;
        }
    }
    
    /**
     * The duplicate check on seq and leaver runs before the offline return, so offline copies are
     * also passed through isDuplicateMsg.
     */
    public void handleLeaveGroupV2(PCS_LeaveGroupChat2 leave, boolean offline) {
        Log.v(TAG, "[GroupManager]handleLeaveGroupV2: uid="+(leave.m_stLeaver & 0xffffffffL)+", gid="+leave.m_gid);
        
        if (mDuplicateCleaner.isDuplicateMsg(4995, leave.m_seqId, leave.m_stLeaver)) {
            return ;
        }
        
        if (offline)
        	return;
        
        LeaveGroupInfo res = new LeaveGroupInfo();
        res.mGid = leave.m_gid ;
        // This packet carries a gid, so the sid is derived from it; the other leave packet (2691)
        // carries only a sid.
        res.mSid = ChatUtils.getSidFromChatId(res.mGid);
        
        res.mLeaver = leave.m_stLeaver;
        // The packet has no times, so both times are set to the local clock.
        res.mPreTime = System.currentTimeMillis();
        res.mSendTime = res.mPreTime;
    }
    
    /**
     * There is no offline early return, so copies from either channel are processed once they pass
     * the duplicate check. mGid is set to 0 because this packet identifies the group only by sid.
     */
    public void handleLeaveGroup(PCS_LeaveGroupChat leave, boolean offline) {
        Log.v(TAG, "[GroupManager]handleLeaveGroup: uid="+(leave.m_stLeaver & 0xffffffffL)+", sid="+leave.m_sid+", offline="+offline);
        
        if (mDuplicateCleaner.isDuplicateMsg(2691, leave.m_seqId, leave.m_stLeaver)) {
            return ;
        }
        
        LeaveGroupInfo res = new LeaveGroupInfo();
        
        res.mGid = 0;
        res.mSid = leave.m_sid;
        
        res.mLeaver = leave.m_stLeaver;
        res.mPreTime = leave.m_pretime;
        res.mSendTime = leave.m_sendtime;
        // A sendtime of 0 is replaced with the local clock.
        if (res.mSendTime == 0)
            res.mSendTime = System.currentTimeMillis();
        
    }

    /**
     * Settles a pending kick request by seq, ignoring offline copies and responses whose entry is
     * not a KickGroupObjInfo.
     */
    public void handleAppKickUserFromGroupChatRes(PCS_AppKickUserFromGroupChatRes res, boolean offline) {
        Log.v(TAG, "[GroupManager]handleAppKickUserFromGroupChatRes seqId:"+((long)res.seqId & 0xffffffffL));
        
        if (offline)
        	return;
        
        OptionRequest req = stopOptionRequest(res.seqId);
        if(req!=null && req.infoObj instanceof KickGroupObjInfo){
        	KickGroupObjInfo infoObj = (KickGroupObjInfo)req.infoObj;
        	KickUserResInfo info = new KickUserResInfo();
        	
        	// Rebuilds the gid from the sid and timestamp in the response rather than using the
        	// gid stored with the request.
        	info.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
        	info.mSid = res.sid;
        	
        	if(res.opRes != 0){
        	}
        }else{
        	Log.v(TAG, "[GroupManager]handleAppKickUserFromGroupChatRes return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
        	return;
        }
        
    }
    
    
    /**
     * Removes the pending owner-check entry; a null entry or one that is not a Long is only
     * logged.
     */
    public void handleGetGroupRoleRes(PCS_AppCheckGroupOwnerRes res) {
        Log.v(TAG, "[GroupManager]handleGetGroupRoleRes");
        
        OptionRequest req = stopOptionRequest(res.seqId);
        if(req == null || !(req.infoObj instanceof Long)){
        	Log.v(TAG, "[GroupManager]handleGetGroupRoleRes return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
        }
    }
    /**
     * Handles the broadcast sent when a member is kicked. The local admin's own echo is skipped;
     * otherwise the group is made to exist locally and the kick record is built with the server's
     * times.
     */
    private void handleNotifyAppKickUserFromGroupChat(PCS_NotifyAppKickUserFromGroupChat res, boolean offline) {
        Log.v(TAG, "[GroupManager]handleNotifyAppKickUserFromGroupChat kickedUid:"+((long)res.kickedUid & 0xffffffffL)+
        		", admin:"+((long)res.admin & 0xffffffffL) + ", offline=" + offline);
        
        
        if (res.admin == mConfig.uid()){// admin (me) received the broadcast
        	return;
        }
        
        // Triggers fetchMyGroups for this group if no local chat row exists yet, which sends a
        // network request.
        ensureGroupExist(res.sid, res.timestamp);
        
        NotifyKickedInfo info = new NotifyKickedInfo();
        info.mGid = ChatUtils.genChatIdBySidTimestamp(res.sid, res.timestamp);
        info.mSid = res.sid;
        info.mKickedUid = res.kickedUid;
        info.mAdmin = res.admin;
        info.mPreTime = res.pretime;
        info.mSendTime = res.sendtime;
        // A sendtime of 0 is replaced with the local clock.
        if (info.mSendTime == 0)
            info.mSendTime = System.currentTimeMillis();
    }
    
    /**
     * Handles replies to both fetchMyGroups and batchFetchGroups, which share one response uri.
     * The stored entry's type decides which path applies.
     */
    private void handleFetchGroupResult(PCS_GetUserGroupByNameResV2 response) {
        Log.v(TAG, "[GroupManager]handleFetchGroupResult groups size:"+(response.groups == null ? 0 : response.groups.size())+" seqId:"+((long)response.seqId & 0xffffffffL));

        if (mDuplicateCleaner.isDuplicateMsg(PCS_GetUserGroupByNameResV2.URI, response.seqId, mConfig.uid())) {
            return ;
        }

        // A reply that arrives after its timeout finds no entry and is dropped, so a batch
        // listener that already received TIMEOUT is not called a second time.
        OptionRequest req = stopOptionRequest(response.seqId);
        if (req == null){
        	Log.v(TAG, "[GroupManager]response return for seqId("+((long)response.seqId & 0xffffffffL)+") not find.");
        	return;
        }
        
        boolean batchFetchFlag = false;
        short groupAttr = 0;
        BatchGetUserGroupByNameV2ObjInfo batchObjInfo = null;
        // If the entry is of neither fetch type, groupAttr stays 0 and the single-group path below
        // is used.
        if (req.infoObj instanceof GetUserGroupByNameV2ObjInfo) {
        	GetUserGroupByNameV2ObjInfo objInfo = (GetUserGroupByNameV2ObjInfo)req.infoObj;
        	groupAttr = objInfo.groupAttr;
        } else if (req.infoObj instanceof BatchGetUserGroupByNameV2ObjInfo) {
        	//for batch fetch...
        	batchObjInfo = (BatchGetUserGroupByNameV2ObjInfo)req.infoObj;
        	batchFetchFlag = true;
        }
        
    	// Batch results are reported with resCode 0; gids stays null when the server returned no
    	// groups, so the listener must accept a null array.
    	if (batchFetchFlag) {
    		long[] gids = null;
    		if (response.groups.size() > 0) {
    			gids = new long[response.groups.size()];
    			int pos = 0;
    			for (PGroupInfos one: response.groups) {
    				gids[pos] = ChatUtils.genChatIdBySidTimestamp(one.mSid, one.mTimestamp);
    				pos++;
    			}
    		}
    		
    		if (batchObjInfo.l != null) {
    			batchObjInfo.l.onBatchFetchGroups(0, gids);
    		}
    		return;
    	}
        
        // For a single-group fetch only the first returned group is read, and its member uids are
        // the keys of mUids.
        if (groupAttr == 0 && response.groups.size() > 0) {
            int sid = response.groups.get(0).mSid;
            int ts = response.groups.get(0).mTimestamp;

            GroupMemberStateInfo infos = new GroupMemberStateInfo();
            infos.mGid = ChatUtils.genChatIdBySidTimestamp(sid, ts);
            infos.mSid = sid;
            infos.mGroupName = response.groups.get(0).mGroupName;
            infos.mFlag = 2;
            infos.mMembers = new ArrayList<Integer>();
            for (int key : response.groups.get(0).mUids.keySet()) {
                infos.mMembers.add(key);
            }

        } else if (groupAttr == 3) {
        	UserGroupInfo[] infos = new UserGroupInfo[(response.groups == null) ? 0 : response.groups.size()];
            if (response.groups != null && !response.groups.isEmpty()) {
                int pos = 0;
                for (PGroupInfos one : response.groups) {
                    infos[pos] = new UserGroupInfo();
                    infos[pos].mGid = ChatUtils.genChatIdBySidTimestamp(one.mSid, one.mTimestamp);
                    infos[pos].mSid = one.mSid;
                    infos[pos].mTimeStamp = one.mTimestamp;
                    infos[pos].mGroupAttr = one.mGroupAttr;
                    infos[pos].mGroupName = one.mGroupName;
                    infos[pos].mMemberList = new ArrayList<Integer>();

                    for (int key : one.mUids.keySet()) {
                    	
                        infos[pos].mMemberList.add(key);
                    }
                    Log.i(TAG, "[groupManager]group sid:" + ((long) one.mSid & 0xffffffffL) + " , timestamp:" + ((long) one.mTimestamp & 0xffffffffL) + ", name:" + one.mGroupName
                            + ", groupAttr:" + (int) one.mGroupAttr);
                    ++pos;
                }
            }
        }
    }
    
    /**
     * The pending entry is cleared without a type check. The name map is then turned into parallel
     * gid and name arrays in the map's iteration order.
     */
    private void handleFetchNameResult(PCS_GetGroupInfoRes response) {
        Log.v(TAG, "[GroupManager]handleFetchNameResult seqId:"+((long)response.seqId & 0xffffffffL));

        if (mDuplicateCleaner.isDuplicateMsg(PCS_GetGroupInfoRes.URI, response.seqId, mConfig.uid())) {
            return ;
        }

        stopOptionRequest(response.seqId);
        
        if (!response.groupNames.isEmpty()) {
        	int size = response.groupNames.size();
            long[] gids = new long[size];
            String[] names  = new String[size];
            int pos = 0;
            for (Map.Entry<Long, String> entry : response.groupNames.entrySet()) {
                gids[pos] = entry.getKey();
                names[pos] = entry.getValue();
                // A null name is replaced with an empty string so that every slot in the names
                // array holds a String.
                if (names[pos] == null) {
                    names[pos] = "";
                }
                Log.i(TAG, "[group]gid:"+String.valueOf(entry.getKey()) + ", name:" + names[pos]);
                ++pos;
            }
            
        }
    }
    
    /**
     * The duplicate check runs first, then the pending entry is matched by seq and type, and the
     * gid is rebuilt from sid and timestamp.
     */
    private void handleUpdateNameResult(PCS_UpdateGroupInfoRes response) {
        Log.v(TAG, "[GroupManager]handleUpdateNameResult seqId:"+((long)response.seqId & 0xffffffffL));

        if (mDuplicateCleaner.isDuplicateMsg(PCS_UpdateGroupInfoRes.URI, response.seqId, mConfig.uid())) {
            return ;
        }

        long gid = ChatUtils.genChatIdBySidTimestamp(response.sid, response.timestamp);
        Log.v(TAG, "updateGroupName gid="+gid+", opRes="+(int) response.opRes);
        
        OptionRequest req = stopOptionRequest(response.seqId);
        if(req == null || !(req.infoObj instanceof UpdateNameObjInfo)){
        	Log.v(TAG, "[GroupManager]response return for seqId("+((long)response.seqId & 0xffffffffL)+") not find.");
        	return;
        }
        
        UpdateNameObjInfo infoObj = (UpdateNameObjInfo)req.infoObj;
        
        if(response.opRes == 0){
        	
        }

    }
    
    /**
     * Skips notifications caused by the local user, and any option other than 1, which is the
     * option updateGroupName sends for a name change.
     */
    private void handleUpdateGroupInfoNotify(PSS_UpdateGroupInfoNotify notify){
    	Log.v(TAG, "[GroupManager]handleUpdateGroupInfoNotify notify:" + notify.toString());
    	if(notify.uid == mConfig.uid()){
    		return;
    	}
    	
    	if(notify.option != 1){
    		return;
    	}
    	
    }

    /**
     * The reply is used whatever its seq, since pullGroupStatus registers no pending entry.
     */
    private void handleGetGroupStatusRes(PCS_GetGroupStatusRes res) {
        Log.v(TAG, "[GroupManager] handleGetGroupStatusRes: gid="+res.gid+", sid="+((long)res.sid & 0xffffffffL)+", status="+res.status);
        
        GroupStateInfo info = new GroupStateInfo();
        info.mGid = res.gid;
        info.mSid = res.sid;
        info.mState = res.status;
    }
    
    /**
     * An unmarshalling failure is only logged as a warning; no exception is thrown.
     */
    private void handleGroupRoomUserCountNotify(ByteBuffer bb){
    	PChatRoomUserCountNotify userCountNotify = new PChatRoomUserCountNotify();
    	try {
			userCountNotify.unmarshall(bb);
		} catch (InvalidProtocolData e) {
			Log.w("yysdk-group", "unmarshal PChatRoomUserCountNotify fail", e);
		}
    	
    }
    
    @Override
    public int requestJoinGroup(long gid){
    	Log.v(TAG, "[GroupManager]requestJoinGroup gid:"+gid);
    	
    	PCS_AppJoinGroupChat req = new PCS_AppJoinGroupChat();
    	req.appId = mConfig.appId();
    	req.uid = mConfig.uid();
    	req.userName = mConfig.name();
    	req.seqId = nextSeq();
    	req.sid = ChatUtils.getSidFromChatId(gid);
    	req.timestamp = ChatUtils.getTimeStampFromChatId(gid);

    	Log.v(TAG, "requestJoinGroup req="+req.toString());

    	startJoinGroupTimeout(req.seqId, gid);
    	mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_AppJoinGroupChat.mUri, req));
    	return 0;
    }
    
    private void handleOnJoinGroupChatRes(PCS_AppJoinGroupChatRes res, boolean offline){
    	Log.v(TAG, "handleOnJoinGroupChatRes PCS_AppJoinGroupChatRes:"+res.toString());
    	if (offline) 
    		return;

    	// Replies addressed to other uids return before stopOptionRequest, so they can never
    	// remove this user's pending entry even if their seq matches.
    	if (res.uid != mConfig.uid()) {
    		return;
    	}

    	OptionRequest req = stopOptionRequest(res.seqId);
    	if(req != null && req.infoObj instanceof Long){
    		Long infoObj = (Long)req.infoObj;

    	}else{
    		Log.v(TAG, "[GroupManager]handleOnJoinGroupChatRes return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
    		return;
    	}

    }
    
    /**
     * Makes sure the group exists locally, possibly sending a fetch, then checks whether a notify
     * message with the same gid, uid, preTime and sendTime is already stored.
     */
    private void handleNotifyGroupUserInfo(final PNotifyGroupUserInfo msg, boolean offline){
    	Log.v(TAG, "handleNotifyGroupUserInfo msg=" + msg.toString());
    	
    	ensureGroupExist(msg.gid);
    	boolean isMsgExist = MessageUtils.isGroupNotifyMessageExist(mContext, msg.gid, mConfig.uid(), msg.preTime, msg.sendTime);
    	if (isMsgExist) {
    		return;
    	}
    }
    
    private void handleSubscribeNumByGroupUserRes(PCS_WeihuiGroupUserSubscribeNumRes res){
    	Log.v(TAG, "handleSubscribeNumByGroupUserRes PCS_WeihuiGroupUserSubscribeNumRes ="+res.toString());
    	// Removing the entry here means the subscribe timeout finds nothing when it fires and does
    	// not log a timeout.
    	OptionRequest req = stopOptionRequest(res.seqId);
    	if(req == null){
    		Log.v(TAG, "[GroupManager]response return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
    		return ;
    	}
    }
    
    private void handleGroupUserCancelSubscribeNumRes(PCS_WeihuiGroupUserCancelSubscribeNumRes res){
    	Log.v(TAG, "handleGroupUserCancelSubscribeNumRes " + res.toString());
        OptionRequest req = stopOptionRequest(res.seqId);
        if (req == null) {
            Log.v(TAG, "[GroupManager]response return for seqId(" + ((long) res.seqId & 0xffffffffL) + ") not find.");
            return;
        }
    }
    
    private void handleUpdateGroupMediaPermissionRes(PCS_UpdateGroupMediaPermissionRes res){
    	Log.v(TAG, "handleUpdateGroupMediaPermissionRes PCS_UpdateGroupMediaPermissionRes =" + res.toString());
    	OptionRequest req = stopOptionRequest(res.seqId);
    	if(req == null){
    		Log.v(TAG, "[GroupManager]response return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
    		return ;
    	}
    }
    
    private void handleGetGroupMediaPermissionRes(PCS_GetGroupMediaPermissionRes res) {
    	Log.v(TAG, "handleGetGroupMediaPermissionRes PCS_GetGroupMediaPermissionRes =" + res.toString());
    	// Removing the entry releases the caller's listener stored with this seq; the timeout
    	// runnable then finds nothing.
    	OptionRequest req = stopOptionRequest(res.seqId);
    	if(req == null){
    		Log.v(TAG, "[GroupManager]response return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
    		return ;
    	}
    }

    /**
     * Converts the server's sid and timestamp into a gid and delegates to the gid overload.
     */
    public void ensureGroupExist(int sid, int timestamp) {
        long gid = ChatUtils.genChatIdBySidTimestamp(sid, timestamp);
        ensureGroupExist(gid);
    }

    /**
     * If the lookup throws, isExist stays false, so the group is treated as missing and fetched.
     */
    public void ensureGroupExist(long gid) {
        boolean isExist = false;
        try {
            isExist = ChatUtils.isChatExist(mContext, gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isExist){
            // The fetch is sent for this single gid, and any network or connection failure goes
            // through onPullGroupMembersFailed.
            fetchMyGroups(gid);
        }
    }

    public void setIModifyGroupMsgLastTimeListener(GroupMsgReader.IModifyGroupMsgLastTimeListener l) {
    }

    @Override
    public int getIncomingGroupCallSid(long gid) {
        return -1;
    }
    
    @Override
    public int getIncomingGroupCallInviter(long gid) {
        return -1;
    }

	public void subscribeCurrentGroupCall() {
		
	}

	public boolean isGroupCallBusy() {
		return false;
	}
	@Override
	public boolean onUIPing(long gid) {
		return false;
	}
	
	/**
	 * Always returns 0; the server's result comes back through handleUpdateGroupFlagRes under the
	 * same seq.
	 */
	@Override
	public int updateGroupFlag(long gid, int flag, int opType, int[] uids) {
		Log.v(TAG, "[GroupManager]updateGroupFlag, gid="+gid+", flag:" + flag +", opType:" + opType);
		
		 PUpdateGroupFlag msg = new  PUpdateGroupFlag();
		 msg.appId = mConfig.appId();
    	 msg.seqId = nextSeq();
    	 msg.gid = gid;
    	 msg.group_flag = flag;
    	 // opType is narrowed to short; for example, 70000 becomes 4464.
    	 msg.update_op = (short) opType;
    	 int[] updateGroupFlagUids = null;
    	 // Target uids are sent only for GROUP_FLAG_IS_ADMIN with a non-empty array; for any other
    	 // flag the packet's uid list stays empty.
    	 if(flag == GroupStruct.GROUP_FLAG_IS_ADMIN && uids!=null && uids.length>0  ){
    	 	updateGroupFlagUids = new int[uids.length];
    	 	int index = 0;
    	 	for(int uid : uids){
    	 	    msg.uids.add(uid);
    	 	    updateGroupFlagUids[index++] = uid;
    	 	}
    	 }else if(flag == GroupStruct.GROUP_FLAG_VIEW_ADBOOK ){
    	 	updateGroupFlagUids = new int[1];
    	 	updateGroupFlagUids[0] = mConfig.uid();
    	 }
    	 
    	 startUpdateGroupFlagTimeout(msg.seqId, gid, flag, opType, updateGroupFlagUids);
    	 mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PUpdateGroupFlag.mUri, msg), PUpdateGroupFlagRes.mUri);
    	 Log.v(TAG, "[GroupManager]updateGroupFlag " + msg.toString());
		return 0;
	}
	
	/**
	 * Settles a flag update by seq; only an entry of type UpdateGroupFlagObjInfo is accepted.
	 */
	private void handleUpdateGroupFlagRes(PUpdateGroupFlagRes res){
		Log.v(TAG, "[GroupManager]handleUpdateGroupFlagRes res="+res.toString());
		
		OptionRequest req = stopOptionRequest(res.seqId);
		if(req == null || !(req.infoObj instanceof UpdateGroupFlagObjInfo)){
			Log.v(TAG, "[GroupManager]response return for seqId("+((long)res.seqId & 0xffffffffL)+") not find.");
			return;
		}
		UpdateGroupFlagObjInfo infoObj = (UpdateGroupFlagObjInfo)req.infoObj;
		   
		 if(res.resCode == YYError.RES_SUCCESS){
		 }
	}
	
	@Override
	public int updateGroupAlias(long gid, String groupAlias) {
		int result = 0;

		Log.v(TAG, "[GroupManager]updateGroupAlias, gid="+gid+", groupAlias:" + groupAlias);

		PUpdateGroupRemark req = new  PUpdateGroupRemark();
		req.appId = mConfig.appId();
		req.seqId = nextSeq();
		req.gid = gid;
		// groupAlias must not be null. getBytes() uses the platform default charset, which on
		// Android is UTF-8.
		req.remark = groupAlias.getBytes();
		startUpdateGroupAliasTimeout(req.seqId, gid, groupAlias);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PUpdateGroupRemark.URI, req), PUpdateGroupRemarkRes.URI);
		Log.v(TAG, "updateGroupAlias " + req.toString());
		
		return result;
	}

	/**
	 * Settles an alias update by seq; a missing entry, or one of another type, is logged and
	 * ignored.
	 */
	private void handleUpdateGroupRemarkRes(PUpdateGroupRemarkRes res){
		Log.v(TAG, "handleUpdateGroupRemarkRes res="+res.toString());

		OptionRequest req = stopOptionRequest(res.seqId);
		if(req == null || !(req.infoObj instanceof UpdateGroupAliasObjInfo)){
			Log.v(TAG, "[GroupManager]handleOnJoinGroupChatRes return for seqId("+res.seqId+") not find.");
			return;
		}
		UpdateGroupAliasObjInfo infoObj = (UpdateGroupAliasObjInfo)req.infoObj;
		 
		if(res.resCode == YYError.RES_SUCCESS){

		}
	}
	
	/**
	 * This method and all the chat-room methods below delegate directly to mShakeHands, which is
	 * null until setShakeHands is called.
	 */
	@Override
	public void createChatRoom(String roomName) {
		mShakeHands.createChatRoom(roomName);
	}

	@Override
	public void loginChatRoom(long roomId, String passwd, byte flag, int inviteTimestamp) {
		mShakeHands.loginRoom(roomId, passwd, flag, inviteTimestamp);
	}
	
	@Override
	public void logoutChatRoom(long roomId) {
		mShakeHands.logoutChatRoom(roomId);
	}
	
	@Override
	public void getChatRoomMicStatus(long roomId) {
		mShakeHands.pullChatRoomMicStatus(roomId);
	}
	
	@Override
	public void subscribeMicStatus(long roomId, int reserver) {
		mShakeHands.subscribeMicStatus(roomId, reserver);
	}
	
	@Override
	public void cancelSubscribeMicStatus(long roomId, int reserver) {
		mShakeHands.cancelSubscribeMicStatus(roomId, reserver);
	}
	
	@Override
	public void pullMyRoom(IGetMyRoomListener listener) {
		mShakeHands.pullMyRoomInfo(listener);
	}
	
	@Override
	public void pullRoomList(int sortType, long lastRoomId, int num, IGetRoomListListener listener) {
		// num is narrowed to short; values above 32767 wrap around, for example 40000 becomes
		// -25536.
		mShakeHands.pullRoomList(sortType, lastRoomId, (short)num, listener);
	}
	
	@Override
	public void userMicOperate(long roomId, int seat_num, int op) {
		// Seat number and operation are narrowed to short before being forwarded.
		mShakeHands.userMicOperate(roomId, (short)seat_num, (short)op);
	}
	
	/**
	 * The single uid is wrapped in a list because the handshake API takes a set of uids to kick.
	 */
	@Override
	public void myChatRoomKickUser(long roomId, int kickUid) {
		ArrayList<Integer> kickUidSet = new ArrayList<Integer>();
		kickUidSet.add(kickUid); 
		mShakeHands.kickUser(roomId, kickUidSet);
	}
	
	@Override
	public void modifyChatRoomAttr(long roomId, int type, String value) {
		mShakeHands.modifyChatRoomAttr(roomId, type, value);
	}
	
	@Override
	public void updateChatRoomTopic(long gid, String topic) {
		mShakeHands.updateChatRoomTopic(gid, topic);
	}

	@Override
	public void getChatRoomTopic(long gid) {
		mShakeHands.getChatRoomTopic(gid);
		
	}
		
	@Override
	public void getFriendRoomNum(IIntResultListener listener) {

		mShakeHands.getFriendRoomNum(listener);
	}
	
	@Override
	public void pullRoomInfos(long[] roomIds, IGetRoomListListener listener) {
		mShakeHands.pullRoomInfos(roomIds,  listener);
	}
	
	@Override
	public void inviteUserToRoom(int toUid, long roomId, String msgStr, IIntResultListener listener) {
		mShakeHands.inviteUserToRoom(toUid, roomId, msgStr, listener);
	}
	
	@Override
	public void searchRoom(String key) {
		mShakeHands.searchRoom(key);
	}
	
	@Override
	public void subscribeRoomList() {
		mShakeHands.subscribeRoomList();
	}
	
	@Override
	public void cancelSubscribeRoomList() {
		mShakeHands.cancelSubscribeRoomList();
	}
	
	@Override
	public void pullSpecialRooms(byte roomType, long lastRoomId, int num){
		// num is narrowed to short the same way as in pullRoomList.
		mShakeHands.pullSpecialRooms(roomType, lastRoomId, (short)num);
	}
	
	@Override
	public void loginCustomerServiceRoom(long roomId, String password, byte flag, int inviteTimestamp) {
		mShakeHands.loginCustomerSericeRoom(roomId, password, flag, inviteTimestamp);
	}
	
	@Override
	public void onOfflineData(int uri, List<OfflineMsgRec> datas) {
		mShakeHands.onOfflineData(uri, datas);
	}

    @Override
    public void notifyKickFromRoom(String title, String content) {
        // Shows a local notification through NotifyUtil; nothing is sent to the server.
        NotifyUtil.notifyKickFromRoom(mContext, title, content);
    }
    
    @Override
    public void batchInviteUserToRoom(final int[] toUids, final long roomId, final String strText, final IResultListener listener) throws RemoteException {
        mShakeHands.batchInviteUserForRoomReq(toUids, roomId, strText, listener);
    }

}
