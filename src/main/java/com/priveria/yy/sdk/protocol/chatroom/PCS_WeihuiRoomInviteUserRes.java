/*
 * Decodes the reply to a single room invite: fromUid, toUid, seqId and a result byte. size and
 * marshall throw, so the class is receive-only.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiRoomInviteUserRes implements Marshallable {
    public static final int URI = 261769;
    public int fromUid;
    public int toUid;
    public int seqId;
    public byte resCode;

    public PCS_WeihuiRoomInviteUserRes() {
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
            this.fromUid = in.getInt();
            this.toUid = in.getInt();
            this.seqId = in.getInt();
            // The layout is 4+4+4+1 = 13 bytes, and resCode is the final byte.
            this.resCode = in.get();
        } catch (BufferUnderflowException e) {
            // Fewer than 13 bytes becomes InvalidProtocolData, and fields read earlier keep their
            // new values.
            throw new InvalidProtocolData(e);
        }
    }
}
