/*
 * Logs in to the LBS server with one of several auth types and stores the returned session (uid,
 * name, cookie, linkd addresses, role) in the user config. The constructors chain to the
 * six-argument one and add the user name and uid that some auth types need. doExecute builds the
 * request through getLoginLbsData, registers for the reply, arms the read timeout and sends.
 * onData and onTimeout both unregister the handler and report one YYError code through
 * notifyResult. The connection is dropped on timeout and on a reply that cannot be read, but kept
 * when the server returns an error code.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbs;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.priveria.yy.sdk.protocol.ClientVerUtil;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;

public class LbsGetLinkd extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    private YYConfig mConfig = null;
    private IResultListener mResultListener;

    /**
     * Decides which of the fields below getLoginLbsData puts into the request.
     */
    private LoginLbsAuthType mAuthType;

    private String mUserName;
    /**
     * Null when the two-argument-auth constructor is used.
     */
    private byte[] mToken;

    // for cookie auth
    private int mUid;

    public LbsGetLinkd(Context context,LbsManager manager, YYConfig config,
            IResultListener listener, LoginLbsAuthType authType, byte[] token) {
        super(context, manager);
        mConfig = config;
        mResultListener = listener;
        mAuthType = authType;
        mToken = token;
    }

    // for auth types which donot need extra data
    public LbsGetLinkd(Context context,LbsManager manager, YYConfig config,
            IResultListener listener, LoginLbsAuthType authType) {
        // Auth types without extra data get a null token.
        this(context, manager, config, listener, authType, null);
    }

    // for auth types which need user name or pin code phone no
    public LbsGetLinkd(Context context, LbsManager manager, YYConfig config,
            IResultListener listener, LoginLbsAuthType authType, String useName, byte[] token) {
        this(context, manager, config, listener, authType, token);
        mUserName = useName;
    }

    // for cookie auth
    public LbsGetLinkd(Context context, LbsManager manager, YYConfig config,
            IResultListener listener, LoginLbsAuthType authType, int uid, String userName, byte[] token) {
        this(context, manager, config, listener, authType, userName, token);
        mUid = uid;
    }

    /**
     * Builds a new login request each call. The switch attaches mToken for OAUTH, PASSWD,
     * PIN_CODE, PINCODE_RESET and COOKIE, adds mUid only for COOKIE, and sends a null token for
     * the two mapping types.
     */
    private PCS_LoginLbs getLoginLbsData () {
        PCS_LoginLbs data = new PCS_LoginLbs();
        data.appId = "YOUR_APP_ID";
        data.appSecret = "YOUR_APP_SECRET";
        data.authType = mAuthType;
        data.userId = mUserName;
        data.deviceId = DeviceId.get(mContext);
        data.sdkVersion = YYConfig.getHybridVersionCode(mContext);
        // The network type is converted from the Utils form to the client form, then packed into
        // userFlag by composeClientVer.
        int netType = ClientVerUtil.utilNetTypeToClientNetType(Utils.getMyNetworkType(mContext));
        data.userFlag = ClientVerUtil.composeClientVer(netType);
        data.telphone_c = 0L;
        data.dev_name = android.os.Build.MODEL;

        switch (mAuthType) {
            case OAUTH:
            case PASSWD:
            case PIN_CODE:
                data.token = mToken;
                break;
            case PINCODE_RESET:
                data.token = mToken;
                break;
            case COOKIE:
                data.uid = mUid;
                data.token = mToken;
                break;
            case YYUID_MAPPING:
            case NAME_MAPPING:
                data.token = null;
                break;
        }

        Log.d(TAG, data.toString());
        return data;
    }

    @Override
    protected int doExecute() {
        LinkdDebug.write("linkd-debug", "[LbsGetLinkd]doExecute");
        Log.v(TAG, "LbsGetLinkd.doExecute");
        mLbsManager.regUriHandler(PCS_LoginLbsRes.URI, this);
        final PCS_LoginLbs req = getLoginLbsData();

        // The timeout is armed before sending, so onTimeout covers a server that never answers.
        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);
        mLbsManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_LoginLbs.URI, req),
                PCS_LoginLbsRes.URI);
        return 0;
    }

    @Override
    public void onTimeout() {
        LinkdDebug.write("linkd-debug", "[LbsGetLinkd]onTimeout");
        Log.d(TAG, "fail LbsGetLinkd.onTimeout");
        mLbsManager.unregUriHandler(PCS_LoginLbsRes.URI, this);
        mLbsManager.disconnect();
        notifyResult(mResultListener, YYError.TIMEOUT);
    }

    @Override
    public void onData(int uri, ByteBuffer message, boolean isTunnel) {
        LinkdDebug.write("linkd-debug", "[LbsGetLinkd]onData");
        Log.i(TAG, "LbsGetLinkd->recv, uri:" + uri);
        // The handler and timer are dropped on the first reply, before parsing, so a bad reply
        // ends the operation through the catch blocks instead of waiting for the timeout.
        mLbsManager.unregUriHandler(PCS_LoginLbsRes.URI, this);
        stopTimeoutCheck();

        if (isTunnel)
            IProtoHelper.skipHeader(message);

        final PCS_LoginLbsRes res = new PCS_LoginLbsRes();

        int result;
        try {
            res.unmarshall(message);
            Log.d(TAG, res.toString());
            if (res.resCode == LoginResCode.SUCCESS) {
                LinkdDebug.write("linkd-debug", "[LbsGetLinkd]get linkd ip success");

                Log.i("yysdk-lbs", "==  LinkD addrs return by LBS  ==");
                for (CImLinkdInfo lk : res.linkds) {
                    Log.i("yysdk-lbs", lk.toString());
                }
                Log.i("yysdk-lbs", "==  LinkD addrs return by LBS  ==");

                SDKUserData ud = mConfig.userData();

                // A uid different from the stored one means a different user, so the previous
                // user's data is cleared before the new values are written; the log prints both as
                // unsigned, so a uid of -1 shows as 4294967295.
                if (ud.uid != res.uid) {
                    Log.e(TAG, "login lbs result uid is not consistent with user config. res.uid="
                            + (res.uid & 0xFFFFFFFFL) + ", config.uid="
                            + (ud.uid & 0xFFFFFFFFL));
                    mConfig.clearPrevUserData(mContext);
                }
                ud.uid = res.uid;
                ud.name = res.userId;
                ud.cookie = res.cookie;
                ud.loginTS = res.timestamp;
                // A zero or negative appId keeps the stored appId.
                if (res.appId <= 0)
                    Log.w("yysdk-lbs", "oops appId is not positive");
                else
                    ud.appId = res.appId;
                ud.clientIp = res.clientIp;
				ud.linkAddrs = Utils.convertIp(res.linkds);
				// Only the child or parent role constant is accepted; any other value leaves the
				// stored roletype unchanged.
				if ((res.roletype != SDKUserData.roletype_child) && (res.roletype != SDKUserData.roletype_parent )) {
					Log.w("yysdk-lbs", "user role type failed.");
				} else {
					ud.roletype = res.roletype;
				}
                // Persists all fields set above in one save.
                ud.save();

                com.priveria.yy.sdk.util.Log.i("TAG", "   userData.roletype   " + ud.roletype);

                LinkdDebug.write("linkd-debug", "[LbsGetLinkd]save data into userData");
                // After a PIN-code reset, a non-empty previous password from the server is cached
                // in the manager.
                if (mAuthType == LoginLbsAuthType.PINCODE_RESET) {
                    if (!TextUtils.isEmpty(res.last_passwd))
                        mLbsManager.setCachedOldPasswd(res.last_passwd);
                }
                result = YYError.RES_SUCCESS;
                LinkdDebug.write("linkd-debug", "[LbsGetLinkd]notifyResult");
                notifyResult(mResultListener, result);
            } else {
                Log.d(TAG, "lbs login fail: " + res.resCode);
                // The server's login code is mapped to a YYError code through
                // LoginResCode.toErrorCode, and the connection stays open.
                result = LoginResCode.toErrorCode(res.resCode);
                notifyResult(mResultListener, result); // we should response
                                                      // the err code to caller
            }
        } catch (InvalidProtocolData e) {
            Log.d(TAG, "fail to unmarshall PCS_LoginLbsRes ->InvalidProtocolData", e);
            // An unreadable reply reports INVALID_DATA and then disconnects.
            result = YYError.INVALID_DATA;
            notifyResult(mResultListener, result);
            mLbsManager.disconnect();
        } catch (Exception e) {
            Log.d(TAG, "fail to unmarshall PCS_LoginLbsRes ", e);
            // Any other exception raised while parsing or storing reports UNKNOWN and disconnects.
            result = YYError.UNKNOWN;
            notifyResult(mResultListener, result);
            mLbsManager.disconnect();
        }
    }

}
