/*
 * Carries one behavior report: two int headers, the news id, a behaviorType object that encodes
 * itself, and a trailing extInfo string. size, marshall and unmarshall follow that order.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (2444): reports what the parent did with a news item.
 */
public class PCS_PBehaviorStatReq implements Marshallable {
    public int uid;
    public int seqId;
    public long newsId;
    public P_NEWS_BEHAVIOR_TYPE behaviorType;
    public String extInfo;

    @Override
    public int size() {
        // 16 is uid 4 + seqId 4 + newsId 8; behaviorType must be set before this call, because it
        // is asked for its own size.
        return 16 + behaviorType.size() + IProtoHelper.calcMarshallSize(extInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putLong(newsId);
        behaviorType.marshall(out);
        IProtoHelper.marshall(out, extInfo);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            newsId = in.getLong();
            // A new behaviorType is made on every read, replacing any earlier one.
            behaviorType = new P_NEWS_BEHAVIOR_TYPE();
            behaviorType.unmarshall(in);
            // extInfo is last, so it is read only after behaviorType has consumed its own bytes.
            extInfo = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_PBehaviorStatReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " newsId=" + newsId
                + " behaviorType=" + behaviorType
                + " extInfo=" + extInfo;
    }
}
