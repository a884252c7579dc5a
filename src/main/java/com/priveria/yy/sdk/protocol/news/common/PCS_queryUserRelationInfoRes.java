/*
 * A variable-length reply: three fixed ints (uid, seqId, rescode) followed by RelationList, whose
 * entries IProtoHelper writes and reads as tagRelationInfo. size(), marshall and unmarshall share
 * this layout, so the 12 fixed bytes must come before the list in all three.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Reply (653) to PCS_queryUserRelationInfoReq; uid is the user who asked.
 */
public class PCS_queryUserRelationInfoRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    /**
     * Starts empty, and unmarshall hands this same list to IProtoHelper to receive the decoded
     * entries.
     */
    public ArrayList<tagRelationInfo> RelationList = new ArrayList<tagRelationInfo>();

    @Override
    public int size() {
        // 12 covers the three ints. The list adds whatever IProtoHelper.calcMarshallSize reports
        // for it.
        return 12 + IProtoHelper.calcMarshallSize(RelationList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        IProtoHelper.marshall(out, RelationList, tagRelationInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            // The class argument names tagRelationInfo as the entry type the helper decodes.
            IProtoHelper.unMarshall(in, RelationList, tagRelationInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_queryUserRelationInfoRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " RelationList=" + RelationList.size();
    }
}
