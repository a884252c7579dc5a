/*
 * Carries contact-sync results: appId, uid, a short seq, an opResult byte, then a map from long
 * keys to AppContactInfo2 entries. All three codec methods follow that order. unmarshall passes
 * Long and AppContactInfo2 to IProtoHelper so it can rebuild the map.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_SyncContactsResV2 implements Marshallable {
    public static final int URI = 0x2141D;
    
    //通讯录字段
    public HashMap<Long, AppContactInfo2> contactInfos = new HashMap<Long, AppContactInfo2>();

    public int appId;

    public int uid;
    public short seq;
    public byte opResult;


    @Override
    public int size() {
        int ret = 0;
        // 4 + 4 + 2 + 1 = 11 fixed bytes before the map.
        ret += 4 + 4 + 2 +1;
        ret += IProtoHelper.calcMarshallSize(contactInfos);

        return ret;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putShort(seq);
        out.put(opResult);
        IProtoHelper.marshall(out, contactInfos,AppContactInfo2.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            seq = in.getShort();
            opResult = in.get();
            // Entries are added into the existing contactInfos map; the key class given here must
            // stay Long to match the map's declared key type.
            IProtoHelper.unMarshall(in, contactInfos,Long.class,AppContactInfo2.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
