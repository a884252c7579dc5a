/*
 * Fixed 16-byte request of four ints, uid, seqId, parentUid and version, in that order on both
 * sides.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Child to server (8076): asks how a parent dealt with the news the child recommended.
 */
public class PCS_queryParentFeedbackReq implements Marshallable {
    public int uid;
    public int seqId;
    public int parentUid;
    public int version;

    @Override
    public int size() {
        // Four ints at 4 bytes each, so 16 bytes; nothing here varies in length.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(parentUid);
        out.putInt(version);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A short buffer throws BufferUnderflowException, which is passed on as
        // InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            parentUid = in.getInt();
            version = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid and parentUid are masked so they print unsigned; version prints signed.
        return "PCS_queryParentFeedbackReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " parentUid=" + (parentUid & 0xFFFFFFFFL)
                + " version=" + version;
    }
}
