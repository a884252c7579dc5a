package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AppContactInfo2 implements Marshallable {
    public int uid;
    public byte relation;

    /**
     * 4-byte uid + 1-byte relation, the same fields marshall writes in the same order.
     */
    public int size() {
        return 4 + 1;
    }

    public AppContactInfo2() {
    }

    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(uid);
        in.put(relation);
        return in;
    }

    /**
     * A buffer that runs short becomes InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            uid = out.getInt();
            relation = out.get();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
}
