/*
 * Encodes a create-room request for sending, and only sending: unmarshall throws. The caller sizes
 * a buffer with size, and marshall then writes owner, seqId and the room name, in that order.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiCreateChatRoomReq implements Marshallable {
    public static final int URI = 256393;
    public int owner;
    public String roomName;
    public int seqId;

    public PCS_WeihuiCreateChatRoomReq() {
    }

    @Override
    public int size() {
        // The 8 covers the two 4-byte ints, owner and seqId. The name's length comes from the same
        // IProtoHelper that marshall uses to write it, so the sized buffer matches what is filled.
        int size = 8;
        size += IProtoHelper.calcMarshallSize(this.roomName);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.owner);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.roomName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
