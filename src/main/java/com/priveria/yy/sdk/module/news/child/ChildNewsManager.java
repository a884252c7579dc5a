/*
 * Sends child-account, news-recommendation and feedback requests to the server and routes each
 * reply back to the caller's listener by sequence id. Each public send method takes a fresh id
 * from getNextSeq, resets that operation's try counter and calls a private builder. The builder
 * stores the listener in the operation's map, marshals the request, sends it through the
 * DataSource and posts a timeout runnable on mHandler. A reply reaches onData, is unmarshalled by
 * uri and passed to a handle method that removes the listener and reports success or the server's
 * code. If the timeout fires first, it removes the listener instead and either resends with the
 * same id or reports failure code 99.
 */
package com.priveria.yy.sdk.module.news.child;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.tableUtils.NewsHistoryUtils;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdPostFeedBackListener;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.linkd.PCS_PostFeedBackReq;
import com.priveria.yy.sdk.proto.linkd.PCS_PostFeedBackRes;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.PCS_batchRecomNewsToParentReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_batchRecomNewsToParentRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_childBindExistAccountReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_childBindExistAccountRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_childCreateBindAccountReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_childCreateBindAccountRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_childModifyBindAccountInfoReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_childModifyBindAccountInfoRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_childQuerySysRecListReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_childQuerySysRecListRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_queryParentFeedbackReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_queryParentFeedbackRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_queryRecNewsHistoryReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_queryRecNewsHistoryRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_queryRecoRemarkListReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_queryRecoRemarkListRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_recomNewsToParentReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_recomNewsToParentRes;
import com.priveria.yy.sdk.protocol.news.child.PCS_removeBindAccountReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_removeBindAccountRes;
import com.priveria.yy.sdk.protocol.news.child.TagRecomNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.tagFeedbackNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.tagRemarkInfo;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts both as the binder stub for IChildNewsManager, which callers use to start requests, and as
 * the UriDataHandler that gets the replies for the uris registered in the constructor.
 */
public class ChildNewsManager extends IChildNewsManager.Stub implements UriDataHandler {
	private static final String TAG = "ChildNewsManager ";

	public static int MaxTryChildQuerySysNewsCount = 2;
	public static int MaxTryGetConlectNewsCount = 2;
	/**
	 * Resend limit for the single-news recommend timeout, read each time that timeout fires; it is
	 * public static and not final, so a change applies to every instance and to requests already
	 * waiting.
	 */
	public static int MaxTryRecomNewsToParentResCount = 2;
	/**
	 * Delay in milliseconds before a pending request counts as timed out, used by the feedback
	 * post, the four bind-account calls, the system news query and both recommend calls. With
	 * mTryCount 2, a request that never gets a reply is sent three times and fails 15000 ms after
	 * the first send.
	 */
	public static int ChildQuerySysNews_TIMEOUT = 5000;
	/**
	 * Shorter delay used by the three query timeouts (parent feedback, recommend history, remark
	 * list): three sends 2000 ms apart give onFailed(99) 6000 ms after the first send.
	 */
	public static int request_timeout_msec = 2000;

	private int mQueryUserNewsClass;
	private int mTryGetConlectNews;
	// retries allowed after the first timeout
	private int mTryCount = 2;

	/**
	 * Used only for the local news history insert after a system news query succeeds.
	 */
	private Context mContext;
	/**
	 * Supplies the uid placed in every request and, for the feedback post, also the app id, phone
	 * number and client ip.
	 */
	private YYConfig mConfig;
	private Handler mHandler;
	/**
	 * Source of sequence ids; a request's id keys its listener in the matching map and comes back
	 * in the reply's seqId, which is how a reply finds its listener.
	 */
	private AtomicInteger mCurSeq;
	private DataSource mDataSource;
	/**
	 * Pending listeners keyed by sequence id, one map per operation. An entry lives from a send
	 * until either the reply handler or the timeout removes it; both remove under the map's lock,
	 * so for any one send only one of the two obtains the listener.
	 */
	private final HashMap<Integer, IGetChildQuerySysRecListListener> mIGetChildQuerySysRecListListener;
	private final HashMap<Integer, IGetRecomNewsToParentResListener> mIGetRecomNewsToParentResListener;
	private final HashMap<Integer, IBatchRecomNewsToParentResListener> mIBatchRecomNewsToParentResListener;
	private final HashMap<Integer, IQueryParentFeedbackListener> mIQueryParentFeedbackListener;
	private final HashMap<Integer, IQueryRecomRemarkListener> mIQueryRecomRemarkListener;
	private final HashMap<Integer, IQueryRecNewsHistoryListener> mIQueryRecNewsHistoryListener;
	private final HashMap<Integer, IGetChildBindExistAccountListener> mIGetChildBindExistAccountListener;
	private final HashMap<Integer, IGetChildCreateBindAccountListener> mIGetChildCreateBindAccountListener;
	private final HashMap<Integer, IGetChildModifyBindAccountListener> mIGetChildModifyBindAccountListener;
	private final HashMap<Integer, IGetChildRemoveBindAccountListener> mIGetChildRemoveBindAccountListener;
	private final HashMap<Integer, LinkdPostFeedBackListener> mLinkdPostFeedBackListener;

