/*
 * A fixed 16-byte request made of four ints. marshall writes uid, seqId, role and findWordId in
 * that order, and unmarshall reads them back in the same order. size(), marshall and unmarshall
 * must therefore change together.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (3980): follows a find word.
 */
public class PCS_addFindWordIdReq implements Marshallable {
    public int uid;
    public int seqId;
    public int role;
    public int findWordId;

    @Override
    public int size() {
        // Four 4-byte ints, so 4 × 4 = 16.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(role);
        out.putInt(findWordId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            role = in.getInt();
            findWordId = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 16 bytes ends here as InvalidProtocolData, and any fields
            // already read keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is masked to an unsigned long, so an int of -1 prints as 4294967295.
        return "PCS_addFindWordIdReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " role=" + role
                + " findWordId=" + findWordId;
    }
}
