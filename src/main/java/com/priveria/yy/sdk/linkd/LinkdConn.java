/*
 * Keeps one login session with a link server over a TCP channel and an optional UDP channel, and
 * routes messages between them and the LinkdManager. Once TCP connects, a prepare-login request is
 * sent. Its success reply triggers the login request, and the login reply settles the caller's
 * result listener. After a successful TCP login, if a UDP channel exists, a random encryption key
 * is sent over TCP. The reply supplies a decryption key and a cookie, after which UDP traffic is
 * wrapped in an encrypted router packet. Inbound TCP and forwarded UDP data are copied and handed
 * to the daemon handler, which dispatches them by URI. Active or push pings, chosen by sleep mode,
 * close the connection when too many go unanswered.
 */
package com.priveria.yy.sdk.linkd;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.network.AbstractChannel;
import com.priveria.yy.sdk.network.ILinkHandler;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.network.proxy.ProxyManager;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.linkd.PCS_EncryptUdpRouter;
import com.priveria.yy.sdk.proto.linkd.PCS_ForwardToPeer;
import com.priveria.yy.sdk.proto.linkd.PCS_ForwardToPeerRes;
import com.priveria.yy.sdk.proto.linkd.PCS_ForwardToUser;
import com.priveria.yy.sdk.proto.linkd.PCS_ForwardToUserAck;
import com.priveria.yy.sdk.proto.linkd.PCS_GlobalKick;
import com.priveria.yy.sdk.proto.linkd.PCS_LoginLinkd;
import com.priveria.yy.sdk.proto.linkd.PCS_LoginLinkdRes;
import com.priveria.yy.sdk.proto.linkd.PCS_PingImLinkd;
import com.priveria.yy.sdk.proto.linkd.PCS_PrepareLoginLinkd;
import com.priveria.yy.sdk.proto.linkd.PCS_PrepareLoginLinkdRes;
import com.priveria.yy.sdk.proto.linkd.PCS_PrepareUdpLogin;
import com.priveria.yy.sdk.proto.linkd.PCS_PrepareUdpLoginRes;
import com.priveria.yy.sdk.proto.linkd.PCS_UdpLogin;
import com.priveria.yy.sdk.proto.linkd.PCS_UdpLoginRes;
import com.priveria.yy.sdk.proto.linkd.PCS_UdpPing;
import com.priveria.yy.sdk.proto.linkd.PCS_UdpRouter;
import com.priveria.yy.sdk.proto.sleep.PCS_IMSleepPing;
import com.priveria.yy.sdk.protocol.ClientVerUtil;
import com.priveria.yy.sdk.protocol.ExchangeKeyImpl;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.contacts.CVersionStatus;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.sleep.KeepAliveUtil;
import com.priveria.yy.sdk.sleep.ScreenMonitor;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.NetTraffics;
import com.priveria.yy.sdk.util.TEACrypt;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own UriDataHandler for the login, prepare, UDP-prepare, ping and kick URIs
 * registered in connect() and startActivePing(); all other URIs go to the LinkdManager.
 */
public class LinkdConn implements UriDataHandler {
	/**
	 * Notified by notifyDisconnect() only when a connection that had completed TCP login is
	 * closed; the constructor sets the manager as the monitor.
	 */
	public interface ConnectionMonitor {
		void onDisconnected(LinkdConn conn, int reason);
	}

	/**
	 * Holds the request buffer of the current login step and its resend schedule. The total time
	 * is split into mReSendMaxCount + 1 equal slots, and one send happens per slot.
	 */
	static class LoginStepItem {
		ByteBuffer mLoginItem;
		int mItemType;
		int mSendTotalTs;

		public LoginStepItem(ByteBuffer bb, int totalTs, int reSendMaxCount) {
			this.mLoginItem = bb;
			this.mSendTotalTs = totalTs;
			this.mReSendMaxCount = reSendMaxCount;
			this.mResendCount = 0;
			this.mStartTS = SystemClock.elapsedRealtime();
			// First deadline is one slot after creation. With MAX_SEND_COUNT 2 and a total of T,
			// deadlines fall at T/3, 2T/3 and T (integer division), so the request is sent three
			// times before the timeout task closes the connection.
			this.mNextTS = this.mStartTS + this.mSendTotalTs
					/ (this.mReSendMaxCount + 1);
		}

		int mReSendMaxCount;
		int mResendCount;

		long mStartTS;
		long mNextTS;

		static int TOTAL_TIME = YYTimeouts.IP_READ_TIMEOUT;

		static int MAX_SEND_COUNT = 2;
	};

	private IResultListener mConnectResultListener;

	private static final String TAG = "yysdk-linkd";

	private ConnectionMonitor mConnMonitor;

	private LinkdConnRTT mLinkdConnRTT = new LinkdConnRTT();

	private class UdpLinkHandler implements ILinkHandler {

		@Override
		public void onConnected() {

		}

		@Override
		public void onError() {
			// Only the UDP flag is cleared; the TCP session and its login state are left
			// untouched.
			mIsUDPConnected = false;
		}

