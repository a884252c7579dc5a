/*
 * Runs the client side of chat-room operations over a request/response protocol, and receives the
 * server's pushes and room invitations. Each public request method takes a sequence number from
 * GroupManager, records the request in one of four pending maps, sends it with
 * DataSource.ensureSend, and posts a timeout runnable on the daemon request handler. onData
 * handles every URI that regUriHandlers registers. It unmarshals the reply, removes the matching
 * pending entry, and reports through IGroupEventListener or a per-call listener. For seq-matched
 * requests, only the reply or the timeout that removes the entry first reports. Invitations arrive
 * online through onData or offline through onOfflineData, and both go through one shared handler.
 */
package com.priveria.yy.sdk.module.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.priveria.duanxiu.child.chatroom.ChatRoomInvitation;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatRoomUtils;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.group.GroupManager;
import com.priveria.yy.sdk.module.group.IGroupEventListener;
import com.priveria.yy.sdk.offline.OfflineUriDataHandler;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.DuplicateCleaner;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.chatroom.PCS_CancelSubscribeMicStatus;
import com.priveria.yy.sdk.protocol.chatroom.PCS_CancelSubscribeMicStatusAck;
import com.priveria.yy.sdk.protocol.chatroom.PCS_CancelSubscribeWeihuiRoomListReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_CancelSubscribeWeihuiRoomListRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_ChatRoomGetMicStatusReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_ChatRoomGetMicStatusRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_ChatRoomUserMicReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_ChatRoomUserMicRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_PushWeihuiRoomList;
import com.priveria.yy.sdk.protocol.chatroom.PCS_SubscribeMicStatus;
import com.priveria.yy.sdk.protocol.chatroom.PCS_SubscribeMicStatusAck;
import com.priveria.yy.sdk.protocol.chatroom.PCS_SubscribeWeihuiRoomListReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_SubscribeWeihuiRoomListRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiBatchInviteUserForRoom;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiBatchInviteUserForRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiCreateChatRoomReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiCreateChatRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiGetFriendRoomNumReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiGetFriendRoomNumRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiLoginRoomReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiLoginRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiLoginServiceRoomReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiLoginServiceRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiLogoutRoomReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiLogoutRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullMyRoomInfoReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullMyRoomInfoRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullRoomInfosReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullRoomInfosRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullRoomListReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullRoomListRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullSpecialRoomsReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiPullSpecialRoomsRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiRoomInviteUserAck;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiRoomInviteUserReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiRoomInviteUserRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiRoomKickUserReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiRoomKickUserRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiSearchRoomReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiSearchRoomRes;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiUpdateRoomAttrReq;
import com.priveria.yy.sdk.protocol.chatroom.PCS_WeihuiUpdateRoomAttrRes;
import com.priveria.yy.sdk.protocol.chatroom.PChatRoomBroadcastReq;
import com.priveria.yy.sdk.protocol.chatroom.PChatRoomUserCountNotify;
import com.priveria.yy.sdk.protocol.chatroom.PChatRoomUserKickMicNotify;
import com.priveria.yy.sdk.protocol.chatroom.PChatRoomUserKickedNotify;
import com.priveria.yy.sdk.protocol.chatroom.PGetGroupExtension;
import com.priveria.yy.sdk.protocol.chatroom.PGetGroupExtensionRes;
import com.priveria.yy.sdk.protocol.chatroom.PMicStatusPushData;
import com.priveria.yy.sdk.protocol.chatroom.PMicStatusPushDataAck;
import com.priveria.yy.sdk.protocol.chatroom.PRoomAttrUpdateNotify;
import com.priveria.yy.sdk.protocol.chatroom.PUpdateGroupExtension;
import com.priveria.yy.sdk.protocol.chatroom.PUpdateGroupExtensionRes;
import com.priveria.yy.sdk.protocol.chatroom.PWeihuiServiceRoomOwnerInfoNotify;
import com.priveria.yy.sdk.protocol.chatroom.RoomErrorCode;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务逻辑，聊天室
 */
public class ChatRoomShakeHands implements UriDataHandler, OfflineUriDataHandler {

    private static final String TAG = ChatRoomShakeHands.class.getSimpleName();

    /**
     * Values of the type argument to modifyChatRoomAttr. Each one picks which short keys go into
     * the request's roomAttr map. For example, ROOMATTR_LOCK writes key 2 as "1" and key 3 as the
     * caller's value, while ROOMATTR_UNLOCK writes only key 2 as "0".
     */
    private static final int ROOMATTR_NAME = 1;
    private static final int ROOMATTR_LOCK = 2;
    private static final int ROOMATTR_UNLOCK = 3;
    private static final int ROOMATTR_TOPIC = 4;

    /**
     * Transport that delivers incoming URIs to onData and carries outgoing requests. It is used
     * both with ensureSend, which also names a reply URI, and with plain send for acks that expect
     * no reply.
     */
    private DataSource mDataSource;
    /**
     * Supplies the sequence numbers that tie replies to requests. It also reports the busy state
     * that decides whether an incoming invitation is stored or broadcast.
     */
    private GroupManager mGroupManager;
    /**
     * Receives the results of the requests that do not take a per-call listener, plus all
     * notifications. Each report is skipped when this is null, and a RemoteException from any of
     * its methods is logged and swallowed.
     */
    private IGroupEventListener mGroupEventListener;
    private Context mContext;
    private YYConfig mConfig;
    /**
     * Pending requests keyed by sequence number, shared by many request kinds. The reply branch in
     * onData and the delayed timeout both remove by the same seqId. Only whichever runs first gets
     * the entry and reports; the other sees null and stays silent. Guarded by synchronizing on the
     * map itself.
     */
    private final Map<Integer, Marshallable> mRequestMap = new HashMap<Integer, Marshallable>();
    /**
     * Pending subscribe and cancel-subscribe mic-status requests, keyed by room id rather than
     * sequence number. A newer request for the same room replaces the older entry. The timeout
     * compares seqId before removing anything, and acks in onData remove by room id.
     */
    private final Map<Long, Marshallable> mRoomRequestMap = new HashMap<Long, Marshallable>();
    /**
     * Pending room-list subscribe and cancel-subscribe requests, keyed by the request URI. At most
     * one request of each kind is tracked at a time, and calling again replaces the earlier entry.
     */
    private final Map<Integer, Marshallable> mUserRequestMap = new HashMap<Integer, Marshallable>();
    /**
     * Pending requests whose result goes to a per-call listener rather than mGroupEventListener,
     * keyed by sequence number. The reply handler and the timeout each remove the entry under this
     * map's lock, so at most one of them invokes the listener.
     */
    private final HashMap<Integer, RequestEntry> mRequestEntryHashMap = new HashMap<Integer, RequestEntry>();
    /**
     * Filters repeated room invitations by sequence number. regUriHandlers configures it for the
     * invite request URI, and handleOnRoomInviteUserReq consults it after sending the ack.
     */
    private DuplicateCleaner mDuplicateCleaner = new DuplicateCleaner();
    /**
     * Handler from Daemon.reqHandler() on which every timeout runnable is posted. The timeout
     * callbacks therefore run on that handler's thread, not on the caller's thread.
     */
    private Handler mReqHandler;

    /**
     * Stores the collaborators and registers this object for its URIs in one step, so replies can
     * be dispatched to it as soon as construction ends. The GroupManager and DataSource must be
     * non-null, because request methods call nextSeq and send on them without checks.
     */
    public ChatRoomShakeHands(
            DataSource ds, YYConfig config, Context context,
            GroupManager gm, IGroupEventListener listener) {
        mDataSource = ds;
        mConfig = config;
        mContext = context;
        mGroupManager = gm;
        mGroupEventListener = listener;
        mReqHandler = Daemon.reqHandler();
        regUriHandlers();
    }

    /**
     * Registers this object as the handler for every URI that onData dispatches. A URI that onData
     * tests for but that is not registered here would never be delivered. Each of the two
     * mic-status subscribe acks, the room-list push and the broadcast wrapper is included
     * alongside the ordinary replies.
     */
    private void regUriHandlers() {
        mDataSource.regUriHandler(PCS_WeihuiCreateChatRoomRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiUpdateRoomAttrRes.URI, this);
        mDataSource.regUriHandler(PCS_ChatRoomUserMicRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiLoginRoomRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiLogoutRoomRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiPullRoomListRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiPullMyRoomInfoRes.URI, this);
        mDataSource.regUriHandler(PCS_ChatRoomGetMicStatusRes.URI, this);
        // The broadcast wrapper carries an inner URI and payload. onData unwraps it to reach the
        // user-count, room-attribute and service-room-owner notifications, which are not
        // registered on their own.
        mDataSource.regUriHandler(PChatRoomBroadcastReq.URI, this);
        mDataSource.regUriHandler(PCS_SubscribeMicStatusAck.URI, this);
        mDataSource.regUriHandler(PCS_CancelSubscribeMicStatusAck.URI, this);
        mDataSource.regUriHandler(PMicStatusPushData.URI, this);
        mDataSource.regUriHandler(PChatRoomUserKickedNotify.URI, this);
        mDataSource.regUriHandler(PUpdateGroupExtensionRes.URI, this);
        mDataSource.regUriHandler(PGetGroupExtensionRes.URI, this);
        mDataSource.regUriHandler(PChatRoomUserKickMicNotify.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiGetFriendRoomNumRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiPullRoomInfosRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiRoomInviteUserRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiBatchInviteUserForRoomRes.URI, this);
        // This is a request URI, not a reply. The server pushes invitations to this client with
        // the same message type that inviteUserToRoom sends.
        mDataSource.regUriHandler(PCS_WeihuiRoomInviteUserReq.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiSearchRoomRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiRoomKickUserRes.URI, this);
        mDataSource.regUriHandler(PCS_SubscribeWeihuiRoomListRes.URI, this);
        mDataSource.regUriHandler(PCS_CancelSubscribeWeihuiRoomListRes.URI, this);
        mDataSource.regUriHandler(PCS_PushWeihuiRoomList.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiPullSpecialRoomsRes.URI, this);
        mDataSource.regUriHandler(PCS_WeihuiLoginServiceRoomRes.URI, this);
        // Turns on duplicate filtering for incoming invitations, using the argument 100 as given.
        // handleOnRoomInviteUserReq later calls isDuplicateMsg with the invitation's seqId for
        // this same URI.
        mDuplicateCleaner.addDuplicateCheck(PCS_WeihuiRoomInviteUserReq.URI, 100);
    }

