/*
 * Encodes a login request for a service room; the class is send-only, so unmarshall throws.
 * marshall writes uid, seqId, roomId, the password string, a flag byte and inviteTimestamp, and
 * size must count the same bytes.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiLoginServiceRoomReq implements Marshallable {
    public static final int URI = 263561;
    public int uid;
    public int seqId;
    public long roomId;
    public String password;
    public byte flag;
    public int inviteTimestamp;

    public PCS_WeihuiLoginServiceRoomReq() {
    }

    @Override
    public int size() {
        int size = 8;
        size += 8;
        size += IProtoHelper.calcMarshallSize(this.password);
        // The 5 is the 1-byte flag plus the 4-byte inviteTimestamp. For example, fixed parts total
        // 8+8+5 = 21 bytes, plus whatever IProtoHelper counts for password.
        size += 5;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        IProtoHelper.marshall(out, this.password);
        // The flag is written before inviteTimestamp, unlike the order the fields are declared in.
        // The layout depends on this order.
        out.put(this.flag);
        out.putInt(this.inviteTimestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
