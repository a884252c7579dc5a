/*
 * Fixed 28-byte reply of seven ints: the header uid, seqId and rescode, then four counters,
 * written and read in that order.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply (8332) to PCS_queryParentFeedbackReq: recommended in all, opened, read and never opened.
 */
public class PCS_queryParentFeedbackRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int recTotal;
    public int opened;
    public int readed;
    public int noneOpen;

    @Override
    public int size() {
        // Seven ints at 4 bytes each, so 7 × 4 = 28.
        return 28;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        // The counters follow rescode in the order recTotal, opened, readed, noneOpen, and
        // unmarshall depends on that order.
        out.putInt(recTotal);
        out.putInt(opened);
        out.putInt(readed);
        out.putInt(noneOpen);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A truncated buffer leaves the fields read so far filled in and raises
        // InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            recTotal = in.getInt();
            opened = in.getInt();
            readed = in.getInt();
            noneOpen = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Only uid is masked as unsigned; the counters print as stored.
        return "PCS_queryParentFeedbackRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " recTotal=" + recTotal
                + " opened=" + opened
                + " readed=" + readed
                + " noneOpen=" + noneOpen;
    }
}
