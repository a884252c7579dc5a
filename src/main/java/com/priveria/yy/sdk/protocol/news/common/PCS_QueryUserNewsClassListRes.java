/*
 * Reply with four int header fields, including the list version, followed by a list of
 * TagNewsClassInfo entries; size, marshall and unmarshall share that order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (1676) to PCS_QueryUserNewsClassListReq: the class list and its version.
 */
public class PCS_QueryUserNewsClassListRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int version;
    public ArrayList<TagNewsClassInfo> newsClassList = new ArrayList<TagNewsClassInfo>();

    @Override
    public int size() {
        // 16 covers uid, seqId, rescode and version; the class list adds what the helper counts
        // for it.
        return 16 + IProtoHelper.calcMarshallSize(newsClassList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        out.putInt(version);
        // version comes before the list on the wire, matching the read order in unmarshall;
        // swapping the two writes would misalign every later read.
        IProtoHelper.marshall(out, newsClassList, TagNewsClassInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            version = in.getInt();
            // Entries are decoded into the existing newsClassList instance rather than a new list.
            IProtoHelper.unMarshall(in, newsClassList, TagNewsClassInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // newsClassList prints as its entry count, and uid is shown unsigned.
        return "PCS_QueryUserNewsClassListRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " version=" + version
                + " newsClassList=" + newsClassList.size();
    }
}
