/*
 * Reply of three ints followed by a list that IProtoHelper handles with tagFeedbackNewsInfo as the
 * element type, written and read in that order.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (8844) to PCS_queryRecNewsHistoryReq; uid is the parent the history is about.
 */
public class PCS_queryRecNewsHistoryRes implements Marshallable {
    public int uid;
    public int seqId;
    public int result;
    public ArrayList<tagFeedbackNewsInfo> fbList = new ArrayList<tagFeedbackNewsInfo>();

    @Override
    public int size() {
        // The 12 covers uid, seqId and result at 4 bytes each; the list adds whatever size
        // IProtoHelper computes for fbList.
        return 12 + IProtoHelper.calcMarshallSize(fbList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(result);
        IProtoHelper.marshall(out, fbList, tagFeedbackNewsInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Running out of bytes while reading the header or the list is reported as
        // InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            result = in.getInt();
            IProtoHelper.unMarshall(in, fbList, tagFeedbackNewsInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Reports how long the list is, not what it holds.
        return "PCS_queryRecNewsHistoryRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " result=" + result
                + " fbList=" + fbList.size();
    }
}
