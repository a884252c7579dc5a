/*
 * Encodes the request for a user's friend-room count as three ints. The class is send-only, so
 * unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiGetFriendRoomNumReq implements Marshallable {
    public static final int URI = 257417;
    public int uid;
    public int seqId;
    public int reserve;

    public PCS_WeihuiGetFriendRoomNumReq() {
    }

    @Override
    public int size() {
        // Three 4-byte ints, uid, seqId and reserve, make a fixed 12 bytes. Keep this in step with
        // marshall if a field is added.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.reserve);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
