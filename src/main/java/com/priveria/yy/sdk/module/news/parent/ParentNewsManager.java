/*
 * Sends the parent-side news requests to the server through a DataSource and routes each reply
 * back to the remote listener that asked for it. These requests cover news lists, find-word lists
 * and searches, relation lists, behaviour stats, account binding and push-message reads. Most
 * public send methods take a new seqId, reset that kind's resend counter and call a private
 * builder. The builder stores the listener under the seqId, marshals and sends the request, then
 * posts a timeout on the request handler. onData, registered in the constructor for each reply
 * URI, unmarshals the reply and calls a handler that removes the listener by seqId, so the reply
 * and the timeout race for it and whichever removes it first decides what the caller hears.
 * Successful list replies are also written to local tables, and a "dxService" SharedPreferences
 * entry ties sendBindExistChild to the push-message read.
 */
package com.priveria.yy.sdk.module.news.parent;

import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener;
import com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.news.common.NewsInfo;
import com.priveria.yy.sdk.protocol.news.common.PCS_AddFindWordIdRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_PBehaviorStatReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_PBehaviorStatRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryFindNewsListReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryFindNewsListRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryFindWordIdReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryFindWordIdRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryUserNewsClassListReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryUserNewsClassListRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_addFindWordIdReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_changeRoleTypeRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_queryUserRelationInfoReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_queryUserRelationInfoRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_readPushMsgReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_readPushMsgRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_searchFindWordIdListRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_searchFindWordidListReq;
import com.priveria.yy.sdk.protocol.news.common.P_NEWS_BEHAVIOR_TYPE;
import com.priveria.yy.sdk.protocol.news.common.TagFindWordInfo;
import com.priveria.yy.sdk.protocol.news.common.TagNewsClassInfo;
import com.priveria.yy.sdk.protocol.news.common.tagRelationInfo;
import com.priveria.yy.sdk.protocol.news.parent.PCS_QueryChildRecListReq;
import com.priveria.yy.sdk.protocol.news.parent.PCS_QueryChildRecListRes;
import com.priveria.yy.sdk.protocol.news.parent.PCS_QuerySysRecListReq;
import com.priveria.yy.sdk.protocol.news.parent.PCS_QuerySysRecListRes;
import com.priveria.yy.sdk.protocol.news.parent.PCS_parentBindExistAccountReq;
import com.priveria.yy.sdk.protocol.news.parent.PCS_parentBindExistAccountRes;
import com.priveria.yy.sdk.protocol.news.parent.PCS_parentBindNoChildAccountReq;
import com.priveria.yy.sdk.protocol.news.parent.PCS_parentBindNoChildAccountRes;
import com.priveria.yy.sdk.protocol.news.parent.ParentPullNewsInfo;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the binder-side implementation behind INewsManager.Stub and as the UriDataHandler for
 * the replies, so calls arrive through the send methods and answers arrive through onData on
 * whatever thread the DataSource uses.
 */
public class ParentNewsManager extends INewsManager.Stub implements UriDataHandler {
    private static final String TAG = "ParentNewsManager";
    /**
     * Handler from Daemon.reqHandler(); every timeout Runnable is posted here, so timeout checks,
     * counter increments and resends all run on that handler's thread.
     */
    private Handler mHandler;
    private Context mContext;
    private DataSource mDataSource;
    /**
     * Delay in milliseconds before each timeout check. With mTryCount at 2, a request that never
     * gets a reply is checked at 6 s and resent, checked at 12 s and resent, and checked at 18 s,
     * where onFailed(99) is called.
     */
    public final static int ParentNewsManager_TimeOut = 6 * 1000;
    public static int QueryHistory_TIMEOUT = 30 * 1000;
    public static int GetOrderId_TIMEOUT = 15 * 1000;
    private YYConfig mConfig;

    /**
     * One sequence for all request kinds, so a seqId names a single call across every listener
     * map; resends keep the seqId of the call they repeat.
     */
    private AtomicInteger mCurSeq;
    /**
     * Each request kind pairs a map from seqId to the caller's listener with an int resend
     * counter. The builder puts into the map, and both the reply handler and the timeout remove
     * from it under the map's own lock, so at most one of them obtains a given registration.
     */
    private final HashMap<Integer, IGetAddFindWordIdNewsListener> mIGetAddFindWordIdNewsListener;
    /**
     * Resend counter for the add-find-word request. Like every counter below, it is one field per
     * request kind rather than per seqId; the public send method sets it to 0 and the timeout
     * raises it by one per resend.
     */
    private int mAddFindWordIdNewsStat;
    private final HashMap<Integer, IGetChildRecNewsListListener> mIGetChildRecNewsListListener;
    private int mGetChildRecNewsList;
    private final HashMap<Integer, IGetParentPBehaviorStatListener> mIGetParentPBehaviorStatListener;
    private int mGetParentPBehaviorStat;
    private final HashMap<Integer, IGetQueryFindNewsListListener> mIGetQueryFindNewsListListener;
    private int mTryQueryFindNewsList = 0;
    private final HashMap<Integer, IGetQueryFindWordIdNewsRecListener> mIGetQueryFindWordIdNewsRecListener;
    private int mTryQueryFindWordIdNews = 0;
    private final HashMap<Integer, IGetQuerySysRecNewsListListener> mIGetQuerySysRecNewsListListener;
    private int mQuerySysRecNews;
    private final HashMap<Integer, IGetQueryUserNewsClassListener> mIGetQueryUserNewsClassListener;
    private int mQueryUserNewsClass;
    private final HashMap<Integer, IGetBindNoChildAccountListener> mIGetBindNoChildAccountListener;
    /**
     * Resend counter for the bind-without-child request; sendBindNoChildAccount sets it to 0 and
     * postBindNoChildAccount raises it.
     */
    private int mShareToChildWechat = 0;
    private final HashMap<Integer, IQueryFindWordIdListByInputListener> mIQueryFindWordIdListByInputListener;
    private int mTrySearchFindWordIdList = 0;
    private final HashMap<Integer, IQueryRelationListListener> mIQueryRelationListListener;
    private int mTryQueryRelationList = 0;
    private final HashMap<Integer, IBindExistChildListener> mIBindExistChildListener;
    private int mTryBindExistChild = 0;
    private final HashMap<Integer, IGetChangeRoleTypeListener> mIGetChangeRoleTypeListener;
    /**
     * Resend counter for the push-message read started by sendChangeRoleType, raised in
     * postChangeRoleType.
     */
    private int mChangeRoleType = 0;

