/*
 * Reply of three int headers followed by a list of TagFindWordInfo items, which size, marshall and
 * unmarshall walk in that order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (3724) to PCS_QueryFindWordIdReq.
 */
public class PCS_QueryFindWordIdRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public ArrayList<TagFindWordInfo> wordlists = new ArrayList<TagFindWordInfo>();

    @Override
    public int size() {
        // 12 is uid, seqId and rescode; the list bytes come from the helper.
        return 12 + IProtoHelper.calcMarshallSize(wordlists);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        IProtoHelper.marshall(out, wordlists, TagFindWordInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            // Items go into the existing wordlists instance; the list object itself stays the
            // same.
            IProtoHelper.unMarshall(in, wordlists, TagFindWordInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Prints the list size, not its items; uid is shown unsigned.
        return "PCS_QueryFindWordIdRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " wordlists=" + wordlists.size();
    }
}
