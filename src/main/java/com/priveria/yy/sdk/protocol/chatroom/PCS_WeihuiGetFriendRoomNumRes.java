/*
 * Decodes the reply carrying a friend-room count; the class is receive-only, since size and
 * marshall throw. unmarshall reads uid, seqId, a result byte and the count.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiGetFriendRoomNumRes implements Marshallable {
    public static final int URI = 257673;
    public int uid;
    public int seqId;
    public byte resCode;
    public int number;

    public PCS_WeihuiGetFriendRoomNumRes() {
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
            // resCode is one byte between two ints, so the layout is 4+4+1+4 = 13 bytes and number
            // begins at offset 9.
            this.resCode = in.get();
            this.number = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
