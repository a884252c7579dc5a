/*
 * Reply carrying profiles keyed by uid. After the three header ints (myUid, appId, seqId), it
 * encodes a map from Integer uid to AppUserInfoMap through IProtoHelper, with AppUserInfoMap given
 * as the value type. unmarshall reads the header and map in the same order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_AppGetUserInfoRes implements Marshallable {

    public static final int URI = 518941;
    public int myUid;
    public int appId;
    public int seqId;
    public HashMap<Integer, AppUserInfoMap > userInfos = new HashMap<Integer, AppUserInfoMap>();

    @Override
    public int size() {
        // 12 bytes of header ints plus the helper's size for the map of profiles.
        return 12 + IProtoHelper.calcMarshallSize(userInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(myUid);
        buffer.putInt(appId);
        buffer.putInt(seqId);
        IProtoHelper.marshall(buffer, userInfos, AppUserInfoMap.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            myUid = buffer.getInt();
            appId = buffer.getInt();
            seqId = buffer.getInt();
            // Both key and value classes are passed so the helper can build Integer keys and
            // AppUserInfoMap values; an underflow raised here or in the header is rethrown as
            // InvalidProtocolData.
            IProtoHelper.unMarshall(buffer, userInfos,Integer.class, AppUserInfoMap.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The map is printed through HashMap.toString, which calls AppUserInfoMap.toString on each
        // value, so the output grows with every profile.
        sb.append("PCS_AppGetUserInfoRes myUid:" + myUid + ",size:" + userInfos.size()+ ",infos:" + userInfos);
        return sb.toString();
    }
}