    /**
     * Number of resends allowed after the first send, shared by all request kinds; the checks use
     * strict <, so counters 0 and 1 lead to a resend and 2 leads to failure.
     */
    private int mTryCount = 2;
    /**
     * Holds the msgId most recently passed to getChangeRoleType; handleChangeRoleTypeRes copies it
     * into the saved user roletype on success.
     */
    private int change_role = 0;

    /**
     * Builds every listener map before any URI is registered, because once a URI is registered
     * onData may be called and each handler reads its map at once.
     */
    public ParentNewsManager(Context context, DataSource dataSource, YYConfig config) {
        super();
        mContext = context;
        mConfig = config;
        mHandler = Daemon.reqHandler();
        mCurSeq = new AtomicInteger(0);
        mDataSource = dataSource;
        mIGetAddFindWordIdNewsListener = new HashMap<Integer, IGetAddFindWordIdNewsListener>();
        mIGetChildRecNewsListListener = new HashMap<Integer, IGetChildRecNewsListListener>();
        mIGetParentPBehaviorStatListener = new HashMap<Integer, IGetParentPBehaviorStatListener>();
        mIGetQueryFindNewsListListener = new HashMap<Integer, IGetQueryFindNewsListListener>();
        mIGetQueryFindWordIdNewsRecListener = new HashMap<Integer, IGetQueryFindWordIdNewsRecListener>();
        mIGetQuerySysRecNewsListListener = new HashMap<Integer, IGetQuerySysRecNewsListListener>();
        mIGetQueryUserNewsClassListener = new HashMap<Integer, IGetQueryUserNewsClassListener>();
        mIGetBindNoChildAccountListener = new HashMap<Integer, IGetBindNoChildAccountListener>();
        mIQueryFindWordIdListByInputListener = new HashMap<Integer, IQueryFindWordIdListByInputListener>();
        mIQueryRelationListListener = new HashMap<Integer, IQueryRelationListListener>();
        mIBindExistChildListener = new HashMap<Integer, IBindExistChildListener>();
        mIGetChangeRoleTypeListener = new HashMap<Integer, IGetChangeRoleTypeListener>();

        // Each URI registered here has a matching branch in onData; a reply under any other URI
        // never reaches this object.
        mDataSource.regUriHandler(4236, this);
        mDataSource.regUriHandler(652, this);
        mDataSource.regUriHandler(2700, this);
        mDataSource.regUriHandler(4748, this);
        mDataSource.regUriHandler(3724, this);
        mDataSource.regUriHandler(1164, this);
        mDataSource.regUriHandler(1676, this);
        mDataSource.regUriHandler(6796, this);
        mDataSource.regUriHandler(653, this);
        mDataSource.regUriHandler(1677, this);
        mDataSource.regUriHandler(2701, this);
        mDataSource.regUriHandler(4749, this);
        mDataSource.regUriHandler(52364, this);
    }

    /**
     * Returns 1 on the first call because the counter starts at 0 and incrementAndGet adds before
     * returning; past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    private int getNextSeq() {
        return mCurSeq.incrementAndGet();
    }

    /**
     * Always returns 0; success or failure arrives later through the listener. notifyBy is
     * narrowed to short before use, so for example 65537 is sent as 1.
     */
    @Override
    public int sendBindNoChildAccount(int role, int notifyBy, IGetBindNoChildAccountListener listener)
            throws RemoteException {
        final int seqId = getNextSeq();
        this.mShareToChildWechat = 0;
        bindNoChildAccount(seqId, role, (short) notifyBy, listener);
        return 0;
    }

    /**
     * Runs for the first send and again for each resend with the same seqId. The listener is put
     * before sending so that a fast reply can find it; a null listener is simply not stored.
     */
    private void bindNoChildAccount(final int seqId, final int role, final short notifyBy,
            IGetBindNoChildAccountListener listener) {
        if (listener != null) {
            synchronized (mIGetBindNoChildAccountListener) {
                mIGetBindNoChildAccountListener.put(seqId, listener);
            }
        }
        PCS_parentBindNoChildAccountReq msg = new PCS_parentBindNoChildAccountReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.notifyBy = notifyBy;
        msg.osType = 2;
        // The request is marshalled under one URI while ensureSend receives 2701, which is the URI
        // onData decodes as this request's reply.
        ByteBuffer data = IProtoHelper.protoToByteBuffer(2445, msg);
        mDataSource.ensureSend(data, 2701);
        // A fresh timeout is posted for every send, resends included, so each attempt gets its own
        // 6 s window.
        postBindNoChildAccount(seqId, role, notifyBy);
    }

    /**
     * Schedules the one-shot timeout for a single send of the bind request; the Runnable keeps
     * seqId, role and notifyBy so that a resend rebuilds the same request.
     */
    private void postBindNoChildAccount(final int seqId, final int role, final short notifyBy) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetBindNoChildAccountListener listener = null;
                synchronized (mIGetBindNoChildAccountListener) {
                    listener = mIGetBindNoChildAccountListener.remove(seqId);
                }
                // A reply that already arrived has removed the listener, so null here ends the
                // cycle. Otherwise the resend reuses seqId and re-registers the listener it just
                // removed, so an answer to any earlier send still matches. After two resends,
                // onFailed(99) marks the local timeout, apart from the server codes the handlers
                // pass on.
                if (listener != null && mShareToChildWechat < mTryCount) {
                    mShareToChildWechat++;
                    bindNoChildAccount(seqId, role, notifyBy, listener);
                } else if (listener != null) {
                    try {
                        listener.onFailed(99);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, ParentNewsManager_TimeOut);
    }

