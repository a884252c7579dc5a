/*
 * Request carrying two maps of app settings keyed by int, one with string values and one with int
 * values. appId and seqId come before the maps and version after them. marshall and unmarshall
 * walk the fields in that order, so version can be read only after both maps are consumed.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_GetAppVoiceModeReq implements Marshallable {

    public static final int URI = 515095;
    public int appId;
    public int seqId;
    public HashMap<Integer,String> strInfo = new HashMap<Integer, String>();
    public HashMap<Integer,Integer> intInfo = new HashMap<Integer, Integer>();
    public int version;

    @Override
    public int size() {
        // 12 counts the three ints appId, seqId and version, even though version is written last;
        // the two maps add their helper sizes.
        return 12 + IProtoHelper.calcMarshallSize(strInfo)
                + IProtoHelper.calcMarshallSize(intInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(seqId);
        // strInfo must come before intInfo, because the reader decodes String values first and
        // Integer values second.
        IProtoHelper.marshall(buffer, strInfo, String.class);
        IProtoHelper.marshall(buffer, intInfo, Integer.class);
        buffer.putInt(version);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getInt();
            seqId = buffer.getInt();
            IProtoHelper.unMarshall(buffer, strInfo,Integer.class, String.class);
            IProtoHelper.unMarshall(buffer, intInfo,Integer.class, Integer.class);
            // version is the final field, so a body that ends after the maps throws
            // InvalidProtocolData here.
            version = buffer.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only the size of strInfo is reported, never intInfo. With appId 7, seqId 2, version 1
        // and one string entry, the result is "PCS_GetAppVoiceModeReq appid = 7 seqId = 2  version
        // = 1strInfo size = 1".
        String str = "strInfo size = "+ strInfo.size();
        sb.append("PCS_GetAppVoiceModeReq appid = "+ appId
                + " seqId = "+ seqId +"  version = " + version
                + str
        );
        return sb.toString();
    }

}
