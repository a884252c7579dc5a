/*
 * Encodes a request for the caller's own room info as two ints; send-only, since unmarshall
 * throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiPullMyRoomInfoReq implements Marshallable {
    public static final int URI = 261001;
    public int uid;
    public int seqId;

    public PCS_WeihuiPullMyRoomInfoReq() {
    }

    @Override
    public int size() {
        // Two 4-byte ints, uid and seqId, give a fixed 8 bytes.
        int size = 8;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
