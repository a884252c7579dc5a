/*
 * Maps the one-byte result codes of a chat-history operation to enum constants and back. byteValue
 * gives the wire byte, and fromByte looks the byte up in a table that is filled once when the
 * class loads.
 */
package com.priveria.yy.sdk.protocol.imchat;

import android.util.SparseArray;

public enum ENUM_HISTORY_MSG_OPRES {
    OPHISTORYSUCCESS((byte) 0),
    OPHISTORYFAIL((byte) 1),
    GETHISTORYOUT((byte) 2);

    private final byte value;

    public byte byteValue() {
        return value;
    }

    private ENUM_HISTORY_MSG_OPRES(byte value) {
        this.value = value;
    }

    private static final SparseArray<ENUM_HISTORY_MSG_OPRES> byteToTypeMap;

    static {
        byteToTypeMap = new SparseArray<ENUM_HISTORY_MSG_OPRES>();

        for (ENUM_HISTORY_MSG_OPRES type : ENUM_HISTORY_MSG_OPRES.values()) {
            byteToTypeMap.put(type.byteValue(), type);
        }
    }

    /**
     * A byte other than 0, 1 or 2 has no entry, so get returns null and this call throws
     * IllegalArgumentException instead of returning null; for example, fromByte((byte) 3) throws.
     */
    public static ENUM_HISTORY_MSG_OPRES fromByte(byte value) {
        ENUM_HISTORY_MSG_OPRES type = byteToTypeMap.get(value);
        if (type == null)
            throw new IllegalArgumentException("unknown ENUM_HISTORY_MSG_OPRES with value " + value);
        return type;
    }
}
