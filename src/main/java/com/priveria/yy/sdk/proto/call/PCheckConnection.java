/*
 * Encodes and decodes a fixed 12-byte record of three ints, in the same order on both paths:
 * source uid, sid, destination source id. A short buffer on decode surfaces as InvalidProtocolData
 * rather than BufferUnderflowException.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckConnection implements Marshallable {
    public static final int mUri = 0x24c8; //9416

    public int mSrcUid;
    public int mSid;
    public int mDSrcId;

    public static final int SIZE = 3 * 4;

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mSrcUid);
        out.putInt(mSid);
        out.putInt(mDSrcId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are assigned as they are read, so after a failure the earlier fields may already
        // hold new values.
        try {
            this.mSrcUid = in.getInt();
            this.mSid = in.getInt();
            this.mDSrcId = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
