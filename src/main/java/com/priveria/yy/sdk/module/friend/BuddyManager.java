/*
 * Runs the client side of friend management over the link connection: adding and deleting buddies,
 * answering incoming friend requests, changing the blacklist, syncing contact relations and the
 * nearby-people search. Each outgoing request takes a sequence id from the link manager and is
 * parked under that id, in a pending map or as the single current neighbor request. It is sent
 * with ensureSend, naming the reply URI it expects, and a delayed task on the request handler
 * reports TIMEOUT after IP_READ_TIMEOUT. Incoming packets reach onData, or onOfflineData for
 * queued ones, which parse them and call a handle method. For the map-based requests, the handler
 * and the timeout task each remove the entry under the map's lock, so whichever gets it first is
 * the only one to call the listener. Handlers write results to local storage through DbLayer,
 * sometimes only after an asynchronous user-info fetch.
 */
package com.priveria.yy.sdk.module.friend;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.contacts.FriendRequestData;
import com.priveria.duanxiu.child.contacts.processor.PhoneBookReader;
import com.priveria.duanxiu.child.content.db.tableUtils.FriendRequestUtils;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.database.DbLayer;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.module.userinfo.AppUInfoConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.offline.OfflineUriDataHandler;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;
import com.priveria.yy.sdk.protocol.friend.AppContactInfo2;
import com.priveria.yy.sdk.protocol.friend.AppContactInfo3;
import com.priveria.yy.sdk.protocol.friend.PCS_AddBuddyReqAckV2;
import com.priveria.yy.sdk.protocol.friend.PCS_AddBuddyReqV2;
import com.priveria.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.priveria.yy.sdk.protocol.friend.PCS_AddBuddyResAck;
import com.priveria.yy.sdk.protocol.friend.PCS_AddMeOp;
import com.priveria.yy.sdk.protocol.friend.PCS_AddMeOpRes;
import com.priveria.yy.sdk.protocol.friend.PCS_AddMeReq;
import com.priveria.yy.sdk.protocol.friend.PCS_AppBlackListReq;
import com.priveria.yy.sdk.protocol.friend.PCS_AppBlackListRes;
import com.priveria.yy.sdk.protocol.friend.PCS_DelBuddyReq;
import com.priveria.yy.sdk.protocol.friend.PCS_DelBuddyRes;
import com.priveria.yy.sdk.protocol.friend.PCS_GetAppBlackListReq;
import com.priveria.yy.sdk.protocol.friend.PCS_GetAppBlackListRes;
import com.priveria.yy.sdk.protocol.friend.PCS_RecommendBuddy;
import com.priveria.yy.sdk.protocol.friend.PCS_RecommendBuddyAck;
import com.priveria.yy.sdk.protocol.friend.PCS_SyncContactsReqV3;
import com.priveria.yy.sdk.protocol.friend.PCS_SyncContactsResV2;
import com.priveria.yy.sdk.protocol.friend.PCS_SyncContactsResV3;
import com.priveria.yy.sdk.protocol.friend.PCS_UpdateContactsReqV2;
import com.priveria.yy.sdk.protocol.friend.PCS_UpdateContactsResV2;
import com.priveria.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborAck;
import com.priveria.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborReq;
import com.priveria.yy.sdk.protocol.friend.PHuanjuFindNeighborAck;
import com.priveria.yy.sdk.protocol.friend.PHuanjuFindNeighborReq;
import com.priveria.yy.sdk.protocol.friend.PHuanjuFindNeighborRes;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Acts as the binder stub of IAppBuddyManager, so its public request methods form the remote API,
 * while its UriDataHandler and OfflineUriDataHandler sides receive packets from the link manager.
 * IResultListener and sync-listener calls cross binder and may throw RemoteException; each of
 * those calls here catches it and only prints the stack trace, so a failed callback does not
 * propagate into packet dispatch.
 */
public class BuddyManager extends IAppBuddyManager.Stub implements UriDataHandler, OfflineUriDataHandler {
    private static final String TAG = "yysdk-app";

    private Context mContext;
    private YYConfig mConfig;
    private LinkdManager mLinkdManager;
    private AppUserInfoManager mUserManager;
    private Handler mReqHandler;
    /**
     * Uptime in milliseconds (SystemClock.uptimeMillis) when the last PCS_AddBuddyRes was handled,
     * live or from the offline queue; it stays 0 until the first one. Being atomic,
     * getLastAddFriendResTs can read it without a lock.
     */
    private AtomicLong mLastAddFriendResTs = new AtomicLong(0);

    /**
     * Sync listeners keyed by a 16-bit sequence id; handleSyncContactRes removes the entry
     * matching PCS_SyncContactsResV2.seq, and a response with no entry is logged and dropped.
     * Access is synchronized on the map itself.
     */
    private HashMap<Short, IAppSyncContactListener> mPendingOps = new HashMap<Short, IAppSyncContactListener>();
    /**
     * Pending requests of requestAddBuddy, replyAddMeOp, updateBlackList, getBlackList and
     * deleteBuddy, keyed by their int sequence id. Every read or write synchronizes on this map;
     * an entry is removed once, either by the matching response handler or by the timeout task,
     * and only that remover calls the listener.
     */
    final HashMap<Integer, SimpleRequest> mSimpleRequests = new HashMap<Integer, SimpleRequest>();
    /**
     * Pending importContactDelta calls keyed by the id cast to short, matching the short seq in
     * the delta messages; an id of 70000, for example, is stored under 4464 (70000 − 65536).
     */
    final HashMap<Short, DeltaImportRequest> mDeltaRequests = new HashMap<Short, DeltaImportRequest>();
    /**
     * Pending contact-relation queries from sendContactsToServer, keyed by the short sequence id
     * that PCS_SyncContactsResV3 echoes back; each entry also carries the needShow flag that
     * processRelationResult forwards to storage.
     */
    final HashMap<Short, FullUpdateRequest> mContactRelationRequests = new HashMap<Short, FullUpdateRequest>();
    /**
     * Only one nearby search is tracked: starting another replaces this one, and acks or results
     * whose seqId differs from its seq are rejected. Read and written under synchronized(this),
     * and cleared only by a matching cancel ack.
     */
    private FindNeighborRequest mCurNeighborReq; // 附近的人
    /**
     * The reply the local user chose, per invitor uid, recorded by replyAddMeOp and consumed by
     * handleAddMeOpRes, which ignores results for invitors not present here. Access is
     * synchronized on the map.
     */
    private HashMap<Integer, ENUM_ADD_BUDDY_OP> mAddMeRes = new HashMap<Integer, ENUM_ADD_BUDDY_OP>();

    /**
     * Kept as one instance so handleRecommendBuddyMsg can remove a pending post before reposting,
     * which collapses a burst of recommendations into one notification; it passes true to the
     * notifier.
     */
    private Runnable mNotifyRecommendTask = new Runnable() {
        @Override
        public void run() {
            NotifyUtil.notifyNewFriendRecommend(mContext, true);
        }
    };

    /**
     * The same debounce pattern, used by processRelationResult with a 5000 ms delay and false
     * passed to the notifier.
     */
    private Runnable mSilentRecommendTask = new Runnable() {
        @Override
        public void run() {
            NotifyUtil.notifyNewFriendRecommend(mContext, false);
        }
    };

