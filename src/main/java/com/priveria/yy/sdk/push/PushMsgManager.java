/*
 * Picks one push channel for the device and keeps push token state in a private SharedPreferences
 * file. init stores the application context and, three seconds later, runs registerTask, which
 * uses getPushType to choose MiPush, Huawei push or GCM and starts registration in the matching
 * process. The token setters and getters all read and write the same preference file, so init must
 * run before any of them or mContext is still null. A Huawei token request is throttled through a
 * stored timestamp.
 */
package com.priveria.yy.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.priveria.yy.sdk.push.gcm.GCMUtils;
import com.priveria.yy.sdk.push.mipush.MiPushUtils;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;
import com.huawei.android.pushagent.api.PushManager;

public class PushMsgManager {
    private Context mContext = null;
    private int mPushType = 0;
    /**
     * Eagerly created singleton; its fields stay unset until init is called.
     */
    private static PushMsgManager sInstance = new PushMsgManager();

    public static final int PUSH_TYPE_GCM = 1;
    public static final int PUSH_TYPE_MIPUSH = 2;
    public static final int PUSH_TYPE_HWPUSH = 3;

    private static final String HUAWEI_MANUFACTURER = "HUAWEI";

    public static final String PUSH_SHARED_PREFERENCES_NAME = "yySdkPush";
    public static final String TOKEN_KEY = "token";
    public static final String UPLOADED_TOKEN_KEY = "uploaded_token";
    public static final String LAST_REQUEST_TOKEN_TIMESTAMP = "last_req_time";
    public static final String TOKEN_CLEARED = "cleared";
    private static final String MIUI_PROPERTY = "ro.miui.ui.version.name";

    /**
     * MiPush and Huawei registration run only when the current process is reported as the service
     * process, while GCM registers only outside it. Huawei requests a token only when none is
     * stored and the six-hour throttle allows it.
     */
    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            boolean isWorkProcess = Utils.isServiceProcess(Utils.getMyProcessName(mContext));
            int pushType = getPushType();
            if (pushType == PUSH_TYPE_MIPUSH && isWorkProcess) {
                MiPushUtils.regisiterMiPush(mContext);
            } else if (pushType == PUSH_TYPE_HWPUSH && isWorkProcess) {
                if (!isTokenValid() && checkRequestTokenPeriod()) {
                    PushManager.requestToken(mContext);
                }
            } else if (pushType == PUSH_TYPE_GCM && !isWorkProcess) {
                GCMUtils.registerGCM(mContext);
            }
        }
    };

    public static PushMsgManager getInstance() {
        return sInstance;
    }

    /**
     * Falls back to the given context if it has no application context. new Handler() binds to the
     * calling thread's Looper, so init must be called from a thread that has one; registration is
     * deferred by 3000 ms.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
        new Handler().postDelayed(registerTask, 3000);
    }

    /**
     * Detection runs once and is cached in mPushType, where 0 means not yet decided. A non-blank
     * MIUI version property wins over the manufacturer check, so a Huawei device reporting that
     * property still gets MiPush; any other device falls back to GCM.
     */
    public int getPushType() {
        if (mPushType == 0) {
            String val = Utils.getSystemProperty(mContext, MIUI_PROPERTY);
            if (val != null && val.trim().length() != 0) {
                mPushType = PUSH_TYPE_MIPUSH;
            } else {
                if (HUAWEI_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER)) {
                    mPushType = PUSH_TYPE_HWPUSH;
                } else {
                    mPushType = PUSH_TYPE_GCM;
                }
            }
        }

        return mPushType;
    }

    private boolean isTokenValid() {
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }

    public boolean isTokenUploaded() {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The two different defaults make the comparison false when neither key has been stored,
        // so a missing token never counts as uploaded.
        String token = sp.getString(TOKEN_KEY, TOKEN_KEY);
        String uploadedToken = sp.getString(UPLOADED_TOKEN_KEY, UPLOADED_TOKEN_KEY);
        return !TextUtils.isEmpty(token) && token.equals(uploadedToken);
    }

    public void saveToken(String token) {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(TOKEN_KEY, token).apply();
    }

    public String getToken() {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(TOKEN_KEY, null);
    }

    public void clearUploadedToken() {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Writes an empty string, not the TOKEN_CLEARED marker, so isUploadedTokenRemoved stays
        // false after this.
        sp.edit().putString(UPLOADED_TOKEN_KEY, "").apply();
    }

    public void saveUploadedToken() {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Copies whatever token is current, or an empty string if none is stored, so a later
        // saveToken with a different value makes isTokenUploaded false again.
        String token = sp.getString(TOKEN_KEY, "");
        sp.edit().putString(UPLOADED_TOKEN_KEY, token).apply();
    }

    public void markUploadedTokenRemoved() {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Overwrites the uploaded token with the TOKEN_CLEARED marker that isUploadedTokenRemoved
        // checks for.
        sp.edit().putString(UPLOADED_TOKEN_KEY, TOKEN_CLEARED).apply();
    }

    public boolean isUploadedTokenRemoved() {
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uploadToken = sp.getString(UPLOADED_TOKEN_KEY, "");
        return TOKEN_CLEARED.equals(uploadToken);
    }

    private boolean checkRequestTokenPeriod() {
        boolean ret = false;
        SharedPreferences sp = mContext.getSharedPreferences(PUSH_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        long lastTime = sp.getLong(LAST_REQUEST_TOKEN_TIMESTAMP, 0L);
        long curTime = System.currentTimeMillis();
        long passedTime = curTime - lastTime;
        // Allows a request when more than 6 hours (21,600,000 ms) have passed or the clock went
        // backwards; with no stored time lastTime is 0, so the first call passes. The timestamp is
        // only updated when a request is allowed, e.g. a call 2 hours after the last allowed one
        // returns false and leaves the window unchanged.
        if (passedTime < 0 || passedTime > 6 * 60 * 60 * 1000) {
            sp.edit().putLong(LAST_REQUEST_TOKEN_TIMESTAMP, curTime).apply();
            ret = true;
        } else {
            Log.i("yysdk-push", "checkRequestTokenPeriod: false");
            ret = false;
        }
        return ret;
    }
}
