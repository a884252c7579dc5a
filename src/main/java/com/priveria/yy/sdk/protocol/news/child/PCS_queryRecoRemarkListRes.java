/*
 * Carries the server's answer listing one parent's remarks: four int header fields followed by a
 * list of tagRemarkInfo entries, each of which encodes itself. size, marshall and unmarshall walk
 * the fields in the same order, so a change to one of them must be made in all three.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (9356) to PCS_queryRecoRemarkListReq.
 */
public class PCS_queryRecoRemarkListRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int parentUid;
    public ArrayList<tagRemarkInfo> mTagRemarkInfos = new ArrayList<tagRemarkInfo>();

    @Override
    public int size() {
        // Sixteen bytes are the four ints uid, seqId, rescode and parentUid; the rest is whatever
        // the helper counts for the list.
        return 16 + IProtoHelper.calcMarshallSize(mTagRemarkInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        out.putInt(parentUid);
        IProtoHelper.marshall(out, mTagRemarkInfos, tagRemarkInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            parentUid = in.getInt();
            // The helper fills the existing mTagRemarkInfos instance; no new list is created here.
            IProtoHelper.unMarshall(in, mTagRemarkInfos, tagRemarkInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid and parentUid print as unsigned, so a stored -1 shows as 4294967295; the list prints
        // only as its element count.
        return "PCS_queryRecoRemarkListRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " parentUid=" + (parentUid & 0xFFFFFFFFL)
                + " mTagRemarkInfos=" + mTagRemarkInfos.size();
    }
}
