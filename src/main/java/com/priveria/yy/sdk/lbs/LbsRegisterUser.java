/*
 * Sends one user-registration request through LbsManager and turns its reply into saved user data
 * and a listener callback. doExecute() registers this object for the reply URI, builds the request
 * with a flag word, arms a timeout and sends. onData() unregisters, parses and hands the reply to
 * handleUserRegisterRes(). onTimeout() unregisters, disconnects and reports TIMEOUT. Both paths
 * report their result only through mListener.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.PAppUserRegister;
import com.priveria.yy.sdk.proto.lbs.PAppUserRegisterRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class LbsRegisterUser extends LbsOperation implements UriDataHandler {

	private static final String TAG = "yysdk-lbs";
	
	/** 电话号码 */
	private long mPhoneNo;
	/** app id */
	private String mAppId;
	/** app 密钥 */
	private String mAppSecret;
	/** 客户端配置 */
	private YYConfig mConfig;
	/** 是否强制该uid重新登陆 */
	private boolean mIsRegisterAgain;
	/** 注册好后需要通知接口的 listner */
	private IResultListener mListener;
	/** Pin code from user */
	private String mPinCode;
	/** user info */
	private HashMap<String, String> mUserInfos;
	public static final String KEY_WEIXIN_CODE = "wxcode";
	/** invite code*/
	private String mInviteCode;
	private int mRegisterType;
	private int mRoleType;

	public LbsRegisterUser(Context context, LbsManager lbsManager, YYConfig config,
			long phoneNo,
			String appId, String appSecret, boolean registerAgain, int registerType, int roleType, IResultListener listener) {
		// Delegates with no pin code, user info or invite code, so the pin bit is never set in the
		// flag.
		this(context, lbsManager, config, 
				phoneNo, 
				appId, appSecret, registerAgain, registerType, 
				roleType, listener, null, null, null);
	}
	
	public LbsRegisterUser(Context context, LbsManager lbsManager, YYConfig config,
			long phoneNo, 
			String appId, String appSecret, boolean registerAgain, int registerType, 
			int roleType, IResultListener listener, String pinCode, HashMap<String, String> userInfos, String inviteCode) {
		super(context, lbsManager);
		mConfig = config;
		mPhoneNo = phoneNo;
		mAppId = appId;
		mAppSecret = appSecret;
		mIsRegisterAgain = registerAgain;
		mListener = listener;
		mPinCode = pinCode;
		mUserInfos = userInfos;
		mInviteCode = inviteCode;
		mRegisterType = registerType;
		mRoleType = roleType;
	}
	
	public LbsRegisterUser(Context context, LbsManager lbsManager, YYConfig config,
			long phoneNo, 
			String appId, String appSecret, boolean registerAgain, int registerType, 
			int roleType, IResultListener listener, String pinCode, HashMap<String, String> userInfos, HashMap<String, String> commInfo, String inviteCode) {
		super(context, lbsManager);
		mConfig = config;
		mPhoneNo = phoneNo;
		mAppId = appId;
		mAppSecret = appSecret;
		mIsRegisterAgain = registerAgain;
		mListener = listener;
		mPinCode = pinCode;
		mUserInfos = userInfos;
		mInviteCode = inviteCode;
		// For register type 3 the wxcode entry of commInfo replaces the invite code, so commInfo
		// must be non-null for that type; the value is then sent in the invite code field.
		if (registerType == 3) {
			//保存微信code
			mInviteCode = commInfo.get(KEY_WEIXIN_CODE);
		}
		mRegisterType = registerType;
		mRoleType = roleType;
	}

	
	
	
	@Override
	protected int doExecute() {
		Log.v(TAG, "LbsRegisterUser.doExecute");
		// The reply handler is registered before anything is sent, so a fast reply still finds it.
		mLbsManager.regUriHandler(PAppUserRegisterRes.URI, this);
		PAppUserRegister req = new PAppUserRegister();
		req.appId = mAppId;
		req.appSecret = mAppSecret;
		req.dev_name = Build.MODEL;
		req.deviceId = DeviceId.get(mContext);
		req.telNo = mPhoneNo;
		req.seqId = mLbsManager.nextReqId();
		// Flag bits: bit 0 asks to register again, bit 1 marks a pin code, and bits 3, 4 and 5
		// mark register types 2, 3 and 4. For example, register again with type 3 and a pin gives
		// 1 | 16 | 2 = 19.
		req.flag = mIsRegisterAgain ? 1 : 0;
		req.inviteCode = mInviteCode;
		// the register type is carried as a flag bit
		if (mRegisterType == 2) {
			req.flag |= (1 << 3);
		} else if (mRegisterType == 3) {
			req.flag |= (1 << 4);
		} else if (mRegisterType == 4) {
			req.flag |= (1 << 5);
		}
		// The cast keeps only the low 16 bits of the role type.
		req.roletype = (short)mRoleType;
		if (!TextUtils.isEmpty(mPinCode)) {
			req.pinCode = mPinCode;
			req.flag |= (1 << 1);
		}
		req.userInfos = mUserInfos;
		req.clientVersionCode = LbsCheckVersion.getAppVersion(mContext).versionCode;
		android.util.Log.e("mark", "PAppUserRegister=" + req.toString());
		// The timer is armed before sending; if it fires, onTimeout unregisters and disconnects.
		startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);
		mLbsManager.ensureSend(IProtoHelper.protoToByteBuffer(
				PAppUserRegister.URI, req), PAppUserRegisterRes.URI);
		// Always returns 0; the real outcome arrives later through mListener.
		return 0;
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean hasHead) {
		// Unregistering first means this object handles at most one reply.
		mLbsManager.unregUriHandler(PAppUserRegisterRes.URI, this);
		// Wire data is read little-endian, and a leading header is skipped when hasHead is set.
		data.order(ByteOrder.LITTLE_ENDIAN);
		if (hasHead)
			IProtoHelper.skipHeader(data);
		if (uri == PAppUserRegisterRes.URI) {
			PAppUserRegisterRes res = new PAppUserRegisterRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Log.e(TAG, "parse PAppUserRegisterRes failed", e);
				// The timer is stopped on a parse failure so the listener is not also told
				// TIMEOUT.
				stopTimeoutCheck();
				if (mListener != null) {
					try {
						mListener.onOpFailed(YYError.INVALID_DATA);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
				return;
			}
			handleUserRegisterRes(res);
			stopTimeoutCheck();
		}
	}

	@Override
	public void onTimeout() {
		mLbsManager.unregUriHandler(PAppUserRegisterRes.URI, this);
		mLbsManager.disconnect();
		if (mListener != null) {
			try {
				mListener.onOpFailed(YYError.TIMEOUT);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理后台返回的用户的注册相关信息
	 */
	private void handleUserRegisterRes(PAppUserRegisterRes res) {
		// Masking with 0xffffffffL logs the uid as unsigned, so -1 shows as 4294967295.
		Log.i(TAG, "handleUserRegisterRes,uid:" + (res.uid & 0xffffffffL)
				+ ",resCode:" + res.resCode);
		// Only RES_SUCCESS and RES_ECONFLICT go on; any other code is passed straight to the
		// listener as a failure.
		if (res.resCode != YYError.RES_SUCCESS && res.resCode != YYError.RES_ECONFLICT) {
			Log.e(TAG, "lbs register user fail: " + res.resCode);
			notifyResult(mListener, res.resCode);
			return;
		}
		Log.i(TAG, "==  LinkD addrs return by LBS  ==");
		for (CImLinkdInfo cImLinkdInfo : res.linkds) {
			Log.i(TAG, cImLinkdInfo.toString());
		}
		Log.i(TAG, "==  LinkD addrs return by LBS  ==");
		if (res.resCode == YYError.RES_SUCCESS) {
			SDKUserData userData = mConfig.userData();
			
			// A uid that differs from the stored one clears the previous user's data before the
			// new values are written.
			if (userData.uid != res.uid) {
				Log.v(TAG, "handleUserRegisterRes uid is not consistent with user config. res.uid=" +
						(res.uid & 0xffffffffL) +
						", config.uid=" + (userData.uid & 0xffffffffL));
				mConfig.clearPrevUserData(mContext);
			}
	
			userData.uid = res.uid;
			userData.name = res.userId;
			userData.cookie = res.cookie;
			userData.loginTS = res.timestamp;
			userData.accountType = SDKUserData.toAccountType(mRegisterType);
			// A negative appId is logged and ignored, so the stored appId stays as it was.
			if (res.appId < 0) {
				Log.w(TAG, "oops appId is negative");
			} else {
				userData.appId = res.appId;
			}
			userData.clientIp = res.clientIp;
			// The role type is taken from the reply's reserver field.
			userData.roletype = res.reserver;
			// 转统一地址
			userData.linkAddrs = Utils.convertIp(res.linkds);
			userData.save();
			android.util.Log.e("mark", "userData after register:" + userData.toString());
			notifyResult(mListener, res.resCode);
		} else {
			// On a conflict no user data is saved; the reply is handed to the manager, and
			// notifyResult routes RES_ECONFLICT to onOpFailed.
			mLbsManager.setConflictRes(res);
			notifyResult(mListener, res.resCode);
		}
	}

}
