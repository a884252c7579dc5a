/*
 * Answers a media-group invite with a fixed 18-byte record of seqId, gid, sid and a 2-byte status.
 * marshall and unmarshall share that order, so the type can be both sent and read.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ApplyInviteMediaGroupRes implements Marshallable {
    public int    seqId;
    public long   gid;
    public int    sid;
    public short  status;

    /**
     * 4 + 8 + 4 for seqId, gid and sid, plus 2 for the short status, gives 18.
     */
    private static final int FixLength = 4 + 8 + 4 + 2;

    @Override
    public int size() {
        return FixLength;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(gid);
        out.putInt(sid);
        out.putShort(status);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            gid = in.getLong();
            sid = in.getInt();
            // status is read as a signed short, so wire values above 32767 come back negative.
            status = in.getShort();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }
}
