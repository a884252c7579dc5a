/*
 * Fixed-length message of four ints and a one-byte add-buddy operation, which it can encode and
 * decode.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

import java.nio.ByteBuffer;

public class PCS_AddMeOp implements Marshallable {
    public static final int mUri = 513053;

    public int appId;
    public int invitor;
    public int myUid;
    public int mySeqId;
    public ENUM_ADD_BUDDY_OP op;

    public int size() {
        // 17 bytes: appId, invitor, myUid and mySeqId at four each, plus the op byte.
        return 17;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(invitor);
        out.putInt(myUid);
        out.putInt(mySeqId);
        out.put(op.byteValue());
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // No try block surrounds these reads, so a short buffer surfaces as
        // BufferUnderflowException and an unknown op byte as IllegalArgumentException.
        appId = in.getInt();
        invitor = in.getInt();
        myUid = in.getInt();
        mySeqId = in.getInt();
        op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
    }
}