    /**
     * Registration with the link manager is what routes the reply packets of the request methods
     * below to onData; each URI registered here has a branch there.
     */
    public BuddyManager(Context context, YYConfig config,
                        LinkdManager linkd, AppUserInfoManager userInfoManager) {
        mContext = context;
        mConfig = config;
        mLinkdManager = linkd;
        mUserManager = userInfoManager;
        // Timeout tasks of all requests are posted to this handler, while the recommendation
        // notifications go through Daemon.handler() instead.
        mReqHandler = Daemon.reqHandler();

        // register all relative uri handlers
        mLinkdManager.regUriHandler(PCS_UpdateContactsResV2.URI, this); // delta import
        mLinkdManager.regUriHandler(PCS_AddBuddyReqAckV2.URI, this); // add buddy ack
        mLinkdManager.regUriHandler(PCS_AddBuddyRes.mUri, this); // add buddy res
        mLinkdManager.regUriHandler(PCS_AddMeReq.mUri, this); // be added as buddy
        mLinkdManager.regUriHandler(PCS_AddMeOpRes.mUri, this); // be added as buddy res
        mLinkdManager.regUriHandler(PCS_DelBuddyRes.mUri, this); // delete buddy res
        mLinkdManager.regUriHandler(PCS_AppBlackListRes.mUri, this); // blacklist res
        mLinkdManager.regUriHandler(PCS_GetAppBlackListRes.mUri, this); // blacklist get res
        mLinkdManager.regUriHandler(PCS_RecommendBuddy.URI, this); // recommend
        mLinkdManager.regUriHandler(PHuanjuFindNeighborAck.URI, this); // find neighbors
        mLinkdManager.regUriHandler(PHuanjuFindNeighborRes.URI, this); // neighbors res
        mLinkdManager.regUriHandler(PHuanjuCancelFindNeighborAck.URI, this); // cancel find neighbors
        mLinkdManager.regUriHandler(PCS_SyncContactsResV3.URI, this); // query friend relation
    }

    /**
     * Returns 0 if no add-buddy result has been handled since this object was created.
     */
    public long getLastAddFriendResTs() {
        return mLastAddFriendResTs.get();
    }

    /**
     * A null or empty array returns without touching the listener, so the caller receives neither
     * success nor failure. The longs are boxed into a list because the request message holds an
     * ArrayList of phones.
     */
    @Override
    public void queryContactRelations(long[] myContacts, long myPhone, IResultListener listener, boolean needShow) {
        if (myContacts == null || myContacts.length == 0) {
            Log.w(TAG, "BuddyManager.queryContactRelations fail: no contacts");
            return;
        }

        ArrayList<Long> phoneList = new ArrayList<>();
        for (long phone : myContacts) {
            phoneList.add(phone);
        }

        // Narrowing keeps the low 16 bits, so 40000 becomes −25536; that same short is sent and
        // used as the map key, so the echoed seq still matches.
        short curSeq = (short) mLinkdManager.getNextSeqId();
        sendContactsToServer(curSeq, myPhone, phoneList, listener, needShow);
        if (Log.IS_OPEN_ALL) Log.d(TAG, "BuddyManager.queryContactRelations:");
    }

