/*
 * Turns numeric login results from the server into enum constants, and those constants into
 * YYError codes. fromInt looks the number up, logs any unknown value and returns UNKNOWN_ERROR for
 * it. toErrorCode uses a second map, for example 401 becomes WRONG_PASSWORD and then
 * USER_AUTH_FAIL (23), and 533 becomes wx_ACCESS and then INVALID_COOKIE (22). SUCCESS has no
 * error mapping, so pass only failure codes.
 */
package com.priveria.yy.sdk.proto;

import android.util.SparseArray;

import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;

public enum LoginResCode {
    SUCCESS(200),
    WRONG_PASSWORD(401),
    USER_NON_EXIST(404),
    RES_EOVERTIMES(453),
    PIN_WRONG(521),
    PIN_NOEXIST(524),
    INVALID_APPSECRET(526),
    INVALID_COOKIE(527),
    USER_AUTH_FAIL(528),

    APP_BLACKLIST(530),
    USER_BLACKLIST(531),
    wx_ACCESS(533),

    UNKNOWN_ERROR(-1);

    /**
     * Keyed by each constant's value and filled once in the static block, after all constants
     * exist.
     */
    private static final SparseArray<LoginResCode> intToTypeMap = new SparseArray<LoginResCode>();
    private static final Map<LoginResCode, Integer> resCodeToErrorCodeMap = new HashMap<LoginResCode, Integer>();

    static {
        LoginResCode[] codes = LoginResCode.values();
        for (LoginResCode type : codes) {
            // A repeated value would overwrite the earlier constant; the values declared here are
            // all distinct.
            intToTypeMap.put(type.value, type);
        }
        resCodeToErrorCodeMap.put(USER_NON_EXIST, YYError.RES_ENONEXIST);
        resCodeToErrorCodeMap.put(PIN_WRONG, YYError.RES_PIN_WRONG);
        resCodeToErrorCodeMap.put(PIN_NOEXIST, YYError.RES_PIN_NOEXIST);
        resCodeToErrorCodeMap.put(INVALID_APPSECRET, YYError.INVALID_APPSECRET);
        resCodeToErrorCodeMap.put(INVALID_COOKIE, YYError.INVALID_COOKIE);
        resCodeToErrorCodeMap.put(USER_AUTH_FAIL, YYError.USER_AUTH_FAIL);
        resCodeToErrorCodeMap.put(APP_BLACKLIST, YYError.APP_BLACKLIST);
        resCodeToErrorCodeMap.put(USER_BLACKLIST, YYError.USER_BLACKLIST);
        // Several constants share one target: WRONG_PASSWORD and USER_AUTH_FAIL both give 23, and
        // wx_ACCESS and INVALID_COOKIE both give 22.
        resCodeToErrorCodeMap.put(WRONG_PASSWORD, YYError.USER_AUTH_FAIL);
        resCodeToErrorCodeMap.put(RES_EOVERTIMES, YYError.RES_EOVERTIMES);
        resCodeToErrorCodeMap.put(wx_ACCESS, YYError.INVALID_COOKIE);
        resCodeToErrorCodeMap.put(UNKNOWN_ERROR, YYError.UNKNOWN);
    }

    private final int value;

    private LoginResCode(int value) {
        this.value = value;
    }

    @SuppressWarnings("unused")
    public int intValue() {
        return value;
    }

    public static LoginResCode fromInt(int value) {
        LoginResCode type = intToTypeMap.get(value);
        if (type == null) {
            Log.e("yysdk-lbs", "[LoginResCode]unknown LoginResCode with value " + value);
            type = UNKNOWN_ERROR;
        }
        return type;
    }

    /**
     * Throws IllegalArgumentException for SUCCESS and for null, since neither has an entry in the
     * map.
     */
    public static int toErrorCode(LoginResCode resCode) {
        Integer errorCode = resCodeToErrorCodeMap.get(resCode);
        if (errorCode == null)
            throw new IllegalArgumentException("unknown LoginResCode with value " + resCode);
        return errorCode;
    }
}
