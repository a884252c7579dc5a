/*
 * Asks the LBS server to issue a PIN code for a phone number and reports the outcome to an
 * IGetPINListener. doExecute fills the request, keeps its request id in mSeq, registers for the
 * reply, arms the read timeout and sends. onData parses the reply and calls notifySuccess or
 * notifyFailed, and onTimeout disconnects and reports TIMEOUT. Both helpers skip a null listener
 * and log a RemoteException.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.PGetPINCode;
import com.priveria.yy.sdk.proto.lbs.PGetPINCodeRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LbsGetPinCode extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    private IGetPINListener mResultListener;
    private String mAppId;
    private String mAppSecret;
    private long mPhoneNo;
    private YYConfig mConfig;
    /**
     * The request id of the sent request, set in doExecute and 0 before it; failure callbacks
     * carry it, while success carries the id from the reply.
     */
    private int mSeq;
    private int mFlag;

    public LbsGetPinCode(Context context, LbsManager manager, IGetPINListener listener,
            String appId, String appSecret, long phone, YYConfig config, int flag) {
        super(context, manager);
        mAppId = appId;
        mAppSecret = appSecret;
        mResultListener = listener;
        mPhoneNo = phone;
        mConfig = config;
        mFlag = flag;
    }

    private void notifySuccess(int seq, String smsTemplate, int cCode) {
        if (mResultListener != null) {
            try {
                mResultListener.onGetPINSucceed(seq, smsTemplate, cCode);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsGetPinCode notifySuccess error", e);
            }
        }
    }

    private void notifyFailed(int seq, int reason) {
        if (mResultListener != null) {
            try {
                mResultListener.onGetPINFailed(seq, reason);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsGetPinCode notifyFailed error", e);
            }
        }
    }

    @Override
    public void onData(int uri, ByteBuffer message, boolean isTunnel) {
        // The handler and timer are dropped before parsing, so any reply, readable or not, ends
        // the operation.
        mLbsManager.unregUriHandler(PGetPINCodeRes.URI, this);
        stopTimeoutCheck();

        message.order(ByteOrder.LITTLE_ENDIAN);
        if (isTunnel)
            IProtoHelper.skipHeader(message);
        final PGetPINCodeRes res = new PGetPINCodeRes();

        try {
            res.unmarshall(message);
            if (res.resCode == YYError.RES_SUCCESS) {
                Log.i(TAG, "LbsGetPinCode, sms template=" + res.smsTemplate
                        + ", c_code=" + (int) res.c_code);
                notifySuccess(res.seqId, res.smsTemplate, res.c_code);
            } else {
                Log.e(TAG, "LbsGetPinCode failed, resCode:" + res.resCode);
                // A server error code is passed on unchanged, and the connection stays open.
                notifyFailed(mSeq, res.resCode);
            }
        } catch (InvalidProtocolData e) {
            Log.e(TAG, "LbsGetPinCode unmarshall failed", e);
            notifyFailed(mSeq, YYError.INVALID_DATA);
            // Only unreadable replies and unexpected exceptions drop the connection.
            mLbsManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "LbsGetPinCode parse pin failed", e);
            notifyFailed(mSeq, YYError.UNKNOWN);
            mLbsManager.disconnect();
        }
    }

    @Override
    protected int doExecute() {
        Log.v(TAG, "LbsGetPinCode.doExecute");
        mLbsManager.regUriHandler(PGetPINCodeRes.URI, this);
        final PGetPINCode req = new PGetPINCode();
        req.appId = mAppId;
        req.appSecret = mAppSecret;
        req.telNo = mPhoneNo;
        req.lang = Utils.getCurLanguageType(mContext);
        // The same id goes into the request and into mSeq, so failure and timeout callbacks name
        // this request.
        mSeq = req.reqId = mLbsManager.nextReqId();
        // The device id string is sent as its bytes in the platform default charset.
        req.macAddr = mConfig.deviceId().getBytes();
        req.flag = mFlag;
        req.bitFlag = 1;

        Log.v(TAG, "LbsGetPinCode.doExecute, req:"+ req);
        // The timeout is armed before sending, so onTimeout covers a server that never answers.
        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);
        mLbsManager.ensureSend(IProtoHelper.protoToByteBuffer(PGetPINCode.URI, req),
                PGetPINCodeRes.URI);
        return 0;
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "LbsGetPinCode.onTimeout");
        mLbsManager.unregUriHandler(PGetPINCodeRes.URI, this);
        mLbsManager.disconnect();
        notifyFailed(mSeq, YYError.TIMEOUT);
    }

}
