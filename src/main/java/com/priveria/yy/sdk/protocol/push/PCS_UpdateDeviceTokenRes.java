/*
 * Decodes the five-byte reply to a token update, a uid followed by a one-byte operation result;
 * marshall throws, so the class is receive-only.
 */
package com.priveria.yy.sdk.protocol.push;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateDeviceTokenRes implements Marshallable {

    public static final int URI = 134685;

    public int uid;
    public byte opRes;

    @Override
    public int size() {
        // uid takes 4 bytes and opRes takes 1.
        return 5;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer shorter than five bytes throws BufferUnderflowException directly, because
        // nothing in this method wraps it.
        uid = in.getInt();
        opRes = in.get();
    }
}