    /**
     * Asks the server to perform mic operation op on seat seatNum of room roomId for the current
     * uid. The reply branch in onData reports the server's roomId, opRes, seatNum and operateType.
     * The timeout reports ROOM_TIMEOUT with the seat and op the caller passed.
     */
    public void userMicOperate(final long roomId, final short seatNum, final short op) {
        Log.i(TAG, "userMicOperate roomId=" + roomId + ", seatNum=" + seatNum + ", op=" + op);
        // Kept final so the timeout runnable can look up exactly this request later. The same
        // value is the seqId that the reply echoes back.
        final int seqId = mGroupManager.nextSeq();
        PCS_ChatRoomUserMicReq req = new PCS_ChatRoomUserMicReq();
        req.roomId = roomId;
        req.seqId = seqId;
        req.seatNum = seatNum;
        req.operateType = op;
        req.uid = mConfig.uid();
        // The entry is recorded before the bytes are sent. Because the map is synchronized against
        // other threads, this ordering lets a reply that comes back quickly still find its pending
        // request.
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        // Serializes the request under its request URI. ensureSend then gets both the bytes and
        // the reply URI it should expect.
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_ChatRoomUserMicReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_ChatRoomUserMicRes.URI);
        // Fires once after YYTimeouts.IP_READ_TIMEOUT, which postDelayed reads as milliseconds. It
        // is never removed from the handler, so it always runs, but it reports only if the entry
        // is still pending.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_ChatRoomUserMicReq req;
                synchronized (mRequestMap) {
                    // Removing rather than reading makes the timeout and the reply compete for a
                    // single entry. If the reply branch already took it, this yields null and
                    // nothing is reported.
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_ChatRoomUserMicReq.class);
                }
                // A non-null request here means no reply arrived within the delay. The listener
                // then gets ROOM_TIMEOUT in place of a server result code.
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "userMicOperate timeout roomId=" + roomId
                            + ", seatNum=" + seatNum + ", op=" + op);
                    try {
                        mGroupEventListener.onUserMicOperateRes(req.roomId,
                                RoomErrorCode.ROOM_TIMEOUT,
                                seatNum, op);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onUserMicOperateRes callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Requests the current mic-seat status of a room. The reply branch passes result.micUsers to
     * onChatRoomMicStatus, while the timeout passes null for the list, so that listener method
     * must accept a null list.
     */
    public void pullChatRoomMicStatus(final long roomId) {
        Log.i(TAG, "pullChatRoomMicStatus roomId=" + roomId);
        final int seqId = mGroupManager.nextSeq();
        PCS_ChatRoomGetMicStatusReq req = new PCS_ChatRoomGetMicStatusReq();
        req.roomId = roomId;
        req.seqId = seqId;
        req.uid = mConfig.uid();
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_ChatRoomGetMicStatusReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_ChatRoomGetMicStatusRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_ChatRoomGetMicStatusReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_ChatRoomGetMicStatusReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "pullChatRoomMicStatus timeout roomId=" + roomId);
                    try {
                        // Uses the roomId captured from the call, not the stored request, because
                        // both hold the same value.
                        mGroupEventListener.onChatRoomMicStatus(roomId,
                                RoomErrorCode.ROOM_TIMEOUT,
                                null);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onChatRoomMicStatus callback throws exception");
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Subscribes to mic-status pushes for one room. The pending entry is keyed by room id, so two
     * calls for the same room leave only the later request tracked. reserved is copied into the
     * request unchanged.
     */
    public void subscribeMicStatus(final long roomId, final int reserved) {
        Log.i(TAG, "subscribeMicStatus roomId=" + roomId);
        final int seqId = mGroupManager.nextSeq();
        PCS_SubscribeMicStatus req = new PCS_SubscribeMicStatus();
        req.roomId = roomId;
        req.seqId = seqId;
        req.reserved = reserved;
        // put replaces any request already pending for this room. The earlier request's timer then
        // no longer matches and stays silent.
        synchronized (mRoomRequestMap) {
            mRoomRequestMap.put(req.roomId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_SubscribeMicStatus.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_SubscribeMicStatusAck.URI);
        // The timeout must check the stored seqId, not just whether something is pending, because
        // the map key is the room rather than the request.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_SubscribeMicStatus req;
                synchronized (mRoomRequestMap) {
                    req = Utils.cast(mRoomRequestMap.get(roomId), PCS_SubscribeMicStatus.class);
                    // Example: a call for room 7 gets seq 10, and a second call gets seq 11 before
                    // the first timer fires. The first timer then reads seq 11, sees it differs
                    // from 10, and leaves the entry alone. Only the seq-11 timer can time it out.
                    if (req != null && req.seqId == seqId) {
                        mRoomRequestMap.remove(roomId);
                    }
                }
                // Repeats the match outside the lock so that the listener call is not made while
                // holding mRoomRequestMap.
                if (req != null && req.seqId == seqId && mGroupEventListener != null) {
                    Log.w(TAG, "subscribeMicStatus timeout roomId=" + roomId);
                    try {
                        mGroupEventListener.onSubscribeMicStatusRes(
                                roomId, RoomErrorCode.ROOM_TIMEOUT);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onSubscribeMicStatusRes callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Cancels the mic-status subscription for a room. Its pending entry goes in the same
     * room-keyed map as subscribeMicStatus, and it uses the same seqId check in its timeout.
     */
    public void cancelSubscribeMicStatus(final long roomId, final int reserved) {
        Log.i(TAG, "cancelSubscribeMicStatus roomId=" + roomId);
        final int seqId = mGroupManager.nextSeq();
        PCS_CancelSubscribeMicStatus req = new PCS_CancelSubscribeMicStatus();
        req.roomId = roomId;
        req.seqId = seqId;
        req.reserved = reserved;
        // Shares the map and key space with subscribe requests. A cancel put for a room replaces
        // any subscribe request still pending for that room.
        synchronized (mRoomRequestMap) {
            mRoomRequestMap.put(req.roomId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_CancelSubscribeMicStatus.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_CancelSubscribeMicStatusAck.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_CancelSubscribeMicStatus req;
                synchronized (mRoomRequestMap) {
                    req = Utils.cast(mRoomRequestMap.get(roomId), PCS_CancelSubscribeMicStatus.class);
                    if (req != null && req.seqId == seqId) {
                        mRoomRequestMap.remove(roomId);
                    }
                }
                if (req != null && req.seqId == seqId && mGroupEventListener != null) {
                    Log.w(TAG, "cancelSubscribeMicStatus timeout roomId=" + roomId);
                    try {
                        mGroupEventListener.onCancelSubscribeMicStatusRes(
                                roomId, RoomErrorCode.ROOM_TIMEOUT);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onCancelSubscribeMicStatusRes callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }


    /**
     * Creates a room owned by the current uid with the given name. The reply reports the new
     * roomId, the result code and sid. The timeout reports roomId 0 and sid 0 because neither is
     * known.
     */
    public void createChatRoom(final String roomName) {
        Log.i(TAG, "createChatRoom roomName=" + roomName);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiCreateChatRoomReq req = new PCS_WeihuiCreateChatRoomReq();
        // The owner is always the logged-in uid from YYConfig; the caller cannot choose another
        // owner.
        req.owner = mConfig.uid();
        req.seqId = seqId;
        req.roomName = roomName;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiCreateChatRoomReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiCreateChatRoomRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiCreateChatRoomReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiCreateChatRoomReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "createChatRoom timeout roomName=" + roomName);
                    try {
                        mGroupEventListener.onCreateChatRoom(0, RoomErrorCode.ROOM_TIMEOUT, 0);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onCreateChatRoom callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Joins a room, optionally with a password, a flag and the timestamp of an invitation. The
     * reply branch reports opRes, whether the owner is in the room, roomType and an imInGroup
     * flag.
     */
    public void loginRoom(final long roomId, final String password, final byte flag, final int inviteTimestamp) {
        Log.i(TAG, "loginRoom roomId=" + roomId + ", hasPassword=" + !TextUtils.isEmpty(password)
                + ", flag=" + flag + ", inviteTimestamp=" + inviteTimestamp);
        // A flag of 0 with a nonzero invite timestamp is only logged. The request is still sent
        // with both values unchanged.
        if (flag == 0 && inviteTimestamp != 0) {
            Log.w(TAG, "invite timestamp is not 0 for not invited login");
        }
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiLoginRoomReq req = new PCS_WeihuiLoginRoomReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.roomId = roomId;
        req.passwd = password;
        req.flag = flag;
        // The invite timestamp travels in the request's timestamp field, next to flag.
        req.timestamp = inviteTimestamp;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiLoginRoomReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiLoginRoomRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiLoginRoomReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiLoginRoomReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "loginRoom timeout roomId=" + roomId);
                    try {
                        // Arguments follow the reply path's order. Where the reply passes
                        // result.roomType, the timeout passes the byte 127, and both booleans are
                        // false.
                        mGroupEventListener.onLoginChatRoom(RoomErrorCode.ROOM_TIMEOUT,
                                false, (byte) 127, false);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onLoginChatRoom callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Leaves a room. The reply branch reports the roomId taken from the stored request, not from
     * the reply, so the pending entry supplies the room for both the reply and the timeout.
     */
    public void logoutChatRoom(final long roomId) {
        Log.i(TAG, "logoutChatRoom roomId=" + roomId);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiLogoutRoomReq req = new PCS_WeihuiLogoutRoomReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.roomId = roomId;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiLogoutRoomReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiLogoutRoomRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiLogoutRoomReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiLogoutRoomReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "logoutChatRoom timeout roomId=" + roomId);
                    try {
                        // Uses the captured roomId, which matches the roomId the stored request
                        // would give.
                        mGroupEventListener.onLogoutChatRoom(roomId, RoomErrorCode.ROOM_TIMEOUT);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onLogoutChatRoom callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Fetches the current user's own room info and reports it to callback rather than to
     * mGroupEventListener. The reply branch calls onGetMyRoomReturn on resCode 0 and
     * onGetMyRoomError otherwise. The timeout calls onGetMyRoomError with ROOM_TIMEOUT.
     */
    public void pullMyRoomInfo(IGetMyRoomListener callback) {
        Log.i(TAG, "pullMyRoomInfo");
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiPullMyRoomInfoReq req = new PCS_WeihuiPullMyRoomInfoReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        // The entry pairs the sequence number with the listener. The map key and entry.seq hold
        // the same value.
        RequestEntry request = new RequestEntry();
        request.seq = seqId;
        request.listener = callback;
        synchronized (mRequestEntryHashMap) {
            mRequestEntryHashMap.put(seqId, request);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiPullMyRoomInfoReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiPullMyRoomInfoRes.URI);
        // Unlike the mRequestMap timeouts, this one invokes the listener while still holding
        // mRequestEntryHashMap's lock.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mRequestEntryHashMap) {
                    RequestEntry request = mRequestEntryHashMap.remove(seqId);
                    if (request != null) {
                        // A null or differently typed callback fails the instanceof test. In that
                        // case the entry is still removed, but nothing is reported.
                        if (request.listener instanceof IGetMyRoomListener) {
                            Log.w(TAG, "pullMyRoomInfo timeout");
                            try {
                                ((IGetMyRoomListener) request.listener).onGetMyRoomError(RoomErrorCode.ROOM_TIMEOUT);
                                // The listener is cleared only when the callback returns normally.
                                // The entry is already out of the map either way.
                                request.listener = null;
                            } catch (RemoteException e) {
                                Log.w(TAG, "onGetMyRoomError callback throws exception", e);
                            }
                        }
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Pages through the room list: sortType, lastRoomId and num are sent as given, and results go
     * to callback. The reply branch calls onGetRoomListReturn on resCode 0 and onGetRoomListError
     * otherwise. The timeout reports ROOM_TIMEOUT.
     */
    public void pullRoomList(final int sortType, final long lastRoomId, final short num, IGetRoomListListener callback) {
        Log.i(TAG, "pullRoomList sortType=" + sortType + ", lastRoomId=" + lastRoomId + ", num=" + num);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiPullRoomListReq req = new PCS_WeihuiPullRoomListReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.sortType = sortType;
        req.lastRoomId = lastRoomId;
        req.num = num;
        RequestEntry request = new RequestEntry();
        request.seq = seqId;
        request.listener = callback;
        synchronized (mRequestEntryHashMap) {
            mRequestEntryHashMap.put(seqId, request);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiPullRoomListReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiPullRoomListRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mRequestEntryHashMap) {
                    RequestEntry request = mRequestEntryHashMap.remove(seqId);
                    if (request != null) {
                        if (request.listener instanceof IGetRoomListListener) {
                            Log.w(TAG, "pullRoomList timeout sortType=" + sortType + ", lastRoomId=" + lastRoomId + ", num=" + num);
                            try {
                                ((IGetRoomListListener) request.listener).onGetRoomListError(RoomErrorCode.ROOM_TIMEOUT);
                                request.listener = null;
                            } catch (RemoteException e) {
                                Log.w(TAG, "onGetRoomListError callback throws exception", e);
                            }
                        }
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Asks how many rooms the user's friends are in. The reply branch calls onGetIntSuccess with
     * the number when resCode is 0, and onGetIntFailed with the code otherwise. The timeout
     * reports ROOM_TIMEOUT through onGetIntFailed.
     */
    public void getFriendRoomNum(IIntResultListener callback) {
        Log.i(TAG, "getFriendRoomNum");
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiGetFriendRoomNumReq req = new PCS_WeihuiGetFriendRoomNumReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        RequestEntry request = new RequestEntry();
        request.seq = seqId;
        request.listener = callback;
        synchronized (mRequestEntryHashMap) {
            mRequestEntryHashMap.put(seqId, request);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiGetFriendRoomNumReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiGetFriendRoomNumRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mRequestEntryHashMap) {
                    RequestEntry request = mRequestEntryHashMap.remove(seqId);
                    if (request != null) {
                        if (request.listener instanceof IIntResultListener) {
                            Log.w(TAG, "getFriendRoomNum timeout");
                            try {
                                ((IIntResultListener) request.listener).onGetIntFailed(RoomErrorCode.ROOM_TIMEOUT);
                                request.listener = null;
                            } catch (RemoteException e) {
                                Log.w(TAG, "getFriendRoomNum callback throws exception", e);
                            }
                        }
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Fetches info for a specific set of rooms and reports the result to callback. roomIds must be
     * non-null because its length is read for logging before anything else. An empty array still
     * sends a request with an empty id list.
     */
    public void pullRoomInfos(final long[] roomIds, IGetRoomListListener callback) {
        Log.i(TAG, "pullRoomInfos roomIds size=" + roomIds.length);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiPullRoomInfosReq req = new PCS_WeihuiPullRoomInfosReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        // Copies each id into the request's own list, so later changes to the caller's array do
        // not alter what was sent.
        for (long roomId : roomIds) {
            req.roomIds.add(roomId);
        }
        RequestEntry request = new RequestEntry();
        request.seq = seqId;
        request.listener = callback;
        synchronized (mRequestEntryHashMap) {
            mRequestEntryHashMap.put(seqId, request);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiPullRoomInfosReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiPullRoomInfosRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mRequestEntryHashMap) {
                    RequestEntry request = mRequestEntryHashMap.remove(seqId);
                    if (request != null) {
                        if (request.listener instanceof IGetRoomListListener) {
                            Log.w(TAG, "pullRoomInfos timeout roomIds size=" + roomIds.length);
                            try {
                                ((IGetRoomListListener) request.listener).onGetRoomListError(RoomErrorCode.ROOM_TIMEOUT);
                                request.listener = null;
                            } catch (RemoteException e) {
                                Log.w(TAG, "pullRoomInfos callback throws exception", e);
                            }
                        }
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Sends a room invitation from the current uid to toUid. The reply branch treats
     * YYError.RES_SUCCESS as success and passes the result code itself to onGetIntSuccess. Any
     * other code goes to onGetIntFailed.
     */
    public void inviteUserToRoom(final int toUid, final long roomId, final String msg,
                                 IIntResultListener callback) {
        Log.i(TAG, "inviteUserToRoom toUid=" + toUid + ", roomId=" + roomId + ", msg=" + msg);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiRoomInviteUserReq req = new PCS_WeihuiRoomInviteUserReq();
        req.fromUid = mConfig.uid();
        req.toUid = toUid;
        req.seqId = seqId;
        req.roomId = roomId;
        // Marks the invitation with the same message type that onOfflineData accepts. The
        // recipient can therefore parse it when it arrives as an offline record.
        req.msgType = OfflineMsgRec.ENUM_CHAT_ROOM_INVITATION;
        // A null message is sent as an empty string, so the marshalled text field is never null.
        req.strText = (msg == null ? "" : msg);
        RequestEntry request = new RequestEntry();
        request.seq = seqId;
        request.listener = callback;
        synchronized (mRequestEntryHashMap) {
            mRequestEntryHashMap.put(seqId, request);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiRoomInviteUserReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiRoomInviteUserRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (mRequestEntryHashMap) {
                    RequestEntry request = mRequestEntryHashMap.remove(seqId);
                    if (request != null) {
                        if (request.listener instanceof IIntResultListener) {
                            Log.w(TAG, "inviteUserToRoom timeout toUid=" + toUid +
                                    ", roomId=" + roomId + ", msg=" + msg);
                            try {
                                ((IIntResultListener) request.listener).onGetIntFailed(RoomErrorCode.ROOM_TIMEOUT);
                                request.listener = null;
                            } catch (RemoteException e) {
                                Log.w(TAG, "inviteUserToRoom callback throws exception", e);
                            }
                        }
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Invites several users to a room in one request and reports to an IResultListener. The reply
     * branch calls onOpSuccess on resCode 0 and onOpFailed otherwise.
     */
    public void batchInviteUserForRoomReq(final int[] toUids, final long roomId, final String msg,
                                          IResultListener callback) {
        // With a null uid array nothing is sent, nothing is recorded and callback is never
        // invoked. An empty array still sends a request.
        if (toUids != null) {
            Log.i(TAG, "batchInviteUserForRoomReq toUid size=" + toUids.length +
                    ", roomId=" + roomId + ", msg=" + msg);
            final int seqId = mGroupManager.nextSeq();
            PCS_WeihuiBatchInviteUserForRoom req = new PCS_WeihuiBatchInviteUserForRoom();
            req.fromUid = mConfig.uid();
            for (int id : toUids) {
                req.toUids.add(id);
            }
            req.seqId = seqId;
            req.roomId = roomId;
            req.msgType = OfflineMsgRec.ENUM_CHAT_ROOM_INVITATION;
            req.strText = (msg == null ? "" : msg);
            RequestEntry request = new RequestEntry();
            request.seq = seqId;
            request.listener = callback;
            synchronized (mRequestEntryHashMap) {
                mRequestEntryHashMap.put(seqId, request);
            }
            ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiBatchInviteUserForRoom.URI, req);
            mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiBatchInviteUserForRoomRes.URI);
            mReqHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Here the entry is taken out under the lock, and the listener is called after
                    // the lock is released.
                    RequestEntry request;
                    synchronized (mRequestEntryHashMap) {
                        request = mRequestEntryHashMap.remove(seqId);
                    }
                    if (request != null) {
                        if (request.listener instanceof IResultListener) {
                            Log.w(TAG, "batchInviteUserForRoomReq timeout toUids size=" + toUids.length +
                                    ", roomId=" + roomId + ", msg=" + msg);
                            try {
                                ((IResultListener) request.listener).onOpFailed(RoomErrorCode.ROOM_TIMEOUT);
                                request.listener = null;
                            } catch (RemoteException e) {
                                Log.w(TAG, "batchInviteUserForRoomReq callback throws exception", e);
                            }
                        }
                    }
                }
            }, YYTimeouts.IP_READ_TIMEOUT);
        }
    }

    /**
     * Changes one room attribute, chosen by type, to value. The stored roomAttr map is what both
     * the reply branch and the timeout pass to onModifyChatRoomAttrRes, so the listener sees the
     * attributes that were requested. A type outside the four constants sends an empty attribute
     * map.
     */
    public void modifyChatRoomAttr(final long roomId, final int type, final String value) {
        Log.i(TAG, "modifyChatRoomAttr roomId=" + roomId + ", type=" + type + ", value=" + value);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiUpdateRoomAttrReq req = new PCS_WeihuiUpdateRoomAttrReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.roomId = roomId;
        // Examples: type 1 with "Lobby" gives {1:"Lobby"}; type 2 with "abc" gives {2:"1",
        // 3:"abc"}; type 3 gives {2:"0"}, ignoring value; type 4 with "news" gives {4:"news"}.
        if (type == ROOMATTR_NAME) {
            req.roomAttr.put((short) 1, value);
        } else if (type == ROOMATTR_LOCK) {
            req.roomAttr.put((short) 2, "1");
            req.roomAttr.put((short) 3, value);  //加密了才有值
        } else if (type == ROOMATTR_UNLOCK) {
            // Unlocking sends only key 2. The value argument is not used in this case.
            req.roomAttr.put((short) 2, "0");
        } else if (type == ROOMATTR_TOPIC) {
            req.roomAttr.put((short) 4, value);
        }
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiUpdateRoomAttrReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiUpdateRoomAttrRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiUpdateRoomAttrReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiUpdateRoomAttrReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "modifyChatRoomAttr timeout roomId=" + roomId + ", type=" + type + ", value=" + value);
                    try {
                        // The timeout reports the attribute map built above, the same map the
                        // reply branch would pass.
                        mGroupEventListener.onModifyChatRoomAttrRes(roomId,
                                RoomErrorCode.ROOM_TIMEOUT, req.roomAttr);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onModifyChatRoomAttr callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Sets a room topic through the group-extension message, using gid and storing topic as the
     * extension. The reply branch reports res.gid and res.resCode to onUpdateChatRoomTopicRes.
     */
    public void updateChatRoomTopic(final long gid, final String topic) {
        Log.i(TAG, "updateChatRoomTopic gid=" + gid + ", topic=" + topic);
        final int seqId = mGroupManager.nextSeq();
        PUpdateGroupExtension req = new PUpdateGroupExtension();
        req.gid = gid;
        req.seqId = seqId;
        req.extension = topic;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PUpdateGroupExtension.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PUpdateGroupExtensionRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PUpdateGroupExtension req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PUpdateGroupExtension.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "updateChatRoomTopic timeout gid=" + gid + ", topic=" + topic);
                    try {
                        mGroupEventListener.onUpdateChatRoomTopicRes(gid, RoomErrorCode.ROOM_TIMEOUT);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onUpdateChatRoomTopicRes callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Reads a room topic through the group-extension message. The reply branch passes
     * res.extension, while the timeout passes null for it.
     */
    public void getChatRoomTopic(final long gid) {
        Log.i(TAG, "getChatRoomTopic gid=" + gid);
        final int seqId = mGroupManager.nextSeq();
        PGetGroupExtension req = new PGetGroupExtension();
        req.gid = gid;
        req.seqId = seqId;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PGetGroupExtension.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PGetGroupExtensionRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PGetGroupExtension req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PGetGroupExtension.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "getChatRoomTopic timeout gid=" + gid);
                    try {
                        // The third argument is null because no extension was received.
                        mGroupEventListener.onGetChatRoomTopicRes(gid, RoomErrorCode.ROOM_TIMEOUT, null);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onGetChatRoomTopicRes callback throws exception");
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Searches rooms by key for the current uid. The reply branch passes opRes and the list of
     * room infos, while the timeout passes ROOM_TIMEOUT and a null list.
     */
    public void searchRoom(final String key) {
        Log.i(TAG, "searchRoom key=" + key);
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiSearchRoomReq req = new PCS_WeihuiSearchRoomReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.key = key;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiSearchRoomReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiSearchRoomRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiSearchRoomReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiSearchRoomReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "searchRoom timeout key=" + key);
                    try {
                        mGroupEventListener.onSearchRoomRes(RoomErrorCode.ROOM_TIMEOUT, null);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onSearchRoomResult callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Removes the listed users from a room, with the current uid as owner. Both the reply branch
     * and the timeout report the uid list from the stored request, converted with
     * Utils.integerListToIntArray.
     */
    public void kickUser(final long roomId, final List<Integer> kickUids) {
        Log.i(TAG, "kickUser roomId=" + roomId + ", kickUids.size=" + kickUids.size());
        // An empty list returns before a sequence number is taken, so nothing is sent and no
        // callback follows. kickUids must be non-null, because its size is read in the log line
        // above.
        if (kickUids.isEmpty()) {
            return;
        }
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiRoomKickUserReq req = new PCS_WeihuiRoomKickUserReq();
        req.owner = mConfig.uid();
        req.seqId = seqId;
        req.roomId = roomId;
        // Stores the caller's list reference in the request. The uids reported later come from
        // this list.
        req.kickUids = kickUids;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiRoomKickUserReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiRoomKickUserRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiRoomKickUserReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiRoomKickUserReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "kickUser timeout roomId=" + roomId + ", kickUids.size=" + kickUids.size());
                    try {
                        mGroupEventListener.onChatRoomKickUser(roomId,
                                RoomErrorCode.ROOM_TIMEOUT,
                                Utils.integerListToIntArray(req.kickUids));
                    } catch (RemoteException e) {
                        Log.w(TAG, "onChatRoomKickUser callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Subscribes the current uid to room-list pushes, which arrive later as PCS_PushWeihuiRoomList
     * in onData. The pending entry is keyed by this request's URI, not by sequence number.
     */
    public void subscribeRoomList() {
        Log.i(TAG, "subscribeRoomList");
        PCS_SubscribeWeihuiRoomListReq req = new PCS_SubscribeWeihuiRoomListReq();
        req.uid = mConfig.uid();
        // The seqId is not kept in a local variable. The timeout reads req.seqId back from the map
        // entry instead.
        req.seqId = mGroupManager.nextSeq();
        // A second call before the first completes replaces the earlier entry under the same key.
        synchronized (mUserRequestMap) {
            mUserRequestMap.put(PCS_SubscribeWeihuiRoomListReq.URI, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_SubscribeWeihuiRoomListReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_SubscribeWeihuiRoomListRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_SubscribeWeihuiRoomListReq req;
                synchronized (mUserRequestMap) {
                    req = Utils.cast(mUserRequestMap.remove(PCS_SubscribeWeihuiRoomListReq.URI), PCS_SubscribeWeihuiRoomListReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "subscribeRoomList timeout seqId=" + req.seqId);
                    try {
                        mGroupEventListener.onSubscribeRoomList(RoomErrorCode.ROOM_TIMEOUT);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onSubscribeRoomList callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Ends the room-list push subscription. It tracks its request under its own URI key, separate
     * from subscribeRoomList's entry.
     */
    public void cancelSubscribeRoomList() {
        Log.i(TAG, "cancelSubscribeRoomList");
        PCS_CancelSubscribeWeihuiRoomListReq req = new PCS_CancelSubscribeWeihuiRoomListReq();
        req.uid = mConfig.uid();
        req.seqId = mGroupManager.nextSeq();
        synchronized (mUserRequestMap) {
            mUserRequestMap.put(PCS_CancelSubscribeWeihuiRoomListReq.URI, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_CancelSubscribeWeihuiRoomListReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_CancelSubscribeWeihuiRoomListRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_CancelSubscribeWeihuiRoomListReq req;
                synchronized (mUserRequestMap) {
                    req = Utils.cast(mUserRequestMap.remove(PCS_CancelSubscribeWeihuiRoomListReq.URI), PCS_CancelSubscribeWeihuiRoomListReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "cancelSubscribeRoomList timeout seqId=" + req.seqId);
                    try {
                        mGroupEventListener.onCancelSubscribeRoomList(RoomErrorCode.ROOM_TIMEOUT);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onCancelSubscribeRoomList callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Pulls a page of special rooms of roomType, starting after lastRoomId and returning up to num
     * rooms. The reply branch casts res.roomType to byte, while the timeout echoes the caller's
     * roomType with a null list.
     */
    public void pullSpecialRooms(final byte roomType, final long lastRoomId, final short num) {
        Log.i(TAG, "pullSpecialRooms");
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiPullSpecialRoomsReq req = new PCS_WeihuiPullSpecialRoomsReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.roomType = roomType;
        // specialVer is 1 when YYDebug.CUSTOMER_SERVICE_VER is set and 0 otherwise. It is decided
        // once per request.
        req.specialVer = (short) (YYDebug.CUSTOMER_SERVICE_VER ? 1 : 0);
        req.lastRoomId = lastRoomId;
        req.num = num;
        Log.i(TAG, "pull seqId=" + seqId);
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiPullSpecialRoomsReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiPullSpecialRoomsRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiPullSpecialRoomsReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiPullSpecialRoomsReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "pullSpecialRooms timeout roomType=" + roomType + ", seqId=" + seqId);
                    try {
                        mGroupEventListener.onPullSpecialRoomInfoRes(RoomErrorCode.ROOM_TIMEOUT, roomType, null);
                    } catch (RemoteException e) {
                        Log.w(TAG, "TODO callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Logs into a service room. The reply branch reports roomId, opRes, owner, sid and userCount,
     * while the timeout reports ROOM_TIMEOUT with every other value 0.
     */
    public void loginCustomerSericeRoom(final long roomId, String password, final byte flag, final int inviteTimestamp) {
        Log.i(TAG, "loginCustomerServiceRoom");
        final int seqId = mGroupManager.nextSeq();
        PCS_WeihuiLoginServiceRoomReq req = new PCS_WeihuiLoginServiceRoomReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        // The caller's roomId is sent only if YYDebug.CUSTOMER_SERVICE_VER is set or flag is 1;
        // otherwise 0 is sent. Example: roomId 42 with flag 0 and the switch off sends 0, and with
        // flag 1 it sends 42.
        req.roomId = (YYDebug.CUSTOMER_SERVICE_VER || flag == 1) ? roomId : 0;
        req.password = password;
        req.flag = flag;
        req.inviteTimestamp = inviteTimestamp;
        synchronized (mRequestMap) {
            mRequestMap.put(req.seqId, req);
        }
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiLoginServiceRoomReq.URI, req);
        mDataSource.ensureSend(rawDataBuffer, PCS_WeihuiLoginServiceRoomRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCS_WeihuiLoginServiceRoomReq req;
                synchronized (mRequestMap) {
                    req = Utils.cast(mRequestMap.remove(seqId), PCS_WeihuiLoginServiceRoomReq.class);
                }
                if (req != null && mGroupEventListener != null) {
                    Log.w(TAG, "loginCustomerServiceRoom timeout" + " flag=" + flag + ", inviteTimestamp=" + inviteTimestamp);
                    try {
                        // Arguments are positional to the reply path: roomId, result code, owner,
                        // sid and userCount. Every value except the code is 0.
                        mGroupEventListener.onLoginServiceRoomRes(0, RoomErrorCode.ROOM_TIMEOUT, 0, 0, 0);
                    } catch (RemoteException e) {
                        Log.w(TAG, "TODO callback throws exception", e);
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Entry point for every registered URI. It orders and optionally skips the header, then picks
     * a branch by comparing uri against each known URI in turn. Every branch logs and returns when
     * unmarshalling throws InvalidProtocolData. A URI that matches no branch is ignored.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean skipHeader) {
        // Sets byte order on the caller's buffer before any read, so the header skip and all
        // unmarshalling decode multi-byte fields as little-endian.
        data.order(ByteOrder.LITTLE_ENDIAN);
        // Only when skipHeader is true is the protocol header consumed here; otherwise the buffer
        // is expected to start at the body.
        if (skipHeader) {
            IProtoHelper.skipHeader(data);
        }
        // Seq-matched reply branches share one shape: unmarshal, remove the pending entry by
        // result.seqId, return if it is absent, then report to mGroupEventListener.
        if (uri == PCS_WeihuiCreateChatRoomRes.URI) {
            PCS_WeihuiCreateChatRoomRes result = new PCS_WeihuiCreateChatRoomRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiCreateChatRoomRes fail", e);
                return;
            }
            // The cast uses the class this branch expects. The entry removed under result.seqId is
            // the one recorded by createChatRoom.
            PCS_WeihuiCreateChatRoomReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(result.seqId), PCS_WeihuiCreateChatRoomReq.class);
            }
            // A null here means the timeout already fired and reported, or the seq was never
            // recorded. The reply is dropped so the listener is not told twice.
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "createChatRoom result roomId=" + result.roomId + ", sid=" + result.sid);
                try {
                    mGroupEventListener.onCreateChatRoom(result.roomId, result.opRes, result.sid);
                } catch (RemoteException e) {
                    Log.w(TAG, "onCreateChatRoom callback throws exception", e);
                }
            }
        } else if (uri == PCS_WeihuiLoginRoomRes.URI) {
            PCS_WeihuiLoginRoomRes result = new PCS_WeihuiLoginRoomRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiLoginRoomRes fail", e);
                return;
            }
            PCS_WeihuiLoginRoomReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(result.seqId), PCS_WeihuiLoginRoomReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "loginChatRoom result opRes=" + result.opRes + ", ownerInRoom=" + result.ownerInRoom + ", roomType=" + result.roomType +
                ", imInGroup =" + result.imInGroup);
                try {
                    // imInGroup is true only when roomType is 2 and imInGroup is 1. For any other
                    // roomType it is false whatever the server sent.
                    boolean imInGroup = (result.roomType == 2 && result.imInGroup == 1) ? true : false;
                    mGroupEventListener.onLoginChatRoom(result.opRes, result.ownerInRoom == 1, result.roomType, imInGroup);
                } catch (RemoteException e) {
                    Log.w(TAG, "onLoginChatRoom callback throws exception", e);
                }
            }
        } else if (uri == PCS_WeihuiLogoutRoomRes.URI) {
            PCS_WeihuiLogoutRoomRes result = new PCS_WeihuiLogoutRoomRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiLogoutRoomRes fail", e);
                return;
            }
            PCS_WeihuiLogoutRoomReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(result.seqId), PCS_WeihuiLogoutRoomReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "logoutChatRoom result opRes=" + result.opRes);
                try {
                    // The room comes from the stored request, because this branch reports
                    // req.roomId rather than a field of the reply.
                    mGroupEventListener.onLogoutChatRoom(req.roomId, result.opRes);
                } catch (RemoteException e) {
                    Log.w(TAG, "onLogoutChatRoom throws exception", e);
                }
            }
        } else if (uri == PCS_ChatRoomGetMicStatusRes.URI) {
            PCS_ChatRoomGetMicStatusRes result = new PCS_ChatRoomGetMicStatusRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_ChatRoomGetMicStatusRes fail", e);
                return;
            }
            PCS_ChatRoomGetMicStatusReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(result.seqId), PCS_ChatRoomGetMicStatusReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "getMicStatus result opRes=" + result.opRes + ", micUsers.size="
                        + result.micUsers.size());
                try {
                    // Passes the server's micUsers list through unchanged. The timeout path gives
                    // null here instead.
                    mGroupEventListener.onChatRoomMicStatus(result.roomId, result.opRes, result.micUsers);
                } catch (RemoteException e) {
                    Log.w(TAG, "onChatRoomMicStatus throws exception", e);
                }
            }
        } else if (uri == PCS_WeihuiPullMyRoomInfoRes.URI) {
            PCS_WeihuiPullMyRoomInfoRes res = new PCS_WeihuiPullMyRoomInfoRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiPullMyRoomInfoRes fail", e);
                return;
            }
            // Per-call-listener replies are delegated to helpers that look up the listener in
            // mRequestEntryHashMap by res.seqId.
            handlePullMyRoomInfoRes(res);
        } else if (uri == PCS_WeihuiPullRoomListRes.URI) {
            PCS_WeihuiPullRoomListRes res = new PCS_WeihuiPullRoomListRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiPullRoomListRes fail", e);
                return;
            }
            handlePullRoomListRes(res);
        } else if (uri == PCS_WeihuiUpdateRoomAttrRes.URI) {
            PCS_WeihuiUpdateRoomAttrRes result = new PCS_WeihuiUpdateRoomAttrRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiUpdateRoomAttrRes fail", e);
                return;
            }
            PCS_WeihuiUpdateRoomAttrReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(result.seqId), PCS_WeihuiUpdateRoomAttrReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "updateRoomAttr result resCode=" + result.resCode);
                try {
                    // Reports the attribute map the client sent, taken from the stored request,
                    // together with the roomId and resCode from the reply.
                    mGroupEventListener.onModifyChatRoomAttrRes(result.roomId, result.resCode, req.roomAttr);
                } catch (RemoteException e) {
                    Log.w(TAG, "onModifyChatRoomAttr throws exception", e);
                }
            }
        } else if (uri == PCS_ChatRoomUserMicRes.URI) {
            PCS_ChatRoomUserMicRes result = new PCS_ChatRoomUserMicRes();
            try {
                result.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_ChatRoomUserMicRes fail", e);
                return;
            }
            PCS_ChatRoomUserMicReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(result.seqId), PCS_ChatRoomUserMicReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "userMicStatus result opRes=" + result.opRes +
                        ", seatNum=" + result.seatNum + ", operateType=" + result.operateType);
                try {
                    mGroupEventListener.onUserMicOperateRes(result.roomId,
                            result.opRes, result.seatNum, result.operateType);
                } catch (RemoteException e) {
                    Log.w(TAG, "onUserMicOperateRes throws exception", e);
                }
            }
        } else if (uri == PChatRoomBroadcastReq.URI) {
            // Wrapper for room notifications. No pending entry is involved, and the inner message
            // is dispatched by its oriUri.
            PChatRoomBroadcastReq broadcastReq = new PChatRoomBroadcastReq();
            try {
                broadcastReq.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PChatRoomBroadcastReq fail", e);
                return;
            }
            // Without a payload there is nothing to decode, so the notification is dropped after
            // logging.
            if (broadcastReq.payload == null) {
                Log.w(TAG, "PChatRoomBroadcastReq payload is null");
                return;
            }
            // ByteBuffer.wrap starts out big-endian. The inner buffer therefore needs its own
            // little-endian order, because the outer buffer's order does not carry over.
            ByteBuffer bb = ByteBuffer.wrap(broadcastReq.payload);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Each inner handler unmarshals the payload itself and reports only if that succeeds.
            // An unknown inner URI is logged at info level and ignored.
            switch (broadcastReq.oriUri) {
                case PChatRoomUserCountNotify.URI: {
                    handleChatRoomUserCountNotify(bb);
                    break;
                }
                case PRoomAttrUpdateNotify.URI: {
                    handleRoomAttrUpdate(bb);
                    break;
                }
                case PWeihuiServiceRoomOwnerInfoNotify.URI: {
                    handleCustomerServiceRoomOwnerInfoNotify(bb);
                    break;
                }
                default: {
                    Log.i(TAG, " PChatRoomBroadcastReq unknown uri=" + broadcastReq.oriUri);
                    break;
                }
            }
        } else if (uri == PCS_SubscribeMicStatusAck.URI) {
            PCS_SubscribeMicStatusAck res = new PCS_SubscribeMicStatusAck();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_SubscribeMicStatusAck fail", e);
                return;
            }
            // The ack carries a room id, not the request's seqId, so the match is made through the
            // room-keyed map.
            PCS_SubscribeMicStatus req;
            synchronized (mRoomRequestMap) {
                // Removes whatever is pending for res.roomId. After this, that request's timer
                // finds nothing and stays silent.
                req = Utils.cast(mRoomRequestMap.remove(res.roomId), PCS_SubscribeMicStatus.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "subscribeMicStatus result roomId=" + res.roomId + ", res=" + res.res);
                try {
                    mGroupEventListener.onSubscribeMicStatusRes(res.roomId, res.res);
                } catch (RemoteException e) {
                    Log.w(TAG, "onSubscribeMicStatusRes throws exception", e);
                }
            }
        } else if (uri == PCS_CancelSubscribeMicStatusAck.URI) {
            PCS_CancelSubscribeMicStatusAck res = new PCS_CancelSubscribeMicStatusAck();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_CancelSubscribeMicStatusAck fail", e);
                return;
            }
            PCS_CancelSubscribeMicStatus req;
            synchronized (mRoomRequestMap) {
                req = Utils.cast(mRoomRequestMap.remove(res.roomId), PCS_CancelSubscribeMicStatus.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "cancelSubscribeMicStatus result roomId=" + res.roomId + ", res=" + res.res);
                try {
                    mGroupEventListener.onCancelSubscribeMicStatusRes(res.roomId, res.res);
                } catch (RemoteException e) {
                    Log.w(TAG, "onCancelSubscribeMicStatusRes throws exception", e);
                }
            }
        } else if (uri == PMicStatusPushData.URI) {
            PMicStatusPushData pushData = new PMicStatusPushData();
            try {
                pushData.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PMicStatusPushData fail", e);
                return;
            }
            // When flag is 1, an ack echoing roomId and transId goes back before the listener is
            // told. The listener is notified whatever the flag, and it also receives the flag.
            if (pushData.flag == 1) {
                sendMicStatusPushDataAck(pushData.roomId, pushData.transId);
            }
            // Push notifications have no pending entry, so they are forwarded directly.
            if (mGroupEventListener != null) {
                Log.i(TAG, "micStatusPushData received roomId=" + pushData.roomId +
                        ", add.size=" + pushData.add.size() + ", change.size=" + pushData.change.size() +
                        ", transId=" + pushData.transId + ", flag=" + pushData.flag);
                try {
                    mGroupEventListener.onMicStatusPushData(pushData.roomId,
                            pushData.add, pushData.change, pushData.transId, pushData.flag);
                } catch (RemoteException e) {
                    Log.w(TAG, "onMicStatusPushData throws exception", e);
                }
            }
        } else if (uri == PChatRoomUserKickedNotify.URI) {
            PChatRoomUserKickedNotify notify = new PChatRoomUserKickedNotify();
            try {
                notify.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PChatRoomUserKickedNotify fail", e);
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "userKickedNotify received roomId=" + notify.roomId +
                        ", uid=" + notify.uid);
                try {
                    mGroupEventListener.onUserKickedNotify(notify.roomId, notify.uid);
                } catch (RemoteException e) {
                    Log.w(TAG, "onUserKickedNotify throws exception", e);
                }
            }
        } else if (uri == PUpdateGroupExtensionRes.URI) {
            PUpdateGroupExtensionRes res = new PUpdateGroupExtensionRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PUpdateGroupExtensionRes fail", e);
                return;
            }
            PUpdateGroupExtension req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(res.seqId), PUpdateGroupExtension.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "updateGroupExtension result gid=" + res.gid + ", resCode=" + res.resCode);
                try {
                    mGroupEventListener.onUpdateChatRoomTopicRes(res.gid, res.resCode);
                } catch (RemoteException e) {
                    Log.w(TAG, "onUpdateChatRoomTopicRes throws exception", e);
                }
            }
        } else if (uri == PGetGroupExtensionRes.URI) {
            PGetGroupExtensionRes res = new PGetGroupExtensionRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PGetGroupExtensionRes fail", e);
                return;
            }
            PGetGroupExtension req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(res.seqId), PGetGroupExtension.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "getGroupExtension result gid=" + res.gid + ", resCode=" +
                        res.resCode + ", extension=" + res.extension);
                try {
                    mGroupEventListener.onGetChatRoomTopicRes(res.gid, res.resCode, res.extension);
                } catch (RemoteException e) {
                    Log.w(TAG, "onGetChatRoomTopicRes throws exception", e);
                }
            }
        } else if (uri == PChatRoomUserKickMicNotify.URI) {
            PChatRoomUserKickMicNotify notify = new PChatRoomUserKickMicNotify();
            try {
                notify.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PChatRoomUserKickMicNotify fail", e);
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "userMicKickedNotify roomId=" + notify.roomId +
                        ", uid=" + notify.uid);
                try {
                    mGroupEventListener.onUserMicKickedNotify(notify.roomId, notify.uid);
                } catch (RemoteException e) {
                    Log.w(TAG, "onUserMicKickedNotify roomId=" + notify.roomId +
                            ", uid=" + notify.uid);
                }
            }
        } else if (uri == PCS_WeihuiGetFriendRoomNumRes.URI) {
            PCS_WeihuiGetFriendRoomNumRes res = new PCS_WeihuiGetFriendRoomNumRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiGetFriendRoomNumRes fail", e);
                return;
            }
            handleOnGetFriendRoomNumRes(res);
        } else if (uri == PCS_WeihuiPullRoomInfosRes.URI) {
            PCS_WeihuiPullRoomInfosRes res = new PCS_WeihuiPullRoomInfosRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiPullRoomInfosRes fail", e);
                return;
            }
            handlePullRoomInfosRes(res);
        } else if (uri == PCS_WeihuiRoomInviteUserRes.URI) {
            PCS_WeihuiRoomInviteUserRes res = new PCS_WeihuiRoomInviteUserRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiRoomInviteUserRes fail", e);
                return;
            }
            handleOnRoomInviteUserRes(res);
        } else if (uri == PCS_WeihuiBatchInviteUserForRoomRes.URI) {
            PCS_WeihuiBatchInviteUserForRoomRes res = new PCS_WeihuiBatchInviteUserForRoomRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiBatchInviteUserForRoomRes fail", e);
                return;
            }
            handleOnRoomBatchInviteUserRes(res);
        } else if (uri == PCS_WeihuiRoomInviteUserReq.URI) {
            // An invitation pushed while online. It is handled with offline set to false, so it is
            // acked and may reach the listener or a broadcast.
            PCS_WeihuiRoomInviteUserReq req = new PCS_WeihuiRoomInviteUserReq();
            try {
                req.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiRoomInviteUserReq fail", e);
                return;
            }
            handleOnRoomInviteUserReq(req, false);
        } else if (uri == PCS_WeihuiSearchRoomRes.URI) {
            PCS_WeihuiSearchRoomRes res = new PCS_WeihuiSearchRoomRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiSearchRoomRes fail", e);
                return;
            }
            PCS_WeihuiSearchRoomReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(res.seqId), PCS_WeihuiSearchRoomReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "searchRoom result seqId=" + res.seqId +
                        ", opRes=" + res.opRes + ", roomInfos.size=" + res.roomInfos.size());
                try {
                    mGroupEventListener.onSearchRoomRes(res.opRes, res.roomInfos);
                } catch (RemoteException e) {
                    Log.w(TAG, "onSearchRoomResult callback throw exception", e);
                }
            }
        } else if (uri == PCS_WeihuiRoomKickUserRes.URI) {
            PCS_WeihuiRoomKickUserRes res = new PCS_WeihuiRoomKickUserRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiRoomKickUserRes fail", e);
                return;
            }
            PCS_WeihuiRoomKickUserReq req;
            synchronized (mRequestMap) {
                // Here the early return sits inside the synchronized block. Leaving the block by
                // return still releases the lock.
                req = Utils.cast(mRequestMap.remove(res.seqId), PCS_WeihuiRoomKickUserReq.class);
                if (req == null) {
                    return;
                }
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "kickUser result seqId=" + res.seqId +
                        ", roomId=" + res.roomId + ", opRes=" + res.opRes);
                try {
                    mGroupEventListener.onChatRoomKickUser(res.roomId, res.opRes, Utils.integerListToIntArray(req.kickUids));
                } catch (RemoteException e) {
                    Log.w(TAG, "onChatRoomKickUser callback throw exception", e);
                }
            }
        } else if (uri == PCS_SubscribeWeihuiRoomListRes.URI) {
            PCS_SubscribeWeihuiRoomListRes res = new PCS_SubscribeWeihuiRoomListRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_SubscribeWeihuiRoomListRes fail", e);
                return;
            }
            // Removes this kind's pending entry by URI, without comparing seqId. The listener is
            // notified with res.status whether or not an entry was still pending.
            synchronized (mUserRequestMap) {
                mUserRequestMap.remove(PCS_SubscribeWeihuiRoomListReq.URI);
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "subscribeRoomList result status=" + res.status);
                try {
                    mGroupEventListener.onSubscribeRoomList(res.status);
                } catch (RemoteException e) {
                    Log.w(TAG, "onSubscribeRoomList callback throw exception", e);
                }
            }
        } else if (uri == PCS_CancelSubscribeWeihuiRoomListRes.URI) {
            PCS_CancelSubscribeWeihuiRoomListRes res = new PCS_CancelSubscribeWeihuiRoomListRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_CancelSubscribeWeihuiRoomListRes fail", e);
                return;
            }
            // Same URI-keyed removal as the subscribe branch, using the cancel request's URI as
            // the key.
            synchronized (mUserRequestMap) {
                mUserRequestMap.remove(PCS_CancelSubscribeWeihuiRoomListReq.URI);
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "cancelSubscribeRoomList result status=" + res.status);
                try {
                    mGroupEventListener.onCancelSubscribeRoomList(res.status);
                } catch (RemoteException e) {
                    Log.w(TAG, "onCancelSubscribeRoomList callback throw exception", e);
                }
            }
        } else if (uri == PCS_PushWeihuiRoomList.URI) {
            PCS_PushWeihuiRoomList pushList = new PCS_PushWeihuiRoomList();
            try {
                pushList.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_PushRoomList fail", e);
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "push weihui room list version=" + pushList.pushVersion +
                        ", flag=" + pushList.flag + ", add size=" + pushList.addRoomIds.size() +
                        ", del size=" + pushList.delRoomIds.size());
                try {
                    // Forwards the push as received: version, flag, added room ids and removed
                    // room ids. No ack is sent for it.
                    mGroupEventListener.onPushRoomList(
                            pushList.pushVersion,
                            pushList.flag,
                            pushList.addRoomIds,
                            pushList.delRoomIds);
                } catch (RemoteException e) {
                    Log.w(TAG, "onPushRoomList callback throw exception", e);
                }
            }
        } else if (uri == PCS_WeihuiPullSpecialRoomsRes.URI) {
            PCS_WeihuiPullSpecialRoomsRes res = new PCS_WeihuiPullSpecialRoomsRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiPullSpecialRoomsRes fail", e);
                return;
            }
            PCS_WeihuiPullSpecialRoomsReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(res.seqId), PCS_WeihuiPullSpecialRoomsReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "pullSpecialRoomRes opRes=" + res.opRes + ", roomType=" + res.roomType + ", count=" + res.mRoomInfos.size());
                try {
                    // roomType is narrowed to a byte for the listener. Only its low 8 bits survive
                    // the cast.
                    mGroupEventListener.onPullSpecialRoomInfoRes(res.opRes, (byte) res.roomType, res.mRoomInfos);
                } catch (RemoteException e) {
                    Log.w(TAG, "TODO throws exception");
                }
            }
        } else if (uri == PCS_WeihuiLoginServiceRoomRes.URI) {
            PCS_WeihuiLoginServiceRoomRes res = new PCS_WeihuiLoginServiceRoomRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.w(TAG, "unmarshal PCS_WeihuiLoginServiceRoomRes fail", e);
                return;
            }
            PCS_WeihuiLoginServiceRoomReq req;
            synchronized (mRequestMap) {
                req = Utils.cast(mRequestMap.remove(res.seqId), PCS_WeihuiLoginServiceRoomReq.class);
            }
            if (req == null) {
                return;
            }
            if (mGroupEventListener != null) {
                Log.i(TAG, "loginCustomerServiceRoomRes roomId=" + res.roomId + ", opRes=" + res.opRes + ", owner=" + res.owner
                + ", sid=" + res.sid + ", userCount=" + res.userCount);
                try {
                    mGroupEventListener.onLoginServiceRoomRes(res.roomId, res.opRes, res.owner, res.sid, res.userCount);
                } catch (RemoteException e) {
                    Log.w(TAG, "TODO throws exception");
                }
            }
        }
    }

    /**
     * Decodes the inner user-count notification from the broadcast payload and forwards roomId and
     * userCount. A decode failure is logged and dropped.
     */
    private void handleChatRoomUserCountNotify(ByteBuffer data) {
        PChatRoomUserCountNotify userCountNotify = new PChatRoomUserCountNotify();
        try {
            userCountNotify.unmarshall(data);
        } catch (InvalidProtocolData e) {
            Log.w(TAG, "unmarshal PChatRoomUserCountNotify fail", e);
            return;
        }
        if (mGroupEventListener != null) {
            Log.i(TAG, "chatRoomUserCountNotify roomId=" + userCountNotify.roomId +
                    ", userCount=" + userCountNotify.userCount);
            try {
                mGroupEventListener.onChatRoomUserCountNotify(userCountNotify.roomId, userCountNotify.userCount);
            } catch (RemoteException e) {
                Log.w(TAG, "onChatRoomUserCountNotify throws exception", e);
            }
        }
    }

    /**
     * Decodes the inner room-attribute notification and forwards the roomId and the whole
     * attribute map, as the server sent them.
     */
    private void handleRoomAttrUpdate(ByteBuffer data) {
        PRoomAttrUpdateNotify roomNotify = new PRoomAttrUpdateNotify();
        try {
            roomNotify.unmarshall(data);
        } catch (InvalidProtocolData e) {
            Log.w(TAG, "unmarshal PRoomAttrUpdateNotify fail", e);
            return;
        }
        if (mGroupEventListener != null) {
            Log.i(TAG, "chatRoomAttrUpdateNotify roomId=" + roomNotify.roomId +
                    ", roomAttr.size=" + roomNotify.roomAttr.size());
            try {
                mGroupEventListener.onChatRoomAttrUpdateNotify(roomNotify.roomId, roomNotify.roomAttr);
            } catch (RemoteException e) {
                Log.w(TAG, "onChatRoomAttrUpdateNotify throws exception", e);
            }
        }
    }

    /**
     * Decodes the inner service-room owner notification and forwards roomId and ownerMics to
     * onRoomOwnerNotify.
     */
    private void handleCustomerServiceRoomOwnerInfoNotify(ByteBuffer data) {
        PWeihuiServiceRoomOwnerInfoNotify ownerInfoNotify = new PWeihuiServiceRoomOwnerInfoNotify();
        try {
            ownerInfoNotify.unmarshall(data);
        } catch (InvalidProtocolData e) {
            Log.w(TAG, "unmarshal PWeihuiServiceRoomOwnerInfoNotify fail", e);
            return;
        }
        if (mGroupEventListener != null) {
            Log.i(TAG, "ownerInfoNotify");
            try {
                mGroupEventListener.onRoomOwnerNotify(ownerInfoNotify.roomId, ownerInfoNotify.ownerMics);
            } catch (RemoteException e) {
                Log.w(TAG, "TODO throws exception");
            }
        }

    }

    /**
     * Completes a getFriendRoomNum call. The entry is removed under the lock and the listener is
     * called outside it. If no entry is found, the timeout already reported, and this reply is
     * only logged at verbose level.
     */
    private void handleOnGetFriendRoomNumRes(PCS_WeihuiGetFriendRoomNumRes res) {
        RequestEntry request;
        synchronized (mRequestEntryHashMap) {
            request = mRequestEntryHashMap.remove(res.seqId);
        }
        if (request == null) {
            Log.v(TAG, "handleOnGetFriendRoomNumRes cannot find request");
        } else {
            Log.i(TAG, "getFriendRoomNum result resCode=" + res.resCode +
                    ", number=" + res.number);
            // Null or non-matching listeners are skipped, but the entry has already been removed.
            if (request.listener instanceof IIntResultListener) {
                try {
                    IIntResultListener listener = (IIntResultListener) request.listener;
                    // Example: resCode 0 with number 3 calls onGetIntSuccess(3), while resCode 5
                    // calls onGetIntFailed(5).
                    if (res.resCode == 0) {
                        listener.onGetIntSuccess(res.number);
                    } else {
                        listener.onGetIntFailed(res.resCode);
                    }
                    // Cleared only after a callback returns without a RemoteException.
                    request.listener = null;
                } catch (RemoteException e) {
                    Log.w(TAG, "getFriendRoomNum callback throws exception", e);
                }
            }
        }
    }

    /**
     * Completes a pullRoomInfos call. On opRes 0 it hands res.roomInfos to onGetRoomListReturn,
     * and on any other opRes it passes the code to onGetRoomListError.
     */
    private void handlePullRoomInfosRes(PCS_WeihuiPullRoomInfosRes res) {
        RequestEntry request;
        synchronized (mRequestEntryHashMap) {
            request = mRequestEntryHashMap.remove(res.seqId);
        }
        if (request == null) {
            Log.v(TAG, "handlePullRoomInfosRes cannot find request");
        } else {
            Log.i(TAG, "pullRoomInfos result seqId=" + res.seqId +
                    ", opRes=" + res.opRes + ", roomInfos.size=" + res.roomInfos.size());
            if (request.listener instanceof IGetRoomListListener) {
                try {
                    IGetRoomListListener listener = (IGetRoomListListener) request.listener;
                    if (res.opRes == 0) {
                        listener.onGetRoomListReturn(res.roomInfos);
                    } else {
                        listener.onGetRoomListError(res.opRes);
                    }
                    request.listener = null;
                } catch (RemoteException e) {
                    Log.w(TAG, "handle pullRoomInfos callback throws exception", e);
                }
            }
        }

    }

    /**
     * Shared by online and offline invitations. Online ones are acked and may be broadcast, while
     * offline ones are only stored. Duplicates by seqId are acked but otherwise ignored.
     */
    private void handleOnRoomInviteUserReq(PCS_WeihuiRoomInviteUserReq req, boolean offline) {
        Log.v(TAG, "handleOnRoomInviteUserRes offline=" + offline +
                "1v1state busy(" + mGroupManager.is1V1Busy() + ")" + " groupcall busy(" + mGroupManager.isGroupCallBusy() + ")");
        // Only online deliveries are acked, echoing fromUid, toUid and seqId. The ack is sent
        // before the duplicate check, so a repeated delivery is still acknowledged.
        if (!offline) {
            PCS_WeihuiRoomInviteUserAck res = new PCS_WeihuiRoomInviteUserAck();
            res.fromUid = req.fromUid;
            res.toUid = req.toUid;
            res.seqId = req.seqId;
            ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PCS_WeihuiRoomInviteUserAck.URI, res);
            // Uses plain send rather than ensureSend, because no reply is expected and nothing is
            // recorded as pending.
            mDataSource.send(rawDataBuffer);
        }
        // The log prints seqId as an unsigned 32-bit value. For example, -1 logs as 4294967295.
        if (mDuplicateCleaner.isDuplicateMsg(PCS_WeihuiRoomInviteUserReq.URI, req.seqId)) {
            Log.v(TAG, "handleOnRoomInviteUserRes return for seqId=" + (req.seqId & 0xFFFFffffL));
        } else {
            // Only online invitations reach the listener. Offline ones are only saved below.
            if (!offline) {
                if (mGroupEventListener != null) {
                    Log.i(TAG, "roomInviteUserReq received seqId=" + req.seqId + ", roomId=" + req.roomId +
                            ", fromUid=" + req.fromUid + ", timestamp=" + req.timestamp);
                    try {
                        mGroupEventListener.onRoomInviteUserReq(req.roomId, req.fromUid, req.timestamp);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onRoomInviteUserReq callback throw exception", e);
                    }
                }
            }

            // The invitation record carries the inviter, the room, the invite time and status 1.
            // The same record is used for storage in every case where it is saved.
            ChatRoomInvitation invitation = new ChatRoomInvitation();
            invitation.inviteUid = req.fromUid;
            invitation.roomId = req.roomId;
            invitation.time = req.timestamp;
            invitation.status = 1;
            // Stored when the invitation came offline or when a one-to-one or group call is busy.
            // The cases are: offline gives store only; online and busy gives store only; online
            // and idle gives broadcast only.
            if (offline || mGroupManager.is1V1Busy() || mGroupManager.isGroupCallBusy()) {
                ChatRoomUtils.createOrUpdateInvitation(mContext, invitation);
            }
            // The exact complement of the storage condition, so an online invitation that is not
            // blocked by a call is announced rather than saved.
            if (!offline && !mGroupManager.is1V1Busy() && !mGroupManager.isGroupCallBusy()) {
                // Extras carry the room id, the inviter uid and the invite timestamp under fixed
                // keys, which a receiver must read with the same names.
                Intent it = new Intent("com.priveria.duanxiu.action.INCOMING_INVITE_ROOM");
                it.putExtra("chatroom_id", req.roomId);
                it.putExtra("chatroom_inviter_uid", req.fromUid);
                it.putExtra("chatroom_invite_timestamp", req.timestamp);
                // Restricting the intent to this app's package keeps the broadcast from reaching
                // receivers in other packages.
                it.setPackage(mContext.getPackageName());
                Log.i(TAG, "sending incoming invite room broadcast to package:" + mContext.getPackageName());
                mContext.sendBroadcast(it);
            }
        }
    }

    /**
     * Completes an inviteUserToRoom call. Success is judged against YYError.RES_SUCCESS, not a
     * literal 0, and onGetIntSuccess receives the result code itself rather than a count.
     */
    private void handleOnRoomInviteUserRes(PCS_WeihuiRoomInviteUserRes res) {
        RequestEntry request;
        synchronized (mRequestEntryHashMap) {
            request = mRequestEntryHashMap.remove(res.seqId);
        }
        if (request == null) {
            Log.v(TAG, "handleOnRoomInviteUserRes cannot find request");
        } else {
            Log.i(TAG, "roomInviteUser result seqId=" + res.seqId +
                    ", resCode=" + res.resCode);
            if (request.listener instanceof IIntResultListener) {
                try {
                    IIntResultListener listener = (IIntResultListener) request.listener;
                    // The listener's int on success is the result code, so callers learn nothing
                    // beyond the fact of success.
                    if (res.resCode == YYError.RES_SUCCESS) {
                        listener.onGetIntSuccess(res.resCode);
                    } else {
                        listener.onGetIntFailed(res.resCode);
                    }
                    request.listener = null;
                } catch (RemoteException e) {
                    Log.w(TAG, "roomInviteUserRes callback throw exception", e);
                }
            }
        }
    }

    /**
     * Completes a batch invitation. resCode 0 calls onOpSuccess with no argument, and any other
     * code goes to onOpFailed.
     */
    private void handleOnRoomBatchInviteUserRes(PCS_WeihuiBatchInviteUserForRoomRes res) {
        RequestEntry request;
        synchronized (mRequestEntryHashMap) {
            request = mRequestEntryHashMap.remove(res.seqId);
        }
        if (request == null) {
            Log.v(TAG, "handleOnRoomBatchInviteUserRes cannot find request");
        } else {
            Log.i(TAG, "roomBatchInviteUser result seqId=" + res.seqId +
                    ", resCode=" + res.resCode);
            // Only an IResultListener matches, which is the type batchInviteUserForRoomReq stores.
            if (request.listener instanceof IResultListener) {
                try {
                    IResultListener listener = (IResultListener) request.listener;
                    if (res.resCode == 0) {
                        listener.onOpSuccess();
                    } else {
                        listener.onOpFailed(res.resCode);
                    }
                    request.listener = null;
                } catch (RemoteException e) {
                    Log.w(TAG, "roomBatchInviteUserRes callback throw exception", e);
                }
            }
        }
    }


    /**
     * Completes a pullRoomList call. resCode 0 passes res.roomInfos to onGetRoomListReturn, and
     * any other code goes to onGetRoomListError. A missing entry is logged at info level.
     */
    private void handlePullRoomListRes(PCS_WeihuiPullRoomListRes res) {
        RequestEntry request;
        synchronized (mRequestEntryHashMap) {
            request = mRequestEntryHashMap.remove(res.seqId);
        }
        if (request == null) {
            Log.i(TAG, "handlePullRoomListRes cannot find request");
        } else {
            Log.i(TAG, "handlePullRoomListRes result seqId=" + res.seqId +
                    ", resCode=" + res.resCode + ", roomInfos.size=" + res.roomInfos.size());
            if (request.listener instanceof IGetRoomListListener) {
                try {
                    IGetRoomListListener listener = (IGetRoomListListener) request.listener;
                    if (res.resCode == 0) {
                        listener.onGetRoomListReturn(res.roomInfos);
                    } else {
                        listener.onGetRoomListError(res.resCode);
                    }
                    request.listener = null;
                } catch (RemoteException e) {
                    // A RemoteException here is printed to standard error rather than logged, and
                    // the listener reference stays set.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes a pullMyRoomInfo call. On resCode 0 it passes res.roomInfos to onGetMyRoomReturn,
     * and otherwise it passes the code to onGetMyRoomError.
     */
    private void handlePullMyRoomInfoRes(PCS_WeihuiPullMyRoomInfoRes res) {
        RequestEntry request;
        synchronized (mRequestEntryHashMap) {
            request = mRequestEntryHashMap.remove(res.seqId);
        }
        if (request == null) {
            Log.i(TAG, "handlePullMyRoomInfoRes cannot find request");
        } else {
            Log.i(TAG, "handlePullMyRoomInfoRes result seqId=" + res.seqId + ", resCode=" + res.resCode);
            if (request.listener instanceof IGetMyRoomListener) {
                try {
                    IGetMyRoomListener listener = (IGetMyRoomListener) request.listener;
                    if (res.resCode == 0) {
                        listener.onGetMyRoomReturn(res.roomInfos);
                    } else {
                        listener.onGetMyRoomError(res.resCode);
                    }
                    request.listener = null;
                } catch (RemoteException e) {
                    Log.w(TAG, "IGetMyRoomListener callback throws exception", e);
                }
            }
        }
    }

    /**
     * Receives batches of offline records. Only chat-room invitations are handled, and records of
     * any other type are ignored.
     */
    @Override
    public void onOfflineData(int uri, List<OfflineMsgRec> datas) {
        // Matches the msgType that inviteUserToRoom and batchInviteUserForRoomReq put in their
        // requests.
        if (uri == OfflineMsgRec.ENUM_CHAT_ROOM_INVITATION) {
            for (OfflineMsgRec msg : datas) {
                if (msg != null && msg.text != null) {
                    // Each record's text holds a marshalled invite request. It is read
                    // little-endian, like the online path, which gets that order in onData.
                    ByteBuffer internalData = ByteBuffer.wrap(msg.text);
                    internalData.order(ByteOrder.LITTLE_ENDIAN);
                    PCS_WeihuiRoomInviteUserReq req = new PCS_WeihuiRoomInviteUserReq();
                    try {
                        req.unmarshall(internalData);
                    } catch (InvalidProtocolData e) {
                        Log.w(TAG, "parse PCS_WeihuiRoomInviteUserReq failed", e);
                        continue;
                    }
                    // Offline set to true means no ack and no listener call. The invitation is
                    // still duplicate-checked and then stored.
                    handleOnRoomInviteUserReq(req, true);
                } else {
                    Log.w(TAG, "ChatRoomShakeHands#onOfflineData null msg");
                }
            }
        }
    }

    /**
     * Acknowledges a mic-status push by echoing its roomId and transId. It uses plain send, with
     * no pending entry and no timeout.
     */
    private void sendMicStatusPushDataAck(long roomId, long transId) {
        PMicStatusPushDataAck req = new PMicStatusPushDataAck();
        req.roomId = roomId;
        req.transId = transId;
        ByteBuffer rawDataBuffer = IProtoHelper.protoToByteBuffer(PMicStatusPushDataAck.URI, req);
        // Fire-and-forget: no reply URI is registered for this ack.
        mDataSource.send(rawDataBuffer);
    }

    /**
     * Pending entry for calls that report to a per-call listener; it is stored in
     * mRequestEntryHashMap under the same seq.
     */
    static class RequestEntry {
        int seq;
        /**
         * Typed as Object because different calls store different listener interfaces. Each
         * handler checks the expected type with instanceof before calling it, and sets the field
         * to null after a successful callback.
         */
        Object listener;
    }
}
