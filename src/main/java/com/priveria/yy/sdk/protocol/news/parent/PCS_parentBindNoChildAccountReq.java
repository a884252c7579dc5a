/*
 * Fixed-size request message that is written to and read from a ByteBuffer. marshall puts uid,
 * seqId, notifyBy and osType in that order, and unmarshall reads them back in the same order, so
 * size, marshall and unmarshall must change together. The byte order is whatever the caller set on
 * the buffer.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (2445): asks for an invitation for a child who has no account yet.
 */
public class PCS_parentBindNoChildAccountReq implements Marshallable {
    public int uid;
    public int seqId;
    public short notifyBy;
    public int osType;

    @Override
    public int size() {
        // 4 (uid) + 4 (seqId) + 2 (notifyBy, a short) + 4 (osType) = 14 bytes.
        return 14;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(notifyBy);
        out.putInt(osType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer that is too short surfaces as InvalidProtocolData instead of
        // BufferUnderflowException; fields read before the underflow keep their new values.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            notifyBy = in.getShort();
            osType = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is printed as unsigned, so an int of -1 shows as 4294967295.
        return "PCS_parentBindNoChildAccountReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " notifyBy=" + notifyBy
                + " osType=" + osType;
    }
}
