/*
 * Encodes the SOCKS5 greeting that offers the client's authentication methods to the proxy. It is
 * send-only.
 */
package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ExchangeCmdRequest implements CSOCK_Serialization {


    public byte version;
    public byte[] methods;

    /**
     * Example: two methods give 2 + 2 = 4 bytes, namely version, count and the two method codes.
     */
    @Override
    public int size() {
        return 2 + methods.length;
    }

    @Override
    public ByteBuffer marshal() {
        ByteBuffer bb = ByteBuffer.allocate(size());
        bb.order(CSOCK_MACRO.CSOCKS_BYTEORDER);
        bb.put(version);

        // The count fits in one byte, so at most 255 methods can be listed.
        bb.put((byte) (methods.length & 0xFF));
        bb.put(methods);
        bb.flip();

        return bb;
    }

    @Override
    public void unmarshal(ByteBuffer bf) {
    }

}
