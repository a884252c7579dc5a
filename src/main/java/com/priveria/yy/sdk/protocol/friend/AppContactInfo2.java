/*
 * Fixed five-byte record of a contact uid and a relation byte, encoded and decoded in the same
 * order.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AppContactInfo2 implements Marshallable {
    public int uid;
    public byte relation;

    public int size() {
        return 4 + 1;
    }

    public AppContactInfo2() {
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.put(relation);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads the int, then the byte; fewer than five remaining bytes turns into
        // InvalidProtocolData.
        try {
            uid = in.getInt();
            relation = in.get();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
}
