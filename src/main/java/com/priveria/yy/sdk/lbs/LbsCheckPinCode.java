/*
 * Sends a phone number with a verification code to the LBS server and passes the server's verdict
 * to an ICheckPhoneListener. The constructor only stores the inputs; doExecute registers this
 * object for PCheckPINCodeRes.URI, builds and sends the request, and starts the read timeout.
 * Either onData or onTimeout then ends the exchange, and each first unregisters the handler.
 * Timeouts and unreadable replies also disconnect the LBS link, but a readable reply with a
 * failure code does not. Results reach the listener only through notifySuccess and notifyFailed,
 * which do nothing when no listener was given.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.PCheckPINCode;
import com.priveria.yy.sdk.proto.lbs.PCheckPINCodeRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LbsCheckPinCode extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    private String mAppId;
    private String mAppSecret;
    private long mPhoneNo;
    private int mPinCode;
    /**
     * Optional activation code; a non-empty value is sent in nvPinCode.
     */
    private String mActCode;
    private ICheckPhoneListener mResultListener;

    public LbsCheckPinCode(Context context, LbsManager lbsManager, ICheckPhoneListener listener,
                           String appId, String appSecret, long phoneNo, int pinCode, String actcode) {
        super(context, lbsManager);

        mAppId = appId;
        mAppSecret = appSecret;
        mPhoneNo = phoneNo;
        mPinCode = pinCode;
        mResultListener = listener;
        mActCode = actcode;
    }

    /**
     * Hands the login cookie to the listener; a RemoteException from the remote callback is logged
     * and dropped, so response handling still finishes.
     */
    private void notifySuccess(byte[] tempCookie) {
        if (mResultListener != null) {
            try {
                mResultListener.onCheckSucceed(tempCookie);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsCheckPinCode notifySuccess error", e);
            }
        }
    }

    /**
     * tempCookie is null unless the server reports a conflict and includes login info.
     */
    private void notifyFailed(int reason, byte[] tempCookie) {
        if (mResultListener != null) {
            try {
                mResultListener.onCheckFailed(reason, tempCookie);
            } catch (RemoteException e) {
                Log.e(TAG, "LbsCheckPinCode notifyFailed error", e);
            }
        }
    }

    @Override
    protected int doExecute() {
        // The handler is registered before the send, so an early reply for this URI is already
        // routed here.
        mLbsManager.regUriHandler(PCheckPINCodeRes.URI, this);

        PCheckPINCode req = new PCheckPINCode();
        req.appId = mAppId;
        req.appSecret = mAppSecret;
        req.telNo = mPhoneNo;
        // The sequence id comes from the manager's counter, so each request carries its own id.
        req.seqId = mLbsManager.nextReqId();
        req.deviceId = DeviceId.get(mContext);
        req.appTestFlag = 0;
        // An empty activation code leaves nvPinCode unset; the PIN branch below may still
        // overwrite it.
        if (!mActCode.isEmpty())
            req.nvPinCode = mActCode;

        // codes with more than four digits don't fit the short field and go as a string
        if (mPinCode > 9999) {
            // For example, 123456 sets bitFlag 1 and nvPinCode "123456", replacing any activation
            // code placed there above, while 4821 sets bitFlag 0 and pinCode 4821.
            req.bitFlag = 1;
            req.nvPinCode = "" + mPinCode;
        } else {
            req.bitFlag = 0;
            req.pinCode = (short) mPinCode;
        }

        Log.v(TAG, "LbsCheckPinCode.doExecute, req:" + req);

        // The timer starts before the send, so a request that never gets an answer still ends in
        // onTimeout.
        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);

        mLbsManager.ensureSend(
                IProtoHelper.protoToByteBuffer(PCheckPINCode.URI, req),
                PCheckPINCodeRes.URI);

        return 0;
    }

    @Override
    public void onTimeout() {
        Log.e(TAG, "LbsCheckPinCode.onTimeout");
        // Unregistering before reporting keeps a late reply from reaching this finished operation
        // and calling the listener a second time.
        mLbsManager.unregUriHandler(PCheckPINCodeRes.URI, this);
        mLbsManager.disconnect();
        notifyFailed(YYError.TIMEOUT, null);
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // Removing the handler and stopping the timer first means neither a second packet nor the
        // timer can report this request again.
        mLbsManager.unregUriHandler(PCheckPINCodeRes.URI, this);
        stopTimeoutCheck();

        // Response fields are read little-endian, and skipHeader moves past the packet header so
        // unmarshall starts at the body.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        PCheckPINCodeRes res = new PCheckPINCodeRes();
        try {
            res.unmarshall(data);

            if (res.resCode == YYError.RES_SUCCESS) {
                Log.i(TAG, "LbsCheckPinCode success!! login info:" + res.loginInfo);
                notifySuccess(res.loginInfo.cookie);
            } else {
                Log.e(TAG, "LbsCheckPinCode failed, resCode:" + res.resCode);

                byte[] tempCookie = null;
                // On a conflict, the server's existing login info is stored on the manager and its
                // cookie, if present, goes to the listener with the failure code.
                if (res.resCode == YYError.RES_ECONFLICT) {
                    Log.w(TAG, "this phone is already registered:" + mPhoneNo + "->" + res.loginInfo);
                    mLbsManager.setConflictLoginInfo(res.loginInfo);
                    tempCookie = (res.loginInfo != null) ? res.loginInfo.cookie : null;
                }
                notifyFailed(res.resCode, tempCookie);
            }
        } catch (InvalidProtocolData e) {
            // Malformed bodies report INVALID_DATA and any other exception reports UNKNOWN; both
            // cases also drop the LBS connection.
            Log.e(TAG, "LbsCheckPinCode unmarshall failed", e);

            notifyFailed(YYError.INVALID_DATA, null);
            mLbsManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "LbsCheckPinCode parse PCheckPINCodeRes failed", e);

            notifyFailed(YYError.UNKNOWN, null);
            mLbsManager.disconnect();
        }
    }
}
