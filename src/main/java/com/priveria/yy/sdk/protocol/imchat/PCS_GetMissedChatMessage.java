/*
 * Send-only request with URI 6176 for missed chat messages: five ints and a 2-byte maxCount, 22
 * bytes, written in field order. unmarshall always throws. PCS_GetMissedChatMessageRes decodes the
 * matching reply.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GetMissedChatMessage implements Marshallable {
    public static final int URI = 6176;

    public int appId;
    public int toUid;
    public int fromUid;
    public int seq;
    public int startSeq;
    public short maxCount;

    public int size() {
        return 4 + 4 + 4 + 4 + 4 + 2;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(toUid);
        out.putInt(fromUid);
        out.putInt(seq);
        out.putInt(startSeq);
        // maxCount is a short, so counts above 32767 cannot be expressed.
        out.putShort(maxCount);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

}
