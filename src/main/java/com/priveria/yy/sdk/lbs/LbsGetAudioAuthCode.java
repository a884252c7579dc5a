/*
 * Requests a voice-call verification code for a phone number from the LBS server and reports the
 * returned number and code to an IGetAudioAuthCodeListener. doExecute registers this object for
 * PCS_AudioAuthCodeRes.URI, sends the app credentials, the phone number and a fresh sequence id,
 * and starts the read timeout. onData or onTimeout then unregisters the handler and ends the
 * request; timeouts and unreadable replies also disconnect the LBS link. Listener calls are
 * skipped when no listener was given, and remote callback errors are only logged.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.PCS_AudioAuthCode;
import com.priveria.yy.sdk.proto.lbs.PCS_AudioAuthCodeRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LbsGetAudioAuthCode extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    private IGetAudioAuthCodeListener mListener;
    private String mAppId;
    private String mAppSecret;
    private long mTelNo;

    public LbsGetAudioAuthCode(Context context, LbsManager lbsManager, IGetAudioAuthCodeListener listener,
                               String appId, String appSecret, long telNo) {
        super(context, lbsManager);

        mListener = listener;
        mAppId = appId;
        mAppSecret = appSecret;
        mTelNo = telNo;
    }

    /**
     * telNo and pinCode come from the server reply, not from the request fields.
     */
    private void notifySuccess(long telNo, String pinCode) {
        if (mListener != null) {
            try {
                mListener.onGetAudioAuthCodeSuccess(telNo, pinCode);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsGetAudioAuthCode notifySuccess error", e);
            }
        }
    }

    private void notifyFailed(int reason) {
        if (mListener != null) {
            try {
                mListener.onGetAudioAuthCodeFailed(reason);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsGetAudioAuthCode notifyFailed error", e);
            }
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // The handler is removed and the timer stopped first, so this reply is the only outcome
        // reported.
        mLbsManager.unregUriHandler(PCS_AudioAuthCodeRes.URI, this);
        stopTimeoutCheck();

        // Fields are read little-endian after skipHeader has moved past any packet header.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        PCS_AudioAuthCodeRes res = new PCS_AudioAuthCodeRes();
        try {
            res.unmarshall(data);

            if (res.resCode == YYError.RES_SUCCESS) {
                // The numeric PIN becomes text, so 4821 becomes "4821"; the phone string is parsed
                // as a long, and a non-numeric value throws NumberFormatException, which the
                // generic catch reports as UNKNOWN with a disconnect.
                String pinCode = Integer.toString(res.pinCode);
                long telNo = Long.valueOf(res.phone);
                Log.i(TAG, "LbsGetAudioAuthCode, phoneNum= " + telNo);
                notifySuccess(telNo, pinCode);
            } else {
                Log.e(TAG, "LbsGetAudioAuthCode failed, resCode:" + res.resCode);
                // A server failure code is passed through unchanged, and the connection is kept.
                notifyFailed(res.resCode);
            }
        } catch (InvalidProtocolData e) {
            Log.e(TAG, "LbsGetAudioAuthCode unmarshall failed", e);

            notifyFailed(YYError.INVALID_DATA);
            mLbsManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "LbsGetAudioAuthCode parse pin failed", e);

            notifyFailed(YYError.UNKNOWN);
            mLbsManager.disconnect();
        }
    }

    @Override
    protected int doExecute() {
        Log.v(TAG, "LbsGetAudioAuthCode.doExecute");

        // Registered before sending, so a quick reply is already routed to onData.
        mLbsManager.regUriHandler(PCS_AudioAuthCodeRes.URI, this);
        PCS_AudioAuthCode req = new PCS_AudioAuthCode();
        req.appId = mAppId;
        req.appSecret = mAppSecret;
        req.telNo = mTelNo;
        req.seqId = mLbsManager.nextReqId();

        Log.v(TAG, "LbsGetAudioAuthCode.doExecute, req:" + req);

        // The timer is armed before the send, so a request that is never answered ends in
        // onTimeout.
        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);

        mLbsManager.ensureSend(
                IProtoHelper.protoToByteBuffer(PCS_AudioAuthCode.URI, req),
                PCS_AudioAuthCodeRes.URI);

        return 0;
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "LbsGetAudioAuthCode.onTimeout");

        // Unregistering before reporting TIMEOUT keeps a late reply from notifying the listener a
        // second time.
        mLbsManager.unregUriHandler(PCS_AudioAuthCodeRes.URI, this);
        mLbsManager.disconnect();
        notifyFailed(YYError.TIMEOUT);
    }
}
