/*
 * A fixed 12-byte reply of three ints: uid, seqId and rescode. marshall writes them and unmarshall
 * reads them in one shared order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply (4749) that confirms a change of the user's role.
 */
public class PCS_changeRoleTypeRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;

    @Override
    public int size() {
        // Three 4-byte ints, so 3 × 4 = 12.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
        } catch (BufferUnderflowException e) {
            // If the buffer runs out part way, the fields read before the shortfall keep their new
            // values and the rest keep their old ones.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // The mask prints uid as unsigned, so -1 shows as 4294967295.
        return "PCS_changeRoleTypeRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode;
    }
}
