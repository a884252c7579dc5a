/*
 * A fixed 12-byte request of three ints: uid, seqId and msgId. They are written and read in that
 * order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Tells the server (52108) that the pushed message msgId was read.
 */
public class PCS_readPushMsgReq implements Marshallable {
    public int uid;
    public int seqId;
    public int msgId;

    @Override
    public int size() {
        // Three 4-byte ints, so 3 × 4 = 12.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(msgId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            msgId = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 12 bytes becomes InvalidProtocolData, and fields read before
            // the shortfall keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The mask prints uid unsigned, so -1 shows as 4294967295.
        return "PCS_readPushMsgReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " msgId=" + msgId;
    }
}
