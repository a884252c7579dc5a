/*
 * Maps the one-byte operation codes used by the add-buddy messages to enum constants and back.
 */
package com.priveria.yy.sdk.protocol.contacts;

import android.util.SparseArray;

public enum ENUM_ADD_BUDDY_OP {
    DEFAULT((byte) 0x00),
    ACCEPT((byte) 0x01),
    DENY((byte) 0x02),
    CANCEL((byte) 0x03),
    NO_REGISTER((byte) 0x04);

    private static final SparseArray<ENUM_ADD_BUDDY_OP> byteToTypeMap = new SparseArray<ENUM_ADD_BUDDY_OP>();
    private final byte value;

    static {
        // Fills the reverse lookup once per class load, with each byte widened to an int key, so
        // fromByte is a single map lookup.
        for (ENUM_ADD_BUDDY_OP type : ENUM_ADD_BUDDY_OP.values())
            byteToTypeMap.put(type.byteValue(), type);
    }

    private ENUM_ADD_BUDDY_OP(byte value) {
        this.value = value;
    }

    public byte byteValue() {
        return value;
    }

    /**
     * Any byte outside 0x00 to 0x04 finds no entry and raises IllegalArgumentException instead of
     * returning null.
     */
    public static ENUM_ADD_BUDDY_OP fromByte(byte value) {
        ENUM_ADD_BUDDY_OP op = byteToTypeMap.get(value);
        if (op == null)
            throw new IllegalArgumentException("unknown ENUM_ADD_BUDDY_OP with value " + value);
        return op;
    }
}
