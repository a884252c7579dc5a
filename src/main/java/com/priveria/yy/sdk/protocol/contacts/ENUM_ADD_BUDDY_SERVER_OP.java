/*
 * Enumerates the server's one-byte replies to an add-buddy request, with a reverse map from byte
 * to constant.
 */
package com.priveria.yy.sdk.protocol.contacts;

import android.util.SparseArray;

public enum ENUM_ADD_BUDDY_SERVER_OP {

    /**
     * 添加成功返回
     */
    ACK_SUCCESS((byte) 0x00),

    /**
     * 没有注册返回
     */
    ACK_NO_REGISTER((byte) 0x01),

    /**
     * 对方已经是自己的好友了, 被通知人还是别人的好友.
     */
    ACK_HAVE_PARENT((byte) 0x04),

    /**
     * 未知失败
     */
    ACK_UNKNOWN_FAIL((byte) 0x02);

    private static final SparseArray<ENUM_ADD_BUDDY_SERVER_OP> byteToTypeMap = new SparseArray<ENUM_ADD_BUDDY_SERVER_OP>();
    private final byte value;

    static {
        // Lookup goes through the map, so the constants need not be declared in value order;
        // ACK_HAVE_PARENT (0x04) is listed before ACK_UNKNOWN_FAIL (0x02) and both resolve
        // correctly.
        for (ENUM_ADD_BUDDY_SERVER_OP type : ENUM_ADD_BUDDY_SERVER_OP.values())
            byteToTypeMap.put(type.byteValue(), type);
    }

    private ENUM_ADD_BUDDY_SERVER_OP(byte value) {
        this.value = value;
    }

    public byte byteValue() {
        return value;
    }

    /**
     * Byte 0x03, or any other value not declared above, throws IllegalArgumentException.
     */
    public static ENUM_ADD_BUDDY_SERVER_OP fromByte(byte value) {
        ENUM_ADD_BUDDY_SERVER_OP op = byteToTypeMap.get(value);
        if (op == null)
            throw new IllegalArgumentException("unknown ENUM_ADD_BUDDY_SERVER_OP with value " + value);
        return op;
    }
}
