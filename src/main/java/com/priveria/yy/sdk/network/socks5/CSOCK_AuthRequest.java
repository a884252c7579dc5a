/*
 * Encodes the SOCKS5 username/password sub-negotiation request: version, name length, name bytes,
 * password length, password bytes. It is send-only, and unmarshal reads nothing.
 */
package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_AuthRequest implements CSOCK_Serialization {

    public byte version;
    public String uname;
    public String passwd;

    /**
     * Example: user "ab" and password "xyz" give 3 + 2 + 3 = 8 bytes. The 3 counts the version
     * byte and the two length bytes.
     */
    @Override
    public int size() {
/**
 *+----+------+----------+------+----------+
 | VER| ULEN | USERNAME | PLEN | PASSWORD |
 *+----+------+----------+------+----------+
 *| 1  | Byte |  Byte    | Byte |  Byte    |
 *+----+------+----------+------+----------+
 */
        return 3 + uname.getBytes().length + passwd.getBytes().length;
    }

    @Override
    public ByteBuffer marshal() {
        ByteBuffer bb = ByteBuffer.allocate(size());
        bb.order(CSOCK_MACRO.CSOCKS_BYTEORDER);
        bb.put(version);
        // The length is cast to a byte, so only its low 8 bits are sent; names or passwords up to
        // 255 bytes encode their true length.
        byte ulen = (byte)uname.getBytes().length;
        bb.put(ulen);
        bb.put(uname.getBytes());
        byte plen = (byte)passwd.getBytes().length;
        bb.put(plen);
        bb.put(passwd.getBytes());

        // Flipping leaves the buffer positioned at 0 with its limit at the end of the written
        // bytes, ready to be written to a channel.
        bb.flip();
        return bb;
    }

    @Override
    public void unmarshal(ByteBuffer bf) {
    }
}
