/*
 * Same layout and behaviour as PCS_AddBuddyRes under a different URI constant: four ints, a
 * raw-byte buddy name and a one-byte operation, encoded and decoded in the same order.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AddBuddyResAck implements Marshallable {

    public static final int mUri = 528925;
    public int myUid;
    public int appId;
    public int seqId;
    public int buddyUid;
    public byte[] buddyName;
    public ENUM_ADD_BUDDY_OP op;

    public int size() {
        // Four 4-byte ints give 16, then the encoded name length, then one byte for op.
        return 16 + IProtoHelper.calcMarshallSize(buddyName) + 1;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(buddyUid);
        IProtoHelper.marshall(out, buddyName);
        // Dereferences op, so op has to be assigned before marshall is called.
        out.put(op.byteValue());
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            buddyUid = in.getInt();
            buddyName = IProtoHelper.unMarshallByteArray(in);
            // fromByte rejects any value without a constant by throwing IllegalArgumentException,
            // which escapes the catch below, since only underflow is wrapped.
            op = ENUM_ADD_BUDDY_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_AddBuddyRes");
        sb.append(" myUid="); sb.append(myUid);
        sb.append(", appId="); sb.append(appId);
        sb.append(", seqId="); sb.append(seqId);
        sb.append(", buddyUid="); sb.append(buddyUid);
        // new String uses the platform default charset to render the raw name.
        sb.append(", buddyName="); sb.append(buddyName == null ? "null" : new String(buddyName));
        sb.append(", op="); sb.append(op);
        return sb.toString();
    }
}
