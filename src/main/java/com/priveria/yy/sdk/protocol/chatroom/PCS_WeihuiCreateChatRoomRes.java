/*
 * Decodes the reply to a create-room request; size and marshall throw, so the class is
 * receive-only. unmarshall reads a fixed layout of owner, seqId, roomId, sid and a result byte.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiCreateChatRoomRes implements Marshallable {
    public static final int URI = 256649;
    public int owner;
    public int seqId;
    public int sid;
    public long roomId;
    public byte opRes;

    public PCS_WeihuiCreateChatRoomRes() {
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
            this.owner = in.getInt();
            this.seqId = in.getInt();
            // roomId is read before sid, which is not the order the fields are declared in. The
            // wire layout is 4+4+8+4+1 = 21 bytes, so sid starts at offset 16.
            this.roomId = in.getLong();
            this.sid = in.getInt();
            this.opRes = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
