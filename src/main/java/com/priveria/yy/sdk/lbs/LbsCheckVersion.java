/*
 * Asks the LBS server for the latest app version and turns the reply into an AppVersion, which is
 * stored in YYConfig and handed to an ICheckVersionListener. doExecute registers for
 * PAppCheckVersionRes.uri, sends the app id, channel, locale, uid and the caller's version code
 * and name, and starts the read timeout. onData copies the version codes, url and lang, then
 * parses the optional JSON text for the name, explanation, checksum and per-version patch
 * downloads. JSON problems are caught so that a version is still reported, while a protocol or
 * other failure reports an error code and disconnects. getAppVersion is a standalone helper that
 * reads the app's own PackageInfo.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.AppVersion;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.lbs.PAppCheckVersion;
import com.priveria.yy.sdk.proto.lbs.PAppCheckVersionRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LbsCheckVersion extends LbsOperation implements UriDataHandler {
    private static final String TAG = "yysdk-lbs";

    private YYConfig mConfig;
    private ICheckVersionListener mResultListener;
    private int mUid;
    private int mVersionCode;
    private String mVersionName;

    public LbsCheckVersion(Context context, LbsManager lbsManager, YYConfig config,
                           ICheckVersionListener listener,
                           int mUid,
                           int mVersionCode,
                           String mVersionName) {
        super(context, lbsManager);

        mConfig = config;
        mResultListener = listener;
        this.mUid = mUid;
        this.mVersionCode = mVersionCode;
        this.mVersionName = mVersionName;
    }

    @Override
    protected int doExecute() {
        Log.v(TAG, "LbsCheckVersion.doExecute, appid = " + mConfig.appId());

        // Registered before the send, so an early reply is still dispatched to this object.
        mLbsManager.regUriHandler(PAppCheckVersionRes.uri, this);

        PAppCheckVersion req = new PAppCheckVersion();
        req.setLang(Utils.getLangCountry(mContext));
        req.setChannel(YYConfig.getChannel(mContext));
        req.setAppid(mConfig.appId());
        req.uid = mUid;
        req.versionCode = mVersionCode;
        req.versionName = mVersionName;
        req.language = Utils.getCurLanguageType(mContext);
        Log.v(TAG, "req: " + req.toString());

        startTimeoutCheck(YYTimeouts.IP_READ_TIMEOUT);
        mLbsManager.ensureSend(
                IProtoHelper.protoToByteBuffer(PAppCheckVersion.URI, req),
                PAppCheckVersionRes.uri);

        return 0;
    }

    /**
     * The listener is called with no null check, so callers must supply one; a RemoteException is
     * only printed.
     */
    private void notifySuccess(AppVersion version) {
        try {
            mResultListener.onCheckVersionSuccess(version);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyFailed(int reason) {
        try {
            mResultListener.onCheckVersionFailed(reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // Unregistering and stopping the timer before parsing keeps the timer from reporting a
        // failure after this reply.
        mLbsManager.unregUriHandler(PAppCheckVersionRes.uri, this);
        stopTimeoutCheck();

        // skipHeader moves past the packet header so that unmarshall begins at the body.
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        PAppCheckVersionRes res = new PAppCheckVersionRes();
        try {
            res.unmarshall(data);
            Log.d(TAG, res.toString());

            AppVersion version = new AppVersion();

            version.setVersionCode(res.versionCode);
            version.setMiniVersionCode(res.minimum);
            // An empty url or lang leaves the AppVersion default untouched.
            if (!TextUtils.isEmpty(res.url)) {
                version.setUrl(res.url);
            }
            if (!TextUtils.isEmpty(res.lang)) {
                version.setLang(res.lang);
            }
            if (!TextUtils.isEmpty(res.jsonData)) {
                String jsonStr = null;
                try {
                    jsonStr = res.jsonData;
                    // A missing VersionName, Explain or md5 throws JSONException, and fields set
                    // before the missing one stay set; for example, {"VersionName":"2.1"} sets the
                    // name, fails on Explain, and the raw JSON becomes the explanation.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    version.setVersionName(jsonObj.getString("VersionName"));
                    version.setExplain(jsonObj.getString("Explain"));
                    version.setMd5Value(jsonObj.getString("md5"));
                    try {
                        // Patch parsing has its own catch, so a bad DiffUpdate entry loses only
                        // the patch list and keeps the name, explanation and md5 already read.
                        AppVersion.PatchInfo[] mPatchInfo = null;
                        if (!jsonObj.isNull("DiffUpdate")) {
                            JSONArray DiffJSONArray = jsonObj.getJSONArray("DiffUpdate");
                            for (int d = 0; d < DiffJSONArray.length(); d++) {
                                // The array is created on the first element, so an empty
                                // DiffUpdate array leaves mPatchInfo null and setPatchInfos
                                // receives null.
                                if (mPatchInfo == null) {
                                    mPatchInfo = new AppVersion.PatchInfo[DiffJSONArray.length()];
                                }
                                JSONObject diffObject = DiffJSONArray.getJSONObject(d);
                                // Each element maps a version-code key to url, md5 and size;
                                // {"120":{"url":"u","md5":"m","size":"3M"}} fills slot d with code
                                // 120. An element with several keys overwrites slot d each time,
                                // so the last key iterated remains.
                                Iterator it = diffObject.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    JSONObject verJSONObject = diffObject.getJSONObject(key);
                                    mPatchInfo[d] = version.new PatchInfo();
                                    // A non-numeric key throws NumberFormatException, which the
                                    // catch below absorbs, and then no patch list is set.
                                    mPatchInfo[d].setPatchVersionCode(Integer.valueOf(key));
                                    mPatchInfo[d].setPatchUrl(verJSONObject.getString("url"));
                                    mPatchInfo[d].setPatchMd5Value(verJSONObject.getString("md5"));
                                    mPatchInfo[d].setPatchSizeText(verJSONObject.getString("size"));
                                }
                            }
                            version.setPatchInfos(mPatchInfo);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The raw JSON text becomes the explanation only when no explanation was
                    // parsed before the failure.
                    if (version.getExplain() == null || version.getExplain().isEmpty()) {
                        version.setExplain(jsonStr);
                    }
                }
            }

            // The version info is saved in the config before the listener is told about it.
            mConfig.setVersionInfo(version);

            notifySuccess(version);
        } catch (InvalidProtocolData e) {
            // A protocol decode error reports INVALID_DATA, any other exception reports UNKNOWN,
            // and both disconnect.
            Log.e(TAG, "LbsCheckVersion fail InvalidProtocolData", e);

            notifyFailed(YYError.INVALID_DATA);
            mLbsManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "LbsCheckVersion fail ", e);

            notifyFailed(YYError.UNKNOWN);
            mLbsManager.disconnect();
        }
    }

    @Override
    public void onTimeout() {
        Log.d(TAG, "fail LbsCheckVersion.onTimeout");
        // Unregistering before reporting TIMEOUT stops a late reply from also reaching the
        // listener.
        mLbsManager.unregUriHandler(PAppCheckVersionRes.uri, this);
        mLbsManager.disconnect();
        notifyFailed(YYError.TIMEOUT);
    }

    /**
     * Returns the PackageInfo for the running app's own package, or null when the package manager
     * cannot find it.
     */
    public static PackageInfo getAppVersion(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
}
