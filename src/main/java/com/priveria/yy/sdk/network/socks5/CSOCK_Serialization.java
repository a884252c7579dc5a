/*
 * Contract shared by the SOCKS messages. size gives the encoded length, marshal returns a flipped
 * buffer, and unmarshal reads fields from the buffer's position.
 */
package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public interface CSOCK_Serialization {
    public int size();
    public ByteBuffer marshal();
    public void unmarshal(ByteBuffer bf);
}
