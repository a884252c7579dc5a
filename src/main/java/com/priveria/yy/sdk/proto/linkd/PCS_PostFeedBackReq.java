/*
 * Encodes a feedback submission into a ByteBuffer for sending: user and device identity, a title
 * and detail text, image URLs, client build data and a free-form string map. Decoding is not
 * supported and throws. size() must agree byte for byte with what marshall() writes, so a caller
 * can allocate exactly size() bytes before marshalling.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PCS_PostFeedBackReq implements Marshallable {
    public static int uri = 528413;

    public int uid;
    public int seqId;
    public int appId;
    public long phoneNo;
    public int ip;
    public String title;
    public String detail;
    public ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * clientVersion starts as an empty string, unlike the other strings, which stay null until
     * set.
     */
    public String clientVersion = "";
    public int buildCode;
    public byte mobileOsType;
    public String mobileOsVersion;
    public String mobileManufacturer;
    public String mobileModel;
    public HashMap<String, String> infoMap = new HashMap<String, String>();

    @Override
    public int size() {
        // five ints, the long phoneNo and the byte mobileOsType
        int len = 5 * 4 + 8 + 1 * 1;
        len += IProtoHelper.calcMarshallSize(title);
        len += IProtoHelper.calcMarshallSize(detail);
        len += IProtoHelper.calcMarshallSize(imageUrls);
        len += IProtoHelper.calcMarshallSize(clientVersion);
        len += IProtoHelper.calcMarshallSize(mobileOsVersion);
        len += IProtoHelper.calcMarshallSize(mobileManufacturer);
        len += IProtoHelper.calcMarshallSize(mobileModel);
        len += IProtoHelper.calcMarshallSize(infoMap);
        return len;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The field order here is the wire layout and differs from the declaration order. seqId
        // goes before uid, and buildCode and mobileOsType sit between clientVersion and
        // mobileOsVersion. A receiver reads the fields in this order, so moving any line breaks
        // decoding.
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(appId);
        out.putLong(phoneNo);
        out.putInt(ip);
        IProtoHelper.marshall(out, title);
        IProtoHelper.marshall(out, detail);
        IProtoHelper.marshall(out, imageUrls, String.class);
        IProtoHelper.marshall(out, clientVersion);
        out.putInt(buildCode);
        out.put(mobileOsType);
        IProtoHelper.marshall(out, mobileOsVersion);
        IProtoHelper.marshall(out, mobileManufacturer);
        IProtoHelper.marshall(out, mobileModel);
        IProtoHelper.marshall(out, infoMap, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // uid and seqId are masked with 0xFFFFFFFF so they print as unsigned: an int of -1 prints
        // as 4294967295. appId and ip print signed.
        StringBuilder str = new StringBuilder("uid:("
                + (uid & 0xFFFFFFFFL) + ") seqId:("
                + (seqId & 0xFFFFFFFFL) + ") appId (" + appId + ") phoneNo (" + phoneNo + ") ip (" + ip + ")");
        str.append(" title (" + title + ") detail (" + detail + ") imageUrls (" + imageUrls +
                ") clientVersion (" + clientVersion + ") buildCode (" + buildCode + ") mobileOsType (" + mobileOsType +
                ") mobileOsVersion (" + mobileOsVersion + ") manufacturer (" + mobileManufacturer +
                ") model (" + mobileModel + ")");
        // Each infoMap entry is appended as "( key:value)" in the HashMap's iteration order, which
        // is unspecified.
        for (Map.Entry<String, String> entry: infoMap.entrySet()) {
            str.append("( " + entry.getKey() + ":" + entry.getValue() + ")");
        }
        return str.toString();
    }
};
