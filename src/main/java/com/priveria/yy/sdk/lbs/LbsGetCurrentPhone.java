/*
 * Asks the LBS server for the phone number bound to this device, sending the app id, app secret
 * and device id. doExecute registers this object for two reply URIs, sends the request and arms a
 * read timeout. The server may first answer with an SMS request, which is matched to the carrier's
 * channel number and handed to the listener with a five-minute wait, and later with the final
 * result. A bound result is written into the saved user data before the listener is told.
 * onTimeout drops both handlers, disconnects and reports TIMEOUT.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.PAppUserSendSms;
import com.priveria.yy.sdk.proto.lbs.PGetCurrentPhone;
import com.priveria.yy.sdk.proto.lbs.PGetCurrentPhoneRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 获得当前手机号码
 */
public class LbsGetCurrentPhone extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    /**
     * Supplies the SDKUserData that a bound result overwrites.
     */
    private YYConfig mConfig = null;
    /**
     * May be null; every callback checks for null first, and a RemoteException from it is only
     * printed.
     */
    private IGetPhoneListener mListener;
    private String mAppId;
    private String mAppSecret;

    public LbsGetCurrentPhone(Context context, YYConfig config,
            LbsManager manager, String appId, String appSecret, IGetPhoneListener listener) {
        super(context, manager);
        mConfig = config;
        mAppId = appId;
        mAppSecret = appSecret;
        mListener = listener;
    }

    @Override
    protected int doExecute() {
        Log.v(TAG, "LbsGetCurrentPhone.doExecute");
        // Both reply URIs are registered before the request goes out, because either the SMS
        // request or the final result can come back.
        mLbsManager.regUriHandler(PGetCurrentPhoneRes.URI, this);
        mLbsManager.regUriHandler(PAppUserSendSms.URI, this);
        final PGetCurrentPhone req = new PGetCurrentPhone();
        req.appId = mAppId;
        req.appSecret = mAppSecret;
        req.deviceId = DeviceId.get(mContext);
        // The sequence id comes from the manager's shared request counter.
        req.seqId = mLbsManager.nextReqId();
        // If neither reply parses before this timeout fires, onTimeout reports TIMEOUT.
        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);
        // PAppUserSendSms.URI is passed to ensureSend as the expected reply URI.
        mLbsManager.ensureSend(IProtoHelper.protoToByteBuffer(PGetCurrentPhone.URI, req),
                PAppUserSendSms.URI);
        return 0;
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "LbsGetCurrentPhone.onTimeout");
        mLbsManager.unregUriHandler(PGetCurrentPhoneRes.URI, this);
        mLbsManager.unregUriHandler(PAppUserSendSms.URI, this);
        mLbsManager.disconnect();
        if (mListener != null) {
            try {
                mListener.onGetPhoneFailed(YYError.TIMEOUT);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onData(int uri, ByteBuffer message, boolean isTunnel) {
        // The SMS-request handler is dropped on the first reply of either kind, before it is parsed;
        // the result handler is dropped when the result arrives or no SMS can be sent.
        if (uri == PGetCurrentPhoneRes.URI)
            mLbsManager.unregUriHandler(PGetCurrentPhoneRes.URI, this);
        mLbsManager.unregUriHandler(PAppUserSendSms.URI, this);
        // Replies are read little-endian, and tunnelled replies carry a header that skipHeader
        // moves past before unmarshall.
        message.order(ByteOrder.LITTLE_ENDIAN);
        if (isTunnel) {
            IProtoHelper.skipHeader(message);
        }
        if (uri == PAppUserSendSms.URI) {
            PAppUserSendSms sms = new PAppUserSendSms();
            try {
                sms.unmarshall(message);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PAppUserSendSms failed", e);
                // On a parse failure the timer keeps running, so a later valid reply or onTimeout
                // still ends the operation.
                return;
            }
            // The timer is stopped before handling; handleUserSendSms may start a new, longer one.
            stopTimeoutCheck();
            handleUserSendSms(sms);
        } else if (uri == PGetCurrentPhoneRes.URI) {
            PGetCurrentPhoneRes res = new PGetCurrentPhoneRes();
            try {
                res.unmarshall(message);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "parse PGetCurrentPhoneRes failed", e);
                return;
            }
            stopTimeoutCheck();
            handleGetCurrentPhoneRes(res);

        }

    }

    private void handleUserSendSms(PAppUserSendSms sms) {
        // get number according to network operator
        Log.i(TAG, "handleUserSendSms content:" + sms.message + ",number:" + sms.channelNums);
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator gives the current carrier's MCC+MNC string, which is the key into the
        // server's channelNums map.
        String netOper = tm.getNetworkOperator();
        Log.e(TAG, "network operator=" + netOper);
        String channelNum = sms.channelNums.get(netOper);
        if (mListener != null) {
            try {
                // With no entry for this carrier, the result handler is dropped and the operation
                // fails at once; when mListener is null, neither path runs, so no timer is
                // restarted and the result handler stays registered.
                if (!TextUtils.isEmpty(channelNum)) {
                    mListener.onSendSmsRequired(sms.message, channelNum);
                    Log.e(TAG, "handleUserSendSms:start timeout timer in 5 min.");
                    // 5 * 60000L = 300000 ms, the wait for the result after the user is asked to
                    // send the SMS.
                    startTimeoutCheck(5 * 60000L); // 5 minutes for waiting for sms result.
                } else {
                    mLbsManager.unregUriHandler(PGetCurrentPhoneRes.URI, this);
                    mListener.onGetPhoneFailed(26);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleGetCurrentPhoneRes(PGetCurrentPhoneRes res) {
        Log.i(TAG, "handleGetCurrentPhoneRes:" + res.resCode);
        // A non-success code from the server reaches the listener unchanged.
        if (res.resCode != YYError.RES_SUCCESS) {
            Log.e(TAG, "get current phone failed,resCode:" + res.resCode);
            if (mListener != null) {
                try {
                    mListener.onGetPhoneFailed(res.resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i(TAG, "get current phone suceess:" + res.telphone + ",status:" + res.status);
            // Only status 1 with a nonzero uid replaces the stored session; the success callback
            // still fires for other statuses, with false as its second argument.
            if ((res.status == 1 && res.uid != 0)) {
                Log.i("yysdk-lbs", "==  LinkD addrs return by LBS  ==");
                for (CImLinkdInfo lk : res.linkds) {
                    Log.i("yysdk-lbs", lk.toString());
                }
                Log.i("yysdk-lbs", "==  LinkD addrs return by LBS  ==");

                SDKUserData ud = mConfig.userData();
                // A negative appId leaves the previously stored appId in place.
                if (res.appId < 0)
                    Log.w("yysdk-lbs", "oops appId is negative");
                else
                    ud.appId = res.appId;
                // The name is cleared and all new session fields are set before save persists them
                // together.
                ud.name = null;
                ud.cookie = res.cookie;
                ud.uid = res.uid;
                // convertIp turns the returned linkd entries into the stored link addresses.
                ud.linkAddrs = Utils.convertIp(res.linkds);
                ud.loginTS = res.timestamp;
                ud.clientIp = res.clientIp;
                ud.save();
            }
            if (mListener != null) {
                try {
                    mListener.onGetPhoneSucceed(res.telphone, res.status == 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
