/*
 * A fixed 10-byte request: uid and seqId as ints, then role as a 2-byte short. marshall and
 * unmarshall use the same order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks the server (397) for the accounts bound to this user.
 */
public class PCS_queryUserRelationInfoReq implements Marshallable {
    public int uid;
    public int seqId;
    public short role;

    @Override
    public int size() {
        // 4 + 4 + 2 = 10. Changing role to an int would change both this count and the wire
        // layout.
        return 10;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(role);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            // role is read as two bytes, matching putShort in marshall.
            role = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The mask prints uid unsigned, so -1 shows as 4294967295.
        return "PCS_queryUserRelationInfoReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " role=" + role;
    }
}
