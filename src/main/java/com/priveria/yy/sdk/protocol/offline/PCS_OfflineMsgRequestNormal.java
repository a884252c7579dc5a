/*
 * Empty-body request for offline messages: it reports size 0 and writes nothing. Decoding it
 * throws UnsupportedOperationException, so the class is send-only.
 */
package com.priveria.yy.sdk.protocol.offline;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_OfflineMsgRequestNormal implements Marshallable {

    public static final int uri = 1460;

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
