/*
 * A variable-length reply: three fixed ints (uid, seqId, rescode) followed by news, whose entries
 * IProtoHelper writes and reads as ParentPullNewsInfo. size(), marshall and unmarshall share this
 * layout, so the list must stay after the 12 fixed bytes.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (652) to PCS_QueryChildRecListReq.
 */
public class PCS_QueryChildRecListRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    /**
     * Starts empty, and unmarshall passes this same list to IProtoHelper to receive the decoded
     * entries.
     */
    public ArrayList<ParentPullNewsInfo> news = new ArrayList<ParentPullNewsInfo>();

    @Override
    public int size() {
        // 12 covers the three ints. The list adds whatever IProtoHelper.calcMarshallSize reports
        // for it.
        return 12 + IProtoHelper.calcMarshallSize(news);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        IProtoHelper.marshall(out, news, ParentPullNewsInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            // The class argument names ParentPullNewsInfo as the entry type to decode.
            IProtoHelper.unMarshall(in, news, ParentPullNewsInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Only the number of news entries is printed.
        return "PCS_QueryChildRecListRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " news=" + news.size();
    }
}
