/*
 * Decodes the reply to a device-token removal, a single four-byte result code. The class is
 * receive-only, since size and marshall both throw.
 */
package com.priveria.yy.sdk.protocol.push;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_RemoveDeviceTokenRes implements Marshallable {

    public static final int URI = 138525;

    public int resCode;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer shorter than four bytes is rethrown as InvalidProtocolData instead of the
        // unchecked underflow, so callers handle one checked exception.
        try {
            resCode=in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
