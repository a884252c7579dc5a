package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Acknowledges a recommendation for peerUid; type is a raw byte.
 */
public class PCS_RecommendBuddyAck implements Marshallable {
    public static final int URI = 0x7F51D;    /* appId + myUid + peerUid + type */

    public int appId;
    public int myUid;
    public int peerUid;
    public byte type;

    @Override
    public int size() {
        // Fixed 13 bytes: three ints and one byte.
        return 4 + 4 + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(appId);
        in.putInt(myUid);
        in.putInt(peerUid);
        in.put(type);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            appId = out.getInt();
            myUid = out.getInt();
            peerUid = out.getInt();
            type = out.get();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
