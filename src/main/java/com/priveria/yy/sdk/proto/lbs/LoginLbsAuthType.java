/*
 * Maps each login authentication kind to the int code sent on the wire, and back again, using a
 * SparseArray that is filled once when the enum class initializes.
 */
package com.priveria.yy.sdk.proto.lbs;

import android.util.SparseArray;

public enum LoginLbsAuthType {
    UNKNOWN(-1), 
    YYUID_MAPPING(0), OAUTH(1), PASSWD(2), COOKIE(3), NAME_MAPPING(4), PIN_CODE(
            5), PINCODE_RESET(7), TEMP_USER_LOGIN(10), WEIXIN_OAUTH(
            11), QQ_OAUTH(12);

    private final int value;

    private static final SparseArray<LoginLbsAuthType> intToTypeMap = new SparseArray<LoginLbsAuthType>();

    private LoginLbsAuthType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    static {
        // The static block runs after every constant is built, so values() is complete here. Each
        // code is distinct, so no entry overwrites another.
        for (LoginLbsAuthType type : LoginLbsAuthType.values()) {
            intToTypeMap.put(type.intValue(), type);
        }
    }

    public static LoginLbsAuthType fromInt(int i) {
        LoginLbsAuthType type = intToTypeMap.get(i);
        // Codes with no constant, such as 6, 8 or 9, throw IllegalArgumentException. -1 returns
        // UNKNOWN because it is in the map.
        if (null == type) {
            throw new IllegalArgumentException(
                    "unknown LoginResCode with value " + i);
        }
        return type;
    }
}
