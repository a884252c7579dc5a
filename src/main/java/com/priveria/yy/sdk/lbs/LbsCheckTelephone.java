/*
 * Asks the LBS server whether a phone number is registered for the given app and passes the answer
 * to an ICheckPhoneListener. doExecute registers this object for PCheckTelephoneRes.URI, sends a
 * PCheckTelephone carrying the app credentials, the phone number, a fresh sequence id and the
 * device id, and starts the read timeout. onData or onTimeout then closes the exchange by
 * unregistering the handler; timeouts and unreadable responses also disconnect the LBS link. A
 * cookie comes with success, and also with the conflict and not-registered failures when the
 * server supplies login info.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.PCheckTelephone;
import com.priveria.yy.sdk.proto.lbs.PCheckTelephoneRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LbsCheckTelephone extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    private String mAppId;
    private String mAppSecret;
    private long mPhoneNo;
    private ICheckPhoneListener mResultListener;

    public LbsCheckTelephone(Context context, LbsManager lbsManager, ICheckPhoneListener listener,
                             String appId, String appSecret, long phoneNo) {
        super(context, lbsManager);

        mAppId = appId;
        mAppSecret = appSecret;
        mPhoneNo = phoneNo;
        mResultListener = listener;
    }

    /**
     * A RemoteException from the remote listener is logged and dropped, so response handling still
     * completes.
     */
    private void notifySuccess(byte[] tempCookie) {
        if (mResultListener != null) {
            try {
                mResultListener.onCheckSucceed(tempCookie);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsCheckTelephone notifySuccess error", e);
            }
        }
    }

    /**
     * reason is either the server's resCode or a local YYError code such as TIMEOUT, INVALID_DATA
     * or UNKNOWN.
     */
    private void notifyFailed(int reason, byte[] tempCookie) {
        if (mResultListener != null) {
            try {
                mResultListener.onCheckFailed(reason, tempCookie);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsCheckTelephone notifyFailed error", e);
            }
        }
    }

    @Override
    protected int doExecute() {
        Log.v(TAG, "LbsCheckTelephone.doExecute");

        // Registered before the send, so the reply cannot arrive while no handler is in place.
        mLbsManager.regUriHandler(PCheckTelephoneRes.URI, this);

        PCheckTelephone req = new PCheckTelephone();
        req.appId = mAppId;
        req.appSecret = mAppSecret;
        req.seqId = mLbsManager.nextReqId();
        req.telNo = mPhoneNo;
        req.deviceId = DeviceId.get(mContext);

        // The timer is armed before sending, so an unanswered request is still closed by
        // onTimeout.
        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);

        mLbsManager.ensureSend(
                IProtoHelper.protoToByteBuffer(PCheckTelephone.URI, req),
                PCheckTelephoneRes.URI);

        return 0;
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "LbsCheckTelephone.onTimeout");
        // Unregistering first stops a reply that arrives after the timeout from reaching the
        // listener again.
        mLbsManager.unregUriHandler(PCheckTelephoneRes.URI, this);
        mLbsManager.disconnect();
        notifyFailed(YYError.TIMEOUT, null);
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // The handler is removed and the timer stopped before parsing, so only this packet can
        // settle the request.
        mLbsManager.unregUriHandler(PCheckTelephoneRes.URI, this);
        stopTimeoutCheck();

        // The body is read little-endian once skipHeader has moved the position past any packet
        // header.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        PCheckTelephoneRes res = new PCheckTelephoneRes();
        try {
            res.unmarshall(data);

            if (res.resCode == YYError.RES_SUCCESS) {
                Log.i(TAG, "LbsCheckTelephone success!! login info:" + res.loginInfo);
                notifySuccess(res.loginInfo.cookie);
            } else {
                Log.e(TAG, "LbsCheckTelephone failed, resCode:" + res.resCode);

                byte[] tempCookie = null;
                // Only a conflict updates the manager's conflict login info; conflict and
                // not-registered both pass a cookie when loginInfo is present, and every other
                // code passes null.
                if (res.resCode == YYError.RES_ECONFLICT) {
                    Log.w(TAG, "this phone is already registered:" + mPhoneNo + "->" + res.loginInfo);
                    mLbsManager.setConflictLoginInfo(res.loginInfo);
                    tempCookie = (res.loginInfo != null) ? res.loginInfo.cookie : null;
                } else if (res.resCode == YYError.RES_ENONEXIST) {
                    Log.w(TAG, "this phone is not registered:" + mPhoneNo);
                    tempCookie = (res.loginInfo != null) ? res.loginInfo.cookie : null;
                }

                notifyFailed(res.resCode, tempCookie);
            }
        } catch (InvalidProtocolData e) {
            Log.e(TAG, "LbsCheckTelephone unmarshall failed", e);

            // INVALID_DATA covers unmarshalling errors and UNKNOWN covers anything else thrown;
            // both also disconnect.
            notifyFailed(YYError.INVALID_DATA, null);
            mLbsManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "LbsCheckTelephone parse response failed", e);

            notifyFailed(YYError.UNKNOWN, null);
            mLbsManager.disconnect();
        }
    }
}
