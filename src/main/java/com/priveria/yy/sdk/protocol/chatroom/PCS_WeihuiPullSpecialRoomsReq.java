/*
 * Encodes a paged request for rooms of a given type; send-only, since unmarshall throws. marshall
 * writes uid, seqId, roomType, the specialVer short, lastRoomId and the num short.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiPullSpecialRoomsReq implements Marshallable {
    public static final int URI = 264073;
    public int uid;
    public int seqId;
    public int roomType;
    public short specialVer;
    public long lastRoomId;
    public short num;
    /**
     * These are the two named values for specialVer. The class does not check that specialVer
     * holds one of them before writing it.
     */
    public static final short NORMAL_VERSION = 0;
    public static final short CUSTOMER_SERVICE_VERSION = 1;

    public PCS_WeihuiPullSpecialRoomsReq() {
    }

    @Override
    public int size() {
        // 8 for uid and seqId, 4 for roomType, 2 for specialVer, 8 for lastRoomId and 2 for num
        // give a fixed 24 bytes.
        int size = 8;
        size += 4;
        size += 2;
        size += 8;
        size += 2;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.roomType);
        out.putShort(this.specialVer);
        out.putLong(this.lastRoomId);
        out.putShort(this.num);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
