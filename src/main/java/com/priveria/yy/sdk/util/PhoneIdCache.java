/*
 * Stores a phone number for each SIM serial in the multi-process shared preferences file
 * "phone_ids". There is one process-wide instance, built from the Context passed to the first
 * getInstance call.
 */
package com.priveria.yy.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PhoneIdCache {

    private static final String FILE_NAME = "phone_ids";

    private static PhoneIdCache sInstance;

    private SharedPreferences mPref;

    private PhoneIdCache(Context context) {
        // Debug builds reject an Activity context; release builds accept any Context.
        if (YYDebug.DEBUG && context instanceof Activity) {
            throw new IllegalArgumentException("PhoneIdCache can't be initialized by Activity context.");
        }

        mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void putRecord(String simSerial, long phoneNo) {
        // Empty serials and a zero number are ignored, since getRecord uses 0 to mean no record.
        // commit writes synchronously.
        if (TextUtils.isEmpty(simSerial) || phoneNo == 0)
            return;
        mPref.edit().putLong(simSerial, phoneNo).commit();
    }

    public long getRecord(String simSerial) {
        if (TextUtils.isEmpty(simSerial))
            return 0;
        return mPref.getLong(simSerial, 0);
    }

    public static PhoneIdCache getInstance(Context context) {
        // Double-checked creation: later callers get the instance built with the first caller's
        // Context.
        if (sInstance == null) {
            synchronized (PhoneIdCache.class) {
                if (sInstance == null) {
                    sInstance = new PhoneIdCache(context);
                }
            }
        }
        return sInstance;
    }

}
