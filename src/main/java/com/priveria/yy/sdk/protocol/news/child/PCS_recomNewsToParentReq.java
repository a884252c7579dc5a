/*
 * Puts a uid and seqId header in front of one TagRecomNewsInfo; marshall writes the header and
 * then lets the nested item write itself, and unmarshall reads everything back in the same order.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Child to server (1932): recommends one news item to one parent.
 */
public class PCS_recomNewsToParentReq implements Marshallable {
    public int uid;
    public int seqId;
    public TagRecomNewsInfo rnews;

    @Override
    public int size() {
        // 8 is uid plus seqId; rnews must be set before size or marshall is called, since both
        // dereference it.
        return 8 + rnews.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        rnews.marshall(out);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            // A fresh item is made on each read, so any previous rnews is replaced rather than
            // refilled.
            rnews = new TagRecomNewsInfo();
            rnews.unmarshall(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_recomNewsToParentReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rnews=" + rnews;
    }
}
