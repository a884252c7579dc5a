/*
 * Encodes a room logout request as two ints and a long; unmarshall throws because the class only
 * sends.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiLogoutRoomReq implements Marshallable {
    public static final int URI = 259977;
    public int uid;
    public int seqId;
    public long roomId;

    public PCS_WeihuiLogoutRoomReq() {
    }

    @Override
    public int size() {
        // 8 for the uid and seqId ints plus 8 for the long roomId gives a fixed 16 bytes, matching
        // marshall.
        int size = 8;
        size += 8;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
