/*
 * Encodes a paged room-list request: uid, seqId, sortType, lastRoomId and num in that order. The
 * class is send-only.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiPullRoomListReq implements Marshallable {
    public static final int URI = 257929;
    public int uid;
    public int seqId;
    public int sortType;
    public long lastRoomId;
    public short num;

    public PCS_WeihuiPullRoomListReq() {
    }

    @Override
    public int size() {
        // 8 for uid and seqId, 4 for sortType, 8 for lastRoomId and 2 for the short num give a
        // fixed 22 bytes, in marshall's order.
        int size = 8;
        size += 4;
        size += 8;
        size += 2;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.sortType);
        out.putLong(this.lastRoomId);
        out.putShort(this.num);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