    /**
     * Starts a push-message read for msgId under a new seqId; the reply comes back on 52364 and
     * goes to handleReadPushMsgRes, which shares this listener map with handleChangeRoleTypeRes.
     */
    @Override
    public int sendChangeRoleType(int msgId, IGetChangeRoleTypeListener listener)
            throws RemoteException {
        final int seqId = getNextSeq();
        this.mChangeRoleType = 0;
        getChangeRoleType(seqId, msgId, listener);
        return 0;
    }

    /**
     * Besides sending, this records msgId in change_role and removes the stored push message from
     * the "dxService" preferences when the stored msgId equals this one.
     */
    private void getChangeRoleType(final int seqId, final int msgId,
            IGetChangeRoleTypeListener listener) {
        if (listener != null) {
            synchronized (mIGetChangeRoleTypeListener) {
                mIGetChangeRoleTypeListener.put(seqId, listener);
            }
        }
        // Set on every pass, resends included, so change_role holds the msgId of the latest send
        // of this kind.
        change_role = msgId;
        PCS_readPushMsgReq msg = new PCS_readPushMsgReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.msgId = msgId;
        Log.d("ParentNewsManager getChangeRoleType", "=================>" + msgId);
        ByteBuffer data = IProtoHelper.protoToByteBuffer(52108, msg);
        // 52364 given here is the reply URI that onData decodes as PCS_readPushMsgRes.
        mDataSource.ensureSend(data, 52364);
        postChangeRoleType(seqId, msgId);
        // Mode 0 is Context.MODE_PRIVATE, the same file and mode sendBindExistChild reads. After
        // the first matching pass the stored msgId reads back as -1, so a resend of a positive
        // msgId finds no match and removes nothing.
        SharedPreferences sp = mContext.getSharedPreferences("dxService", 0);
        int spMsgId = sp.getInt("msgId", -1);
        if (msgId == spMsgId) {
            // Each removal goes through its own editor and commit(), which writes synchronously;
            // once both have run, sendBindExistChild reads "" and -1.
            sp.edit().remove("msg").commit();
            sp.edit().remove("msgId").commit();
        }
        Log.d("ParentNewsManager getChangeRoleType", "msgId=" + msgId);

    }

