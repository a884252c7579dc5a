/*
 * Decodes the reply to a service-room login; size and marshall throw. unmarshall reads a fixed
 * sequence of ints, a long and two single bytes into the public fields.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiLoginServiceRoomRes implements Marshallable {
    public static final int URI = 263817;
    public int uid;
    public int seqId;
    public int owner;
    public byte ownerStatus;
    public long roomId;
    public int sid;
    public int userCount;
    public byte opRes;

    public PCS_WeihuiLoginServiceRoomRes() {
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.owner = in.getInt();
            // ownerStatus is one byte between ints, so roomId starts at offset 13. The whole
            // layout is 4+4+4+1+8+4+4+1 = 30 bytes.
            this.ownerStatus = in.get();
            this.roomId = in.getLong();
            this.sid = in.getInt();
            this.userCount = in.getInt();
            this.opRes = in.get();
        } catch (BufferUnderflowException e) {
            // A reply under 30 bytes is rethrown as InvalidProtocolData. Fields decoded before the
            // failure keep their new values.
            throw new InvalidProtocolData(e);
        }
    }
}
