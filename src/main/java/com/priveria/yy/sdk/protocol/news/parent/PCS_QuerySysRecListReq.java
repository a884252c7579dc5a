/*
 * A fixed 20-byte request of five ints: uid, seqId, type, newsClass and lastNewsTime. They are
 * written and read in that order.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (908): asks for a page of recommended news of one class, older than
 * lastNewsTime.
 */
public class PCS_QuerySysRecListReq implements Marshallable {
    public int uid;
    public int seqId;
    public int type;
    public int newsClass;
    public int lastNewsTime;

    @Override
    public int size() {
        // Five 4-byte ints, so 5 × 4 = 20. Adding a field here also means adding it to marshall
        // and unmarshall.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(type);
        out.putInt(newsClass);
        out.putInt(lastNewsTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            type = in.getInt();
            newsClass = in.getInt();
            lastNewsTime = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 20 bytes becomes InvalidProtocolData, and fields read before
            // the shortfall keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is printed unsigned through the mask, so -1 shows as 4294967295.
        return "PCS_QuerySysRecListReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " type=" + type
                + " newsClass=" + newsClass
                + " lastNewsTime=" + lastNewsTime;
    }
}
