/*
 * Reply to a user-info update, a fixed 17 bytes: four ints (appId, uid, seqId, version) then a
 * one-byte result, encoded and decoded in that order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppUpdateUserInfoRes implements Marshallable {

    public static final int URI = 518429;
    public int appId;
    public int uid;
    public int seqId;
    public int version;
    public byte opRes;

    @Override
    public int size() {
        // Four ints at 4 bytes each plus the 1-byte opRes gives 17.
        return 17;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(version);
        out.put(opRes);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            seqId = in.getInt();
            version = in.getInt();
            // opRes is the last byte; if the body is cut short anywhere, InvalidProtocolData is
            // thrown.
            opRes = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
