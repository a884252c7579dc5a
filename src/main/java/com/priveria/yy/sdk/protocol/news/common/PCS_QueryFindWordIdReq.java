/*
 * Fixed-size request: uid and seqId, then the two shorts role and querytype, then
 * lastFindWordIdTime, in that order for both marshall and unmarshall.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (3468): asks for the find words updated after lastFindWordIdTime.
 */
public class PCS_QueryFindWordIdReq implements Marshallable {
    public int uid;
    public int seqId;
    public short role;
    public short querytype;
    public int lastFindWordIdTime;

    @Override
    public int size() {
        // 4 + 4 + 2 + 2 + 4 = 16.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        // The two shorts sit together at bytes 8 to 11, so lastFindWordIdTime starts at byte 12.
        out.putShort(role);
        out.putShort(querytype);
        out.putInt(lastFindWordIdTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A buffer with fewer than 16 bytes remaining raises InvalidProtocolData at the first
            // read that falls short.
            uid = in.getInt();
            seqId = in.getInt();
            role = in.getShort();
            querytype = in.getShort();
            lastFindWordIdTime = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_QueryFindWordIdReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " role=" + role
                + " querytype=" + querytype
                + " lastFindWordIdTime=" + lastFindWordIdTime;
    }
}
