/*
 * A fixed 8-byte message holding uid and then msgId, written and read as two ints in that order.
 * It has no seqId.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Acknowledges (51852) a PSC_pushMsg.
 */
public class PCS_pushMsgAck implements Marshallable {
    public int uid;
    public int msgId;

    @Override
    public int size() {
        // Two 4-byte ints.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(msgId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            msgId = in.getInt();
        } catch (BufferUnderflowException e) {
            // An underflow after uid is read leaves uid updated and msgId unchanged.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is printed unsigned through the mask.
        return "PCS_pushMsgAck"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " msgId=" + msgId;
    }
}