		@Override
		public void onData(ByteBuffer data) {
			mUdpPingCount.set(0);

			if (Log.IS_OPEN_ALL)
				YYDebug.logfile("yysdk-linkd", "UDP onData");

			// PCS_EncryptUdpRouter.uri (0xd17, 3351) is the URI udpSend uses for outgoing encrypted
			// packets. Any other UDP packet only resets the ping counter.
			if (IProtoHelper.peekUri(data) == PCS_EncryptUdpRouter.uri) {
				// The packet is copied into a separate little-endian buffer so parsing can consume
				// it. The source buffer is rewound after the copy so its position is left as it
				// was received.
				ByteBuffer encryptUdpRouterBuffer = ByteBuffer.allocate(data
						.limit());
				encryptUdpRouterBuffer.order(ByteOrder.LITTLE_ENDIAN);
				data.rewind();
				encryptUdpRouterBuffer.put(data);
				data.rewind();
				encryptUdpRouterBuffer.flip();

				IProtoHelper.skipHeader(encryptUdpRouterBuffer);
				final PCS_EncryptUdpRouter res = new PCS_EncryptUdpRouter();

				try {
					res.unmarshall(encryptUdpRouterBuffer);
					// teaDecKey comes from the PCS_PrepareUdpLoginRes branch of onData; any
					// exception from here down is caught below and the packet is dropped.
					byte[] decryptedData = TEACrypt.decrypt(res.data,
							teaDecKey, 32);

					ByteBuffer decryptedDataBuffer = ByteBuffer
							.allocate(decryptedData.length);
					decryptedDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
					decryptedDataBuffer.put(decryptedData);
					decryptedDataBuffer.flip();

					PCS_UdpRouter udpRouter = new PCS_UdpRouter();
					udpRouter.unmarshall(decryptedDataBuffer);

					// Rebuilds a TCP-style frame from the routed payload: a 4-byte total length, a
					// 4-byte URI and a 2-byte constant, making a 10-byte header. For example, a
					// 6-byte payload becomes a 16-byte frame with length field 16. This matches
					// the 10 bytes send() strips before routing.
					final ByteBuffer dataBuffer = ByteBuffer
							.allocate(udpRouter.rawData.length + 10);
					dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
					dataBuffer.putInt(udpRouter.rawData.length + 10);
					dataBuffer.putInt(udpRouter.rawUri);
					dataBuffer.putShort((short) 200);
					dataBuffer.put(udpRouter.rawData);
					dataBuffer.flip();

					if (Log.IS_OPEN_ALL) {
						// The URI is logged as its high bits and low byte separated by a bar.
						String msg = "UDP received: "
								+ (udpRouter.rawUri >> 8) + "|"
								+ (udpRouter.rawUri & 0xff);
						YYDebug.logfile("yysdk-linkd", msg);
					}

					final int uri = udpRouter.rawUri;
					
					// The UDP login result only sets mIsUDPConnected; UDP sending still requires
					// TCP login too, see isUdpConnected().
					if (uri == PCS_UdpLoginRes.uri) {
						PCS_UdpLoginRes udpLoginRes = new PCS_UdpLoginRes();
						IProtoHelper.skipHeader(dataBuffer);
						udpLoginRes.unmarshall(dataBuffer);

						if (udpLoginRes.resCode == YYError.RES_SUCCESS) {
							YYDebug.logfile("yysdk-linkd", "UDP login success");
							mIsUDPConnected = true;
						} else {
							YYDebug.logfile("yysdk-linkd", "UDP login failed");
							mIsUDPConnected = false;
						}
					} else if (uri == PCS_ForwardToPeer.uri
							|| uri == PCS_ForwardToPeerRes.uri
							|| uri == PCS_ForwardToUser.uri
							|| uri == PCS_ForwardToUserAck.uri) {

						// Only the four forward message types are delivered, and they go to the
						// manager on the handler thread. Any other routed URI is parsed and then
						// ignored.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								try {
									mLinkdManager.onData(uri, dataBuffer, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private class TcpLinkHandler implements ILinkHandler {

		@Override
		public void onConnected() {

			Log.v(TAG, "TCP onConnected");

			// Marks that the channel connected at least once, so onError can tell a dropped
			// session from a failed connect.
			mIsChannelOK = true;

			if (mTcpChannel.isProxyEnabled()) {
				ProxyManager.getInstance().markProxyActive();
			} else {
				ProxyManager.getInstance().markDirectConnectSuccess();
			}

			// The prepare-login request is built on the handler thread; if sending it fails, the
			// connection is closed with a network error.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!prepareLogin()) {
						Log.e(TAG, "linkd tcp login failed.");
						close(YYError.E_NETWORK);
					}
				}
			});
		}

		@Override
		public void onError() {

			Log.v(TAG, "TCP onError");

			// The log broadcast is sent only when a proxied connection failed before ever
			// connecting.
			if (!mIsChannelOK && mTcpChannel.isProxyEnabled()) {
				ProxyManager.getInstance().sendLogBroadcast(mContext,
						mTcpAddress.toString());
			}

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// A failure after connecting reports E_NETWORK, and a failure before
					// connecting reports CONNECT_FAIL. The reason reaches either the monitor or
					// the result listener through close().
					if (mIsChannelOK)
						close(YYError.E_NETWORK);
					else
						close(YYError.CONNECT_FAIL);
				}
			});
		}

