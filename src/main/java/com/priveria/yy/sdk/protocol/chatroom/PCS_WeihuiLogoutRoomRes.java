/*
 * Decodes the reply to a room logout: uid, seqId and a result byte. size and marshall throw, so
 * the class is receive-only.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiLogoutRoomRes implements Marshallable {
    public static final int URI = 260233;
    public int uid;
    public int seqId;
    public byte opRes;

    public PCS_WeihuiLogoutRoomRes() {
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
            // The layout is 4+4+1 = 9 bytes; opRes is the last byte read.
            this.opRes = in.get();
        } catch (BufferUnderflowException e) {
            // Fewer than 9 bytes becomes InvalidProtocolData, with fields read before the
            // shortfall left as decoded.
            throw new InvalidProtocolData(e);
        }
    }
}