	public ChildNewsManager(Context context, DataSource dataSource, YYConfig config) {
		mContext = context;
		mConfig = config;
		// Every timeout runnable in this class is posted to this handler.
		mHandler = Daemon.reqHandler();
		mCurSeq = new AtomicInteger(0);
		mDataSource = dataSource;
		mIGetChildQuerySysRecListListener = new HashMap<Integer, IGetChildQuerySysRecListListener>();
		mIGetRecomNewsToParentResListener = new HashMap<Integer, IGetRecomNewsToParentResListener>();
		mIBatchRecomNewsToParentResListener = new HashMap<Integer, IBatchRecomNewsToParentResListener>();
		mIQueryParentFeedbackListener = new HashMap<Integer, IQueryParentFeedbackListener>();
		mIQueryRecomRemarkListener = new HashMap<Integer, IQueryRecomRemarkListener>();
		mIQueryRecNewsHistoryListener = new HashMap<Integer, IQueryRecNewsHistoryListener>();
		mIGetChildBindExistAccountListener = new HashMap<Integer, IGetChildBindExistAccountListener>();
		mIGetChildCreateBindAccountListener = new HashMap<Integer, IGetChildCreateBindAccountListener>();
		mIGetChildModifyBindAccountListener = new HashMap<Integer, IGetChildModifyBindAccountListener>();
		mIGetChildRemoveBindAccountListener = new HashMap<Integer, IGetChildRemoveBindAccountListener>();
		mLinkdPostFeedBackListener = new HashMap<Integer, LinkdPostFeedBackListener>();
		// response uris handled in onData
		mDataSource.regUriHandler(3212, this);
		mDataSource.regUriHandler(2188, this);
		mDataSource.regUriHandler(6284, this);
		mDataSource.regUriHandler(8332, this);
		mDataSource.regUriHandler(8844, this);
		mDataSource.regUriHandler(1165, this);
		mDataSource.regUriHandler(2189, this);
		mDataSource.regUriHandler(3213, this);
		mDataSource.regUriHandler(4237, this);
		mDataSource.regUriHandler(PCS_PostFeedBackRes.uri, this);
		mDataSource.regUriHandler(9356, this);
	}

	@Override
	public int sendLinkdPostFeedBack(String title, String detail, int mobileOsType, String mobileOsVersion, String mobileManufacturer,
			String mobileModel, final LinkdPostFeedBackListener listener) throws RemoteException {
		// The returned 0 carries no outcome; success or failure reaches the caller only through
		// the listener.
		final int seqId = getNextSeq();
		// The try counter is a single field per operation, not per seqId, so starting a new
		// request of this kind also resets the count of any request of the same kind that is still
		// waiting.
		mTryLinkdPostFeedBack = 0;
		getLinkdPostFeedBackReq(seqId, title, detail, mobileOsType, mobileOsVersion, mobileManufacturer, mobileModel, listener);
		return 0;
	}

	/**
	 * Number of resends of the feedback post made after timeouts, compared against mTryCount by
	 * the timeout runnable.
	 */
	private int mTryLinkdPostFeedBack;

	private void getLinkdPostFeedBackReq(final int seqId, final String title, final String detail, final int mobileOsType, final String mobileOsVersion,
			final String mobileManufacturer, final String mobileModel, final LinkdPostFeedBackListener listener) {
		// A null listener is not stored, so the timeout later finds nothing and returns: the
		// request is then sent once, with no resend and no callback.
		if (listener != null) {
			synchronized (mLinkdPostFeedBackListener) {
				mLinkdPostFeedBackListener.put(seqId, listener);
			}
		}
		PCS_PostFeedBackReq msg = new PCS_PostFeedBackReq();
		msg.seqId = seqId;
		msg.uid = mConfig.uid();
		msg.appId = mConfig.appId();
		msg.phoneNo = mConfig.phoneNo();
		msg.ip = mConfig.clientIp();
		msg.title = title;
		msg.detail = detail;
		msg.clientVersion = "";
		msg.buildCode = 0;
		// Narrowed to a byte, so only the low 8 bits of mobileOsType are sent; for example 258
		// would go out as 2.
		msg.mobileOsType = (byte) mobileOsType;
		msg.mobileOsVersion = mobileOsVersion;
		msg.mobileManufacturer = mobileManufacturer;
		msg.mobileModel = mobileModel;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(528413, msg);
		// The second argument is the reply uri that onData sends on to handlePostFeedBackRes.
		mDataSource.ensureSend(data, PCS_PostFeedBackRes.uri);
		// The timeout is armed after every send, resends included, so each attempt waits its own
		// full delay.
		postgetLinkdPostFeedBackReq(seqId, title, detail, mobileOsType, mobileOsVersion, mobileManufacturer, mobileModel);
	}

