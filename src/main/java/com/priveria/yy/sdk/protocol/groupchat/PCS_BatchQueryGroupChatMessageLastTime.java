/*
 * Encodes a batch request keyed by group id for last-message times, and it is send-only because
 * unmarshall throws. The map sits between the two leading ints and the trailing flag.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_BatchQueryGroupChatMessageLastTime implements Marshallable{

    public static final int URI = 0x7FA83;

    public int appId;
    public int seqId;
    public HashMap<Long, Long> gidInfo = new HashMap<Long, Long>();
    /**
     * Defaults to 1, so a caller who never sets it still sends 1.
     */
    public short flag = 1;

    @Override
    public int size() {
        return 4 + 4 + IProtoHelper.calcMarshallSize(gidInfo) + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        // Long.class is passed alongside the map for the helper's serialization, and the map's own
        // encoded size is counted by calcMarshallSize in size().
        IProtoHelper.marshall(out, gidInfo, Long.class);
        out.putShort(flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}
