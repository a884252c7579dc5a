/*
 * Decodes the reply to a room login; size and marshall throw. unmarshall reads uid, seqId and two
 * status bytes, then two more bytes only when the buffer still holds them, so shorter replies
 * decode too.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiLoginRoomRes implements Marshallable {
    public static final int URI = 259721;
    public int uid;
    public int seqId;
    public byte opRes;
    public byte ownerInRoom;
    public byte roomType;
    public byte imInGroup;

    public PCS_WeihuiLoginRoomRes() {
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
            this.opRes = in.get();
            this.ownerInRoom = in.get();
            // roomType and imInGroup are optional trailing fields
            if (in.remaining() >= 2) {
                this.roomType = in.get();
                this.imInGroup = in.get();
            }
        } catch (BufferUnderflowException e) {
            // Only the fixed 10-byte head of uid, seqId, opRes and ownerInRoom can underflow here.
            // That shortfall is rethrown as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
