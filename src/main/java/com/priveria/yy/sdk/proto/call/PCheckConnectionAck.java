/*
 * Uses the same three-int, 12-byte layout as the check-connection request, encoded and decoded in
 * identical field order. On decode, underflow is wrapped in InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckConnectionAck implements Marshallable {
    public static final int mUri = 0x25c8;  //9672

    public int mSrcUid;
    public int mSid;
    public int mDSrcId;

    /**
     * The instance initializer sets this to SIZE (12) on every new object. Nothing here changes it
     * afterwards, and neither marshall nor size() reads it.
     */
    public int mSize;

    static final int SIZE = 3 * 4;

    {
        mSize = SIZE;
    }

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
