/*
 * Builds a request for an audio authentication code from app credentials, a phone number and a
 * sequence id. It is only sent, so unmarshall throws UnsupportedOperationException. size counts
 * the two strings plus 12 bytes, which are telNo (8) and seqId (4).
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_AudioAuthCode implements Marshallable {
    public static final int URI = 0xBEA01;

    public String appId;
    public String appSecret;
    public long telNo;
    public int seqId;

    public PCS_AudioAuthCode() {
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("appId=");
        sb.append(appId);
        sb.append("appSecret");
        sb.append(appSecret);
        sb.append(", telNo=");
        sb.append(telNo);
        sb.append(", seqId=");
        sb.append(seqId);

        return sb.toString();
    }

    @Override
    public int size() {
        int asid = IProtoHelper.calcMarshallSize(appSecret);
        int aid = IProtoHelper.calcMarshallSize(appId);
        return asid + 12 + aid;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // appId is written first even though size measures appSecret first. Only marshall's order
        // defines the layout, while the sum in size is order-free.
        IProtoHelper.marshall(out, appId);
        IProtoHelper.marshall(out, appSecret);
        out.putLong(telNo);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}
