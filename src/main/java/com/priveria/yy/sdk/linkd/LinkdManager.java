package com.priveria.yy.sdk.linkd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.lbs.LbsManager;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.network.proxy.ProxyManager;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.priveria.yy.sdk.proto.lbs.PLoginInfo;
import com.priveria.yy.sdk.proto.linkd.PCS_Logout;
import com.priveria.yy.sdk.proto.linkd.PCS_LogoutRes;
import com.priveria.yy.sdk.proto.sleep.PCS_IMSleepPingRes;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.EnsureSender;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.UriDataHandlerEx;
import com.priveria.yy.sdk.protocol.push.PCS_RemoveDeviceToken;
import com.priveria.yy.sdk.protocol.push.PCS_RemoveDeviceTokenRes;
import com.priveria.yy.sdk.protocol.push.PCS_UpdateDeviceTokenReq;
import com.priveria.yy.sdk.protocol.push.PCS_UpdateDeviceTokenRes;
import com.priveria.yy.sdk.push.PushMsgManager;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.sleep.ISleepDataListener;
import com.priveria.yy.sdk.sleep.SafeWakeLock;
import com.priveria.yy.sdk.sleep.ScreenMonitor;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.NetworkReceiver;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;
import com.google.android.gcm.GCMRegistrar;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * One instance is at once the binder stub, the LinkdConn monitor, the uri data sink, the screen
 * power listener and the network listener, so every link event reaches the same state.
 */