		@Override
		public void onData(ByteBuffer bb) {
			// Any inbound TCP data counts as liveness, so it resets the counter that incPingCount
			// and incPushPingCount check.
			mTcpPingCount.set(0);
			final int uri = IProtoHelper.peekUri(bb);

			if (Log.IS_OPEN_ALL)
				Log.v(TAG, "TCP onData uri=" + uri + ", len=" + bb.limit());

			// The handler is looked up on the channel's callback, before posting. A URI
			// unregistered later by close() is still delivered to the handler captured here.
			final UriDataHandler h = mUriHandlers.get(uri);
			// The data is copied because the runnable runs later, and the source buffer is rewound
			// to leave its position untouched.
			final ByteBuffer data = ByteBuffer.allocate(bb.limit());
			data.order(ByteOrder.LITTLE_ENDIAN);
			bb.rewind();
			data.put(bb);
			bb.rewind();

			data.flip();

			if (YYDebug.DEBUG)
				NetTraffics.instance().markRecv(uri, data);

			if (Log.IS_OPEN_ALL) {
				if (uri == PCS_ForwardToPeer.uri
						|| uri == PCS_ForwardToPeerRes.uri
						|| uri == PCS_ForwardToUser.uri
						|| uri == PCS_ForwardToUserAck.uri) {
					String msg = "TCP received: " + (uri >> 8) + "|"
							+ (uri & 0xff);
					YYDebug.logfile(TAG, msg);
				}
			}

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// URIs without a registered handler, including all application traffic, fall
					// through to the LinkdManager.
					if (h != null)
						h.onData(uri, data, true);
					else
						mLinkdManager.onData(uri, data, true);
				}
			});
		}
	};

	private ScreenMonitor mScreenMonitor;

	private boolean mIsChannelOK;
	/**
	 * Becomes true only in notifyLoginSucceed(). close() uses it to choose between the disconnect
	 * callback and the login-failed callback.
	 */
	private boolean mIsTCPConnected;
	private boolean mIsUDPConnected;
	/**
	 * The request currently being retried by mLoginTimeoutTask; prepareLogin() and login() each
	 * replace it.
	 */
	LoginStepItem mLoginStepItem;
	private Handler mHandler;
	private LinkdManager mLinkdManager;
	private InetSocketAddress mTcpAddress;
	private AbstractChannel mTcpChannel;
	private InetSocketAddress mUdpAddress;
	private AbstractChannel mUdpChannel;

	/**
	 * The cookie from PCS_PrepareUdpLoginRes, put into every outgoing PCS_UdpRouter.
	 */
	private int udpCookie;
	/**
	 * A random key made by prepareUdpLogin() to encrypt outgoing UDP router packets; the matching
	 * decryption key arrives in teaDecKey.
	 */
	private int[] teaEncKey;
	private int[] teaDecKey;


	private Context mContext;

	/**
	 * Polls once a second instead of sleeping until the deadline. Each run either reposts itself
	 * or resends and reposts, until the retry limit triggers close(LINKD_CONN_CLOSE_TIMEOUT) or
	 * stopLoginTimeoutCheck() removes it.
	 */
	private Runnable mLoginTimeoutTask = new Runnable() {

		@Override
		public void run() {
			if (mLoginStepItem == null)
				return;
			if (mLoginStepItem.mNextTS > SystemClock.elapsedRealtime()) {
				startLoginTimeoutCheck();
			} else {
				Log.i(TAG, "linkd login timeout check resendcount("
						+ mLoginStepItem.mResendCount + ") max("
						+ mLoginStepItem.mReSendMaxCount + ")");
				if (mLoginStepItem.mResendCount >= mLoginStepItem.mReSendMaxCount) {
					close(LINKD_CONN_CLOSE_TIMEOUT);
				} else {
					Log.i(TAG, "linkd login timeout check resend.");
					mLoginStepItem.mResendCount++;
					// Pushes the deadline one slot further, so resends stay spaced by total / (max
					// + 1) from the start time rather than from when the check happened to run.
					mLoginStepItem.mNextTS += (mLoginStepItem.mSendTotalTs / (mLoginStepItem.mReSendMaxCount + 1));

					send(mLoginStepItem.mLoginItem);
					startLoginTimeoutCheck();
				}
			}
		}
	};

	/**
	 * Counts pings sent since the last inbound data on each channel; the channels' onData
	 * callbacks reset them to zero.
	 */
	private AtomicInteger mTcpPingCount = new AtomicInteger();
	private AtomicInteger mUdpPingCount = new AtomicInteger();

	public LinkdConn(Context context, LinkdManager manager, ScreenMonitor screenMonitor) {
		mHandler = Daemon.reqHandler();
		mContext = context;
		mLinkdManager = manager;
		// The manager serves both as the data sink for unhandled URIs and as the disconnect
		// monitor.
		mConnMonitor = mLinkdManager;
		mScreenMonitor = screenMonitor;
	}

	public String toString() {
		return "LinkdConn(tcp: " + mTcpAddress + ", udp: " + mUdpAddress + ")";
	}

	private void notifyDisconnect(int reason) {
		YYDebug.dumpStack(TAG, this);
		if (mConnMonitor != null)
			mConnMonitor.onDisconnected(this, reason);
	}

	/**
	 * The listener is cleared only when its callback returns normally, so it fires once per
	 * successful call. The UDP key exchange starts only after TCP login succeeds.
	 */
	private void notifyLoginSucceed(int res) {
		mIsTCPConnected = true;

		stopLoginTimeoutCheck();

		if (mConnectResultListener != null) {
			try {
				mConnectResultListener.onOpSuccess();
				mConnectResultListener = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		if(mUdpChannel != null)
			prepareUdpLogin();
	}

	/**
	 * Also reached from close() whenever TCP login had not completed, so a connect or timeout
	 * failure is reported to the listener with close's reason.
	 */
	private void notifyLoginFailed(int res) {
		mIsTCPConnected = false;

		stopLoginTimeoutCheck();

		if (mConnectResultListener != null) {
			try {
				mConnectResultListener.onOpFailed(res);
				mConnectResultListener = null;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Close reason passed by mLoginTimeoutTask when the login step runs out of resends.
	 */
	static final int LINKD_CONN_CLOSE_TIMEOUT = 13;

	/**
	 * The UDP channel is connected right away, independently of TCP. The two numeric URIs
	 * registered below are the ones handled by the kick branches of onData. The return value
	 * reflects only the TCP connect call.
	 */
	public boolean connect(InetSocketAddress tcpAddress,
			InetSocketAddress udpAddress, ProxyInfo proxyInfo,
			IResultListener l) {

		mTcpAddress = tcpAddress;
		mUdpAddress = udpAddress;
		mConnectResultListener = l;

		mTcpChannel = AbstractChannel.createTCPChannel(mTcpAddress, proxyInfo,
				new TcpLinkHandler(), new ExchangeKeyImpl());
		if (mUdpAddress != null) {
			mUdpChannel = AbstractChannel.createUDPChannel(mUdpAddress,
					proxyInfo, new UdpLinkHandler(), null);
			mUdpChannel.connect();
		}

		regUriHandler(PCS_LoginLinkdRes.uri, this);
		regUriHandler(PCS_PrepareLoginLinkdRes.uri, this);
		regUriHandler(PCS_PrepareUdpLoginRes.uri, this);
		regUriHandler(34839, this);
		regUriHandler(1047, this);	
		return mTcpChannel.connect();
	}

	private void startLoginTimeoutCheck() {
		// Each call posts another copy, so callers remove any pending one first, as prepareLogin()
		// and login() do.
		mHandler.postDelayed(mLoginTimeoutTask, 1000);
	}

	private void stopLoginTimeoutCheck() {
		mHandler.removeCallbacks(mLoginTimeoutTask);
	}

	/**
	 * The login status follows the manager's sleep mode. The stored password MD5 is decrypted with
	 * Utils.TEA_KEYS and sent as a hex string, or as null when none is stored. The request becomes
	 * the login step item, so the timeout task resends it.
	 */
	private boolean prepareLogin() {
		SDKUserData userData = mLinkdManager.getUserData();

		PCS_PrepareLoginLinkd prepareLogin = new PCS_PrepareLoginLinkd();
		prepareLogin.uid = userData.uid;
		prepareLogin.cookie = userData.cookie;
		prepareLogin.secret = userData.appSecret;
		prepareLogin.userName = userData.name;
		prepareLogin.deviceId = DeviceId.get(mContext);

		int netType = ClientVerUtil.utilNetTypeToClientNetType(Utils.getMyNetworkType(mContext));
		prepareLogin.userFlag = ClientVerUtil.composeClientVer(netType);

		if (mLinkdManager.isInSleepMode()) {
			prepareLogin.status = CVersionStatus.ENUM_IMSTATUS_SLEEP;
		} else {
			prepareLogin.status = CVersionStatus.IMONLINE;
		}

		if (userData.encryptedPasswordMd5 == null) {
			prepareLogin.passwordMd5 = null;
		} else {
			int[] passwordMd5 = Utils.teaDecrypt(userData.encryptedPasswordMd5,
					Utils.TEA_KEYS);
			prepareLogin.passwordMd5 = Utils.bytesToHexString(Utils
					.intArrayToByteArray(passwordMd5));
		}

		prepareLogin.sdkVersion = YYConfig.getHybridVersionCode(mContext);
		prepareLogin.pbVersion = 0;
		prepareLogin.lang = Utils.getCurLanguageType(mContext);
		Log.d(TAG, prepareLogin.toString());

		ByteBuffer bb = IProtoHelper.protoToByteBuffer(
				PCS_PrepareLoginLinkd.uri, prepareLogin);
		mLoginStepItem = new LoginStepItem(bb, LoginStepItem.TOTAL_TIME,
				LoginStepItem.MAX_SEND_COUNT);
		stopLoginTimeoutCheck();
		startLoginTimeoutCheck();

		return send(bb);
	}
	
	/**
	 * A fresh random key is made on every call and serialized as 16 little-endian bytes. It is
	 * sent over TCP with no resend or timeout, so a lost reply leaves UDP unconnected without
	 * closing anything.
	 */
	private boolean prepareUdpLogin() {
		PCS_PrepareUdpLogin prepareUdpLogin = new PCS_PrepareUdpLogin();
		
		SecureRandom random = new SecureRandom();
		teaEncKey = new int[4];
		teaEncKey[0] = random.nextInt();
		teaEncKey[1] = random.nextInt();
		teaEncKey[2] = random.nextInt();
		teaEncKey[3] = random.nextInt();
		
		ByteBuffer keyByteBuffer = ByteBuffer.allocate(16);
		keyByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		keyByteBuffer.putInt(teaEncKey[0]);
		keyByteBuffer.putInt(teaEncKey[1]);
		keyByteBuffer.putInt(teaEncKey[2]);
		keyByteBuffer.putInt(teaEncKey[3]);
		
		prepareUdpLogin.encKey = keyByteBuffer.array();
		
		ByteBuffer bb = IProtoHelper.protoToByteBuffer(
				PCS_PrepareUdpLogin.uri, prepareUdpLogin);
		
		return send(bb);
	}
	
	/**
	 * Sent through send(), so it travels over the TCP channel. Its PCS_UdpLoginRes reply is
	 * handled in UdpLinkHandler.
	 */
	private boolean udpLogin() {
		SDKUserData userData = mLinkdManager.getUserData();
		PCS_UdpLogin udpLogin = new PCS_UdpLogin();
		udpLogin.uid = userData.uid;
		udpLogin.cookie = userData.cookie;
		udpLogin.deviceId = DeviceId.get(mContext);
		udpLogin.account = userData.name;
		YYDebug.logfile("yysdk-linkd", udpLogin.toString());
	
		ByteBuffer bb = IProtoHelper.protoToByteBuffer(
				PCS_UdpLogin.uri, udpLogin);
		
		return send(bb);
	}
	
	/**
	 * UDP sending needs both flags, because the UDP cookie and keys exist only after TCP login.
	 */
	private boolean isUdpConnected() {
		return mIsTCPConnected && mIsUDPConnected;
	}
	
	/**
	 * Marshals the URI, payload and udpCookie into a PCS_UdpRouter and encrypts the whole array
	 * with teaEncKey. The result is wrapped in a PCS_EncryptUdpRouter carrying the uid and written
	 * straight to the UDP channel, not through send().
	 */
	private boolean udpSend(int uri, byte[] data) {
		PCS_UdpRouter udpRouter = new PCS_UdpRouter();
		udpRouter.cookie = udpCookie;
		udpRouter.rawUri = uri;
		udpRouter.rawData = data;
		
		ByteBuffer bb = ByteBuffer.allocate(udpRouter.size());
		bb.order(ByteOrder.LITTLE_ENDIAN);
		udpRouter.marshall(bb);
		byte[] cryptedData = TEACrypt.encrypt(bb.array(), teaEncKey, 32);
		
		SDKUserData userData = mLinkdManager.getUserData();
		PCS_EncryptUdpRouter encryptUdpRouter = new PCS_EncryptUdpRouter();
		encryptUdpRouter.uid = userData.uid;
		encryptUdpRouter.data = cryptedData;
		
		ByteBuffer bbSend = IProtoHelper.protoToByteBuffer(
				PCS_EncryptUdpRouter.uri, encryptUdpRouter);
		
		if (Log.IS_OPEN_ALL) {
			String msg = "UDP send: " + (uri >> 8) + "|"
					+ (uri & 0xff);
			YYDebug.logfile("yysdk-linkd", msg);
		}
		return mUdpChannel.sendData(bbSend);
	}
	
	/**
	 * The login request carries no fields. It replaces the prepare step as the login step item, so
	 * resends and the timeout now apply to it.
	 */
	private boolean login() {
		Log.d(TAG, "logining send PCS_LoginLinkd");
		PCS_LoginLinkd login = new PCS_LoginLinkd();
		ByteBuffer bb = IProtoHelper.protoToByteBuffer(PCS_LoginLinkd.uri,
				login);
		mLoginStepItem = new LoginStepItem(bb, LoginStepItem.TOTAL_TIME,
				LoginStepItem.MAX_SEND_COUNT);
		stopLoginTimeoutCheck();
		startLoginTimeoutCheck();

		return send(bb);
	}

	/**
	 * Each active ping adds 1, and any TCP data resets the count. After three unanswered pings the
	 * count is 3, and the fourth makes it 4, which exceeds kPingCountLimit and closes the
	 * connection.
	 */
	private void incPingCount() {
		if (mTcpPingCount.incrementAndGet() > kPingCountLimit) {
			Log.i("yysdk-linkd", "incPingCount mismatch");
			YYDebug.logfile("yysdk-linkd",
					"close linkd conn as ping not balance.");
			close(YYError.E_NETWORK);
		}
	}

	/**
	 * A push ping adds 2, so the second push ping without any inbound data brings the count to 4
	 * and closes the connection.
	 */
	private void incPushPingCount() {
		if (mTcpPingCount.addAndGet(2) > kPingCountLimit) {
			Log.e("yysdk-linkd", "incPushPingCount mismatch");
			YYDebug.logfile("yysdk-linkd",
					"close linkd conn as push ping not balance.");
			close(YYError.E_NETWORK);
		}
	}

	private static final long LINKD_BG_PING_INTERVAL = 20 * 1000l;

	private static final int kPingCountLimit = 3;

	/**
	 * Runs only while TCP login holds; when it does not, the task is not reposted and the loop
	 * ends. It repeats every half read timeout in the foreground and every LINKD_BG_PING_INTERVAL
	 * in the background.
	 */
	private Runnable mActivePingTask = new Runnable() {

		@Override
		public void run() {
			if (mIsTCPConnected) {
				PCS_PingImLinkd tcpPing = new PCS_PingImLinkd();

				boolean isScreenOn = mScreenMonitor.isScreenOn();
				tcpPing.markIsScreenOn(isScreenOn);
				// Elapsed time truncated to int serves as both the sequence id and the send time.
				// The reply handler in onData records the receive time from the same clock.
				tcpPing.seqId = (int) SystemClock.elapsedRealtime();
				send(IProtoHelper.protoToByteBuffer(PCS_PingImLinkd.URI,
						tcpPing));
				mLinkdConnRTT.addPingReq(tcpPing.seqId, tcpPing.seqId);

				if (isUdpConnected()) {
					// Counts in steps of 1: every 30th ping sends an empty encrypted router
					// packet, and every other multiple of 3 (3, 6 … 27) sends a plain PCS_UdpPing.
					// Any UDP data resets the count.
					int udpPingCount = mUdpPingCount.incrementAndGet();
					if (udpPingCount % 30 == 0) {
						udpSend(0, new byte[0]);
					} else if (udpPingCount % 3 == 0) {
						PCS_UdpPing udpPing = new PCS_UdpPing();
						mUdpChannel.sendData(IProtoHelper.protoToByteBuffer(PCS_UdpPing.uri,
								udpPing));
					}
				}
				
				if (Log.IS_OPEN_ALL)
					YYDebug.logfile("yysdk-linkd", "sendPing, screenOn="
							+ isScreenOn + " seqId=" + tcpPing.seqId
							+ " isForeground=" + mLinkdManager.isForeground()
							+ " udpPingCount="
							+ mUdpPingCount.get());


				incPingCount();
				if (mLinkdManager.isForeground()) {
					mHandler.postDelayed(mActivePingTask, YYTimeouts.IP_READ_TIMEOUT / 2);
				} else {
					mHandler.postDelayed(mActivePingTask, LINKD_BG_PING_INTERVAL);}
			}
		}
	};

	public void sendPushPing() {
		mHandler.post(mPushPingTask);
	}

	/**
	 * A failed TCP send, or any exception while building or sending, closes the connection with a
	 * network error. On success, every second push ping also sends an empty encrypted UDP router
	 * packet when UDP is up.
	 */
	private Runnable mPushPingTask = new Runnable() {

		@Override
		public void run() {

			try {
				PCS_IMSleepPing mPushPing = new PCS_IMSleepPing();
				ByteBuffer data = IProtoHelper.protoToByteBuffer(
						PCS_IMSleepPing.URI, mPushPing);

				if(send(data))
				{
					YYDebug.logfile("yysdk-linkd","send a keep-alive:" + LinkdConn.this);
					incPushPingCount();	
				}
				else
				{
					YYDebug.logfile("yysdk-linkd","send push ping failed, close cur conn.");
					close(YYError.E_NETWORK);
				}
				
				if (isUdpConnected()) {
					int udpPingCount = mUdpPingCount.incrementAndGet();
					if (udpPingCount % 2 == 0) {
						udpSend(0, new byte[0]);
					}
				}
													
			} catch (Exception e) {
				e.printStackTrace();
				close(YYError.E_NETWORK);
			}
		}
	};

	/**
	 * Maps URIs to handlers. It is filled by connect() and startActivePing(), read by
	 * TcpLinkHandler.onData, and emptied by close().
	 */
	private SparseArray<UriDataHandler> mUriHandlers = new SparseArray<UriDataHandler>();

	/**
	 * Registers the ping URI so replies come back to onData here for RTT tracking, then posts the
	 * first ping instead of running it inline.
	 */
	public void startActivePing() {
		regUriHandler(PCS_PingImLinkd.URI, this);
		mHandler.post(mActivePingTask);
	}

	public void stopActivePing() {
		mHandler.removeCallbacks(mActivePingTask);
	}

	/**
	 * Sends one push ping at once, then starts the periodic keep-alives through KeepAliveUtil.
	 */
	public void startPushPing() {
		
		sendPushPing();
		
		KeepAliveUtil.startKeepAlives(mContext);
		
	}

	public void stopPushPing() {
		KeepAliveUtil.stopKeepAlives(mContext);
	}

	private void regUriHandler(int uri, UriDataHandler h) {
		mUriHandlers.put(uri, h);
	}

	/**
	 * When hasHeader is true, the protocol header is skipped before unmarshalling each message.
	 * Parse failures are caught at the end and only logged.
	 */
	public void onData(int uri, final ByteBuffer data, boolean hasHeader) {

		try {
			if (uri == PCS_LoginLinkdRes.uri) {
				final PCS_LoginLinkdRes res = new PCS_LoginLinkdRes();

				if (hasHeader) {
					IProtoHelper.skipHeader(data);
				}

				res.unmarshall(data);
				Log.d(TAG, res.toString());
				if (res.res == LoginResCode.SUCCESS.intValue()) {
					notifyLoginSucceed(YYError.RES_SUCCESS);
				} else if (res.res == LoginResCode.INVALID_COOKIE.intValue()) {
					notifyLoginFailed(YYError.INVALID_COOKIE);
				} else if (res.res == LoginResCode.APP_BLACKLIST.intValue()) {
					notifyLoginFailed(YYError.APP_BLACKLIST);
				} else if (res.res == LoginResCode.USER_BLACKLIST.intValue()) {
					notifyLoginFailed(YYError.USER_BLACKLIST);
				} else if (res.res == LoginResCode.INVALID_APPSECRET.intValue()) {
					notifyLoginFailed(YYError.INVALID_APPSECRET);
				} else if (res.res == LoginResCode.USER_AUTH_FAIL.intValue()) {
					notifyLoginFailed(YYError.USER_AUTH_FAIL);
				} else if (res.res == LoginResCode.RES_EOVERTIMES.intValue()) {
					notifyLoginFailed(YYError.RES_EOVERTIMES);
				} else {
					notifyLoginFailed(YYError.SERVER_REJECT);
				}

			} else if (uri == PCS_PrepareLoginLinkdRes.uri) {
				if (hasHeader) {
					IProtoHelper.skipHeader(data);
				}
				
				PCS_PrepareLoginLinkdRes res = new PCS_PrepareLoginLinkdRes();
				try {
					res.unmarshall(data);
					Log.d(TAG, res.toString());
					// If the prepare step succeeds but login() fails to send, control reaches the
					// mapping below; since res.res matches none of the failure codes, the listener
					// gets SERVER_REJECT.
					if (res.res == LoginResCode.SUCCESS && login()) {
						// login request sent, wait for its response
					} else {
						if (res.res == LoginResCode.INVALID_COOKIE) {
							notifyLoginFailed(YYError.INVALID_COOKIE);
						} else if (res.res == LoginResCode.APP_BLACKLIST) {
							notifyLoginFailed(YYError.APP_BLACKLIST);
						} else if (res.res == LoginResCode.USER_BLACKLIST) {
							notifyLoginFailed(YYError.USER_BLACKLIST);
						} else if (res.res == LoginResCode.INVALID_APPSECRET) {
							notifyLoginFailed(YYError.INVALID_APPSECRET);
						} else if (res.res == LoginResCode.USER_AUTH_FAIL) {
							notifyLoginFailed(YYError.USER_AUTH_FAIL);
						} else if (res.res == LoginResCode.RES_EOVERTIMES) {
							notifyLoginFailed(YYError.RES_EOVERTIMES);
						} else {
							notifyLoginFailed(YYError.SERVER_REJECT);
						}
					}
				} catch (InvalidProtocolData e) {
					e.printStackTrace();
					
					// Maps whatever res.res holds when parsing failed with the same table used
					// above.
					if (res.res == LoginResCode.INVALID_COOKIE) {
						notifyLoginFailed(YYError.INVALID_COOKIE);
					} else if (res.res == LoginResCode.APP_BLACKLIST) {
						notifyLoginFailed(YYError.APP_BLACKLIST);
					} else if (res.res == LoginResCode.USER_BLACKLIST) {
						notifyLoginFailed(YYError.USER_BLACKLIST);
					} else if (res.res == LoginResCode.INVALID_APPSECRET) {
						notifyLoginFailed(YYError.INVALID_APPSECRET);
					} else if (res.res == LoginResCode.USER_AUTH_FAIL) {
						notifyLoginFailed(YYError.USER_AUTH_FAIL);
					} else if (res.res == LoginResCode.RES_EOVERTIMES) {
						notifyLoginFailed(YYError.RES_EOVERTIMES);
					} else {
						notifyLoginFailed(YYError.SERVER_REJECT);
					}
				}
			} else if (uri == PCS_PrepareUdpLoginRes.uri) {
				PCS_PrepareUdpLoginRes res = new PCS_PrepareUdpLoginRes();
				if (hasHeader) {
					IProtoHelper.skipHeader(data);
				}
				
				try {
					res.unmarshall(data);
					// Reads the 16-byte decryption key as four little-endian ints, the same layout
					// prepareUdpLogin() uses for the encryption key.
					ByteBuffer bb = ByteBuffer.wrap(res.decKey);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					teaDecKey = new int[4];
					teaDecKey[0] = bb.getInt();
					teaDecKey[1] = bb.getInt();
					teaDecKey[2] = bb.getInt();
					teaDecKey[3] = bb.getInt();
					
					// The cookie is stored before the first udpSend, which puts it in the router
					// packet; an empty routed packet goes out before the UDP login request.
					udpCookie = res.cookie;
					
					
					udpSend(0, new byte[0]);
					
					udpLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			} else if (uri == PCS_PingImLinkd.URI) {
				final PCS_PingImLinkd res = new PCS_PingImLinkd();

				if (hasHeader) {
					IProtoHelper.skipHeader(data);
				}
				res.unmarshall(data);
				
				if (Log.IS_OPEN_ALL) {
					String msg = "[linkd-conn]recv keep-alive response. seqId=" + res.seqId;
					Log.v("yysdk-linkd", msg);
				}
				

				// The reply's seqId is the int send time from mActivePingTask, paired here with
				// the receive time for RTT.
				mLinkdConnRTT.addPingRes(res.seqId,
						(int) SystemClock.elapsedRealtime());
				
			} else if (uri == 1047) {
				close(YYError.IM_KICK);
			} else if (uri == 34839) {
				PCS_GlobalKick globalKick = new PCS_GlobalKick();

				if (hasHeader) {
					IProtoHelper.skipHeader(data);
				}
				globalKick.unmarshall(data);
				
				// Cookie expiry gets its own close reason; every other kick cause reports
				// GLOBAL_KICK.
				if (globalKick.kickCause == PCS_GlobalKick.KICK_CAUSE_COOKIE_EXPIRE)
					close(29);
				else
					close(YYError.GLOBAL_KICK);
			}
		}catch (InvalidProtocolData e) {
			Log.w(TAG, "unmarshal failed uri=0x" + Integer.toHexString(uri), e);
		}
	}

	/**
	 * Timers are stopped first so no ping or login resend runs during teardown. Handlers are
	 * cleared so late replies fall through to the manager. mIsTCPConnected is read before being
	 * reset, so a session that had logged in reports a disconnect and one that had not reports a
	 * login failure.
	 */
	public void close(int reason) {
		stopActivePing();
		stopPushPing();
		stopLoginTimeoutCheck();

		mUriHandlers.clear();

		if (mTcpChannel != null) {
			mTcpChannel.close();
		}
		

		if (mIsTCPConnected) {
			notifyDisconnect(reason);
		} else {
			notifyLoginFailed(reason);
		}

		mIsTCPConnected = false;
		
		if (mUdpChannel != null) {
			mUdpChannel.close();
		}
		mIsUDPConnected = false;
	}

	/**
	 * Every message goes over TCP, and the return value reflects only that send.
	 */
	public boolean send(ByteBuffer data) {
		if (YYDebug.DEBUG)
			NetTraffics.instance().markSend(data);
		
		// these protocols are additionally mirrored over the UDP channel
		if (isUdpConnected()) {
			int uri = IProtoHelper.peekUri(data);
			// The length is read from the frame header and narrowed to short. The UDP copy is the
			// bytes after the 10-byte header, read from the backing array starting at index 10.
			// For example, a frame of length 26 yields a 16-byte routed payload.
			short len = (short) IProtoHelper.peekLength(data);
			if (len > 10 && 
					(uri == PCS_ForwardToPeer.uri || 
					uri == PCS_ForwardToPeerRes.uri ||
					uri == PCS_ForwardToUser.uri ||
					uri == PCS_ForwardToUserAck.uri)) {
				
				ByteBuffer udpData = ByteBuffer.allocate(len - 10);
				udpData.put(data.array(), 10, len - 10);
				udpSend(uri, udpData.array());
			}
		}
		
		return mTcpChannel.sendData(data);
	}

	/**
	 * Sleep mode selects push pings, otherwise active pings; the other kind is stopped first so
	 * only one kind runs.
	 */
	public void switchMode() {
		boolean isPushMode = mLinkdManager.isInSleepMode();
		if (isPushMode) {
			stopActivePing();
			startPushPing();
		} else {
			stopPushPing();
			startActivePing();
		}
	}

	/**
	 * Derived by LinkdConnRTT from the request and reply pairs recorded for active pings.
	 */
	public int getRTT() {
		return mLinkdConnRTT.getRTT();
	}
}