    /**
     * Resends while mChangeRoleType is below mTryCount, reusing seqId and msgId, so change_role
     * keeps the same value across resends.
     */
    private void postChangeRoleType(final int seqId, final int msgId) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetChangeRoleTypeListener listener = null;
                synchronized (mIGetChangeRoleTypeListener) {
                    listener = mIGetChangeRoleTypeListener.remove(seqId);
                }
                if (mChangeRoleType < mTryCount) {
                    mChangeRoleType++;
                    getChangeRoleType(seqId, msgId, listener);
                } else if (listener != null) {
                    try {
                        listener.onFailed(99);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Reports one behaviour event for a news item and returns 0 at once; the answer arrives on
     * 2700 and handlePBehaviorStatRes reads its result field rather than rescode.
     */
    @Override
    public int sendGetParentPBehaviorStat(long newsId, int behaviorType, String extInfo,
            IGetParentPBehaviorStatListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mGetParentPBehaviorStat = 0;
        getParentPBehaviorStat(seqId, newsId, behaviorType, extInfo, listener);
        return 0;
    }

    /**
     * Passes every binder transaction to the Stub superclass unchanged.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * behaviorType is converted through P_NEWS_BEHAVIOR_TYPE.fromByte and extInfo is sent as
     * given; all four values are also handed to the timeout so that a resend repeats the same
     * event.
     */
    private void getParentPBehaviorStat(final int seqId, final long newsId, final int behaviorType,
            final String extInfo, IGetParentPBehaviorStatListener listener) {
        if (listener != null) {
            synchronized (mIGetParentPBehaviorStatListener) {
                mIGetParentPBehaviorStatListener.put(seqId, listener);
            }
        }
        PCS_PBehaviorStatReq req = new PCS_PBehaviorStatReq();
        req.uid = mConfig.uid();
        req.seqId = seqId;
        req.newsId = newsId;
        req.behaviorType = P_NEWS_BEHAVIOR_TYPE.fromByte(behaviorType);
        req.extInfo = extInfo;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(2444, req);
        mDataSource.ensureSend(data, 2700);
        poutPBehaviorStatTimeOut(seqId, newsId, behaviorType, extInfo);
    }

    /**
     * Resends only while the listener was still pending; once the reply has removed it, the
     * removal here yields null and the cycle stops without a resend or a failure callback.
     */
    private void poutPBehaviorStatTimeOut(final int seqId, final long newsId,
            final int behaviorType, final String extInfo) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetParentPBehaviorStatListener listener = null;
                synchronized (mIGetParentPBehaviorStatListener) {
                    listener = mIGetParentPBehaviorStatListener.remove(seqId);
                }
                if (listener != null && mGetParentPBehaviorStat < mTryCount) {
                    mGetParentPBehaviorStat++;
                    getParentPBehaviorStat(seqId, newsId, behaviorType, extInfo, listener);
                } else if (listener != null) {
                    try {
                        listener.onFailed(99);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Copies lastNewsId, newsClass and lastNewsTime into the request as given and keeps them for
     * resends; the 652 reply goes to handleQueryChildRecList, which also stores the news locally.
     */
    @Override
    public int sendGetChildRecNewsList(long lastNewsId, int newsClass, int lastNewsTime,
            IGetChildRecNewsListListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mGetChildRecNewsList = 0;
        getChildRecNewsList(seqId, lastNewsId, newsClass, lastNewsTime, listener);
        return 0;
    }

    /**
     * Puts the listener, sends the child list request and posts its timeout in that order, the
     * same order every builder here follows.
     */
    private void getChildRecNewsList(final int seqId, final long lastNewsId, final int newsClass,
            final int lastNewsTiem,
            IGetChildRecNewsListListener listener) {
        if (listener != null) {
            synchronized (mIGetChildRecNewsListListener) {
                mIGetChildRecNewsListListener.put(seqId, listener);
            }
        }
        PCS_QueryChildRecListReq msg = new PCS_QueryChildRecListReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.lastNewsId = lastNewsId;
        msg.newsClass = newsClass;
        msg.lastNewsTime = lastNewsTiem;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(396, msg);
        mDataSource.ensureSend(data, 652);
        postParentGetChildRecNewsList(seqId, lastNewsId, newsClass, lastNewsId, lastNewsTiem);
    }

    /**
     * The timeout removes the listener first and then resends while the counter allows, carrying
     * whatever it removed into the resend; after two resends a still-pending listener gets
     * onFailed(99).
     */
    private void postParentGetChildRecNewsList(final int seqId, final long lastNewsId,
            final int newsClass, final long lastNewsId2, final int lastNewsTiem) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetChildRecNewsListListener listener = null;
                synchronized (mIGetChildRecNewsListListener) {
                    listener = mIGetChildRecNewsListListener.remove(seqId);
                }
                if (mGetChildRecNewsList < mTryCount) {
                    mGetChildRecNewsList++;
                    getChildRecNewsList(seqId, lastNewsId, newsClass, lastNewsTiem, listener);
                } else if (listener != null) {
                    try {
                        listener.onFailed(99);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Copies type, newsClass and lastNewsTime into the request unchanged; the 1164 reply goes to
     * handleQuerySysRecList, which stores the news locally after notifying the listener.
     */
    @Override
    public int sendGetQuerySysRecNewsList(int type, int newsClass, int lastNewsTime,
            IGetQuerySysRecNewsListListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mQuerySysRecNews = 0;
        getQuerySysRecNewsList(seqId, type, newsClass, lastNewsTime, listener);
        return 0;
    }

    private void getQuerySysRecNewsList(final int seqId, final int type, final int newsClass,
            final int lastNewsTime,
            IGetQuerySysRecNewsListListener listener) {
        if (listener != null) {
            synchronized (mIGetQuerySysRecNewsListListener) {
                mIGetQuerySysRecNewsListListener.put(seqId, listener);
            }
        }
        PCS_QuerySysRecListReq msg = new PCS_QuerySysRecListReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.type = type;
        msg.newsClass = newsClass;
        msg.lastNewsTime = lastNewsTime;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(908, msg);
        mDataSource.ensureSend(data, 1164);
        postQuerySysRecNewsList(seqId, type, newsClass, lastNewsTime);
    }

    /**
     * The try block covers both branches, but only onFailed can raise a RemoteException, because
     * the resend path makes no binder call.
     */
    private void postQuerySysRecNewsList(final int seqId, final int type, final int newsClass,
            final int lastNewsTime) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetQuerySysRecNewsListListener listener = null;
                synchronized (mIGetQuerySysRecNewsListListener) {
                    listener = mIGetQuerySysRecNewsListListener.remove(seqId);
                }
                try {
                    if (mQuerySysRecNews < mTryCount) {
                        mQuerySysRecNews++;
                        getQuerySysRecNewsList(seqId, type, newsClass, lastNewsTime, listener);
                    } else if (listener != null) {
                        listener.onFailed(99);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Takes no query values; the request always carries version 0, and the version the server
     * returns is what gets stored with the class list.
     */
    @Override
    public int sendGetQueryUserNewsClassList(IGetQueryUserNewsClassListener listener)
            throws RemoteException {
        final int seqId = getNextSeq();
        this.mQueryUserNewsClass = 0;
        getQueryUserNewsClassList(seqId, listener);
        return 0;
    }

    /**
     * Sends the class list request with the current uid and posts its timeout; on a resend the
     * same seqId and listener are put back before sending.
     */
    private void getQueryUserNewsClassList(final int seqId, IGetQueryUserNewsClassListener listener) {
        if (listener != null) {
            synchronized (mIGetQueryUserNewsClassListener) {
                mIGetQueryUserNewsClassListener.put(seqId, listener);
            }
        }
        PCS_QueryUserNewsClassListReq msg = new PCS_QueryUserNewsClassListReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.version = 0;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(1420,
                msg);
        mDataSource.ensureSend(data, 1676);
        postQueryUserNewsClassList(seqId);
    }

    /**
     * Same remove-then-resend cycle as the other timeouts, counted by mQueryUserNewsClass; the
     * third expiry reports onFailed(99) if the listener was still pending.
     */
    private void postQueryUserNewsClassList(final int seqId) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetQueryUserNewsClassListener listener = null;
                synchronized (mIGetQueryUserNewsClassListener) {
                    listener = mIGetQueryUserNewsClassListener.remove(seqId);
                }
                if (mQueryUserNewsClass < mTryCount) {
                    mQueryUserNewsClass++;
                    getQueryUserNewsClassList(seqId, listener);
                } else if (listener != null) {
                    try {
                        listener.onFailed(99);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Sends role and findWordId; the 4236 reply goes to handleAddFindWordId, which answers with
     * onSucceed(rescode) and no payload.
     */
    @Override
    public int sendAddFindWordIdNewsStat(int role, int findWordId,
            IGetAddFindWordIdNewsListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mAddFindWordIdNewsStat = 0;
        getAddFindWordIdNewsStat(seqId, role, findWordId, listener);
        return 0;
    }

    private void getAddFindWordIdNewsStat(final int seqId, final int role, final int findWordId,
            IGetAddFindWordIdNewsListener listener) {
        if (listener != null) {
            synchronized (mIGetAddFindWordIdNewsListener) {
                mIGetAddFindWordIdNewsListener.put(seqId, listener);
            }
        }
        PCS_addFindWordIdReq msg = new PCS_addFindWordIdReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.role = role;
        msg.findWordId = findWordId;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(3980, msg);
        mDataSource.ensureSend(data, 4236);
        postAddFindWordIdNewsStat(seqId, role, findWordId);
    }

    /**
     * As with the system list timeout, a RemoteException here can only come from onFailed, since
     * the resend path makes no binder call.
     */
    private void postAddFindWordIdNewsStat(final int seqId, final int role, final int findWordId) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetAddFindWordIdNewsListener listener = null;
                synchronized (mIGetAddFindWordIdNewsListener) {
                    listener = mIGetAddFindWordIdNewsListener.remove(seqId);
                }
                try {
                    if (mAddFindWordIdNewsStat < mTryCount) {
                        mAddFindWordIdNewsStat++;
                        getAddFindWordIdNewsStat(seqId, role, findWordId, listener);
                    } else if (listener != null) {
                        listener.onFailed(99);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Copies findWordId and lastNewsTime as given; role and querytype are narrowed to short in the
     * builder, so only their low 16 bits are sent, for example 70000 is sent as 4464.
     */
    @Override
    public int sendQueryFindNewsList(int role, int findWordId, int querytype, int lastNewsTime,
            IGetQueryFindNewsListListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mTryQueryFindNewsList = 0;
        getQueryFindNewsList(seqId, role, findWordId, querytype, lastNewsTime, listener);
        return 0;
    }

    /**
     * The reply on 4748 carries its own findWordId, which handleQueryFindNewsListResult uses when
     * storing the news.
     */
    private void getQueryFindNewsList(final int seqId, final int role, final int findWordId,
            final int querytype, final int lastNewsTime,
            IGetQueryFindNewsListListener listener) {
        if (listener != null) {
            synchronized (mIGetQueryFindNewsListListener) {
                mIGetQueryFindNewsListListener.put(seqId, listener);
            }
        }
        PCS_QueryFindNewsListReq msg = new PCS_QueryFindNewsListReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.role = (short) role;
        msg.findWordId = findWordId;
        msg.querytype = (short) querytype;
        msg.lastNewsTime = lastNewsTime;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(4492, msg);
        mDataSource.ensureSend(data, 4748);
        postQueryFindNewsListTimeOut(seqId, role, findWordId, querytype, lastNewsTime);
    }

    /**
     * This timeout, like the other find-word and relation ones, checks the listener before
     * anything else, so a reply that arrived in time ends the cycle with neither a resend nor
     * onFailed.
     */
    private void postQueryFindNewsListTimeOut(final int seqId, final int role,
            final int findWordId, final int querytype, final int lastNewsTime) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetQueryFindNewsListListener listener = null;
                synchronized (mIGetQueryFindNewsListListener) {
                    listener = mIGetQueryFindNewsListListener.remove(seqId);
                }
                if (listener != null) {
                    try {
                        if (mTryQueryFindNewsList < mTryCount) {
                            mTryQueryFindNewsList++;
                            getQueryFindNewsList(seqId, role, findWordId, querytype, lastNewsTime,
                                    listener);
                        } else {
                            listener.onFailed(99);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Sends role and the typed input; the 6796 reply goes to handleSearchFindWordIdResult, which
     * reports every non-success code, 405 included.
     */
    @Override
    public int sendQueryFindWordIdListByInput(int role, String input,
            IQueryFindWordIdListByInputListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mTrySearchFindWordIdList = 0;
        searchFindWordIdListByInput(seqId, role, input, listener);
        return 0;
    }

    /**
     * role is narrowed to short as in the other find-word requests; the listener is stored before
     * the send so that a quick reply finds it.
     */
    private void searchFindWordIdListByInput(final int seqId, final int role, final String input,
            IQueryFindWordIdListByInputListener listener) {
        if (listener != null) {
            synchronized (mIQueryFindWordIdListByInputListener) {
                mIQueryFindWordIdListByInputListener.put(seqId, listener);
            }
        }
        PCS_searchFindWordidListReq msg = new PCS_searchFindWordidListReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.role = (short) role;
        msg.input = input;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(6540,
                msg);
        mDataSource.ensureSend(data, 6796);
        postSearchFindWordIdNewsTimeOut(seqId, role, input);
    }

    private void postSearchFindWordIdNewsTimeOut(final int seqId, final int role,
            final String input) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IQueryFindWordIdListByInputListener listener = null;
                synchronized (mIQueryFindWordIdListByInputListener) {
                    listener = mIQueryFindWordIdListByInputListener.remove(seqId);
                }
                if (listener != null) {
                    try {
                        if (mTrySearchFindWordIdList < mTryCount) {
                            mTrySearchFindWordIdList++;
                            searchFindWordIdListByInput(seqId, role, input, listener);
                        } else {
                            listener.onFailed(99);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Copies role and querytype (narrowed to short in the builder) and lastFindWordIdTime into the
     * request; the 3724 reply goes to handleQueryFindWordIdResult.
     */
    @Override
    public int sendQueryFindWordIdNewsList(int role, int querytype, int lastFindWordIdTime,
            IGetQueryFindWordIdNewsRecListener listener) throws RemoteException {
        final int seqId = getNextSeq();
        this.mTryQueryFindWordIdNews = 0;
        getQueryFindWordIdNewsList(seqId, role, querytype, lastFindWordIdTime, listener);
        return 0;
    }

    private void getQueryFindWordIdNewsList(final int seqId, final int role, final int querytype,
            final int lastFindWordIdTime,
            IGetQueryFindWordIdNewsRecListener listener) {
        if (listener != null) {
            synchronized (mIGetQueryFindWordIdNewsRecListener) {
                mIGetQueryFindWordIdNewsRecListener.put(seqId, listener);
            }
        }
        PCS_QueryFindWordIdReq msg = new PCS_QueryFindWordIdReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.role = (short) role;
        msg.querytype = (short) querytype;
        msg.lastFindWordIdTime = lastFindWordIdTime;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(3468, msg);
        mDataSource.ensureSend(data, 3724);
        postQueryFindWordIdNewsTimeOut(seqId, role, querytype, lastFindWordIdTime);
    }

    /**
     * Counted by mTryQueryFindWordIdNews; with mTryCount at 2 the third expiry calls onFailed(99)
     * on a listener that is still pending.
     */
    private void postQueryFindWordIdNewsTimeOut(final int seqId, final int role,
            final int querytype,
            final int lastFindWordIdTime) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetQueryFindWordIdNewsRecListener listener = null;
                synchronized (mIGetQueryFindWordIdNewsRecListener) {
                    listener = mIGetQueryFindWordIdNewsRecListener.remove(seqId);
                }
                if (listener != null) {
                    try {
                        if (mTryQueryFindWordIdNews < mTryCount) {
                            mTryQueryFindWordIdNews++;
                            getQueryFindWordIdNewsList(seqId, role, querytype, lastFindWordIdTime,
                                    listener);
                        } else {
                            listener.onFailed(99);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Sends only role with the current uid; the 653 reply goes to handleQueryRelationRes, which
     * stores the list under the uid carried in the reply.
     */
    @Override
    public int sendQueryRelationList(int role, IQueryRelationListListener listener)
            throws RemoteException {
        final int seqId = getNextSeq();
        this.mTryQueryRelationList = 0;
        _queryRelationList(seqId, role, listener);
        return 0;
    }

    private void _queryRelationList(final int seqId, final int role,
            IQueryRelationListListener listener) {
        if (listener != null) {
            synchronized (mIQueryRelationListListener) {
                mIQueryRelationListListener.put(seqId, listener);
            }
        }
        PCS_queryUserRelationInfoReq msg = new PCS_queryUserRelationInfoReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.role = (short) role;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(397, msg);
        mDataSource.ensureSend(data, 653);
        postQueryRelationListTimeOut(seqId, role);
    }

    /**
     * Remove-then-resend cycle counted by mTryQueryRelationList, ending with onFailed(99) after
     * two resends if no reply removed the listener first.
     */
    private void postQueryRelationListTimeOut(final int seqId, final int role) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IQueryRelationListListener listener = null;
                synchronized (mIQueryRelationListListener) {
                    listener = mIQueryRelationListListener.remove(seqId);
                }
                if (listener != null) {
                    try {
                        if (mTryQueryRelationList < mTryCount) {
                            mTryQueryRelationList++;
                            _queryRelationList(seqId, role, listener);
                        } else {
                            listener.onFailed(99);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Makes no network call: it reads the push message and its id from the "dxService" preferences
     * and reports them at once through onSucceed(msgId, msg), giving -1 and "" when nothing is
     * stored. getChangeRoleType removes these entries once the matching msgId is read.
     */
    @Override
    public int sendBindExistChild(String bindAccount, String birth, String nickName, int relation,
            IBindExistChildListener listener) throws RemoteException {
        SharedPreferences sp = mContext.getSharedPreferences("dxService", Context.MODE_PRIVATE);
        String msg = sp.getString("msg", "");
        int msgId = sp.getInt("msgId", -1);
        Log.d("ParentNewsManager sendBindExistChild", "msg= " + msg + " msgId " + msgId);
        if (listener != null) {
            try {
                listener.onSucceed(msgId, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Builds and sends the bind-existing-account request with relation narrowed to short, then
     * posts its timeout; the reply on 1677 is handled by handleBindExistChildRes.
     */
    private void _bindExistChild(final int seqId, final String bindAccount, final String birth,
            final String nickName, final int relation, IBindExistChildListener listener) {
        if (listener != null) {
            synchronized (mIBindExistChildListener) {
                mIBindExistChildListener.put(seqId, listener);
            }
        }
        PCS_parentBindExistAccountReq msg = new PCS_parentBindExistAccountReq();
        msg.uid = mConfig.uid();
        msg.seqId = seqId;
        msg.osType = 2;
        msg.birth = birth;
        msg.bindAccount = bindAccount;
        msg.relation = (short) relation;
        msg.nickName = nickName;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(1421, msg);
        mDataSource.ensureSend(data, 1677);
        postBindExistChildTimeOut(seqId, bindAccount, birth, nickName, relation);

    }

    /**
     * Follows the same remove-then-resend cycle as the find-word timeouts, using
     * mTryBindExistChild as its counter.
     */
    private void postBindExistChildTimeOut(final int seqId, final String bindAccount,
            final String birth, final String nickName, final int relation) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IBindExistChildListener listener = null;
                synchronized (mIBindExistChildListener) {
                    listener = mIBindExistChildListener.remove(seqId);
                }
                if (listener != null) {
                    try {
                        if (mTryBindExistChild < mTryCount) {
                            mTryBindExistChild++;
                            _bindExistChild(seqId, bindAccount, birth, nickName, relation, listener);
                        } else {
                            listener.onFailed(99);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ParentNewsManager_TimeOut);
    }

    /**
     * Sets little-endian order before anything reads the buffer, so header skipping and
     * unmarshalling read multi-byte fields little-endian, then picks the reply type by URI; a URI
     * without a branch is ignored.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }
        // On a parse failure this reply is dropped and the listener stays registered, so its
        // pending timeout decides whether to resend or report onFailed(99).
        if (uri == 3724) {
            PCS_QueryFindWordIdRes msg = new PCS_QueryFindWordIdRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleQueryFindWordIdResult(msg);
        } else if (uri == 4748) {
            PCS_QueryFindNewsListRes msg = new PCS_QueryFindNewsListRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleQueryFindNewsListResult(msg);
        } else if (uri == 4236) {
            PCS_AddFindWordIdRes msg = new PCS_AddFindWordIdRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleAddFindWordId(msg);
        } else if (uri == 1676) {
            PCS_QueryUserNewsClassListRes msg = new PCS_QueryUserNewsClassListRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleQueryUserNewsClasslist(msg);
        } else if (uri == 6796) {
            PCS_searchFindWordIdListRes msg = new PCS_searchFindWordIdListRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleSearchFindWordIdResult(msg);
        } else if (uri == 1164) {
            PCS_QuerySysRecListRes msg = new PCS_QuerySysRecListRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleQuerySysRecList(msg);
        } else if (uri == 652) {
            PCS_QueryChildRecListRes msg = new PCS_QueryChildRecListRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleQueryChildRecList(msg);
        } else if (uri == 2700) {
            PCS_PBehaviorStatRes msg = new PCS_PBehaviorStatRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handlePBehaviorStatRes(msg);
        } else if (uri == 653) {
            PCS_queryUserRelationInfoRes msg = new PCS_queryUserRelationInfoRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleQueryRelationRes(msg);
        } else if (uri == 1677) {
            PCS_parentBindExistAccountRes msg = new PCS_parentBindExistAccountRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleBindExistChildRes(msg);
        } else if (uri == 4749) {
            PCS_changeRoleTypeRes msg = new PCS_changeRoleTypeRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleChangeRoleTypeRes(msg);
        } else if (uri == 2701) {
            PCS_parentBindNoChildAccountRes msg = new PCS_parentBindNoChildAccountRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleBindNoChildAccountRes(msg);
        } else if (uri == 52364) {
            PCS_readPushMsgRes msg = new PCS_readPushMsgRes();
            try {
                msg.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
            handleReadPushMsgRes(msg);
        }
    }

    /**
     * On success the listener gets rescode, uid, title, content and url. A 405 gets no callback,
     * and because the listener has already been removed, its timeout finds null and stays silent
     * too.
     */
    @SuppressWarnings("unused")
    private void handleBindNoChildAccountRes(PCS_parentBindNoChildAccountRes msg) {
        IGetBindNoChildAccountListener listener = null;
        synchronized (mIGetBindNoChildAccountListener) {
            listener = mIGetBindNoChildAccountListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                listener.onSucceed(msg.rescode, msg.uid, msg.title, msg.content, msg.url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success calls onSucceed and then saves change_role as the user's roletype; for example,
     * after sendChangeRoleType(7, l) the saved roletype is 7. Both steps share one try, so a
     * RemoteException from the callback skips the save.
     */
    private void handleChangeRoleTypeRes(PCS_changeRoleTypeRes msg) {
        IGetChangeRoleTypeListener listener = null;
        synchronized (mIGetChangeRoleTypeListener) {
            listener = mIGetChangeRoleTypeListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                listener.onSucceed(msg.rescode);
                SDKUserData mUserdata = mConfig.userData();
                mUserdata.roletype = change_role;
                mUserdata.save();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleReadPushMsgRes(PCS_readPushMsgRes msg) {
        IGetChangeRoleTypeListener listener = null;
        // The read reply answers sendChangeRoleType's request; it tells the listener and leaves
        // roletype as it is.
        synchronized (mIGetChangeRoleTypeListener) {
            listener = mIGetChangeRoleTypeListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        // Here every non-success code, 405 included, goes to onFailed.
        try {
            if (msg.rescode != YYError.RES_SUCCESS) {
                listener.onFailed(msg.rescode);
            } else {
                listener.onSucceed(msg.rescode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only failures other than 405 are reported. Success and 405 end with no callback, and since
     * the listener has already been removed, the timeout cannot report either.
     */
    private void handleBindExistChildRes(PCS_parentBindExistAccountRes msg) {
        IBindExistChildListener listener = null;
        synchronized (mIBindExistChildListener) {
            listener = mIBindExistChildListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode == YYError.RES_SUCCESS
                || msg.rescode == 405) {
            // do nothing
        } else {
            try {
                listener.onFailed(msg.rescode);// 失败回调
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies RelationList into an array for the listener, then stores the same list under the uid
     * carried in the reply. An empty list yields a zero-length array and still reaches the insert.
     */
    private void handleQueryRelationRes(PCS_queryUserRelationInfoRes msg) {
        IQueryRelationListListener listener = null;
        synchronized (mIQueryRelationListListener) {
            listener = mIQueryRelationListListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                final int count = msg.RelationList.size();
                tagRelationInfo[] infos = new tagRelationInfo[count];
                for (int i = 0; i < count; i++) {
                    infos[i] = msg.RelationList.get(i);
                }
                // The insert follows the callback inside the same try, so a RemoteException from
                // onSucceed skips storing, and an OperationApplicationException from the insert is
                // only logged.
                listener.onSucceed(msg.rescode, infos);

                // 入库
                /* @formatter:off */
                com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.InsertRelationList(
                        mContext, msg.RelationList, msg.uid);
                /* @formatter:on */
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the reply's result field instead of rescode, with the same split as the other handlers:
     * success calls onSucceed, 405 is silent, anything else calls onFailed.
     */
    private void handlePBehaviorStatRes(PCS_PBehaviorStatRes msg) {
        IGetParentPBehaviorStatListener listener = null;
        synchronized (mIGetParentPBehaviorStatListener) {
            listener = mIGetParentPBehaviorStatListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.result != YYError.RES_SUCCESS) {
            if (msg.result != 405) {
                try {
                    listener.onFailed(msg.result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                listener.onSucceed(msg.result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies msg.news into an array for onSucceed and then writes the list locally with the
     * current uid and fixed extra arguments; a RemoteException from onSucceed skips the write.
     */
    private void handleQueryChildRecList(PCS_QueryChildRecListRes msg) {
        IGetChildRecNewsListListener listener = null;
        synchronized (mIGetChildRecNewsListListener) {
            listener = mIGetChildRecNewsListListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                final int count = msg.news.size();
                ParentPullNewsInfo[] infos = new ParentPullNewsInfo[count];
                for (int i = 0; i < count; i++) {
                    infos[i] = msg.news.get(i);
                }
                listener.onSucceed(msg.rescode, infos);
                /* @formatter:off */
                com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.parentInsertChildRecNews(
                        mContext, msg.news, mConfig.uid(),
                        8, 0);
                /* @formatter:on */
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The array is built outside the try because building it throws nothing checked; only the
     * callback and the local write are guarded.
     */
    private void handleQuerySysRecList(PCS_QuerySysRecListRes msg) {
        IGetQuerySysRecNewsListListener listener = null;
        synchronized (mIGetQuerySysRecNewsListListener) {
            listener = mIGetQuerySysRecNewsListListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            final int count = msg.news.size();
            NewsInfo[] infos = new NewsInfo[count];
            for (int i = 0; i < count; i++) {
                infos[i] = msg.news.get(i);
            }
            try {
                listener.onSucceed(msg.rescode, infos);
                /* @formatter:off */
                com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.parentInsertOtherNews(
                        mContext, msg.news, mConfig.uid(), 1, 0);
                /* @formatter:on */
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The class list is written locally only when it is non-empty, together with the version the
     * server returned; an empty success still calls onSucceed with a zero-length array.
     */
    private void handleQueryUserNewsClasslist(PCS_QueryUserNewsClassListRes msg) {
        IGetQueryUserNewsClassListener listener = null;
        synchronized (mIGetQueryUserNewsClassListener) {
            listener = mIGetQueryUserNewsClassListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                final int count = msg.newsClassList.size();
                TagNewsClassInfo[] info = new TagNewsClassInfo[count];
                for (int i = 0; i < count; i++) {
                    info[i] = msg.newsClassList.get(i);
                }
                listener.onSucceed(msg.rescode, info);
                if (count > 0) {
                    /* @formatter:off */
                    com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.InsertUserNewsClassCfg(
                            mContext, msg.newsClassList, mConfig.uid(), msg.version);
                    /* @formatter:on */
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Success carries no payload, so the listener gets onSucceed(rescode) alone; 405 is silent and
     * other codes go to onFailed.
     */
    private void handleAddFindWordId(PCS_AddFindWordIdRes msg) {
        IGetAddFindWordIdNewsListener listener = null;
        synchronized (mIGetAddFindWordIdNewsListener) {
            listener = mIGetAddFindWordIdNewsListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                listener.onSucceed(msg.rescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the news with the findWordId echoed in the reply, so rows are keyed by what the
     * server returned, after the listener has been given the same list.
     */
    private void handleQueryFindNewsListResult(PCS_QueryFindNewsListRes msg) {
        IGetQueryFindNewsListListener listener = null;
        synchronized (mIGetQueryFindNewsListListener) {
            listener = mIGetQueryFindNewsListListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                final int count = msg.news.size();
                NewsInfo[] infos = new NewsInfo[count];
                for (int i = 0; i < count; i++) {
                    infos[i] = msg.news.get(i);
                }
                listener.onSucceed(msg.rescode, infos);
                /* @formatter:off */

                com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.parentInsertOtherNews(
                        mContext, msg.news, mConfig.uid(),
                        2, msg.findWordId);
                /* @formatter:on */
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The word list is stored with the role type read from mConfig when the reply arrives, so a
     * role change between send and reply affects what is stored.
     */
    private void handleQueryFindWordIdResult(PCS_QueryFindWordIdRes msg) {
        IGetQueryFindWordIdNewsRecListener listener = null;
        synchronized (mIGetQueryFindWordIdNewsRecListener) {
            listener = mIGetQueryFindWordIdNewsRecListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            if (msg.rescode != 405) {
                try {
                    listener.onFailed(msg.rescode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                final int count = msg.wordlists.size();
                TagFindWordInfo[] infos = new TagFindWordInfo[count];
                for (int i = 0; i < count; i++) {
                    infos[i] = msg.wordlists.get(i);
                }
                listener.onSucceed(msg.rescode, infos);
                /* @formatter:off */
                com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.InsertFindWordsHistory(
                        mContext, msg.wordlists, mConfig.uid(), 0, mConfig.getRoleType());
                Log.i("TAG", "parentNewsManager  " + mConfig.getRoleType());
                /* @formatter:on */
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports every non-success code, 405 included, and stores the matched words through the same
     * history insert and arguments as handleQueryFindWordIdResult.
     */
    private void handleSearchFindWordIdResult(PCS_searchFindWordIdListRes msg) {
        IQueryFindWordIdListByInputListener listener = null;
        synchronized (mIQueryFindWordIdListByInputListener) {
            listener = mIQueryFindWordIdListByInputListener.remove(msg.seqId);
        }
        if (msg == null || listener == null) {
            return;
        }
        if (msg.rescode != YYError.RES_SUCCESS) {
            try {
                listener.onFailed(msg.rescode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                final int count = msg.wordlists.size();
                TagFindWordInfo[] infos = new TagFindWordInfo[count];
                for (int i = 0; i < count; i++) {
                    infos[i] = msg.wordlists.get(i);
                }
                listener.onSucceed(msg.rescode, infos);
                /* @formatter:off */
                com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils.InsertFindWordsHistory(
                        mContext, msg.wordlists, mConfig.uid(), 0, mConfig.getRoleType());
                /* @formatter:on */
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

}
