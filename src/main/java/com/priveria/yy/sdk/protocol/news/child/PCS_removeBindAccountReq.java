/*
 * Fixed-size request of three ints, uid, seqId and peerUid, which marshall and unmarshall handle
 * in the same order.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Child to server (3981): removes the binding with a parent account.
 */
public class PCS_removeBindAccountReq implements Marshallable {
    public int uid;
    public int seqId;
    public int peerUid;

    @Override
    public int size() {
        // 4 bytes each for uid, seqId and peerUid.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(peerUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Running out of bytes at any of these reads becomes InvalidProtocolData, and fields read
        // before that keep their new values.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            peerUid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid and peerUid are widened to long and masked so values with the top bit set print as
        // unsigned, e.g. -2 as 4294967294.
        return "PCS_removeBindAccountReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " peerUid=" + (peerUid & 0xFFFFFFFFL);
    }
}
