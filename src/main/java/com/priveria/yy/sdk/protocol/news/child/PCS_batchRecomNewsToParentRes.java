/*
 * Fixed-size reply of three ints, written and read in the order uid, seqId, result.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply (6284) to PCS_batchRecomNewsToParentReq; result 200 is success.
 */
public class PCS_batchRecomNewsToParentRes implements Marshallable {
    public int uid;
    public int seqId;
    public int result;

    @Override
    public int size() {
        // Three 4-byte ints, so 12 bytes; marshall writes nothing else.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(result);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If fewer than 12 bytes remain, a get throws BufferUnderflowException, which is reported
        // here as InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            result = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL prints uid as an unsigned number.
        return "PCS_batchRecomNewsToParentRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " result=" + result;
    }
}
