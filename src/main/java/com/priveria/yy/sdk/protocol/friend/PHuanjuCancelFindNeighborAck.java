/*
 * Encodes and decodes a fixed 12-byte message of three ints, myUid, appId and seqId, in that order
 * in both directions. A buffer with fewer than 12 bytes left fails as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PHuanjuCancelFindNeighborAck implements Marshallable {
    public static final int URI = 26850;
    public int myUid;
    public int appId;
    public int seqId;

    public int size() {
        // Three 4-byte ints and nothing of variable length.
        return 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
