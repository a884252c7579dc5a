/*
 * Decodes the two-byte reply to the username/password request; it is receive-only, and marshal
 * returns null.
 */
package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_AuthResponse implements CSOCK_Serialization {
    /**
     * +----+--------+
     * |VER | STATUS |
     * +----+--------+
     * | 1  |   1    |
     * +----+--------+
     */
    public static final byte AUTH_SUCCEED = 0x00;

    public byte version;
    public byte status;

    @Override
    public int size() {
        return 2;
    }

    @Override
    public ByteBuffer marshal() {
        return null;
    }

    @Override
    public void unmarshal(ByteBuffer bb) {
        // Consumes exactly two bytes from the buffer's current position. A status of AUTH_SUCCEED
        // (0x00) means the credentials were accepted.
        version = bb.get();
        status = bb.get();
    }
}
