/*
 * A fixed 12-byte reply of three ints: uid, seqId and rescode. marshall and unmarshall handle them
 * in that same order.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply (1677) to PCS_parentBindExistAccountReq.
 */
public class PCS_parentBindExistAccountRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;

    @Override
    public int size() {
        // Three 4-byte ints, so 3 × 4 = 12.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 12 bytes becomes InvalidProtocolData, and fields read before
            // the shortfall keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The mask prints uid unsigned, so -1 shows as 4294967295.
        return "PCS_parentBindExistAccountRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode;
    }
}
