/*
 * Fixed-size request mixing ints and shorts. marshall and unmarshall use the order uid, seqId,
 * role, findWordId, querytype, lastNewsTime, and the two shorts must stay shorts for the constant
 * size to hold.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (4492): asks for a page of news of one find word, older than lastNewsTime.
 */
public class PCS_QueryFindNewsListReq implements Marshallable {
    public int uid;
    public int seqId;
    public short role;
    public int findWordId;
    public short querytype;
    public int lastNewsTime;

    @Override
    public int size() {
        // 4 + 4 + 2 + 4 + 2 + 4 = 20: four ints and two shorts.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        // role is a 2-byte short between seqId and findWordId, so findWordId starts at byte 10 of
        // this message and querytype at byte 14.
        out.putShort(role);
        out.putInt(findWordId);
        out.putShort(querytype);
        out.putInt(lastNewsTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A buffer with fewer than 20 bytes left fails at the first read that falls short and
            // surfaces as InvalidProtocolData.
            uid = in.getInt();
            seqId = in.getInt();
            role = in.getShort();
            findWordId = in.getInt();
            querytype = in.getShort();
            lastNewsTime = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_QueryFindNewsListReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " role=" + role
                + " findWordId=" + findWordId
                + " querytype=" + querytype
                + " lastNewsTime=" + lastNewsTime;
    }
}
