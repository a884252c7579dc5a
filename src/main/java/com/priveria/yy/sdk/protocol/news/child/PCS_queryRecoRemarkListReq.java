/*
 * Fixed 12-byte request of three ints, uid, seqId and parentUid, in the same order both ways.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Child to server (9100): asks for the remarks the child attached to recommendations for a
 * parent.
 */
public class PCS_queryRecoRemarkListReq implements Marshallable {
    public int uid;
    public int seqId;
    public int parentUid;

    @Override
    public int size() {
        // Three ints at 4 bytes each, with no variable-length part.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(parentUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // With fewer than 12 bytes left, the first missing read raises InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            parentUid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid and parentUid are masked with 0xFFFFFFFFL so large ids print unsigned.
        return "PCS_queryRecoRemarkListReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " parentUid=" + (parentUid & 0xFFFFFFFFL);
    }
}
