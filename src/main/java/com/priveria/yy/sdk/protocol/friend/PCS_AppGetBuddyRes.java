/*
 * Carries a buddy lookup result: three ints, an opRes byte, then a map from uid to AppUserInfoMap.
 * marshall and unmarshall walk those fields in the same order. unmarshall gives IProtoHelper both
 * the key and value classes so it can rebuild the map entries.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_AppGetBuddyRes implements Marshallable {
    public static final int URI = 0x7E51D;    /* myUid +  appid + seqNum +  opRes + buddyInfos */
    public int myUid;
    public int appId;
    public int seqId;
    public byte opRes;
    /**
     * Keyed by uid; created eagerly so it is never null, and unmarshall adds decoded entries into
     * this instance.
     */
    public HashMap<Integer, AppUserInfoMap> buddyInfos = new HashMap<Integer, AppUserInfoMap>();    //以uid为key，查询到的用户信息

    @Override
    public int size() {
        // 12 bytes of ints, 1 byte for opRes, then the helper size of the map.
        return 4 + 4 + 4 + 1 + IProtoHelper.calcMarshallSize(buddyInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.put(opRes);
        IProtoHelper.marshall(out, buddyInfos, AppUserInfoMap.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            opRes = in.get();
            // The key class Integer and value class AppUserInfoMap must match the map's declared
            // types, since marshall passes only the value class.
            IProtoHelper.unMarshall(in, buddyInfos, Integer.class, AppUserInfoMap.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