	private void postgetLinkdPostFeedBackReq(final int seqId, final String title, final String detail, final int mobileOsType,
			final String mobileOsVersion, final String mobileManufacturer, final String mobileModel) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinkdPostFeedBackListener l = null;
				synchronized (mLinkdPostFeedBackListener) {
					// Removing rather than reading means a reply that arrives after this point
					// finds no listener and is dropped, even though a resend may be under way and
					// will register the listener again.
					l = mLinkdPostFeedBackListener.remove(seqId);
				}
				if (l == null)
					return;
				// With mTryCount 2: the first timeout resends and sets the counter to 1, the
				// second resends and sets it to 2, the third calls onFailed(99).
				if (mTryLinkdPostFeedBack < mTryCount) {
					mTryLinkdPostFeedBack++;
					// Resends with the same seqId, so a reply to any attempt matches; this call
					// puts the listener back in the map and arms a new timeout.
					getLinkdPostFeedBackReq(seqId, title, detail, mobileOsType, mobileOsVersion, mobileManufacturer, mobileModel, l);
				} else {
					try {
						// 99 is the code every operation in this class passes once its resends are
						// used up.
						l.onFailed(99);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int sendChildRemoveBindAccount(int peerUid, final IGetChildRemoveBindAccountListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryChildRemoveBindAccount = 0;
		// The caller's listener is handed on; the builder below registers it before sending so a
		// fast reply can find it.
		getChildRemoveBindAccountReq(seqId, peerUid, listener);
		return 0;
	}

	private int mTryChildRemoveBindAccount;

	private void getChildRemoveBindAccountReq(final int seqId, final int peerUid, final IGetChildRemoveBindAccountListener listener) {
		if (listener != null) {
			synchronized (mIGetChildRemoveBindAccountListener) {
				mIGetChildRemoveBindAccountListener.put(seqId, listener);
			}
		}
		PCS_removeBindAccountReq msg = new PCS_removeBindAccountReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.peerUid = peerUid;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(3981, msg);
		mDataSource.ensureSend(data, 4237);
		postChildRemoveBindAccountReq(seqId, peerUid);
	}

	/**
	 * Same timeout scheme as the feedback post: up to three sends 5000 ms apart, then
	 * onFailed(99).
	 */
	private void postChildRemoveBindAccountReq(final int seqId, final int peerUid) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IGetChildRemoveBindAccountListener l = null;
				synchronized (mIGetChildRemoveBindAccountListener) {
					l = mIGetChildRemoveBindAccountListener.remove(seqId);
				}
				if (l == null)
					return;
				if (mTryChildRemoveBindAccount < mTryCount) {
					mTryChildRemoveBindAccount++;
					getChildRemoveBindAccountReq(seqId, peerUid, l);
				} else {
					try {
						l.onFailed(99);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int sendIGetChildModifyBindAccount(int osType, int relation, String age, String telphone, String nickName,
			final IGetChildModifyBindAccountListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryChildModifyBindAccount = 0;
		getChildModifyBindAccountReq(seqId, osType, relation, age, telphone, nickName, listener);
		return 0;
	}

	private int mTryChildModifyBindAccount;

	private void getChildModifyBindAccountReq(final int seqId, final int osType, final int relation, final String age, final String telphone,
			final String nickName, final IGetChildModifyBindAccountListener listener) {
		if (listener != null) {
			synchronized (mIGetChildModifyBindAccountListener) {
				mIGetChildModifyBindAccountListener.put(seqId, listener);
			}
		}
		PCS_childModifyBindAccountInfoReq msg = new PCS_childModifyBindAccountInfoReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		// osType and relation are narrowed to short, keeping the low 16 bits; 65537 would be sent
		// as 1.
		msg.osType = (short) osType;
		msg.relation = (short) relation;
		msg.age = age;
		msg.telphone = telphone;
		msg.nickName = nickName;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(2957, msg);
		mDataSource.ensureSend(data, 3213);
		postGetChildModifyBindAccountReq(seqId, osType, relation, age, telphone, nickName);
	}

	/**
	 * The timeout captures every request argument so a resend rebuilds an identical message with
	 * the same seqId.
	 */
	private void postGetChildModifyBindAccountReq(final int seqId, final int osType, final int relation, final String age, final String telphone,
			final String nickName) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IGetChildModifyBindAccountListener l = null;
				synchronized (mIGetChildModifyBindAccountListener) {
					l = mIGetChildModifyBindAccountListener.remove(seqId);
				}
				if (l == null)
					return;
				if (mTryChildModifyBindAccount < mTryCount) {
					mTryChildModifyBindAccount++;
					getChildModifyBindAccountReq(seqId, osType, relation, age, telphone, nickName, l);
				} else {
					try {
						l.onFailed(99);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int sendChildCreateBindAccount(int osType, int relation, String age, int notifyBy, String telphone, String nickName,
			String pwd, final IGetChildCreateBindAccountListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryChildCreateBindAccount = 0;
		getChildCreateBindAccountReq(seqId, osType, relation, age, notifyBy, telphone, nickName, pwd, listener);
		return 0;
	}

	private int mTryChildCreateBindAccount;

	private void getChildCreateBindAccountReq(final int seqId, final int osType, final int relation, final String age, final int notifyBy,
			final String telphone, final String nickName, final String pwd, final IGetChildCreateBindAccountListener listener) {
		if (listener != null) {
			synchronized (mIGetChildCreateBindAccountListener) {
				mIGetChildCreateBindAccountListener.put(seqId, listener);
			}
		}
		PCS_childCreateBindAccountReq msg = new PCS_childCreateBindAccountReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.osType = (short) osType;
		msg.relation = (short) relation;
		msg.age = age;
		// notifyBy is narrowed to short in the same way as osType and relation.
		msg.notifyBy = (short) notifyBy;
		msg.telphone = telphone;
		msg.nickName = nickName;
		msg.pwd = pwd;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(1933, msg);
		mDataSource.ensureSend(data, 2189);
		// All request arguments, the password included, are kept in the timeout runnable until it
		// runs so the request can be rebuilt on resend.
		postgetChildCreateBindAccountReq(seqId, osType, relation, age, notifyBy, telphone, nickName, pwd);
	}

	private void postgetChildCreateBindAccountReq(final int seqId, final int osType, final int relation, final String age, final int notifyBy,
			final String telphone, final String nickName, final String pwd) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IGetChildCreateBindAccountListener l = null;
				synchronized (mIGetChildCreateBindAccountListener) {
					l = mIGetChildCreateBindAccountListener.remove(seqId);
				}
				if (l == null)
					return;
				// Here the try block also wraps the resend; only onFailed can throw
				// RemoteException, so the behaviour matches the timeouts that wrap only the
				// failure call.
				try {
					if (mTryChildCreateBindAccount < mTryCount) {
						mTryChildCreateBindAccount++;
						getChildCreateBindAccountReq(seqId, osType, relation, age, notifyBy, telphone, nickName, pwd, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int sendChildBindExistAccount(int osType, int relation, String age, String bindAccount, String nickName,
			final IGetChildBindExistAccountListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryChildBindExistAccount = 0;
		getChildBindExistAccountReq(seqId, osType, relation, age, bindAccount, nickName, listener);
		return 0;
	}

	private int mTryChildBindExistAccount;

	private void getChildBindExistAccountReq(final int seqId, final int osType, final int relation, final String age, final String bindAccount,
			final String nickName, final IGetChildBindExistAccountListener listener) {
		if (listener != null) {
			synchronized (mIGetChildBindExistAccountListener) {
				mIGetChildBindExistAccountListener.put(seqId, listener);
			}
		}
		PCS_childBindExistAccountReq msg = new PCS_childBindExistAccountReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.osType = (short) osType;
		msg.relation = (short) relation;
		msg.age = age;
		msg.bindAccount = bindAccount;
		msg.nickName = nickName;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(909, msg);
		mDataSource.ensureSend(data, 1165);
		postGetChildBindExistAccountReq(seqId, osType, relation, age, bindAccount, nickName);
	}

	private void postGetChildBindExistAccountReq(final int seqId, final int osType, final int relation, final String age, final String bindAccount,
			final String nickName) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IGetChildBindExistAccountListener l = null;
				synchronized (mIGetChildBindExistAccountListener) {
					l = mIGetChildBindExistAccountListener.remove(seqId);
				}
				if (l == null)
					return;
				// As in the other account timeouts, a resend increments the counter before
				// rebuilding, so the third timeout reaches onFailed(99).
				try {
					if (mTryChildBindExistAccount < mTryCount) {
						mTryChildBindExistAccount++;
						getChildBindExistAccountReq(seqId, osType, relation, age, bindAccount, nickName, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int sendGetChildQuerySysNewsList(int type, int newsClass, int lastNewsTime, final IGetChildQuerySysRecListListener listener)
			throws RemoteException {
		final int seqId = getNextSeq();
		mTryChildQuerySysNews = 0;
		// lastNewsTime and newsClass are passed through unchanged; the reply's newsClass later
		// decides which value is used for the local insert.
		getChildQuerySysNewsListReq(seqId, type, newsClass, lastNewsTime, listener);
		return 0;
	}

	private int mTryChildQuerySysNews;

	private void getChildQuerySysNewsListReq(final int seqId, final int type, final int newsClass, final int lastNewsTime,
			final IGetChildQuerySysRecListListener listener) {
		if (listener != null) {
			synchronized (mIGetChildQuerySysRecListListener) {
				mIGetChildQuerySysRecListListener.put(seqId, listener);
			}
		}
		PCS_childQuerySysRecListReq msg = new PCS_childQuerySysRecListReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.type = type;
		msg.newsClass = newsClass;
		msg.lastNewsTime = lastNewsTime;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(2956, msg);
		mDataSource.ensureSend(data, 3212);
		postgetChildQuerySysNewsListTimeout(seqId, type, newsClass, lastNewsTime);
	}

	private void postgetChildQuerySysNewsListTimeout(final int seqId, final int type, final int newsClass, final int lastNewsTime) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IGetChildQuerySysRecListListener l = null;
				synchronized (mIGetChildQuerySysRecListListener) {
					l = mIGetChildQuerySysRecListListener.remove(seqId);
				}
				if (l == null)
					return;
				try {
					// This operation allows one resend rather than mTryCount: two sends in total,
					// then onFailed(99) 10000 ms after the first send.
					if (mTryChildQuerySysNews < 1) {
						mTryChildQuerySysNews++;
						getChildQuerySysNewsListReq(seqId, type, newsClass, lastNewsTime, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int batchRecomNewsToParent(int reason, String remark, long[] newsIdList, int[] parentUidList,
			IBatchRecomNewsToParentResListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryBatchRecomNewsToParent = 0;
		// The arrays are passed by reference and kept for resends, so every attempt copies
		// whatever they hold at that moment.
		_batchRecomNewsToParent(seqId, reason, remark, newsIdList, parentUidList, listener);
		return 0;
	}

	private int mTryBatchRecomNewsToParent;

	private void _batchRecomNewsToParent(final int seqId, final int reason, final String remark, final long[] newsIdList, final int[] parentUidList,
			final IBatchRecomNewsToParentResListener listener) {
		if (listener != null) {
			synchronized (mIBatchRecomNewsToParentResListener) {
				mIBatchRecomNewsToParentResListener.put(seqId, listener);
			}
		}
		PCS_batchRecomNewsToParentReq msg = new PCS_batchRecomNewsToParentReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		// reason is narrowed to short, keeping its low 16 bits.
		msg.reason = (short) reason;
		msg.remark = remark;
		// Copies the caller's arrays element by element into the message lists; a resend builds a
		// new message, so the lists never hold entries from an earlier attempt.
		for (int i = 0; i < newsIdList.length; i++) {
			msg.newsidList.add(newsIdList[i]);
		}
		for (int j = 0; j < parentUidList.length; j++) {
			msg.parentUidList.add(parentUidList[j]);
		}
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(6028, msg);
		mDataSource.ensureSend(data, 6284);
		postTryBatchRecomNewsToParentTimeout(seqId, reason, remark, newsIdList, parentUidList);
	}

	private void postTryBatchRecomNewsToParentTimeout(final int seqId, final int reason, final String remark, final long[] newsIdList,
			final int[] parentUidList) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IBatchRecomNewsToParentResListener l = null;
				synchronized (mIBatchRecomNewsToParentResListener) {
					l = mIBatchRecomNewsToParentResListener.remove(seqId);
				}
				if (l == null)
					return;
				try {
					if (mTryBatchRecomNewsToParent < mTryCount) {
						mTryBatchRecomNewsToParent++;
						_batchRecomNewsToParent(seqId, reason, remark, newsIdList, parentUidList, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int sendGetRecomNewsToParent(TagRecomNewsInfo info, IGetRecomNewsToParentResListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryRecomNewsToParent = 0;
		getRecomNewsToParent(seqId, info, listener);
		return 0;
	}

	private int mTryRecomNewsToParent;

	private void getRecomNewsToParent(final int seqId, final TagRecomNewsInfo Info, final IGetRecomNewsToParentResListener listener) {
		if (listener != null) {
			synchronized (mIGetRecomNewsToParentResListener) {
				mIGetRecomNewsToParentResListener.put(seqId, listener);
			}
		}
		PCS_recomNewsToParentReq msg = new PCS_recomNewsToParentReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		// The info object is attached as is and reused unchanged on each resend.
		msg.rnews = Info;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(1932, msg);
		mDataSource.ensureSend(data, 2188);
		postTryRecomNewsToParentTimeout(seqId, Info);
	}

	private void postTryRecomNewsToParentTimeout(final int seqId, final TagRecomNewsInfo Info) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IGetRecomNewsToParentResListener l = null;
				synchronized (mIGetRecomNewsToParentResListener) {
					l = mIGetRecomNewsToParentResListener.remove(seqId);
				}
				if (l == null)
					return;
				try {
					// Uses MaxTryRecomNewsToParentResCount instead of mTryCount; both default to
					// 2, giving up to three sends.
					if (mTryRecomNewsToParent < MaxTryRecomNewsToParentResCount) {
						mTryRecomNewsToParent++;
						getRecomNewsToParent(seqId, Info, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, ChildQuerySysNews_TIMEOUT);
	}

	@Override
	public int QueryParentFeedback(int parentUid, int version, IQueryParentFeedbackListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryQueryParentFeedback = 0;
		_queryParentFeedback(seqId, parentUid, version, listener);
		return 0;
	}

	private int mTryQueryParentFeedback;

	/**
	 * Same pattern as the other builders: register, marshal with this operation's request uri,
	 * send expecting reply uri 8332, then arm a request_timeout_msec timeout.
	 */
	private void _queryParentFeedback(final int seqId, final int parentUid, final int version, final IQueryParentFeedbackListener listener) {
		if (listener != null) {
			synchronized (mIQueryParentFeedbackListener) {
				mIQueryParentFeedbackListener.put(seqId, listener);
			}
		}
		PCS_queryParentFeedbackReq msg = new PCS_queryParentFeedbackReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.parentUid = parentUid;
		msg.version = version;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(8076, msg);
		mDataSource.ensureSend(data, 8332);
		postTryQueryParentFeedbackTimeout(seqId, parentUid, version);
	}

	private void postTryQueryParentFeedbackTimeout(final int seqId, final int parentUid, final int version) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IQueryParentFeedbackListener l = null;
				synchronized (mIQueryParentFeedbackListener) {
					l = mIQueryParentFeedbackListener.remove(seqId);
				}
				if (l == null)
					return;
				try {
					// Three sends at 2000 ms each, so a query with no reply fails after 6000 ms.
					if (mTryQueryParentFeedback < mTryCount) {
						mTryQueryParentFeedback++;
						_queryParentFeedback(seqId, parentUid, version, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, request_timeout_msec);
	}

	@Override
	public int QueryRecomNewsHistory(int parentUid, IQueryRecNewsHistoryListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryQueryRecNewsHistory = 0;
		_queryRecomNewsHistory(seqId, parentUid, listener);
		return 0;
	}

	private int mTryQueryRecNewsHistory;

	/**
	 * The history query carries only the caller's uid and the parent uid, so a resend needs only
	 * those two values.
	 */
	private void _queryRecomNewsHistory(final int seqId, final int parentUid, final IQueryRecNewsHistoryListener listener) {
		if (listener != null) {
			synchronized (mIQueryRecNewsHistoryListener) {
				mIQueryRecNewsHistoryListener.put(seqId, listener);
			}
		}
		PCS_queryRecNewsHistoryReq msg = new PCS_queryRecNewsHistoryReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.parentUid = parentUid;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(8588, msg);
		mDataSource.ensureSend(data, 8844);
		postTryQueryRecomNewsHistoryTimeout(seqId, parentUid);
	}

	private void postTryQueryRecomNewsHistoryTimeout(final int seqId, final int parentUid) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IQueryRecNewsHistoryListener l = null;
				synchronized (mIQueryRecNewsHistoryListener) {
					l = mIQueryRecNewsHistoryListener.remove(seqId);
				}
				if (l == null)
					return;
				try {
					if (mTryQueryRecNewsHistory < mTryCount) {
						mTryQueryRecNewsHistory++;
						_queryRecomNewsHistory(seqId, parentUid, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, request_timeout_msec);
	}

	@Override
	public int QueryRecomRemarkList(int parentUid, IQueryRecomRemarkListener listener) throws RemoteException {
		final int seqId = getNextSeq();
		mTryQueryRecomRemark = 0;
		_queryRecomRemarkList(seqId, parentUid, listener);
		return 0;
	}

	private int mTryQueryRecomRemark;

	/**
	 * Remark list query; its reply arrives on uri 9356 and is handled by
	 * handleQueryRecomRemarkList.
	 */
	private void _queryRecomRemarkList(final int seqId, final int parentUid, final IQueryRecomRemarkListener listener) {
		if (listener != null) {
			synchronized (mIQueryRecomRemarkListener) {
				mIQueryRecomRemarkListener.put(seqId, listener);
			}
		}
		PCS_queryRecoRemarkListReq msg = new PCS_queryRecoRemarkListReq();
		msg.uid = mConfig.uid();
		msg.seqId = seqId;
		msg.parentUid = parentUid;
		java.nio.ByteBuffer data = IProtoHelper.protoToByteBuffer(9100, msg);
		mDataSource.ensureSend(data, 9356);
		postTryQueryRecomRemarkListTimeout(seqId, parentUid);
	}

	private void postTryQueryRecomRemarkListTimeout(final int seqId, final int parentUid) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IQueryRecomRemarkListener l = null;
				synchronized (mIQueryRecomRemarkListener) {
					l = mIQueryRecomRemarkListener.remove(seqId);
				}
				if (l == null)
					return;
				try {
					if (mTryQueryRecomRemark < mTryCount) {
						mTryQueryRecomRemark++;
						_queryRecomRemarkList(seqId, parentUid, l);
					} else {
						l.onFailed(99);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}, request_timeout_msec);
	}

	public void reset() {

	}

	/**
	 * Pre-increments from 0, so the first id is 1 and each send method draws the next; resends
	 * reuse their id instead of drawing a new one.
	 */
	private int getNextSeq() {
		return mCurSeq.incrementAndGet();
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean hasHead) {
		// Replies are read as little-endian; the byte order is set before any read, including the
		// header skip.
		data.order(ByteOrder.LITTLE_ENDIAN);
		// When hasHead is true the header is skipped so unmarshall starts at the body.
		if (hasHead) {
			IProtoHelper.skipHeader(data);
		}
		// Each branch builds the reply type for its uri. On InvalidProtocolData it returns without
		// touching the listener, so the pending timeout later resends or fails the request.
		if (uri == 3212) {
			PCS_childQuerySysRecListRes result = new PCS_childQuerySysRecListRes();
			try {
				result.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleChildQuerySysRecList(result);
			return;
		} else if (uri == 2188) {
			PCS_recomNewsToParentRes result = new PCS_recomNewsToParentRes();
			try {
				result.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handlerecomNewsToParent(result);
			return;
		} else if (uri == 6284) {
			PCS_batchRecomNewsToParentRes result = new PCS_batchRecomNewsToParentRes();
			try {
				result.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleBatchRecomNewsToParent(result);
			return;
		} else if (uri == 8332) {
			PCS_queryParentFeedbackRes response = new PCS_queryParentFeedbackRes();
			try {
				response.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleQueryParentFeedback(response);
		} else if (uri == 8844) {
			PCS_queryRecNewsHistoryRes response = new PCS_queryRecNewsHistoryRes();
			try {
				response.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleQueryRecomNewsHistory(response);
		} else if (uri == 9356) {
			PCS_queryRecoRemarkListRes response = new PCS_queryRecoRemarkListRes();
			try {
				response.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleQueryRecomRemarkList(response);
		} else if (uri == 1165) {
			PCS_childBindExistAccountRes response = new PCS_childBindExistAccountRes();
			try {
				response.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleChildBindExistAccountRes(response);
		} else if (uri == 2189) {
			PCS_childCreateBindAccountRes reponse = new PCS_childCreateBindAccountRes();
			try {
				reponse.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleChildCreateBindAccountRes(reponse);
		} else if (uri == 3213) {
			PCS_childModifyBindAccountInfoRes response = new PCS_childModifyBindAccountInfoRes();
			try {
				response.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleChildModifyBindAccountRes(response);
		} else if (uri == 4237) {
			PCS_removeBindAccountRes response = new PCS_removeBindAccountRes();
			try {
				response.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleChildRemoveBindAccountRes(response);
		} else if (uri == PCS_PostFeedBackRes.uri) {
			PCS_PostFeedBackRes response = new PCS_PostFeedBackRes();
			response.unmarshall(data);
			handlePostFeedBackRes(response);
		}
	}

	/**
	 * Takes the listener for the reply's seqId; if none remains, because the timeout took it or no
	 * listener was given, the reply is ignored.
	 */
	private void handlePostFeedBackRes(PCS_PostFeedBackRes response) {
		LinkdPostFeedBackListener l = null;
		synchronized (mLinkdPostFeedBackListener) {
			l = mLinkdPostFeedBackListener.remove(response.seqId);
		}
		if (response == null || l == null)
			return;
		// Any code other than RES_SUCCESS goes to onFailed with the server's code; onSucceed also
		// receives the code, which then equals RES_SUCCESS.
		if (response.responseCode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(response.responseCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				l.onSucceed(response.responseCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleChildRemoveBindAccountRes(PCS_removeBindAccountRes response) {
		IGetChildRemoveBindAccountListener l = null;
		synchronized (mIGetChildRemoveBindAccountListener) {
			l = mIGetChildRemoveBindAccountListener.remove(response.seqId);
		}
		if (response == null || l == null)
			return;
		// The remove and modify replies report their status in rescode, and success passes only
		// that code.
		if (response.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(response.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				l.onSucceed(response.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleChildModifyBindAccountRes(PCS_childModifyBindAccountInfoRes response) {
		IGetChildModifyBindAccountListener l = null;
		synchronized (mIGetChildModifyBindAccountListener) {
			l = mIGetChildModifyBindAccountListener.remove(response.seqId);
		}
		if (response == null || l == null)
			return;
		if (response.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(response.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				l.onSucceed(response.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success the listener also gets the new peer uid with the title, content and url carried
	 * in the reply.
	 */
	private void handleChildCreateBindAccountRes(PCS_childCreateBindAccountRes reponse) {
		IGetChildCreateBindAccountListener l = null;
		synchronized (mIGetChildCreateBindAccountListener) {
			l = mIGetChildCreateBindAccountListener.remove(reponse.seqId);
		}
		if (reponse == null || l == null)
			return;
		if (reponse.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(reponse.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				l.onSucceed(reponse.rescode, reponse.peerUid, reponse.title, reponse.content, reponse.url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleChildBindExistAccountRes(PCS_childBindExistAccountRes response) {
		IGetChildBindExistAccountListener l = null;
		synchronized (mIGetChildBindExistAccountListener) {
			l = mIGetChildBindExistAccountListener.remove(response.seqId);
		}
		if (response == null || l == null)
			return;
		if (response.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(response.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Success passes the peer uid of the account that was bound.
				l.onSucceed(response.rescode, response.peerUid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleQueryRecomRemarkList(PCS_queryRecoRemarkListRes respnose) {
		IQueryRecomRemarkListener l = null;
		synchronized (mIQueryRecomRemarkListener) {
			l = mIQueryRecomRemarkListener.remove(respnose.seqId);
		}
		if (respnose == null || l == null)
			return;
		if (respnose.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(respnose.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Copies the reply's list into an array of the same length for the listener; an
				// empty list gives a zero-length array rather than null.
				int resCount = respnose.mTagRemarkInfos.size();
				tagRemarkInfo info[] = new tagRemarkInfo[resCount];
				for (int n = 0; n < resCount; n++) {
					info[n] = respnose.mTagRemarkInfos.get(n);
				}
				l.onSucceed(respnose.parentUid, respnose.rescode, info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleQueryRecomNewsHistory(PCS_queryRecNewsHistoryRes respnose) {
		IQueryRecNewsHistoryListener l = null;
		synchronized (mIQueryRecNewsHistoryListener) {
			l = mIQueryRecNewsHistoryListener.remove(respnose.seqId);
		}
		if (respnose == null || l == null)
			return;
		// This reply keeps its status in result rather than rescode, and success passes the
		// reply's uid field first.
		if (respnose.result != YYError.RES_SUCCESS) {
			try {
				l.onFailed(respnose.result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				int resCount = respnose.fbList.size();
				tagFeedbackNewsInfo info[] = new tagFeedbackNewsInfo[resCount];
				for (int n = 0; n < resCount; n++) {
					info[n] = respnose.fbList.get(n);
				}
				l.onSucceed(respnose.uid, respnose.result, info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleQueryParentFeedback(PCS_queryParentFeedbackRes result) {
		IQueryParentFeedbackListener l = null;
		synchronized (mIQueryParentFeedbackListener) {
			l = mIQueryParentFeedbackListener.remove(result.seqId);
		}
		if (result == null || l == null)
			return;
		if (result.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(result.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Success hands over the four counters from the reply in the order recTotal,
				// opened, readed, noneOpen.
				l.onSucceed(result.rescode, result.recTotal, result.opened, result.readed, result.noneOpen);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	private void handleBatchRecomNewsToParent(PCS_batchRecomNewsToParentRes result) {
		IBatchRecomNewsToParentResListener l = null;
		synchronized (mIBatchRecomNewsToParentResListener) {
			l = mIBatchRecomNewsToParentResListener.remove(result.seqId);
		}
		if (result == null || l == null)
			return;
		// Batch and single recommend replies keep their status in result, and success passes only
		// that code.
		if (result.result != YYError.RES_SUCCESS) {
			try {
				l.onFailed(result.result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				l.onSucceed(result.result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handlerecomNewsToParent(PCS_recomNewsToParentRes result) {
		IGetRecomNewsToParentResListener l = null;
		synchronized (mIGetRecomNewsToParentResListener) {
			l = mIGetRecomNewsToParentResListener.remove(result.seqId);
		}
		if (result == null || l == null)
			return;
		if (result.result != YYError.RES_SUCCESS) {
			try {
				l.onFailed(result.result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				l.onSucceed(result.result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleChildQuerySysRecList(PCS_childQuerySysRecListRes result) {
		IGetChildQuerySysRecListListener l = null;
		synchronized (mIGetChildQuerySysRecListListener) {
			l = mIGetChildQuerySysRecListListener.remove(result.seqId);
		}
		if (result == null || l == null)
			return;
		if (result.rescode != YYError.RES_SUCCESS) {
			try {
				l.onFailed(result.rescode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				int resCount = result.news.size();
				// The list is copied into an array for the listener, but the local insert below
				// receives the reply's list itself.
				ChildPullNewsInfo info[] = new ChildPullNewsInfo[resCount];
				for (int n = 0; n < resCount; n++) {
					info[n] = result.news.get(n);
				}
				// The listener is called before the local insert; if it throws RemoteException,
				// control jumps to the catch and the news is not stored.
				l.onSucceed(result.newsClass, result.rescode, info);
				// store the pulled news locally
				if (result.newsClass == 0) {
					// A newsClass of 0 passes 1 as the fourth argument and any other class passes
					// 16; both inserts use the current uid and 0 as the last argument.
					NewsHistoryUtils.childInsertNews(mContext, result.news, mConfig.uid(), 1, 0);
				} else {
					NewsHistoryUtils.childInsertNews(mContext, result.news, mConfig.uid(), 16, 0);
				}
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}
}
