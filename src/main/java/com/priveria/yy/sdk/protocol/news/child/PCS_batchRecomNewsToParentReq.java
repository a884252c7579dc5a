/*
 * Request message that sends three fixed fields, then the remark string, then the two id lists;
 * unmarshall reads them back in the same order, and toString prints only the list sizes and shows
 * uid as unsigned.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Child to server (6028): recommends the listed news to each listed parent, with one reason
 * and remark for all.
 */
public class PCS_batchRecomNewsToParentReq implements Marshallable {
    public int uid;
    public int seqId;
    public short reason;
    public String remark;
    public ArrayList<Long> newsidList = new ArrayList<Long>();
    public ArrayList<Integer> parentUidList = new ArrayList<Integer>();

    @Override
    public int size() {
        // The fixed part is 10 bytes: uid and seqId at 4 bytes each plus the 2-byte reason. The
        // string and both lists add their own encoded sizes, so the sum must follow marshall field
        // for field.
        return 10 + IProtoHelper.calcMarshallSize(remark) + IProtoHelper.calcMarshallSize(newsidList) + IProtoHelper.calcMarshallSize(parentUidList);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(reason);
        IProtoHelper.marshall(out, remark);
        IProtoHelper.marshall(out, newsidList, Long.class);
        IProtoHelper.marshall(out, parentUidList, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Any BufferUnderflowException from a short or truncated buffer is thrown again as
        // InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            reason = in.getShort();
            remark = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, newsidList, Long.class);
            IProtoHelper.unMarshall(in, parentUidList, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is masked into a long so that an id above Integer.MAX_VALUE prints unsigned; a
        // stored -1, for example, prints 4294967295.
        return "PCS_batchRecomNewsToParentReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " reason=" + reason
                + " remark=" + remark
                + " newsidList=" + newsidList.size()
                + " parentUidList=" + parentUidList.size();
    }
}