    /**
     * Sends the phones added to and removed from the address book; the server's answer,
     * PCS_UpdateContactsResV2, is reported by handleDeltaImportRes without any change to local
     * storage. Both arrays are iterated with no null check, so callers pass empty arrays, not
     * null, for a side with no changes.
     */
    @Override
    public void importContactDelta(long[] added, long[] dels, long myPhone, IResultListener listener) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "buddy#importContactDelta,added:" + Arrays.toString(added) + ",dels:" + Arrays.toString(dels));
        // Short because both the request's seq field and the mDeltaRequests key are 16-bit.
        final short kSeqId = (short) mLinkdManager.getNextSeqId();

        PCS_UpdateContactsReqV2 msg = new PCS_UpdateContactsReqV2();
        msg.appId = mConfig.appId();
        msg.myPhone = myPhone;
        msg.uid = mConfig.uid();
        msg.seq = kSeqId;
        for (long addPhone : added) {
            msg.adds.add(addPhone);
        }
        for (long delPhone : dels) {
            msg.dels.add(delPhone);
        }

        // The request is registered before the send, so a reply arriving immediately still finds
        // it.
        DeltaImportRequest req = new DeltaImportRequest();
        req.seq = kSeqId;
        req.listener = listener;
        synchronized (mDeltaRequests) {
            mDeltaRequests.put(kSeqId, req);
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_UpdateContactsReqV2.URI, msg);
        mLinkdManager.ensureSend(rawData, PCS_UpdateContactsResV2.URI);
        // If the entry is still present after IP_READ_TIMEOUT, no reply removed it, so this task
        // removes it and reports TIMEOUT; if the reply came first, remove returns null and nothing
        // happens.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeltaImportRequest req;
                synchronized (mDeltaRequests) {
                    req = mDeltaRequests.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Asks the server to pass a friend request to peerUid. Two replies are involved:
     * PCS_AddBuddyReqAckV2 acknowledges the request and settles this listener in
     * handleAddBuddyReqAck, while the peer's decision arrives later as PCS_AddBuddyRes and is
     * handled by handleAddBuddyRes with no link to this listener.
     */
    @Override
    public void requestAddBuddy(int peerUid, String peerName, String myNickName, String leftMsg, IResultListener listener) {
        // Uids are logged as unsigned 32-bit values; masking with 0xFFFFFFFFL turns −2 into
        // 4294967294.
        if (Log.IS_OPEN_ALL) Log.i(TAG, "buddy#requestAddBuddy:" + (peerUid & 0xFFFFFFFFL) + "," + peerName);

        // An int id, unlike the contact requests, because the add-buddy messages and
        // mSimpleRequests use int sequence ids.
        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_AddBuddyReqV2 msg = new PCS_AddBuddyReqV2();
        msg.appId = mConfig.appId();
        msg.myUid = mConfig.uid();
        msg.peerUid = peerUid;
        msg.seqId = kSeqId;
        msg.myName = myNickName;
        msg.peerName = peerName;
        msg.leftMsg = leftMsg;

        // Unlike the blacklist and delete methods, the request is stored even when listener is
        // null; the timeout task then removes it and does nothing.
        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;
        synchronized (mSimpleRequests) {
            mSimpleRequests.put(kSeqId, req);
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_AddBuddyReqV2.URI, msg);
        mLinkdManager.ensureSend(rawData, PCS_AddBuddyReqAckV2.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req;
                synchronized (mSimpleRequests) {
                    req = mSimpleRequests.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);

    }

    /**
     * Sends the local user's answer to an incoming friend request from invitorUid. result is
     * converted with ENUM_ADD_BUDDY_OP.fromByte, and the same value is kept in mAddMeRes so
     * handleAddMeOpRes can update storage once the server confirms. handleAddMeReq also calls this
     * with a null listener to accept automatically.
     */
    @Override
    public void replyAddMeOp(int invitorUid, byte result, String extra, IResultListener listener) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "buddy#replyAddMeOp:" + (invitorUid & 0xFFFFFFFFL) + "," + result);

        // Without a link connection nothing is sent, nothing is recorded in mAddMeRes or
        // mSimpleRequests, and the listener fails at once with code 3 instead of waiting for a
        // timeout.
        if (!mLinkdManager.isConnected()) {
            Log.e(TAG, "failed to send AddMeOp due to no linkd conn.");
            if (listener != null) {
                try {
                    listener.onOpFailed(3);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_AddMeOp msg = new PCS_AddMeOp();
        msg.appId = mConfig.appId();
        msg.myUid = mConfig.uid();
        msg.invitor = invitorUid;
        msg.op = ENUM_ADD_BUDDY_OP.fromByte(result);
        msg.mySeqId = kSeqId;

        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;
        synchronized (mSimpleRequests) {
            mSimpleRequests.put(kSeqId, req);
        }

        // Recorded before sending. handleAddMeOpRes acts only on invitors found in this map, and a
        // second reply to the same invitor overwrites the first.
        synchronized (mAddMeRes) {
            mAddMeRes.put(invitorUid, ENUM_ADD_BUDDY_OP.fromByte(result));
        }
        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_AddMeOp.mUri, msg);
        mLinkdManager.ensureSend(rawData, PCS_AddMeOpRes.mUri);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req;
                synchronized (mSimpleRequests) {
                    req = mSimpleRequests.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Adds uids to the blacklist or removes them, with opType 1 for add and 2 for remove. Null or
     * empty uids return before any listener call. Local storage changes only when
     * handleAppBlackListRes sees a successful ack, and it uses the uids and op type echoed back in
     * the response.
     */
    @Override
    public void updateBlackList(final int[] uids, boolean isAdd, IResultListener listener) {
        if (Log.IS_OPEN_ALL) Log.v(TAG, "update blacklist, isAdd=" + isAdd + ", uids=" + Arrays.toString(uids));
        if (uids == null || uids.length <= 0) {
            return;
        }

        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_AppBlackListReq msg = new PCS_AppBlackListReq();
        msg.myUid = mConfig.uid();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;
        for (int uid : uids) {
            msg.peerUids.add(uid);
        }
        msg.opType = (byte)(isAdd ? 1 : 2);

        // With a null listener nothing is stored in mSimpleRequests: the response still updates
        // storage but no callback runs, and the timeout task finds no entry.
        if (listener != null) {
            SimpleRequest req = new SimpleRequest();
            req.seq = kSeqId;
            req.listener = listener;
            synchronized (mSimpleRequests) {
                mSimpleRequests.put(kSeqId, req);
            }
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_AppBlackListReq.mUri, msg);
        mLinkdManager.ensureSend(rawData, PCS_AppBlackListRes.mUri);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req;
                synchronized (mSimpleRequests) {
                    req = mSimpleRequests.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Requests the server-side blacklist; handleGetBlackListRes hands the returned list to storage
     * only when opRes is 0, then reports to the listener.
     */
    @Override
    public void getBlackList(IResultListener listener) {
        if (Log.IS_OPEN_ALL) Log.v(TAG, "getBlackList");

        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_GetAppBlackListReq msg = new PCS_GetAppBlackListReq();
        msg.myUid = mConfig.uid();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;

        if (listener != null) {
            SimpleRequest req = new SimpleRequest();
            req.seq = kSeqId;
            req.listener = listener;
            synchronized (mSimpleRequests) {
                mSimpleRequests.put(kSeqId, req);
            }
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_GetAppBlackListReq.mUri, msg);
        mLinkdManager.ensureSend(rawData, PCS_GetAppBlackListRes.mUri);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req;
                synchronized (mSimpleRequests) {
                    req = mSimpleRequests.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Deletes a buddy on the server. The local record is removed later in handleDelBuddyRes, and
     * only after ACK_SUCCESS.
     */
    @Override
    public void deleteBuddy(int buddyUid, IResultListener listener) {
        if (Log.IS_OPEN_ALL) Log.v(TAG, "deleting buddy uid:" + (buddyUid & 0xFFFFFFFFL));
        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_DelBuddyReq msg = new PCS_DelBuddyReq();
        msg.myUid = mConfig.uid();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;
        msg.buddyUid = buddyUid;

        if (listener != null) {
            SimpleRequest req = new SimpleRequest();
            req.seq = kSeqId;
            req.listener = listener;
            synchronized (mSimpleRequests) {
                mSimpleRequests.put(kSeqId, req);
            }
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_DelBuddyReq.mUri, msg);
        mLinkdManager.ensureSend(rawData, PCS_DelBuddyRes.mUri);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req;
                synchronized (mSimpleRequests) {
                    req = mSimpleRequests.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Shared path of queryContactRelations: asks the server which of contactPhones match users and
     * how they relate to this user, and requests the basic user-info columns for each match in the
     * same message.
     */
    private void sendContactsToServer(final short seqId, long myPhone, ArrayList<Long> contactPhones,
                                      IResultListener listener, boolean needShow) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "buddy manager#send contacts:" + contactPhones.size() + ",seq:" + seqId);
        PCS_SyncContactsReqV3 msg = new PCS_SyncContactsReqV3();
        msg.appId = mConfig.appId();
        msg.uid = mConfig.uid();
        msg.seq = seqId;
        msg.myPhoneNum = myPhone;
        msg.phoneNums = contactPhones;
        msg.uInfoField.addAll(AppUInfoConfig.BASIC_USER_INFO_COLS);

        // Stored before the send; needShow is kept on the pending request and read back by
        // processRelationResult when the matching response arrives.
        FullUpdateRequest request = new FullUpdateRequest();
        request.seq = seqId;
        request.listener = listener;
        request.needShow = needShow;
        synchronized (mContactRelationRequests) {
            mContactRelationRequests.put(seqId, request);
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_SyncContactsReqV3.URI, msg);
        mLinkdManager.ensureSend(rawData, PCS_SyncContactsResV3.URI);
        // If no PCS_SyncContactsResV3 removed the entry within IP_READ_TIMEOUT, TIMEOUT is
        // reported; a response arriving later finds no entry and is dropped by
        // handleSyncContactResV3, storage update included.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FullUpdateRequest matchedRequest = null;
                synchronized (mContactRelationRequests) {
                    matchedRequest = mContactRelationRequests.remove(seqId);
                }
                if (matchedRequest != null) {
                    if (matchedRequest.listener != null) {
                        Log.e("mark", "buddy manager#query contact relation timeout for seq:" + seqId);
                        try {
                            matchedRequest.listener.onOpFailed(YYError.TIMEOUT);
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Binder entry point: it uses the configured nickname and wraps the remote listener in
     * FindNeighborListenerStub, which the local overload stores and calls.
     */
    @Override
    public void startFindingNeighbors(int longtitue, int latitude, IFindNeighborListener listener) {
        startFindingNeighbors(mConfig.nickName(), longtitue, latitude, new FindNeighborListenerStub(listener));
    }

    /**
     * Uses the configured nickname; the session cancelled is whatever mCurNeighborReq holds at
     * that moment.
     */
    @Override
    public void stopFindingNeighbors() {
        stopFindingNeighbors(mConfig.nickName());
    }

    /**
     * Starts a nearby search and replaces any earlier session in mCurNeighborReq, so from then on
     * acks and results carrying the older seqId are rejected by the handlers.
     */
    public void startFindingNeighbors(String myNickName, int longtitue, int latitude, final FindNeighborListenerStub listener) {
        final int kSeqId = mLinkdManager.getNextSeqId();
        PHuanjuFindNeighborReq msg = new PHuanjuFindNeighborReq();
        msg.appId = mConfig.appId();
        msg.myUid = mConfig.uid();
        msg.myName = myNickName;
        msg.myLongtitude = longtitue;
        msg.myLatitude = latitude;

        // max number of neighbors
        msg.count = 10;
        msg.seqId = kSeqId;

        // The swap happens under synchronized(this), the same lock the ack, result and cancel
        // handlers use to read the current request, so they see either the old request or the
        // fully filled new one.
        synchronized (this) {
            mCurNeighborReq = new FindNeighborRequest();
            mCurNeighborReq.seq = kSeqId;
            mCurNeighborReq.listener = listener;
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PHuanjuFindNeighborReq.URI, msg);
        mLinkdManager.ensureSend(rawData, PHuanjuFindNeighborAck.URI);
        // The timeout reports failure only for a session that is still current (same seq) and was
        // never acknowledged; once handleFindNeighborAck sets isStarted, or a newer search
        // replaces it, the task does nothing. It reports failure but leaves mCurNeighborReq in
        // place.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FindNeighborRequest curReq;
                synchronized (BuddyManager.this) {
                    curReq = mCurNeighborReq;
                }

                if (curReq != null && curReq.seq == kSeqId && curReq.listener != null && !curReq.isStarted) {
                    curReq.listener.onNeighborFindingFailed(YYError.TIMEOUT);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Sends a cancel carrying the current session's seqId and unregisters its listener at once,
     * without waiting for the ack; mCurNeighborReq itself is cleared only when
     * handleCancelFindNeighborAck sees the matching seqId. With no current session it only logs.
     */
    public void stopFindingNeighbors(String myNickName) {
        FindNeighborRequest req;
        synchronized (this) {
            req = mCurNeighborReq;
        }
        if (req != null) {
            final int kSeqId = req.seq;
            PHuanjuCancelFindNeighborReq msg = new PHuanjuCancelFindNeighborReq();
            msg.appId = mConfig.appId();
            msg.myName = myNickName;
            msg.myUid = mConfig.uid();
            msg.seqId = kSeqId;

            ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PHuanjuCancelFindNeighborReq.URI, msg);
            mLinkdManager.ensureSend(rawData, PHuanjuCancelFindNeighborAck.URI);
            if (req.listener != null) {
                req.listener.unregister();
            }
        } else {
            Log.e(TAG, "stopFindingNeighbors, no existing sessions.");
        }
    }

    /**
     * Entry point for packets on the registered URIs. The buffer is set to little-endian before
     * the header is skipped, so both the skip and the unmarshalling read in that order. Each
     * branch unmarshals into a fresh message and calls the matching handle method. A packet that
     * fails to parse is logged and dropped with no listener call, so its pending request ends by
     * timeout. URIs with no branch here are ignored.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            // NOTE: It has been ByteOrder.LITTLE_ENDIAN
            IProtoHelper.skipHeader(data);
        }
        if (uri == PCS_SyncContactsResV2.URI) {
            PCS_SyncContactsResV2 res = new PCS_SyncContactsResV2();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_SyncContactsResV2 failed", e);
                return;
            }
            handleSyncContactRes(res);
        } else if (uri == PCS_AddBuddyReqAckV2.URI) {
            PCS_AddBuddyReqAckV2 res = new PCS_AddBuddyReqAckV2();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_AddBuddyReqAckV2 failed", e);
                return;
            }
            handleAddBuddyReqAck(res);
        } else if (uri == PCS_AddBuddyRes.mUri) {
            PCS_AddBuddyRes res = new PCS_AddBuddyRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_AddBuddyRes failed", e);
                return;
            }
            handleAddBuddyRes(res);
        } else if (uri == PCS_AddMeReq.mUri) {
            PCS_AddMeReq msg = new PCS_AddMeReq();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_AddMeReq failed", e);
                return;
            }
            handleAddMeReq(msg);
        } else if (uri == PCS_AddMeOpRes.mUri) {
            PCS_AddMeOpRes res = new PCS_AddMeOpRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_AddMeOpRes failed", e);
                return;
            }
            handleAddMeOpRes(res);
        } else if (uri == PCS_DelBuddyRes.mUri) {
            PCS_DelBuddyRes res = new PCS_DelBuddyRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_DelBuddyRes failed", e);
                return;
            }
            handleDelBuddyRes(res);
        } else if (uri == PCS_AppBlackListRes.mUri) {
            PCS_AppBlackListRes res = new PCS_AppBlackListRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_AppBlackListRes failed", e);
                return;
            }
            handleAppBlackListRes(res);
        } else if (uri == PCS_GetAppBlackListRes.mUri) {
            PCS_GetAppBlackListRes res = new PCS_GetAppBlackListRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_GetAppBlackListRes failed", e);
                return;
            }
            handleGetBlackListRes(res);
        } else if (uri == PCS_RecommendBuddy.URI) {
            PCS_RecommendBuddy res = new PCS_RecommendBuddy();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_RecommendBuddy failed", e);
                return;
            }
            handleRecommendBuddyMsg(res);
        } else if (uri == PHuanjuFindNeighborAck.URI) {
            PHuanjuFindNeighborAck res = new PHuanjuFindNeighborAck();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PHuanjuFindNeighborAck failed", e);
                return;
            }
            handleFindNeighborAck(res);
        } else if (uri == PHuanjuFindNeighborRes.URI) {
            PHuanjuFindNeighborRes res = new PHuanjuFindNeighborRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PHuanjuFindNeighborRes failed", e);
                return;
            }
            handleFindNeighborRes(res);
        } else if (uri == PHuanjuCancelFindNeighborAck.URI) {
            PHuanjuCancelFindNeighborAck res = new PHuanjuCancelFindNeighborAck();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PHuanjuCancelFindNeighborAck failed", e);
                return;
            }
            handleCancelFindNeighborAck(res);
        } else if (uri == PCS_UpdateContactsResV2.URI) {
            PCS_UpdateContactsResV2 res = new PCS_UpdateContactsResV2();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PCS_UpdateContactsResV2 failed", e);
                return;
            }
            handleDeltaImportRes(res);
        } else if (uri == PCS_SyncContactsResV3.URI) {
            PCS_SyncContactsResV3 res = new PCS_SyncContactsResV3();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData ex) {
                Log.e(TAG, "parse PCS_SyncContactsResV3 failed", ex);
                return;
            }
            handleSyncContactResV3(res);
        }
    }

    /**
     * Handles messages queued while offline. Only PCS_AddBuddyRes, PCS_AddMeReq and
     * PCS_RecommendBuddy are understood, and they go to the same handlers as live packets, so an
     * offline add-buddy result is still acknowledged to the server. Null records and records
     * without text are skipped; other URIs are logged.
     */
    @Override
    public void onOfflineData(int uri, List<OfflineMsgRec> datas) {
        for (OfflineMsgRec msg : datas) {
            if (msg == null || msg.text == null) {
                Log.e(TAG, "BuddyManager#onOfflineData null msg");
                continue;
            }

            if (Log.IS_OPEN_ALL) Log.v(TAG, "BuddyManager#offline uri:" + msg.m_uOUri+",seqId:"+msg.m_uSeqId);
            // The stored text is handled as a bare message body: it is wrapped and set to
            // little-endian, with no header skip as in onData.
            ByteBuffer internalData = ByteBuffer.wrap(msg.text);
            internalData.order(ByteOrder.LITTLE_ENDIAN);

            // A switch requires compile-time constants, so these case labels rely on mUri and URI
            // being constant ints. A break inside a catch ends only this record, and the loop
            // moves on to the next.
            switch (msg.m_uOUri) {
                case PCS_AddBuddyRes.mUri: {
                    PCS_AddBuddyRes res = new PCS_AddBuddyRes();
                    try {
                        res.unmarshall(internalData);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_AddBuddyRes failed", e);
                        break;
                    }
                    handleAddBuddyRes(res);
                    break;
                }
                case PCS_AddMeReq.mUri: {
                    PCS_AddMeReq req = new PCS_AddMeReq();
                    try {
                        req.unmarshall(internalData);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_AddMeReq failed", e);
                        break;
                    }
                    handleAddMeReq(req);
                    break;
                }
                case PCS_RecommendBuddy.URI: {
                    PCS_RecommendBuddy res = new PCS_RecommendBuddy();
                    try {
                        res.unmarshall(internalData);
                    } catch (InvalidProtocolData e) {
                        Log.e(TAG, "parse PCS_RecommendBuddy failed", e);
                        break;
                    }
                    handleRecommendBuddyMsg(res);
                    break;
                }
                default:
                    Log.e(TAG, "unknown uri:" + msg.m_uOUri);
                    break;
            }
        }
    }

    /**
     * Handles PCS_SyncContactsResV2 for a listener waiting in mPendingOps. On success it flattens
     * the phone-to-contact map into parallel arrays, fetches basic info for the matched uids and
     * stores suggestions before reporting; a nonzero opResult is reported as UNKNOWN.
     */
    private void handleSyncContactRes(PCS_SyncContactsResV2 response) {
        IAppSyncContactListener listener;
        synchronized (mPendingOps) {
            listener = mPendingOps.remove(response.seq);
        }
        if (listener == null) {
            Log.w(TAG, "handleSyncContactRes no matched pending ops for seq:" + response.seq);
            return;
        }

        if (response.opResult == 0) {
            int count = response.contactInfos.size();
            // Having no matches still counts as success, and it is reported with three null arrays
            // rather than empty ones.
            if (count == 0) {
                try {
                    listener.onSyncSucceed(null, null, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // phones[i], uids[i] and relations[i] describe the same contact, in the map's
                // iteration order. relationMap is keyed by uid, so if two phones map to one uid,
                // the relation iterated last wins.
                final long[] phones = new long[count];
                final int[] uids = new int[count];
                final byte[] relations = new byte[count];
                final HashMap<Integer, Byte> relationMap = new HashMap<Integer, Byte>();
                int pos = 0;
                for (Map.Entry<Long, AppContactInfo2> entry : response.contactInfos.entrySet()) {
                    phones[pos] = entry.getKey();
                    uids[pos] = entry.getValue().uid;
                    relations[pos] = entry.getValue().relation;
                    relationMap.put(uids[pos], relations[pos]);
                    ++pos;
                }
                if (Log.IS_OPEN_ALL) Log.i(TAG, "match friends:" + Arrays.toString(phones) + "," + Arrays.toString(uids));

                final IAppSyncContactListener syncListener = listener;
                // Info is fetched for every matched uid, including relation-4 ones that are later
                // left out of storage.
                mUserManager.fetchUserInfo(uids, AppUInfoConfig.BASIC_USER_INFO_COLS_ARRAY, new IAppUserInfoListener() {

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }

                    @Override
                    public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos)
                            throws RemoteException {
                        // uids and infos here are the callback's own parameters and are read as
                        // index-aligned; this uids hides the outer array of the same name, and it
                        // is the one passed to onSyncSucceed below.
                        HashMap<Integer, AppUserInfoMap> suggestsOneWay = new HashMap<Integer, AppUserInfoMap>();
                        HashMap<Integer, AppUserInfoMap> suggestsTwoWay = new HashMap<Integer, AppUserInfoMap>();
                        if (uids != null && infos != null) {
                            for (int i = 0; i < uids.length; ++i) {
                                Byte relation = relationMap.get(uids[i]);
                                if (relation != null) {
                                    // Relation 1 goes to the one-way set, 2 and 3 both go to the
                                    // two-way set, and 4 is only logged; any other value, or a uid
                                    // missing from relationMap, is skipped. For example, uid 42
                                    // with relation 3 lands in suggestsTwoWay.
                                    if(relation == 1) {
                                        suggestsOneWay.put(uids[i], infos[i]);
                                        if (Log.IS_OPEN_ALL) Log.v(TAG, "[buddy-sync]relation(1):" + uids[i]);
                                    } else if (relation == 2) { // 2:对方拒绝成为好友
                                        suggestsTwoWay.put(uids[i], infos[i]);
                                        if (Log.IS_OPEN_ALL) Log.v(TAG, "[buddy-sync]relation(2), don't become friend:" + uids[i]);
                                    } else if (relation == 3){
                                        suggestsTwoWay.put(uids[i], infos[i]);
                                        if (Log.IS_OPEN_ALL) Log.v(TAG, "[buddy-sync]relation(3):" + uids[i]);
                                    } else if (relation == 4){
                                        if (Log.IS_OPEN_ALL) Log.v(TAG, "[buddy-sync]relation(4):" + uids[i]);
                                    }
                                }

                            }
                            // Both sets are written as user info before the suggestion list is
                            // updated.
                            HashMap<Integer, AppUserInfoMap> total = new HashMap<Integer, AppUserInfoMap>();
                            total.putAll(suggestsOneWay);
                            total.putAll(suggestsTwoWay);
                            DbLayer.userStorage(mContext).updateUserInfos(mConfig, total);

                            // The tags do not follow the relation numbers: one-way entries
                            // (relation 1) are stored with 3, and two-way entries (relations 2 and
                            // 3) with 1. So uid 42 with relation 1 is saved as (3, info), and uid
                            // 43 with relation 3 as (1, info).
                            HashMap<Integer, Pair<Integer, AppUserInfoMap>> allSuggests = new HashMap<>();
                            for (Map.Entry<Integer, AppUserInfoMap> entry : suggestsOneWay.entrySet()) {
                                Pair<Integer, AppUserInfoMap> pair = new Pair<>(3, entry.getValue());
                                allSuggests.put(entry.getKey(), pair);
                            }

                            for (Map.Entry<Integer, AppUserInfoMap> entry : suggestsTwoWay.entrySet()) {
                                Pair<Integer, AppUserInfoMap> pair = new Pair<>(1, entry.getValue());
                                allSuggests.put(entry.getKey(), pair);
                            }

                            DbLayer.userStorage(mContext).updateFullSyncContactList(allSuggests);
                        }

                        // Runs whether or not the fetch returned usable arrays, so the listener is
                        // answered on every successful fetch.
                        try {
                            syncListener.onSyncSucceed(phones, uids, relations);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed fetch stores nothing but still reports success with the arrays
                    // built from the response, since the relation data itself was received.
                    @Override
                    public void onFetchFailed(int error) throws RemoteException {
                        try {
                            syncListener.onSyncSucceed(phones, uids, relations);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } else {
            // A nonzero opResult discards the contact map and reports UNKNOWN instead of the
            // server's code.
            try {
                listener.onSyncFailed(YYError.UNKNOWN);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Settles the listener of requestAddBuddy. Storage is updated for peerUid before the listener
     * check, so the record is written even when the request already timed out or the ack is a
     * failure; a null buddyName is stored as an empty string.
     */
    private void handleAddBuddyReqAck(PCS_AddBuddyReqAckV2 response) {
        SimpleRequest req;
        synchronized (mSimpleRequests) {
            req = mSimpleRequests.remove(response.seqId);
        }

        DbLayer.userStorage(mContext).handleAddBuddyReqAck(response.peerUid,
                response.buddyName != null ? response.buddyName : "",
                        "");

        // Any ack other than ACK_SUCCESS is forwarded as its byte value, used as the failure code.
        if (req != null && req.listener != null) {
            if (response.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
                try {
                    req.listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    req.listener.onOpFailed(response.ack.byteValue());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the peer's decision on a friend request this user sent, whether it arrives live or
     * from the offline queue. It always acknowledges the packet, stamps mLastAddFriendResTs, adds
     * the buddy on ACCEPT, and then records the decision on the stored friend request.
     */
    private void handleAddBuddyRes(final PCS_AddBuddyRes response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleAddBuddyRes:" + response.toString());

        // Must response PCS_AddBuddyResAck
        PCS_AddBuddyResAck msg = new PCS_AddBuddyResAck();
        msg.myUid = response.myUid;
        msg.appId = response.appId;
        // The ack echoes the response's uid, app, buddy and op fields but takes a fresh sequence
        // id; it goes out with send rather than ensureSend, and no reply is awaited.
        msg.seqId = mLinkdManager.getNextSeqId();
        msg.buddyUid = response.buddyUid;
        msg.buddyName = response.buddyName;
        msg.op = response.op;
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleAddBuddyRes PCS_AddBuddyResAck:" + msg.toString());
        mLinkdManager.send(IProtoHelper.protoToByteBuffer(PCS_AddBuddyResAck.mUri, msg));

        mLastAddFriendResTs.set(SystemClock.uptimeMillis());
        // Only ACCEPT adds a buddy. When addBuddyFromExitingInfo returns false, the buddy's basic
        // info is fetched and addBuddyFromInfoMap inserts it instead.
        if (response.op == ENUM_ADD_BUDDY_OP.ACCEPT) {
            if (!DbLayer.userStorage(mContext).addBuddyFromExitingInfo(response.buddyUid, true, mUserManager)) {
                // 获取用户信息，然后插入数据表
                mUserManager.fetchUserInfo(new int[] { response.buddyUid },
                        AppUInfoConfig.BASIC_USER_INFO_COLS_ARRAY,
                        new IAppUserInfoListener() {
                    @Override
                    public IBinder asBinder() {
                        return null;
                    }

                    @Override
                    public void onFetchSucceed(final int[] uids, AppUserInfoMap[] infos)
                            throws RemoteException {
                        if (uids != null && uids.length > 0
                                && uids[0] == response.buddyUid) {
                            // Only the first returned entry is used, and only if it is the
                            // requested uid. The passed-verification notice is sent only on this
                            // fetch path and only for a non-empty buddyName, decoded with the
                            // platform default charset.
                            DbLayer.userStorage(mContext).addBuddyFromInfoMap(response.buddyUid, infos[0], true, mUserManager);
                            if (response.buddyName != null && response.buddyName.length > 0) {
                                NotifyUtil.notifyNewPassedVerification(mContext, new String(response.buddyName));
                            }
                        }
                    }

                    @Override
                    public void onFetchFailed(int error)
                            throws RemoteException {
                        Log.e(TAG, "BuddyManager.handleAddBuddyRes fetch uinfo failed:"
                                + error + ",uid:" + response.buddyUid);
                    }
                });
            }
        }

        // Runs for every op, not just ACCEPT. If no friend-request row exists yet for buddyUid,
        // one is created through handleAddBuddyReqAck, looked up again and then updated, so the
        // decision is recorded in both cases.
        FriendRequestData frd = FriendRequestUtils.friendRequestDataByInvitor(mContext, response.buddyUid);
        if(frd != null) {
            DbLayer.userStorage(mContext).updateFriendReqInfo(frd, response.op, false);
        } else {
            String s = response.buddyName != null ? new String(response.buddyName) : "";
            DbLayer.userStorage(mContext).handleAddBuddyReqAck(response.buddyUid, s, "");
            FriendRequestData frd1 = FriendRequestUtils.friendRequestDataByInvitor(mContext, response.buddyUid);
            if(frd1 != null) {
                DbLayer.userStorage(mContext).updateFriendReqInfo(frd1, response.op, false);
            }
        }
    }

    /**
     * Handles an incoming friend request. After storing it, one of three paths follows. If an
     * earlier request from the same invitor is stored as accepted, it is accepted again at once.
     * If the config does not need buddy checks, the invitor's phone is looked up in the address
     * book and a match is accepted automatically. Otherwise, or when no match is found, the user
     * is notified, but only for a new request with a non-empty name.
     */
    private void handleAddMeReq(final PCS_AddMeReq msg) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleAddMeReq:" + msg.toString());
        // The storage call returns true when this invitor's request is not a repeat; that flag
        // gates only the friend-request notification, not the automatic accepts.
        final boolean isNotRepeatRequest = DbLayer.userStorage(mContext).handleAddMeReq(msg.invitor,
                msg.invitorName != null ? new String(msg.invitorName) : "",
                msg.leftMsg != null ? new String(msg.leftMsg) : "");

        // accept directly if a request from this invitor has already been handled
        boolean accepted = false;

        FriendRequestData reqData = FriendRequestUtils.friendRequestDataByInvitor(mContext, msg.invitor);

        if(reqData != null && reqData.mHasHandled == FriendRequestData.STATUS_REQ_ACCEPTED) {
            accepted = true;
        }

        // Automatic replies pass a null listener; replyAddMeOp still records the choice in
        // mAddMeRes, so handleAddMeOpRes updates storage when the server answers. If the link is
        // down, the reply is not sent.
        if(accepted) { // 直接确认为好友
            replyAddMeOp(msg.invitor, ENUM_ADD_BUDDY_OP.ACCEPT.byteValue(), null, null);
        } else if(!mConfig.isNeedBuddyCheck()) {
            mUserManager.fetchUserInfo(new int[] { msg.invitor }, AppUInfoConfig.BASIC_USER_INFO_COLS_ARRAY,
                    new IAppUserInfoListener() {

                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos)
                        throws RemoteException {
                    if (uids != null && uids.length > 0
                            && msg.invitor == uids[0]) {
                        // An empty or missing phone skips the address-book lookup and falls
                        // through to the ordinary friend-request notification.
                        String phone = infos[0].infos.get("telphone");
                        if (!TextUtils.isEmpty(phone)) {
                            Pair<String, String> phoneName = PhoneBookReader
                                    .lookupContactNameByPhone(mContext,
                                            phone);
                            if (phoneName != null) {
                                if (Log.IS_OPEN_ALL) Log.d(TAG, "pass add me,uid:"
                                        + msg.invitor
                                        + ",phone:" + phone
                                        + ",contactName:" + phoneName.second);
                                // The matched contact name is passed as extra, and returning here
                                // keeps the friend-request notification below from also firing.
                                replyAddMeOp(msg.invitor,
                                        ENUM_ADD_BUDDY_OP.ACCEPT.byteValue(),
                                        phoneName.second, null);
                                if (msg.invitorName != null &&
                                        msg.invitorName.length > 0) {
                                    NotifyUtil.notifyNewFriendAutoAdded(mContext,
                                            new String(msg.invitorName));
                                }
                                return;
                            }
                        }
                        if (msg.invitorName != null &&
                                msg.invitorName.length > 0 && isNotRepeatRequest) {
                            NotifyUtil.notifyFriendRequest(mContext,
                                    new String(msg.invitorName));
                        }
                    }
                }

                // A failed fetch produces neither an accept nor a notification.
                @Override
                public void onFetchFailed(int error)
                        throws RemoteException {
                }
            });
        } else {
            if (msg.invitorName != null &&
                    msg.invitorName.length > 0 && isNotRepeatRequest) {
                NotifyUtil.notifyFriendRequest(mContext,
                        new String(msg.invitorName));
            }
        }
    }

    /**
     * Server result for a reply sent by replyAddMeOp. Nothing happens unless mAddMeRes still holds
     * the invitor, so results for replies not sent through this object are ignored and their
     * pending requests end by timeout. The friend-request row is updated with the op this user
     * chose, not with the server's ack.
     */
    private void handleAddMeOpRes(final PCS_AddMeOpRes response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleAddMeOpRes:" + response.toString());
        boolean hasRes;
        ENUM_ADD_BUDDY_OP myRes = null;
        // The check and the removal happen under one lock, so two results for the same invitor
        // cannot both pass.
        synchronized (mAddMeRes) {
            hasRes = mAddMeRes.containsKey(response.invitor);
            if (hasRes) {
                myRes = mAddMeRes.remove(response.invitor);
            }
        }
        if(hasRes) {
            DbLayer.userStorage(mContext).updateFriendReqInfo(response.invitor,
                    myRes); //被请求人主动发起的同意或者拒绝请求动作

            // Invoke callback
            SimpleRequest req;
            synchronized (mSimpleRequests) {
                req = mSimpleRequests.remove(response.seqId);
            }

            // On ACK_SUCCESS the invitor is written as a buddy, passing false where
            // handleAddBuddyRes passes true, with the same fetch fallback when
            // addBuddyFromExitingInfo returns false. The listener is called right afterwards,
            // without waiting for that fetch.
            if (response.op == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
                if (!DbLayer.userStorage(mContext).addBuddyFromExitingInfo(response.invitor, false, mUserManager)) {
                    mUserManager.fetchUserInfo(new int[]{response.invitor}, AppUInfoConfig.BASIC_USER_INFO_COLS_ARRAY,
                            new IAppUserInfoListener() {

                                @Override
                                public IBinder asBinder() {
                                    return null;
                                }

                                @Override
                                public void onFetchSucceed(final int[] uids, AppUserInfoMap[] infos)
                                        throws RemoteException {
                                    if (uids != null && uids.length > 0
                                            && uids[0] == response.invitor) {
                                        DbLayer.userStorage(mContext).addBuddyFromInfoMap(response.invitor, infos[0], false, mUserManager);
                                    }
                                }

                                @Override
                                public void onFetchFailed(int error)
                                        throws RemoteException {
                                    Log.e(TAG, "BuddyManager.handleAddMeOpRes fetch uinfo failed:"
                                            + error + ",uid:" + response.invitor);
                                }
                            });
                }
                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpSuccess();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A failed ack leaves buddies untouched, although the friend-request row was
                // already updated above.
                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(response.op.byteValue());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Settles deleteBuddy. Local deletion depends only on the ack, not on a pending entry, so a
     * success that arrives after the timeout still removes the buddy locally even though the
     * listener already received TIMEOUT.
     */
    private void handleDelBuddyRes(PCS_DelBuddyRes response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleDelBuddyRes,uid:"
                + response.buddyUid + ", ack:" + response.ack);
        SimpleRequest req;
        synchronized (mSimpleRequests) {
            req = mSimpleRequests.remove(response.seqId);
        }

        // Update local database first
        boolean done = response.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS;
        // Storage changes before the listener runs, so a caller that reads the buddy list on
        // success sees the deletion.
        if (done) {
            DbLayer.userStorage(mContext).handleDelBuddy(response.buddyUid);
        }

        // Invoke callback
        if (req != null && req.listener != null) {
            try {
                if (done) {
                    req.listener.onOpSuccess();
                } else {
                    req.listener.onOpFailed(response.ack.byteValue());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Storage is updated from the uids and op type echoed in the response, so it follows what the
     * server applied even when the request timed out or was sent without a listener.
     */
    private void handleAppBlackListRes(PCS_AppBlackListRes response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleAppBlackListRes,ack:" + response.ack);

        // Update local database first
        if (response.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
            DbLayer.userStorage(mContext).handleBlacklistChanged(response.peerUids, response.opType);
        }

        // Invoke callback
        SimpleRequest req;
        synchronized (mSimpleRequests) {
            req = mSimpleRequests.remove(response.seqId);
        }
        if (req != null && req.listener != null) {
            if (response.ack == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
                try {
                    req.listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    req.listener.onOpFailed(response.ack.byteValue());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Success is opRes 0; any other value is passed unchanged as the failure code, unlike the
     * delta import, which maps failures to UNKNOWN.
     */
    private void handleGetBlackListRes(PCS_GetAppBlackListRes response) {
        if (Log.IS_OPEN_ALL) Log.d(TAG, "handleGetBlackListRes: " + response.result.toString());
        SimpleRequest req;
        synchronized (mSimpleRequests) {
            req = mSimpleRequests.remove(response.seqId);
        }

        if (response.opRes == 0) {
            DbLayer.userStorage(mContext).handleGetBlackListRes(response.result);

            if (req != null && req.listener != null) {
                try {
                    req.listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (req != null && req.listener != null) {
                try {
                    req.listener.onOpFailed(response.opRes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles a friend recommendation pushed live or from the offline queue: it acknowledges it to
     * the server with type 0, stores it, and schedules a notification if storage asks for one.
     */
    private void handleRecommendBuddyMsg(PCS_RecommendBuddy message) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleRecommendBuddyMsg,peerUid:"
                + (message.peerUid & 0xFFFFFFFFL)
                + ",nickName:" + message.peerNickName
                + ",recomType:" + message.recommendType
                + ",weight:" + (int) message.weight
                + ",prompt" + message.prompt);

        // Sent ack
        PCS_RecommendBuddyAck ack = new PCS_RecommendBuddyAck();
        // The ack uses the app id from the message but this user's uid from config.
        ack.appId = message.appId;
        ack.myUid = mConfig.uid();
        ack.peerUid = message.peerUid;
        ack.type = 0;

        mLinkdManager.send(IProtoHelper.protoToByteBuffer(PCS_RecommendBuddyAck.URI, ack));

        // Update local recommend list
        boolean shouldNotify = DbLayer.userStorage(mContext).handleBuddyRecommended(message.peerUid,
                message.peerNickName, message.recommendType, message.peerInfo,
                        message.weight, message.prompt);
        // Debounce: any pending notification is removed and a new one is posted 1500 ms out, so
        // recommendations at 0, 500 and 1000 ms produce a single notification at about 2500 ms.
        if (shouldNotify) {
            Daemon.handler().removeCallbacks(mNotifyRecommendTask);
            Daemon.handler().postDelayed(mNotifyRecommendTask, 1500);
        }
    }

    /**
     * Confirms the current nearby search; an ack whose seqId differs from the current one is
     * logged and dropped.
     */
    private void handleFindNeighborAck(PHuanjuFindNeighborAck response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleFindNeighborAck:" + response.seqId);
        FindNeighborRequest req;
        synchronized (this) {
            req = mCurNeighborReq;
        }
        if (req != null) {
            if (req.seq != response.seqId) {
                Log.e(TAG, "invalid PHuanjuFindNeighborAck for seq:" + response.seqId + ",expected seq:" + req.seq);
                return;
            }
            if (req.listener != null) {
                req.listener.onNeighborFindingStarted(response.seqId);
            }
            // Setting isStarted stops the pending timeout task from reporting failure for this
            // session.
            req.isStarted = true;
        }
    }

    /**
     * Forwards every neighbor result whose seqId matches the current session; results for replaced
     * sessions are dropped.
     */
    private void handleFindNeighborRes(PHuanjuFindNeighborRes response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleFindNeighborRes:" + response.neighbors);
        FindNeighborRequest req;
        synchronized (this) {
            req = mCurNeighborReq;
        }

        if (req != null) {
            if (req.seq != response.seqId) {
                Log.e(TAG, "invalid PHuanjuFindNeighborRes for seq:" + response.seqId + ",expected seq:" + req.seq);
                return;
            }
            if (req.listener != null) {
                req.listener.onNeighborFound(response.neighbors);
            }
        }
    }

    /**
     * Ends the nearby session only when the ack's seqId matches the current request, so a late
     * cancel ack for an older session cannot clear a newer search.
     */
    private void handleCancelFindNeighborAck(PHuanjuCancelFindNeighborAck response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleCancelFindNeighborAck:" + response.seqId);
        FindNeighborRequest req;
        synchronized (this) {
            req = mCurNeighborReq;
        }

        if (req != null) {
            if (req.seq != response.seqId) {
                Log.e(TAG, "invalid PHuanjuCancelFindNeighborAck for seq:" + response.seqId + ",expected seq:" + req.seq);
                return;
            }
            synchronized (this) {
                mCurNeighborReq = null;
            }
        }
    }

    /**
     * Settles importContactDelta. Any nonzero opResult is reported as UNKNOWN, and storage is not
     * touched here.
     */
    private void handleDeltaImportRes(PCS_UpdateContactsResV2 response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleDeltaImportRes:" + (int) response.opResult);
        DeltaImportRequest req;
        synchronized (mDeltaRequests) {
            req = mDeltaRequests.remove(response.seq);
        }

        if (req != null && req.listener != null) {
            try {
                if (response.opResult == 0) {
                    req.listener.onOpSuccess();
                } else {
                    req.listener.onOpFailed(YYError.UNKNOWN);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A response with no pending entry, because it timed out or was not sent from here, is dropped
     * without updating storage.
     */
    private void handleSyncContactResV3(PCS_SyncContactsResV3 response) {
        if (Log.IS_OPEN_ALL) Log.i(TAG, "handleSyncContactResV3:" + (int) response.opResult + ",seq:" + (int) response.seq);
        FullUpdateRequest request = null;
        synchronized (mContactRelationRequests) {
            request = mContactRelationRequests.remove(response.seq);
        }
        if (request != null) {
            try {
                if (response.opResult == 0) {
                    processRelationResult(response, request);
                } else {
                    Log.e(TAG, "handleSyncContactResV3 op failed!!!!");
                    if (request.listener != null) {
                        request.listener.onOpFailed(YYError.UNKNOWN);
                    }
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Filters the returned contacts and hands the survivors to storage in one call. An entry is
     * kept only if otherInfo is present, nick_name is non-empty, and telphone is neither empty nor
     * "0"; an entry with telphone "0" or a null otherInfo is dropped. Only the map's values are
     * passed on, so the phone keys serve just to build the map.
     */
    private void processRelationResult(final PCS_SyncContactsResV3 response, final FullUpdateRequest matchedRequest) {
        if (Log.IS_OPEN_ALL) Log.d(TAG, "BuddyMgr#handleSyncV3,buddy size:" + response.contactInfos.size());
        HashMap<Long, AppContactInfo3> buddys = new HashMap<>();
        for (Map.Entry<Long, AppContactInfo3> entry : response.contactInfos.entrySet()) {
            Long phone = entry.getKey();
            AppContactInfo3 info = entry.getValue();
            if (info.otherInfo != null) {
                if (TextUtils.isEmpty(info.otherInfo.get("nick_name"))) {
                    com.priveria.yy.sdk.util.Log.w(TAG, "ignore empty nick:" + info);
                    continue;
                }
                String bindPhone = info.otherInfo.get("telphone");
                if (TextUtils.isEmpty(bindPhone) || "0".equals(bindPhone)) {
                    com.priveria.yy.sdk.util.Log.w(TAG, "ignore empty phone:" + info);
                    continue;
                }
                buddys.put(phone, info);
            }
        }
        // needShow from the original query is passed along; when storage reports something new,
        // the silent notice is debounced by 5000 ms, the same way recommendations are.
        boolean needNotify = DbLayer.userStorage(mContext).handleFullSyncRelation(buddys.values(), matchedRequest.needShow);
        if (needNotify) {
            Daemon.handler().removeCallbacks(mSilentRecommendTask);
            Daemon.handler().postDelayed(mSilentRecommendTask, 5000);
        }

        // The listener succeeds even when every entry was filtered out.
        if (matchedRequest.listener != null) {
            try {
                matchedRequest.listener.onOpSuccess();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Pending importContactDelta; seq is short because it mirrors the 16-bit id in the delta
     * messages.
     */
    static class DeltaImportRequest {
        short seq;
        IResultListener listener;
    }

    /**
     * Pending request in mSimpleRequests; listener can be null, as with the automatic accepts from
     * handleAddMeReq.
     */
    static class SimpleRequest {
        int seq;
        IResultListener listener;
    }

    /**
     * Pending contact-relation query; seq holds the same short value used as the map key, widened
     * to int.
     */
    static class FullUpdateRequest {
        int seq;
        IResultListener listener;
        boolean needShow;
    }

    /**
     * The single tracked nearby search; isStarted turns true on a matching ack and stops the
     * timeout from reporting failure.
     */
    static class FindNeighborRequest {
        int seq;
        FindNeighborListenerStub listener;
        boolean isStarted;
    }
}
