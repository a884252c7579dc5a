/*
 * Acknowledges a media-group invite with a fixed 16-byte record of seqId, gid and sid, encoded and
 * decoded in that order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ApplyInviteMediaGroupAck implements Marshallable {
    public int    seqId;
    public long   gid;
    public int    sid;

    /**
     * 4 (seqId) + 8 (gid) + 4 (sid) = 16, which must match what marshall writes because size()
     * returns it unchanged.
     */
    private static final int FixLength = 4 + 8 + 4;

    @Override
    public int size() {
        return FixLength;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(gid);
        out.putInt(sid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            gid = in.getLong();
            sid = in.getInt();
        } catch (BufferUnderflowException exception) {
            // Underflow is turned into InvalidProtocolData, and any fields read before it stay
            // set.
            throw new InvalidProtocolData(exception);
        }
    }
}
