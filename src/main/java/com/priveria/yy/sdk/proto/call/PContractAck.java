/*
 * Encodes a four-int, 16-byte acknowledgement: acknowledged uri, source uid, sid and destination
 * source id. Decoding also accepts the 12-byte form that lacks the last field.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PContractAck implements Marshallable {
    public static final int mUri = 0x1cc8; //7368

    public int mAckUri;
    public int mSrcUid;
    public int mSid;

    public int mDSrcId = 0;  //目标方id， 对于点对点的语音，不是必须的

    static final int SIZE = 4 + 4 + 4 + 4;

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mAckUri);
        out.putInt(mSrcUid);
        out.putInt(mSid);
        out.putInt(mDSrcId);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.mAckUri = in.getInt();
            this.mSrcUid = in.getInt();
            this.mSid = in.getInt();

            // The last id is read only when a whole int remains. With fewer than 4 bytes it is
            // skipped instead of underflowing, and the field keeps its current value, which is 0
            // on a new object.
            if (in.remaining() >= 4) {
                this.mDSrcId = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
