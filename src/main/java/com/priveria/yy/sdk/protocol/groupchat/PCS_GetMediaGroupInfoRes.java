/*
 * Encodes and decodes a media group info reply: sequence number, group id, a short-form name
 * string, a transaction id and a map of users keyed by an int id. Fixed-width fields go straight
 * to the buffer, while the string and the map go through IProtoHelper. size adds the helper's
 * computed sizes for those two to the fixed part.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_GetMediaGroupInfoRes implements Marshallable{
    public final static int uri = 0x4883;

    public int seqId;
    public long gid;
    public String name;
    public long transId;
    public Map<Integer, PMediaUserInfo> addUser = new HashMap<Integer, PMediaUserInfo>();

    /**
     * 4 + 8 + 8 = 20 covers seqId, gid and transId only; size adds the name and map lengths on
     * top.
     */
    private static final int FixLength = 4 + 8 + 8;

    public PCS_GetMediaGroupInfoRes() {
    }

    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(name) + IProtoHelper.calcMarshallSize(addUser);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(gid);
        // The name sits between gid and transId, so transId's offset depends on the encoded name
        // length. unmarshall must read the name in this same position.
        IProtoHelper.marshall(out, name);
        out.putLong(transId);
        IProtoHelper.marshall(out, addUser, PMediaUserInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            gid = in.getLong();
            name = IProtoHelper.unMarshallShortString(in);
            transId = in.getLong();
            // The helper receives the existing addUser map plus the key and value classes, so
            // there is no return value to assign here.
            IProtoHelper.unMarshall(in, addUser, Integer.class, PMediaUserInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
