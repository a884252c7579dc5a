/*
 * A fixed 13-byte acknowledgement of a recommendation: three ints and a one-byte type, read back
 * in write order.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_RecommendBuddyAck implements Marshallable {
    public static final int URI = 0x7F51D;    /* appId + myUid + peerUid + type */

    public int appId;
    public int myUid;
    public int peerUid;
    public byte type;

    @Override
    public int size() {
        // 4 + 4 + 4 + 1 = 13.
        return 4 + 4 + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(myUid);
        out.putInt(peerUid);
        out.put(type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            myUid = in.getInt();
            peerUid = in.getInt();
            // type stays a raw byte with no enum conversion, so any value is accepted.
            type = in.get();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
