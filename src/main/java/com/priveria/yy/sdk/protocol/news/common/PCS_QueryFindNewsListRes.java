/*
 * Reply carrying four int header fields and then a list of NewsInfo items, each encoded by
 * NewsInfo's own marshall. size, marshall and unmarshall walk the fields in the same order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (4748) to PCS_QueryFindNewsListReq: the find word and its news page.
 */
public class PCS_QueryFindNewsListRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int findWordId;
    public ArrayList<NewsInfo> news = new ArrayList<NewsInfo>();

    @Override
    public int size() {
        // 16 covers uid, seqId, rescode and findWordId; the list adds whatever the helper counts
        // for it.
        return 16 + IProtoHelper.calcMarshallSize(news);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        out.putInt(findWordId);
        IProtoHelper.marshall(out, news, NewsInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            findWordId = in.getInt();
            // Decoded items go into the existing news list instance; the field itself is never
            // replaced.
            IProtoHelper.unMarshall(in, news, NewsInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // news prints only as its item count, and uid prints unsigned.
        return "PCS_QueryFindNewsListRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " findWordId=" + findWordId
                + " news=" + news.size();
    }
}
