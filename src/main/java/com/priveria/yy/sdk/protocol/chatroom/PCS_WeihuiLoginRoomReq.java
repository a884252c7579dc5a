/*
 * Encodes a room login request for sending; unmarshall throws. size must match marshall, which
 * writes uid, seqId, roomId, the password string, a flag byte and a timestamp.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiLoginRoomReq implements Marshallable {
    public static final int URI = 259465;
    public int uid;
    public int seqId;
    public long roomId;
    public String passwd;
    public int timestamp;
    public byte flag;

    public PCS_WeihuiLoginRoomReq() {
    }

    @Override
    public int size() {
        int size = 8;
        size += 8;
        size += IProtoHelper.calcMarshallSize(this.passwd);
        // The 5 is the 1-byte flag plus the 4-byte timestamp. With 8 for uid and seqId and 8 for
        // roomId, the total is 21 bytes plus the encoded passwd length.
        size += 5;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        IProtoHelper.marshall(out, this.passwd);
        // On the wire the flag comes before timestamp, the reverse of the order the fields are
        // declared in. Keep this order when editing.
        out.put(this.flag);
        out.putInt(this.timestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

}
