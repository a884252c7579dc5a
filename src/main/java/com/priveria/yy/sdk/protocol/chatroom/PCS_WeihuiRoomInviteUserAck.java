/*
 * Encodes an acknowledgement of a room invite as three ints: fromUid, toUid and seqId. The class
 * is send-only.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiRoomInviteUserAck implements Marshallable {
    public static final int URI = 262025;
    public int fromUid;
    public int toUid;
    public int seqId;

    public PCS_WeihuiRoomInviteUserAck() {
    }

    @Override
    public int size() {
        // Three 4-byte ints give a fixed 12 bytes, matching marshall.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.fromUid);
        out.putInt(this.toUid);
        out.putInt(this.seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
