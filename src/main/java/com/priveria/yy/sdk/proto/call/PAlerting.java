/*
 * Encodes and decodes a flat record of eight ints and one byte, in the buffer's current byte
 * order, with the same field order in marshall and unmarshall. size() reports the full 33-byte
 * form so a caller can allocate a buffer before marshall. unmarshall also accepts shorter input:
 * the first six ints are required, and the last three fields are read only while bytes remain.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PAlerting implements Marshallable {
    public static final int mUri = 0x1bc8; // 7112

    public int mSrcUid;
    public int mSid;
    public int mSSrcId;
    public int mDSrcId;

    public int mVersion;
    public int mPlatform;
    public int mUVersion;
    public byte mNet;
    public int mRemoteRTT;

    /**
     * Seven ints plus one byte: 7 * 4 + 1 = 33.
     */
    static final int SIZE = (4 + 4 + 4 + 4 + 4 + 4 + 4 + 1 + 4);

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(mSrcUid);
        bb.putInt(mSid);
        bb.putInt(mSSrcId);
        bb.putInt(mDSrcId);
        bb.putInt(mVersion);
        bb.putInt(mPlatform);
        bb.putInt(mUVersion);
        bb.put(mNet);
        bb.putInt(mRemoteRTT);

        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.mSrcUid = bb.getInt();
            this.mSid = bb.getInt();
            this.mSSrcId = bb.getInt();
            this.mDSrcId = bb.getInt();
            this.mVersion = bb.getInt();

            this.mPlatform = bb.getInt();
            // trailing fields are optional
            if (bb.hasRemaining()) {
                this.mUVersion = bb.getInt();
            }
            if (bb.hasRemaining()) {
                this.mNet = bb.get();
            }
            if (bb.hasRemaining()) {
                this.mRemoteRTT = bb.getInt();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // Underflow means the input ended inside a required field; it is rethrown as the
            // protocol's checked error.
            throw new InvalidProtocolData(e);
        }
    }
}
