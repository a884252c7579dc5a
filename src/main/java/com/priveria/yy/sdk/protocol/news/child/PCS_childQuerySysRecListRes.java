/*
 * Reply of four ints followed by a list handled by IProtoHelper with ChildPullNewsInfo as the
 * element type, so each news item and its parent block travel inside this message in the same
 * order both ways.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (3212) to PCS_childQuerySysRecListReq: the news class asked for and the news page.
 */
public class PCS_childQuerySysRecListRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int newsClass;
    public ArrayList<ChildPullNewsInfo> news = new ArrayList<ChildPullNewsInfo>();

    @Override
    public int size() {
        // The 16 covers the four ints; IProtoHelper computes the list part, which grows with the
        // size of the news page.
        return 16 + IProtoHelper.calcMarshallSize(news);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        out.putInt(newsClass);
        IProtoHelper.marshall(out, news, ChildPullNewsInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If the list is cut short, the underflow becomes InvalidProtocolData, and the four ints
        // already read stay set.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            newsClass = in.getInt();
            IProtoHelper.unMarshall(in, news, ChildPullNewsInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Prints how many news items arrived, not what they contain.
        return "PCS_childQuerySysRecListRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " newsClass=" + newsClass
                + " news=" + news.size();
    }
}
