// Stand-in for Tencent's QQ login library (com.tencent.tauth), which no registry serves: a plain sign-in on this device that answers a login with an openid and a token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * The QQ account of this device for one app id. The openid is made once and kept, so the same
 * device signs in as the same QQ user every time; each login gets a new access token.
 */
public class Tencent {

    private static final String PREFS = "tauth_standin";
    /** Seconds a token stays valid, the 90 days QQ gives. */
    private static final String EXPIRES_IN = "7776000";

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Signs in and answers on the main thread with {openid, access_token, expires_in}.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            values.put("openid", openid());
            values.put("access_token", newId());
            values.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
        return 0;
    }

    /**
     * The sign-in opens no screen of its own, so no activity result is ever its answer.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private String openid() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "openid_" + mAppId;
        String openid = prefs.getString(key, null);
        if (openid == null) {
            openid = newId();
            prefs.edit().putString(key, openid).apply();
        }
        return openid;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