public class LinkdManager extends ILinkd.Stub implements LinkdConn.ConnectionMonitor, DataSource,
		ScreenMonitor.IPowerStateListener, UriDataHandler, UriDataHandlerEx,
		NetworkReceiver.NetworkStateListener {
	private static final String TAG = "yysdk-linkd";
	/**
	 * doRequestLinkdIp skips a new LBS address request unless at least 30 000 ms of uptime have
	 * passed since the last one; both LBS callbacks reset the timestamp to 0, so after an answer
	 * the next request may go out at once.
	 */
	private static final long MS_MIN_REQUEST_LINKD_INTERV = 30 * 1000L;

	/**
	 * The link that has finished login and carries traffic; only onLoginSuccess sets it, and
	 * onDisconnected and disconnect clear it. While it is null, send returns false and linkRTT
	 * returns -1.
	 */
	private
	LinkdConn mLinkdConn;

	/**
	 * Told about sleep mode changes by onWakeup and onEnterSleep, and only when the mode actually
	 * flips.
	 */
	public static interface ISleepStateChangeListener {
		public void onEnterNormalMode();
		public void onEnterPushMode();
	}

	/**
	 * Receives the reason from onDisconnected when the current link ends with GLOBAL_KICK or 30.
	 */
	public static interface OnLinkdEventListener {
		public void onLinkdKickOff(int reason);
	}

	private LbsManager mLbs;
	public static final int LINKD_STATE_DISCONNECT = 0;
	public static final int LINKD_STATE_CONNECTING = 1;
	public static final int LINKD_STATE_CONNECTED = 2;
	/**
	 * Atomic because connectState, isConnected and the network callback read it without taking the
	 * object lock; it only ever holds one of the three LINKD_STATE values.
	 */
	private AtomicInteger mLinkdState = new AtomicInteger(LINKD_STATE_DISCONNECT);
	/**
	 * The attempt in progress, kept apart from mLinkdConn so that a working link is not dropped
	 * until its replacement logs in; onLoginSuccess then closes the old link.
	 */
	private LinkdConn mConnectingLinkdConn;

	/**
	 * Callers waiting for a connect outcome; as a set, a listener added twice gets one callback.
	 * notifyLoginResult takes all of them and empties it, and every access is synchronized on the
	 * set itself.
	 */
	private final HashSet<IResultListener> mLoginListeners = new HashSet<IResultListener>();
	private YYConfig mConfig;
	/**
	 * Wake lock held while reconnecting; it is released on login success or on loss of the current
	 * link, and mReconnWlockGuard serializes swapping and releasing it.
	 */
	private volatile SafeWakeLock mReconnWlock = null;
	private Object mReconnWlockGuard = new Object();
	private Context mContext;
	private ScreenMonitor mScreenMonitor;
	/**
	 * Posted connects, sends, ensured sends, timeouts and retries run on this handler's looper
	 * thread, off the binder or callback thread that asked for them.
	 */
	private Handler mHandler = Daemon.reqHandler();

	private OnLinkdEventListener mEventListener;

	/**
	 * Starts at 0, so the first getNextSeqId call returns 1.
	 */
	private AtomicInteger mSeqIdCounter = new AtomicInteger(0);
	/**
	 * Starting value that updateNetworkInfo compares with the current network type; while they
	 * differ, the cached linkd addresses are cleared.
	 */
	private int mLastNetType = 5;
	private String mLastWifiSSID = null;

	private boolean mIsForeground;

	/**
	 * A single instance, so removeCallbacks in the attempt callbacks can cancel it; setConn
	 * retargets it before each post.
	 */
	private ConnTimeoutTask  mConnTimeoutTask = new ConnTimeoutTask();

	/**
	 * Uptime in milliseconds of the last LBS address request, or 0 when a new request may go out
	 * immediately.
	 */
	private AtomicLong mLastRequestingLinkIpTs = new AtomicLong(0);

	private HashSet<ILinkdConnStatListener> mConnListeners
		= new HashSet<ILinkdConnStatListener>();

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<UriDataHandler>> mHandlers = new HashMap<Integer, ArrayList<UriDataHandler>>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<UriDataHandler>> mHandlersEx = new HashMap<Integer, ArrayList<UriDataHandler>>();

	/**
	 * Posted by doConnect for each attempt and removed by that attempt's success or failure
	 * callback. If it fires first, the attempt is reported disconnected with TIMEOUT, closed if
	 * still pending, and the waiting listeners fail with TIMEOUT.
	 */
	class ConnTimeoutTask implements Runnable {
		private LinkdConn mConn;
		public void setConn(LinkdConn conn) {mConn = conn;}
		@Override
		public void run() {
			Log.w(TAG, "ConnTimeoutTask.run mConn=" + mConn);

			// onDisconnected acts only when no link is current or this conn is the current one;
			// when no link is current it moves the state out of CONNECTING, so a later doConnect
			// is not refused as a duplicate.
			onDisconnected(mConn, YYError.TIMEOUT);
			synchronized (LinkdManager.this) {
				// The identity check keeps a stale task from closing a newer attempt that has
				// already replaced mConnectingLinkdConn.
				if (mConn != null && mConn == mConnectingLinkdConn) {
					LinkdConn pending = mConnectingLinkdConn;
					mConnectingLinkdConn = null;
					pending.close(LinkdConn.LINKD_CONN_CLOSE_TIMEOUT);
				}
			}
			notifyLoginResult(false, YYError.TIMEOUT);
		}
	}

	/**
	 * Built with this manager as its sender; ensureSend feeds it, onData acknowledges every
	 * incoming uri to it, and disconnect resets it.
	 */
	private EnsureSender mEnsureSender;

	/**
	 * Registered by logout. A parse failure is swallowed, so opRes keeps whatever value a new
	 * PCS_LogoutRes starts with. The logout timer is removed first so the listener does not also
	 * get a TIMEOUT; opRes 1 is reported as success, any other value as failure code 1.
	 */
	private UriDataHandler logoutResHandler = new UriDataHandler() {
		@Override
		public void onData(int uri, ByteBuffer data, boolean hasHead) {
			PCS_LogoutRes res = new PCS_LogoutRes();
			if (hasHead)
				IProtoHelper.skipHeader(data);
			try {
				res.unmarshall(data);
			} catch (Exception e) {
				
			}
			try {
				mHandler.removeCallbacks(logoutTimer);
				if (res.opRes == 1) {
					logoutListener.onOpSuccess();
				} else {
					logoutListener.onOpFailed(1);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Listener of the latest logout call; a second logout before the first answers replaces it,
	 * and both the response handler and the timer report to whichever is stored.
	 */
	private IResultListener logoutListener;
	class LogoutTimer implements Runnable {
		@Override
		public void run() {
			try {
				logoutListener.onOpFailed(YYError.TIMEOUT);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shared instance so logoutResHandler can cancel exactly the timer that logout posted.
	 */
	LogoutTimer logoutTimer = new LogoutTimer();

	/**
	 * Its own handlers for the sleep ping reply and both token replies are registered before any
	 * data can arrive. The initial availability and type are recorded so the first
	 * onNetworkStateChanged compares against the real starting state.
	 */
	public LinkdManager(Context context, YYConfig config,
			LbsManager lbs, ScreenMonitor screenMonitor) {
		mContext = context;
		mConfig = config;
		mLbs = lbs;
		mScreenMonitor = screenMonitor;
		mEnsureSender = new EnsureSender(this);
		regUriHandler(PCS_IMSleepPingRes.URI, mPushDataHandler);
		regUriHandler(PCS_UpdateDeviceTokenRes.URI, mDeviceTokenResHandler);
		regUriHandler(PCS_RemoveDeviceTokenRes.URI, mDeviceTokenResHandler);

		mLastConnectionAvailable = Utils.isNetworkAvailable(mContext);
		mLastNetworkType = Utils.getMyNetworkType(mContext);
		NetworkReceiver.instance(mContext);
		NetworkReceiver.addNetworkStateListener(this);
	}

	/**
	 * Atomic, so concurrent callers get distinct ids until the int counter wraps.
	 */
	public int getNextSeqId() {
		return mSeqIdCounter.incrementAndGet();
	}

	/**
	 * Needs a connected link and a token not yet confirmed as uploaded; an empty token asks the
	 * server to drop the stored one instead. The push type picks the token type, and an unknown
	 * type returns without sending. ensureSend keeps the request tied to
	 * PCS_UpdateDeviceTokenRes.URI, and mDeviceTokenResHandler records the upload when opRes is 0.
	 */
	public synchronized void updateTokenToServer() {
		if (!isConnected()) {
			Log.w("yysdk-push", "updateTokenToServer but linkd not connected");
			return;
		}
		if (PushMsgManager.getInstance().isTokenUploaded()) {
			Log.i("yysdk-push", "token already uploaded");
			return;
		}

		String token = PushMsgManager.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			invalidTokenToServer(null);
		} else {
			PCS_UpdateDeviceTokenReq req = new PCS_UpdateDeviceTokenReq();
			req.uid = mConfig.uid();
			req.token = token.getBytes();
			if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_GCM) {
				req.tokenType = PCS_UpdateDeviceTokenReq.TOKEN_TYPE_GCM;
			} else if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_MIPUSH) {
				req.tokenType = PCS_UpdateDeviceTokenReq.TOKEN_TYPE_MIPUSH;
			} else if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_HWPUSH){
				req.tokenType = PCS_UpdateDeviceTokenReq.TOKEN_TYPE_HWPUSH;
			}else{
				Log.w("yysdk-push", "PushMsgManager push type not initialized");
				return;
			}

			req.appId = mConfig.appId();

			// The request goes out under the literal uri 134429, while EnsureSender waits for
			// PCS_UpdateDeviceTokenRes.URI as its reply.
			ensureSend(IProtoHelper.protoToByteBuffer(134429, req),
					PCS_UpdateDeviceTokenRes.URI);
			Log.i("yysdk-push", "updateTokenToServer type=" +
					PushMsgManager.getInstance().getPushType() + ", uid=" + (req.uid & 0xffffffffL));
		}
	}

	/**
	 * Skips sending once a removal has been confirmed. With no link it only logs, and it uses
	 * plain send, so if no reply is handled the removed flag stays unset and a later call sends
	 * the request again.
	 */
	public synchronized  void invalidTokenToServer(String unRegId) {
		if (PushMsgManager.getInstance().isUploadedTokenRemoved()) {
			Log.i("yysdk-push", "token already cleared");
			return;
		}

		if (!isConnected()) {
			Log.w("yysdk-push", "invalidTokenToServer but linkd not connected");
		} else {
			PCS_RemoveDeviceToken request = new PCS_RemoveDeviceToken();
			request.uid = mConfig.uid();
			request.appId = mConfig.appId();

			send(IProtoHelper.protoToByteBuffer(PCS_RemoveDeviceToken.URI, request));
			Log.i("yysdk-push", "invalid token to server sent");
		}
	}

	/**
	 * Any lock already stored is released before the new one replaces it, so at most one reconnect
	 * lock is held at a time.
	 */
	public void setReconnWakeLock(SafeWakeLock wlock) {
		synchronized (mReconnWlockGuard) {
			if (this.mReconnWlock != null)
				this.mReconnWlock.release();
			this.mReconnWlock = wlock;
		}
	}

	private void releaseReconnWakeLock() {
		synchronized (mReconnWlockGuard) {
			if (this.mReconnWlock != null) {
				this.mReconnWlock.release();
				this.mReconnWlock = null;
			}
		}
	}
	
	public SDKUserData getUserData() {
		return mConfig.userData();
	}

	/**
	 * Synchronized with doConnect and onDisconnected so the link swap and state change are seen
	 * together. A null conn only releases the reconnect wake lock; otherwise the previous link is
	 * closed with code 9 before the new one becomes current.
	 */
	private synchronized void onLoginSuccess(LinkdConn conn) {
		LinkdDebug.write("linkd-debug", "[LinkdManager]onLoginSuccess");
		releaseReconnWakeLock();
		if (conn != null) {
			if (mLinkdConn != null) {
				mLinkdConn.close(9);
			}
			mLinkdConn = conn;

			LinkdDebug.write("linkd-debug", "[LinkdManager]updateConnectStat");
			updateConnectStat(LINKD_STATE_CONNECTED);

			Log.i(TAG, "##linkd onLoginSuccess(),state=" + mLinkdState);
			YYDebug.logfile(TAG, "## linkd onLoginSuccess:" + conn);
			
			LinkdDebug.write("linkd-debug", "[LinkdManager]startPushPing");
			// The ping mode must match the sleep mode at this moment; later changes reach the link
			// through switchMode in onWakeup and onEnterSleep.
			if (isInSleepMode()) {
				conn.startPushPing();
			} else {
				conn.startActivePing();
			}
			LinkdDebug.write("linkd-debug", "[LinkdManager]updateTokenToServer");
			// Runs after the state is CONNECTED, because updateTokenToServer returns early while
			// isConnected is false.
			updateTokenToServer();
			LinkdDebug.write("linkd-debug", "[LinkdManager]onLoginSuccess Finished");
		}
	}

	@Override
	public synchronized void onDisconnected(LinkdConn conn, int reason) {
		Log.e(TAG, "## linkd onDisconnected, conn=" + conn + ", reason=" + reason);
		YYDebug.logfile(TAG, "## linkd onDisconnected, conn=" + conn + ", reason=" + reason);
		if (mLinkdConn == null || conn == mLinkdConn) {
			mLinkdConn = null;
			updateConnectStat(LINKD_STATE_DISCONNECT);

			releaseReconnWakeLock();
			releaseKeepAliveWakelock();

			if (reason == 29) {
				// cookie失效，有md5密码时用密码重新登录
				mConfig.userData().cookie = null;
				if (mConfig.userData().encryptedPasswordMd5 != null) {
					// The stored password hash is TEA-decrypted to ints, turned into bytes, then
					// hex text, and passed as the password. The empty listener only satisfies the
					// parameter, because results reach whatever is already in mLoginListeners when
					// notifyLoginResult runs.
					int[] plainPasswordMd5 = Utils.teaDecrypt(mConfig.userData().encryptedPasswordMd5, Utils.TEA_KEYS);
					String passwordMd5 = Utils.bytesToHexString(Utils.intArrayToByteArray(plainPasswordMd5));
					String name = mConfig.userData().name;
					connectWithPassword(name, passwordMd5, new IResultListener() {
						@Override
						public void onOpSuccess() throws RemoteException {}

						@Override
						public void onOpFailed(int reason) throws RemoteException {}

						@Override
						public IBinder asBinder() {
							return null;
						}
					});
				} else {
					// The rewritten value is only used by the kick check below; this method
					// notifies no login listener.
					reason = 28;
				}
			}
			if (reason == YYError.GLOBAL_KICK
					|| reason == 30) {
				// Clears the push token upload record before the event listener learns of the
				// kick.
				PushMsgManager.getInstance().clearUploadedToken();
				if (mEventListener != null)
					mEventListener.onLinkdKickOff(reason);
			}
		}
	}

	/**
	 * Synchronized so that two posted calls cannot both pass the state checks. When already
	 * connected it reports success to the waiting listeners; while connecting it returns, and
	 * those listeners wait for the attempt in flight. A missing address fails them with 20, and a
	 * missing cookie with INVALID_COOKIE.
	 */
	private synchronized void doConnect() {
		if (mLinkdState.get() == LINKD_STATE_CONNECTED) {
			LinkdDebug.write("linkd-debug", "[LinkdManager]doConnect, already connected");
			Log.e(TAG, "already connected.");
			notifyLoginResult(true, 0);
			return;
		}

		if (mLinkdState.get() == LINKD_STATE_CONNECTING) {
			LinkdDebug.write("linkd-debug", "[LinkdManager]doConnect, duplicated linkd connect request while connecting/connected");
			Log.e(TAG, "duplicated linkd connect request while connecting/connected: " + mLinkdState.get());
			YYDebug.logfile(TAG, "error: duplicate linkd conn request!");
			return;
		}

		byte[] cookie = mConfig.userData().cookie;
		if (cookie != null && cookie.length > 0) {
			// LinkdAddr hands out the next parsed address, so a retry after CONNECT_FAIL tries a
			// different one.
			InetSocketAddress tcpAddr=LinkdAddr.getNextTcpAddr();
			if (tcpAddr == null) {
				Log.e(TAG, "start connecting but no addr");
				YYDebug.logfile(TAG, "start connecting linkd but no addr!!");
				notifyLoginResult(false, 20);
				return;
			}

			// CONNECTING is set before the attempt starts, so a duplicate doConnect arriving
			// meanwhile is refused.
			updateConnectStat(LINKD_STATE_CONNECTING);
			Log.i(TAG, "## linkd start connecting, state="
					+ mLinkdState);
			
			// A leftover attempt is closed with CANCELLED before a new one replaces it.
			if (mConnectingLinkdConn != null) {
				mConnectingLinkdConn.close(YYError.CANCELLED);
			}
			// No UDP address is ever given; the link is opened over TCP only.
			InetSocketAddress udpAddr = null;
			ProxyInfo proxyInfo = ProxyManager.getInstance().getProxyInfo(true);
			mConnectingLinkdConn = new LinkdConn(mContext, this, mScreenMonitor);
			mConnectingLinkdConn.connect(tcpAddr, udpAddr, proxyInfo,
					new IResultListener() {
						@Override
						public IBinder asBinder() {
							return null;
						}

						@Override
						public void onOpSuccess() throws RemoteException {
							LinkdDebug.write("linkd-debug", "[LinkdManager]mConnectingLinkdConn#onOpSuccess");
							mHandler.removeCallbacks(mConnTimeoutTask);
							// onLoginSuccess runs before the listeners are told, so they already
							// see isConnected() as true.
							onLoginSuccess(mConnectingLinkdConn);
							mConnectingLinkdConn = null;

							LinkdDebug.write("linkd-debug", "[LinkdManager]mConnectingLinkdConn#notifyLoginResult");

							notifyLoginResult(true, 0);
						}

						@Override
						public void onOpFailed(int reason) throws RemoteException {
							LinkdDebug.write("linkd-debug", "[LinkdManager]mConnectingLinkdConn#onOpFailed, reason:" + reason);
							mHandler.removeCallbacks(mConnTimeoutTask);

							// Reported before clearing, so onDisconnected sees the failing conn.
							// While another link is current this has no effect. A 29 is passed on
							// as 28, since notifyLoginResult below starts the password relogin.
							onDisconnected(mConnectingLinkdConn, reason == 29 ? 28 : reason);
							mConnectingLinkdConn = null;

							// 连接失败时先尝试下一个地址，有可用地址时不通知用户连接失败。
							if (reason == YYError.CONNECT_FAIL) {
								if (LinkdAddr.haveNext()) {
									Log.i(TAG, "doconnect fail with connect_fail and try next after 300ms");
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// With no network the retry is dropped, and the
											// listeners get nothing from this path until a later
											// attempt reports.
											if (Utils.isNetworkAvailable(mContext)) {
												Log.i(TAG, "doconnect fail with connect_fail and try now");
												doConnect();
											} else {
												Log.i(TAG, "doconnect fail with connect_fail can try next but network is unavailable");
											}
										}
									}, 300);

									return;
								} else {
									Log.i(TAG, "doconnect fail with connect_fail can try next but no tcpAddrs.");
								}
							}
							// Reached for any reason other than CONNECT_FAIL, and for CONNECT_FAIL
							// once no address remains.
							notifyLoginResult(false, reason);
						}
					});
			YYDebug.logfile(TAG, "## linkd start connecting, conn=" + mConnectingLinkdConn + " ->" + mConnectingLinkdConn.toString());

			android.util.Log.e("mark", "## linkd start connecting, conn=" + mConnectingLinkdConn + " ->" + mConnectingLinkdConn.toString());
			android.util.Log.e("mark", "cookie len:" + cookie.length);

			LinkdDebug.write("linkd-debug", "[LinkdManager]mConnectingLinkdConn#connect");

			mConnTimeoutTask.setConn(mConnectingLinkdConn);
			// The timeout is TCP_CONN_TIMEOUT plus three times IP_READ_TIMEOUT from when the
			// attempt starts.
			mHandler.postDelayed(mConnTimeoutTask, YYTimeouts.TCP_CONN_TIMEOUT + 3 * YYTimeouts.IP_READ_TIMEOUT);
		} else {
			LinkdDebug.write("linkd-debug", "[LinkdManager]doConnect, cannot connect without cookie");
			Log.e(TAG, "cannot connect without cookie.");
			YYDebug.logfile(TAG, "error: cannot connect without cookie!");
			notifyLoginResult(false, YYError.INVALID_COOKIE);
		}
	}

	/**
	 * INVALID_COOKIE and 29 clear the cookie; if a password is stored, a password relogin starts
	 * and the method returns without notifying, so the waiting listeners get that relogin's
	 * result. Without a password the reason becomes 28. The listeners are copied and cleared under
	 * the lock and called outside it, so a callback may call connect again; one that throws is
	 * logged and the rest are still called.
	 */
	private void notifyLoginResult(boolean success, int reason) {
		if (reason == YYError.INVALID_COOKIE
				|| reason == 29) {
			mConfig.userData().cookie = null;
			// cookie获取失败，使用md5密码自动重连
			if (mConfig.userData().encryptedPasswordMd5 != null) {
				int[] plainPasswordMd5 = Utils.teaDecrypt(mConfig.userData().encryptedPasswordMd5, Utils.TEA_KEYS);
				String passwordMd5 = Utils.bytesToHexString(Utils.intArrayToByteArray(plainPasswordMd5));
				String name = mConfig.userData().name;
				connectWithPassword(name, passwordMd5, new IResultListener() {
					@Override
					public void onOpSuccess() throws RemoteException {}

					@Override
					public void onOpFailed(int reason) throws RemoteException {}

					@Override
					public IBinder asBinder() {
						return null;
					}
				});
				return;
			} else {
				reason = 28;
			}
		}
		LinkedList<IResultListener> listeners = new LinkedList<IResultListener>();
		synchronized (mLoginListeners) {
			listeners.addAll(mLoginListeners);
			mLoginListeners.clear();
		}
		for (IResultListener l : listeners) {
			try {
				if (success) {
					l.onOpSuccess();
				} else {
					l.onOpFailed(reason);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void connect(IResultListener l) {
		LinkdDebug.write("linkd-debug", "[LinkdManager]connect");
		YYDebug.logfile(TAG, "linkdMgr->connect(),l=" + l);

		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		byte[] cookie = mConfig.userData().cookie;
		if (cookie != null && cookie.length > 0) {
			if (!LinkdAddr.haveInitited()) {
				LinkdDebug.write("linkd-debug", "[LinkdManager]parseIpInfo");
				LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
			}
			// Must run before haveNext: a changed network clears the addresses, which sends this
			// call to the LBS for new ones.
			updateNetworkInfo();
			if (!LinkdAddr.haveNext()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LinkdDebug.write("linkd-debug", "[LinkdManager]doRequestLinkdIp");
						doRequestLinkdIp();
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LinkdDebug.write("linkd-debug", "[LinkdManager]doConnect");
						doConnect();
					}
				});
			}
		} else {
			Log.e(TAG, "cannot connect without cookie.");
			YYDebug.logfile(TAG, "error: cannot connect without cookie!");
			LinkdDebug.write("linkd-debug", "[LinkdManager]error: cannot connect without cookie!");
			notifyLoginResult(false, YYError.INVALID_COOKIE);
		}
	}

	/**
	 * Rate limited by MS_MIN_REQUEST_LINKD_INTERV: after a request at uptime 100 000 ms, a call at
	 * 120 000 is skipped (20 000 < 30 000) and one at 130 000 proceeds. A skipped call leaves its
	 * listener waiting for the request already out. On success the new addresses are parsed and
	 * doConnect runs; on failure the listeners fail and the state drops to DISCONNECT.
	 */
	private void doRequestLinkdIp() {
		long now = SystemClock.uptimeMillis();
		if (now - mLastRequestingLinkIpTs.get() >= MS_MIN_REQUEST_LINKD_INTERV) {
			YYDebug.logfile(TAG, "linkdMgr->doRequestLinkdIp() request linkd addr from lbs!!!");
			mLastRequestingLinkIpTs.set(now);
			LinkdDebug.write("linkd-debug", "[LinkdManager]start requestLinkdIp");

			boolean ret = mLbs.requestLinkdIp(new IResultListener() {
				@Override
				public void onOpSuccess() {
					mLastRequestingLinkIpTs.set(0);
					LinkdDebug.write("linkd-debug", "[LinkdManager]requestLinkdIp.onOpSuccess");
					Log.v(TAG, "requestLinkdIp.onOpSuccess");
					YYDebug.logfile(TAG, "linkdMgr->connect() get linkd addr success!");
					LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
					LinkdDebug.write("linkd-debug", "[LinkdManager]requestLinkdIp.onOpSuccess, doConnect");
					doConnect();
				}

				@Override
				public void onOpFailed(int reason) {
					mLastRequestingLinkIpTs.set(0);
					LinkdDebug.write("linkd-debug", "[LinkdManager]requestLinkdIp.onOpFailed, reason" + reason);
					Log.v(TAG, "requestLinkdIp.onOpFailed:" + reason);
					LinkdDebug.write("linkd-debug", "[LinkdManager]requestLinkdIp.onOpSuccess, notifyLoginResult");
					notifyLoginResult(false, reason);
					updateConnectStat(LINKD_STATE_DISCONNECT);
				}

				@Override
				public IBinder asBinder() {
					return null;
				}
			});

			// request成功，通知UI显示connecting
			if (ret) {
				// The state itself is unchanged here; the refresh only repeats the current state
				// to status listeners and the broadcast.
				forceRefreshConnectStat();
			}
		} else {
			LinkdDebug.write("linkd-debug", "[LinkdManager]already requesting linkd ip");
			Log.w(TAG, "linkdMgr->doRequestLinkdIp:already requesting linkd ip @" + mLastRequestingLinkIpTs.get() + ",now:" + now);
			YYDebug.logfile(TAG, "linkdMgr->doRequestLinkdIp: already requesting link ip, ignore. "
					+ mLastRequestingLinkIpTs.get() + ",now:" + now);
		}
	}
	
	/**
	 * Like every other LBS-backed entry point, it clears the cached addresses and the rate limit,
	 * rechecks the network, then runs the LBS step. On success it parses the linkAddrs the LBS
	 * stored and connects; on failure it notifies the listeners before setting DISCONNECT.
	 */
	public void connect(LoginLbsAuthType authType, IResultListener l) {
		YYDebug.logfile(TAG, "linkdMgr->connect(),authType=" + authType + "l=" + l);
		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		boolean ret = mLbs.login(authType, new IResultListener() {
			@Override
			public void onOpSuccess() {
				Log.v(TAG, "login lbs.onOpSuccess");
				LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
				doConnect();
			}

			@Override
			public void onOpFailed(int reason) {
				Log.v(TAG, "login lbs.onOpFailed:" + reason);
				notifyLoginResult(false, reason);
				updateConnectStat(LINKD_STATE_DISCONNECT);
			}

			@Override
			public IBinder asBinder() {
				return null;
			}
		});

		if (ret) {
			forceRefreshConnectStat();
		}
	}

	// 使用冲突登录信息或本地缓存的登录信息直接连接linkd
	public void connectLinkdDirecty(String phone, IResultListener l) {
		Log.i(TAG, "linkd->connectLinkdDirectly...");

		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		// 如果lbs之前和linkd发生冲突，从lbs取出登录信息
		PLoginInfo loginInfo = mLbs.getConflictLoginInfo();
		if (loginInfo != null) {
			android.util.Log.e("mark", "cached login info:" + loginInfo);
			SDKUserData userData = mConfig.userData();
			// 对于同一个手机，不应该出现UID发生变化的情况
			if (userData.uid != loginInfo.uid) {
				Log.v("yysdk-lbs", "handleUserRegisterRes uid is not consistent with user config. res.uid=" +
						(loginInfo.uid & 0xFFFFFFFFL) + ", config.uid=" + (userData.uid & 0xFFFFFFFFL));
				mConfig.clearPrevUserData(mContext);
			}
			userData.uid = loginInfo.uid;
			userData.name = phone;
			userData.cookie = loginInfo.cookie;
			userData.loginTS = loginInfo.timestamp;
			// A negative appId is logged and ignored, keeping the previously stored appId.
			if (loginInfo.appId < 0) {
				Log.w("yysdk-lbs", "oops appId is negative");
			} else {
				userData.appId = loginInfo.appId;
			}
			userData.clientIp = loginInfo.clientIp;
			userData.linkAddrs = Utils.convertIp(loginInfo.linkds);
			// 登录信息带有密码时保存密码
			if (!TextUtils.isEmpty(loginInfo.password)) {
				mConfig.setPasswordMd5(loginInfo.password);
			}
			userData.save();

			LinkdAddr.parseIpInfo(userData.linkAddrs);
			doConnect();

			// Cleared only after doConnect has started, so the next direct connect falls back to
			// the cached user data.
			mLbs.clearConflictLoginInfo();
		} else if (
				mConfig.userData().uid != 0 &&
				mConfig.userData().name != null &&
				mConfig.userData().linkAddrs != null &&
				!mConfig.userData().linkAddrs.isEmpty() &&
				mConfig.userData().isCookieValid()
		) {
			LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
			doConnect();
		} else {
			notifyLoginResult(false, YYError.INVALID_COOKIE);
			Log.e(TAG, "LinkdManager->connectLinkdDirecty failed, no linkd addrs/uid/userName/cookie yet:" +
					mConfig.userData());
		}
	}

	/**
	 * Registration by phone number; registerAgain, the user info pairs and both type codes go to
	 * the LBS unchanged, and success or failure is handled as in the other LBS-backed connects.
	 */
	public void registerAndLoginWithDetectedPhone(long phoneNum, String appId,
				String appSecret, boolean registerAgain,
				String[] uinfoKeys,
				String[] uinfoValues,
				int registerType,
				int roleType,
				IResultListener l)
	{
		YYDebug.logfile(TAG,"linkdMgr->connectWithPhoneNo(),phone=" + phoneNum
				+",regAgain=" + registerAgain + "l=" + l);
		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		boolean ret = mLbs.registerPhone(phoneNum, appId, appSecret, registerAgain, uinfoKeys, uinfoValues,
				registerType, roleType, new IResultListener() {
			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onOpSuccess() throws RemoteException  {
					Log.v(TAG, "register user lbs.onOpSuccess");
					LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
					doConnect();
				}

				@Override
				public void onOpFailed(int reason) throws RemoteException  {
					Log.v(TAG, "register user lbs.onOpFailed:" + reason);
					notifyLoginResult(false, reason);
					updateConnectStat(LINKD_STATE_DISCONNECT);
				}
			});
		if (ret) {
			forceRefreshConnectStat();
		}
	}

    /**
     * Forwards registerAgain as false and the role as roletype_child, whatever the caller wants;
     * otherwise the same pattern as the other LBS-backed connects.
     */
    public void registerBy3rdPlatform(long phoneNum, String appId, String appSecret,
										  String[] uinfoKeys,
										  String[] uinfoValues,
										  String[] paramKeys,
										  String[] paramValues,
										  int registerType,
										  IResultListener l) {
        YYDebug.logfile(TAG, "linkdMgr->connectWithPhoneNo(),phone=" + phoneNum
                       + "l=" + l);
        synchronized (mLoginListeners) {
            mLoginListeners.add(l);
        }
        LinkdAddr.clear();
        mLastRequestingLinkIpTs.set(0);
        updateNetworkInfo();
        boolean ret = mLbs.registerBy3rdPlatform(phoneNum, appId, appSecret, false,
                uinfoKeys, uinfoValues, paramKeys, paramValues, registerType, SDKUserData.roletype_child, new IResultListener() {
                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onOpSuccess() throws RemoteException {
					Log.v(TAG, "register user lbs.onOpSuccess");
					LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
					doConnect();
                }
	           
	            @Override
	            public void onOpFailed(int reason) throws RemoteException {
					Log.v(TAG, "register user lbs.onOpFailed:" + reason);
					notifyLoginResult(false, reason);
					updateConnectStat(LINKD_STATE_DISCONNECT);
                }
            });	
		if (ret) {
            forceRefreshConnectStat();
        }
    }

	/**
	 * Pin code login; isResetPasswd goes to the LBS unchanged.
	 */
	public void connectWithPinCode(long phone, byte[] pinCode, IResultListener l,
			boolean isResetPasswd) {
		YYDebug.logfile(TAG, "linkdMgr->connectWithPinCode(),pinLen="
				+ (pinCode == null ? 0 : pinCode.length));
		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		boolean ret = mLbs.loginWithPinCode(phone, pinCode,
				new IResultListener() {
					@Override
					public void onOpSuccess() {
						Log.v(TAG, "login lbs.onOpSuccess");
						LinkdAddr
								.parseIpInfo(mConfig.userData().linkAddrs);
						doConnect();
					}

					@Override
					public void onOpFailed(int reason) {
						Log.v(TAG, "login lbs.onOpFailed:" + reason);
						notifyLoginResult(false, reason);
						updateConnectStat(LINKD_STATE_DISCONNECT);
					}

					@Override
					public IBinder asBinder() {
						return null;
					}
				}, isResetPasswd);

		if (ret) {
			forceRefreshConnectStat();
		}
	}

	public void connectWithPinCodeRegister(long phoneNum, String appId,
			String appSecret, byte[] pinCode, boolean registerAgain,
			String[] uinfoKeys, String[] uinfoValues, String inviteCode,
			IResultListener l) {
		YYDebug.logfile(TAG, "linkdMgr->connectWithPinCodeRegister(),phone="
						+ phoneNum
						+ "pinLen="
						+ (pinCode == null ? 0 : pinCode.length)
						+ ",regAgain="
						+ registerAgain + ",uinfos:" + uinfoKeys + "=>"
						+ uinfoValues);
		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		// The pin bytes become a String with the platform default charset before reaching the LBS.
		boolean ret = mLbs.registerWithPinCode(phoneNum, appId, appSecret,
				registerAgain, new String(pinCode), uinfoKeys, uinfoValues,
				inviteCode, new IResultListener() {
					@Override
					public void onOpSuccess() {
						Log.v(TAG,
								"connectWithPinCodeRegister lbs.onOpSuccess");
						LinkdAddr
								.parseIpInfo(mConfig.userData().linkAddrs);
						doConnect();
					}

					@Override
					public void onOpFailed(int reason) {
						Log.v(TAG,
								"connectWithPinCodeRegister lbs.onOpFailed:"
										+ reason);
						notifyLoginResult(false, reason);
						updateConnectStat(LINKD_STATE_DISCONNECT);
					}

					@Override
					public IBinder asBinder() {
						return null;
					}
				});
		if (ret) {
			forceRefreshConnectStat();
		}
	}

	/**
	 * Also the target of the automatic relogin in onDisconnected and notifyLoginResult. On
	 * USER_AUTH_FAIL the stored password is cleared, so the next cookie failure reports 28 instead
	 * of starting another relogin with the same credentials.
	 */
	public void connectWithPassword(String userName, String password,
			IResultListener l) {
		YYDebug.logfile(TAG, "linkdMgr->connectWithPassword(),userName="
						+ userName + "l=" + l);
		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		boolean ret = mLbs.loginWithPassword(userName, password,
				new IResultListener() {
					@Override
					public void onOpSuccess() {
						Log.v(TAG, "loginWithPassword lbs.onOpSuccess");
						LinkdAddr
								.parseIpInfo(mConfig.userData().linkAddrs);
						doConnect();
					}

					@Override
					public void onOpFailed(int reason) {
						Log.v(TAG, "loginWithPassword lbs.onOpFailed:"
								+ reason);
						// 用密码登陆失败，清除cache的密码
						if (reason == YYError.USER_AUTH_FAIL)
							mConfig.setPasswordMd5(null);
						notifyLoginResult(false, reason);
						updateConnectStat(LINKD_STATE_DISCONNECT);
					}

					@Override
					public IBinder asBinder() {
						return null;
					}
				});

		// request成功，通知UI显示connecting
		if (ret) {
			forceRefreshConnectStat();
		}
	}
	
	/**
	 * Temporary account login, handled like the password login, including clearing the stored
	 * password on USER_AUTH_FAIL.
	 */
	public void connectWithTempAccount(String userName, String password,
			IResultListener l) {
		YYDebug.logfile(TAG, "linkdMgr->connectWithTempAccount(),userName="
						+ userName + "l=" + l);
		synchronized (mLoginListeners) {
			mLoginListeners.add(l);
		}
		LinkdAddr.clear();
		mLastRequestingLinkIpTs.set(0);

		updateNetworkInfo();

		boolean ret = mLbs.loginWithTempAccount(userName, password,
				new IResultListener() {
					@Override
					public void onOpSuccess() {
						Log.v(TAG, "loginWithTempAccount lbs.onOpSuccess");
						LinkdAddr
								.parseIpInfo(mConfig.userData().linkAddrs);
						doConnect();
					}

					@Override
					public void onOpFailed(int reason) {
						Log.v(TAG, "loginWithTempAccount lbs.onOpFailed:"
								+ reason);
						// 用密码登陆失败，清除cache的密码
						if (reason == YYError.USER_AUTH_FAIL)
							mConfig.setPasswordMd5(null);
						notifyLoginResult(false, reason);
						updateConnectStat(LINKD_STATE_DISCONNECT);
					}

					@Override
					public IBinder asBinder() {
						return null;
					}
				});

		// request成功，通知UI显示connecting
		if (ret) {
			forceRefreshConnectStat();
		}
	}
	
	/**
	 * Third-party login that needs no credentials from the caller; failure handling matches the
	 * password login.
	 */
	public void connectWithWeiXinAccount(IResultListener l) {
        YYDebug.logfile(TAG, "linkdMgr->connectWithWeiXinAccount() l=" + l);
        synchronized (mLoginListeners) {
            mLoginListeners.add(l);
        }
        LinkdAddr.clear();
        mLastRequestingLinkIpTs.set(0);

        updateNetworkInfo();
        
        boolean ret = mLbs.loginWithWeiXin(new IResultListener() {
            @Override
            public void onOpSuccess() {
                Log.v(TAG, "loginWithWeiXin lbs.onOpSuccess");
                LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
                doConnect();
            }

            @Override
            public void onOpFailed(int reason) {
                Log.v(TAG, "loginWithWeiXin lbs.onOpFailed:" + reason);
                if (reason == YYError.USER_AUTH_FAIL) {
                    mConfig.setPasswordMd5(null);
                }
                notifyLoginResult(false, reason);
                updateConnectStat(LINKD_STATE_DISCONNECT);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });

        // request成功，通知UI显示connecting
        if (ret) {
            forceRefreshConnectStat();
        }
	}

    /**
     * Another third-party login with the same flow and the same USER_AUTH_FAIL handling.
     */
    public void connectWithQQAccount(IResultListener l) {
        YYDebug.logfile(TAG, "linkdMgr->connectWithQQAccount() l=" + l);
        synchronized (mLoginListeners) {
            mLoginListeners.add(l);
        }
        LinkdAddr.clear();
        mLastRequestingLinkIpTs.set(0);

        updateNetworkInfo();
        
        boolean ret = mLbs.loginWithQQ(new IResultListener() {
            @Override
            public void onOpSuccess() {
                Log.v(TAG, "loginWithQQ lbs.onOpSuccess");
                LinkdAddr.parseIpInfo(mConfig.userData().linkAddrs);
                doConnect();
            }

            @Override
            public void onOpFailed(int reason) {
                Log.v(TAG, "loginWithQQ lbs.onOpFailed:" + reason);
                if (reason == YYError.USER_AUTH_FAIL) {
                    mConfig.setPasswordMd5(null);
                }
                notifyLoginResult(false, reason);
                updateConnectStat(LINKD_STATE_DISCONNECT);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });

        // request成功，通知UI显示connecting
        if (ret) {
            forceRefreshConnectStat();
        }
    }
	
	/**
	 * The add is synchronized on the set, since forceRefreshConnectStat copies it from other
	 * threads.
	 */
	public void addConnStatListener(ILinkdConnStatListener l) {
		Log.d(TAG, "linkdMgr->addConnStatListener:" + l);
		synchronized (mConnListeners) {
			mConnListeners.add(l);
		}
	}

	public void removeConnStatListener(ILinkdConnStatListener l) {
		Log.d(TAG, "linkdMgr->removeConnStatListener:" + l);
		synchronized (mConnListeners) {
			mConnListeners.remove(l);
		}
	}

	@Override
	public int connectState() {
		return mLinkdState.get();
	}

	@Override
	public boolean isConnected() {
		return mLinkdState.get() == LINKD_STATE_CONNECTED;
	}

	public boolean isConnecting() {
		return mLinkdState.get() == LINKD_STATE_CONNECTING;
	}

	/**
	 * Every state change in this class passes through here, so listeners and the broadcast see
	 * each transition.
	 */
	private void updateConnectStat(int stat) {
		Log.v(TAG, "updateConnectStat:" + stat);
		mLinkdState.set(stat);
		forceRefreshConnectStat();
	}

	/**
	 * The listeners are copied, then membership is rechecked for each, so one removed during the
	 * loop, even by an earlier listener, is skipped. The state is read again per listener, and the
	 * broadcast goes out even when no listener is registered.
	 */
	private void forceRefreshConnectStat() {
		ArrayList<ILinkdConnStatListener> ls = new ArrayList<ILinkdConnStatListener>();
		synchronized (mConnListeners) {
			ls.addAll(mConnListeners);
		}

		for (ILinkdConnStatListener l : ls) {
			boolean present;
			synchronized (mConnListeners) {
				present = mConnListeners.contains(l);
			}
			if (present) {
				l.onLinkdConnStat(mLinkdState.get());
			}
		}
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.LINKD_CONN_CHANGE"));
	}

	/**
	 * Single slot: a later call replaces the earlier listener, and null stops kick notices.
	 */
	public void setEventListener(OnLinkdEventListener l) {
		mEventListener = l;
	}

	/**
	 * The state drops to DISCONNECT before either link is closed, so readers stop treating the
	 * link as usable first. Both the pending attempt and the current link are closed with
	 * CANCELLED and cleared, then EnsureSender is reset.
	 */
	@Override
	public synchronized void disconnect() {
		Log.i(TAG, "##linkd disconnect(). state:" + mLinkdState + "->0");
		updateConnectStat(LINKD_STATE_DISCONNECT);

		YYDebug.logfile(TAG, "## linkd disconnecting. tcp-conn=" + mLinkdConn);
		if (mConnectingLinkdConn != null) {
			mConnectingLinkdConn.close(YYError.CANCELLED);
			mConnectingLinkdConn = null;
		}
		if (mLinkdConn != null) {
			mLinkdConn.close(YYError.CANCELLED);
			mLinkdConn = null;
		}
		mEnsureSender.reset();
	}

	@Override
	public boolean send(final ByteBuffer data) {
		if (mLinkdConn != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mLinkdConn != null) {
						mLinkdConn.send(data);
					}
				}
			});
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void ensureSend(final ByteBuffer data, final int resUri) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mEnsureSender.send(data, resUri);
			}
		});
	}

	@Override
	public void onData(int uri, JSONObject object, boolean hasHead) {
		mEnsureSender.onRes(uri);
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean hasHead) {
		mEnsureSender.onRes(uri);

		ArrayList<UriDataHandler> hList = mHandlers.get(uri);
		if (hList != null) {
			ArrayList<UriDataHandler> hl = new ArrayList<UriDataHandler>();
			hl.addAll(hList);
			// Each handler moves the buffer with skipHeader and unmarshall, so the position is
			// restored before each call: with data at 0, handler A may leave it at the end, and B
			// still starts reading at 0 with the same hasHead.
			int savedPosition = data.position();
			for (UriDataHandler h : hl) {
				if (hList.contains(h)) {
					data.position(savedPosition);
					h.onData(uri, data, hasHead);
				}
			}
		}

		RemoteCallbackList<IUriDataHandler> ihList = mIHandlers.get(uri);
		if (ihList != null) {
			byte[] bytes = Utils.toBytes(data);
			int n = ihList.beginBroadcast();
			for (int i = 0; i < n; ++ i) {
				try {
					IUriDataHandler h = ihList.getBroadcastItem(i);
					h.onData(uri, bytes, hasHead);
				} catch (RemoteException e) {
					Log.e(TAG, "linkd.urihandler failed, uri:" + uri + ", bytes:" + bytes.length, e);
				}
			}
			ihList.finishBroadcast();
		}
	}

	@Override
	public void regUriHandler(int uri, UriDataHandler h) {
		ArrayList<UriDataHandler> handlerList = mHandlers.get(uri);
		if (handlerList == null) {
			handlerList = new ArrayList<UriDataHandler>();
			mHandlers.put(uri, handlerList);
		}
		if (!handlerList.contains(h)) {
			handlerList.add(h);
		}
	}

	@Override
	public void unregUriHandler(int uri, UriDataHandler h) {
		ArrayList<UriDataHandler> handlerList = mHandlers.get(uri);
		if (handlerList != null && handlerList.contains(h)) {
			handlerList.remove(h);
		}
	}

	/**
	 * The response handler is registered under uri 5143 and the request goes out as 4887 straight
	 * on the current link, bypassing the handler thread. With no link, the timer is posted at
	 * once, so the listener promptly gets onOpFailed(TIMEOUT); the response handler stays
	 * registered, and re-registering adds nothing.
	 */
	public void logout(IResultListener l) {
		logoutListener = l;
		regUriHandler(5143, logoutResHandler);
		PCS_Logout logout = new PCS_Logout();
		logout.uid = mConfig.uid();
		LinkdConn conn = mLinkdConn;
		if (isConnected() && conn != null) {
			conn.send(IProtoHelper.protoToByteBuffer(4887, logout));
			// If no reply arrives within 10 000 ms, the timer reports TIMEOUT; a reply removes the
			// timer first.
			mHandler.postDelayed(logoutTimer, 10000L);
		} else {
			mHandler.post(logoutTimer);
		}
	}

	private ISleepDataListener mPushListener;
	public void setPushListener(ISleepDataListener listener) {
		mPushListener = listener;
	}

	private ISleepStateChangeListener mStateChangeListener;
	public void setPushStateChangeListener(ISleepStateChangeListener listener) {
		mStateChangeListener = listener;
	}

	/**
	 * Handles the sleep ping reply; both the parse and the failure path release the keep-alive
	 * wake lock taken in sendKeepAlive. Only a non-empty data list is passed to the push listener,
	 * with null as the second argument.
	 */
	private UriDataHandler mPushDataHandler = new UriDataHandler() {
		@Override
		public void onData(int uri, ByteBuffer data, boolean hasHead) {
			PCS_IMSleepPingRes response = new PCS_IMSleepPingRes();
			if (hasHead) 
				IProtoHelper.skipHeader(data);
			try {
				if (uri == PCS_IMSleepPingRes.URI){
					response.unmarshall(data);
				}
				releaseKeepAliveWakelock();
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				releaseKeepAliveWakelock();
				return;
			}
			Log.d(TAG, "[linkd]recv push res:" + response.data);
            YYDebug.logfile(TAG, "[linkd]recv push res:" + response.data);
            if (!response.data.isEmpty() && mPushListener != null) {
                mPushListener.onPushMessages(response.data, null);
            }
		}
	};

	/**
	 * Registered for both token replies. An update with opRes 0 records the upload, and a removal
	 * with RES_SUCCESS records the removal; the GCM registrar flag is set to match for GCM pushes.
	 * A parse failure returns without changing either record, so updateTokenToServer sends again
	 * on the next login.
	 */
	private UriDataHandler mDeviceTokenResHandler = new UriDataHandler() {
		@Override
		public void onData(int uri, ByteBuffer data, boolean hasHead) {
			if (hasHead) 
				IProtoHelper.skipHeader(data);
			if (uri == PCS_UpdateDeviceTokenRes.URI) {
				PCS_UpdateDeviceTokenRes response = new PCS_UpdateDeviceTokenRes();
				try {
					response.unmarshall(data);
				} catch (InvalidProtocolData e) {
					Log.w("yysdk-push", "fail to unmarshal PCS_UpdateDeviceTokenRes", e);
					return;
				}
				Log.i("yysdk-push", "recv update token res uid=" + response.uid
						+ ", opRes=" + (int) response.opRes);
				if (response.opRes == 0) {
					PushMsgManager.getInstance().saveUploadedToken();
					if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_GCM) {
						GCMRegistrar.setRegisteredOnServer(mContext, true);
					}
				}
			} else if (uri == PCS_RemoveDeviceTokenRes.URI) {
				PCS_RemoveDeviceTokenRes response = new PCS_RemoveDeviceTokenRes();
				try {
					response.unmarshall(data);
				} catch (InvalidProtocolData e) {
					Log.w("yysdk-push", "fail to unmarshal PCS_RemoveDeviceTokenRes", e);
					return;
				}
				Log.i("yysdk-push", "recv remove device token res resCode=" 
						+ response.resCode);
				if (response.resCode == YYError.RES_SUCCESS) {
					PushMsgManager.getInstance().markUploadedTokenRemoved();
					if (PushMsgManager.getInstance().getPushType() == PushMsgManager.PUSH_TYPE_GCM) {
						GCMRegistrar.setRegisteredOnServer(mContext, false);
					}
				}
			}
		}
	};

	/**
	 * Held from sendKeepAlive until the ping reply, loss of the current link, or the next
	 * keep-alive; guarded by mKeepAliveWakeLockSync.
	 */
	private SafeWakeLock mKeepAliveWakeLock = null;
	private Object mKeepAliveWakeLockSync = new Object();

	/**
	 * Exceptions from release are ignored, and the field is cleared either way so the same lock is
	 * not released twice.
	 */
	private void releaseKeepAliveWakelock() {
		synchronized (mKeepAliveWakeLockSync) {
			if (mKeepAliveWakeLock != null) {
				try {
					mKeepAliveWakeLock.release();
				} catch (Exception e) {}
				mKeepAliveWakeLock = null;
			}
		}
	}

	/**
	 * Takes ownership of wlock: it is either kept until the ping reply arrives or released at once
	 * when no link is connected. Any lock from the previous keep-alive is released first.
	 */
	public void sendKeepAlive(SafeWakeLock wlock) {
		// 释放旧的wakelock
        releaseKeepAliveWakelock();
        if (isConnected() && mLinkdConn != null) {
			mLinkdConn.sendPushPing();
			synchronized (mKeepAliveWakeLockSync) {
				mKeepAliveWakeLock = wlock;
			}
		} else {
			try {
				wlock.release();
			} catch (Exception e) {}
		}
	}

	/**
	 * Posted to the handler and taken under the object lock, so it cannot interleave with
	 * onLoginSuccess choosing a ping mode. It acts only on a real change, and switches the link
	 * only when connected, because a new link picks its mode at login.
	 */
	@Override
	public void onWakeup() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LinkdManager.this) {
					Log.i(TAG, "[linkd]system wakeup.");
					if (mIsSleepMode) {
						mIsSleepMode = false;

						if (isConnected())
							mLinkdConn.switchMode();

						if (mStateChangeListener != null)
							mStateChangeListener.onEnterNormalMode();
					}
				}
			}
		});
	}

	/**
	 * Mirror of onWakeup: it enters push mode only when not already sleeping.
	 */
	@Override
	public void onEnterSleep() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LinkdManager.this) {
					Log.i(TAG, "[linkd]system enter sleep.");
            				YYDebug.logfile(TAG, "[linkd]system enter sleep.");
					if (!mIsSleepMode) {
						mIsSleepMode = true;

						if (isConnected())
							mLinkdConn.switchMode();

						if (mStateChangeListener != null)
							mStateChangeListener.onEnterPushMode();
					}
				}
			}
		});
	}

	/**
	 * Volatile because it is written on the handler thread and read through isInSleepMode from
	 * other threads.
	 */
	private volatile boolean mIsSleepMode = false;
	@Override
	public boolean isInSleepMode() {
		return mIsSleepMode;
	}

	@Override
	public boolean send(byte[] data) {
		return send(ByteBuffer.wrap(data));
	}

	@Override
	public void ensureSend(byte[] data, int resUri) {
		ensureSend(ByteBuffer.wrap(data), resUri);
	}

	/**
	 * Cross-process handlers per uri; RemoteCallbackList drops callbacks whose process has died
	 * and makes the broadcast in onData safe against concurrent registration.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, RemoteCallbackList<IUriDataHandler>> mIHandlers = new HashMap<Integer, RemoteCallbackList<IUriDataHandler>>();
	@Override
	public void regUriHandler(int uri, IUriDataHandler h) {
		Log.v(TAG, "regUriHandler uri=" + uri + ", ih=" + h);
		RemoteCallbackList<IUriDataHandler> handlerList = mIHandlers.get(uri);
		if (handlerList == null) {
			handlerList = new RemoteCallbackList<IUriDataHandler>();
			mIHandlers.put(uri, handlerList);
		}
		handlerList.register(h);
	}

	@Override
	public void unregUriHandler(int uri, IUriDataHandler h) {
		Log.v(TAG, "unregUriHandler uri=" + uri + ", ih=" + h);
		RemoteCallbackList<IUriDataHandler> handlerList = mIHandlers.get(uri);
		if (handlerList != null)
			handlerList.unregister(h);
	}

	public void setForeground(boolean b) {
		mIsForeground = b;
	}

	public boolean isForeground() {
		return mIsForeground;
	}

	/**
	 * Type 1 is the only type whose Wi-Fi SSID is read. A type change clears the cached addresses;
	 * staying on type 1 with another SSID also clears them. For example, type 1 with SSID A to
	 * type 1 with SSID B clears them and stores B.
	 */
	private void updateNetworkInfo() {
		LinkdDebug.write("linkd-debug", "[LinkdManager]updateNetworkInfo");
		int netType = Utils.getMyNetworkType(mContext);
		String wifiSSID = null;
		if (netType == 1) {
			WifiManager mng = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = mng.getConnectionInfo();
			if (wifiInfo != null) {
				LinkdDebug.write("linkd-debug", "[LinkdManager]getSSID");
				wifiSSID = wifiInfo.getSSID();
			}
		}

		if (mLastNetType != netType) {
			LinkdDebug.write("linkd-debug", "[LinkdManager]clear cur linkd addrs due to net type change");

			YYDebug.logfile(TAG, "[yyservice]clear cur linkd addrs due to net type change:"
					+ mLastNetType + " -> " + netType);
			LinkdAddr.clear();
			mLastNetType = netType;
			// On a change to any type other than 1 the old SSID is kept, but returning to type 1
			// is again a type change, so the addresses are cleared and the SSID refreshed then.
			if (netType == 1)
				mLastWifiSSID = wifiSSID;
		}
		// 当从WIFI到WIFI切换时需要重新获取linkd地址
		else if (mLastNetType == 1 &&
				!TextUtils.equals(mLastWifiSSID, wifiSSID)) {
			LinkdDebug.write("linkd-debug", "[LinkdManager]clear cur linkd addrs due to wifi SSID change");
			YYDebug.logfile(TAG, "[yyservice]clear cur linkd addrs due to wifi SSID change:"
					+ mLastWifiSSID + " -> " + wifiSSID);
			LinkdAddr.clear();
			mLastWifiSSID = wifiSSID;
		}
	}

	public void clearCachedPasswd() {
		mLbs.setCachedOldPasswd(null);
	}

	public String getCachedPasswd() {
		return mLbs.getCachedOldPasswd();
	}

	private boolean mLastConnectionAvailable;
	private int mLastNetworkType;

	/**
	 * Proxy detection is reset on every change. A connected link is dropped only when the network
	 * is up and either availability or type has changed since the last call; losing the network
	 * alone does not drop it here. The disconnect runs on the handler and rechecks the state, and
	 * the new values are recorded last.
	 */
	@Override
	public void onNetworkStateChanged(final boolean connected) {
		// 当网络发生变化时，要通知ProxyManager重新检测代理
		ProxyManager.getInstance().reset();

		int networkType = Utils.getMyNetworkType(mContext);

		if (connected &&
				(mLastConnectionAvailable != connected || mLastNetworkType != networkType) &&
				mLinkdState.get() == LINKD_STATE_CONNECTED) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mLinkdState.get() == LINKD_STATE_CONNECTED) {
						disconnect();
					}
				}
			});
		}

		mLastConnectionAvailable = connected;
		mLastNetworkType = networkType;
	}

	@Override
	public int linkRTT() {
		// Reports the current link's RTT, or -1 while no link is current.
		return mLinkdConn != null ? mLinkdConn.getRTT() : -1;
	}
}
