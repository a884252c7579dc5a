/*
 * A fixed 24-byte request: uid and seqId as ints, lastNewsId as an 8-byte long, then newsClass and
 * lastNewsTime as ints. marshall and unmarshall use this same order.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (396): asks for a page of the news the children recommended, older than
 * lastNewsId / lastNewsTime.
 */
public class PCS_QueryChildRecListReq implements Marshallable {
    public int uid;
    public int seqId;
    public long lastNewsId;
    public int newsClass;
    public int lastNewsTime;

    @Override
    public int size() {
        // 4 + 4 + 8 + 4 + 4 = 24. lastNewsId is the only long, so it counts 8.
        return 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        // putLong takes eight bytes. Changing the type of lastNewsId would shift newsClass and
        // lastNewsTime on the wire.
        out.putLong(lastNewsId);
        out.putInt(newsClass);
        out.putInt(lastNewsTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            lastNewsId = in.getLong();
            newsClass = in.getInt();
            lastNewsTime = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 24 bytes becomes InvalidProtocolData, and fields read before
            // the shortfall keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is printed unsigned. The other fields are printed as signed values.
        return "PCS_QueryChildRecListReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " lastNewsId=" + lastNewsId
                + " newsClass=" + newsClass
                + " lastNewsTime=" + lastNewsTime;
    }
}
