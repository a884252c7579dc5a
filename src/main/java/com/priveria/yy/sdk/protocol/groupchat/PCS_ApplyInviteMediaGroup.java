/*
 * Holds an invite to a media group as a fixed 22-byte record of seqId, a 64-bit gid, sid, inviter
 * and a short flag. Encoding and decoding use the same order, so any new field must be added to
 * FixLength, marshall and unmarshall together.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ApplyInviteMediaGroup implements Marshallable {
    public int    seqId;
    public long   gid;
    public int    sid;
    public int    inviter;
    public short  flag;

    /**
     * 4 (seqId) + 8 (gid) + 4 (sid) + 4 (inviter) + 2 (flag) = 22.
     */
    private static final int FixLength = 4 + 8 + 4 + 4 + 2;

    @Override
    public int size() {
        return FixLength;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(gid);
        out.putInt(sid);
        out.putInt(inviter);
        out.putShort(flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            gid = in.getLong();
            sid = in.getInt();
            inviter = in.getInt();
            // A record cut short anywhere before its final two bytes raises InvalidProtocolData,
            // and nothing is read past flag.
            flag = in.getShort();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        String result = "";
        // gid is already a long and prints signed, while the int ids are masked so they print
        // unsigned.
        result += "gid:" + gid + " sid:" + (sid&0xFFFFFFFFl) + " inviter:" + (inviter&0xFFFFFFFFl) + " seqId:" + (seqId&0xFFFFFFFFl) + " flag:"
                + flag;
        return result;
    }
}
