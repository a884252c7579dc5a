/*
 * Encodes and decodes a fixed-order binary record: four int fields, a byte-array name and a
 * one-byte op code. It uses ByteBuffer reads and writes, plus IProtoHelper for the array. size
 * reports the byte count that marshall produces, marshall writes the fields in declared order, and
 * unmarshall reads them back in that same order, so all three must change together.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AddMeOpRes implements Marshallable {

    public static final int mUri = 0x7D61D;

    public int invitor;

    /**
     * 请求者id，即，被请求加好友的一边，当前客户端登陆用户
     */
    public int myUid;
    public int appId;
    public int seqId;

    public byte[] invitorName;

    public ENUM_ADD_BUDDY_SERVER_OP op;

    @Override
    public int size() {
        // Four 4-byte ints, whatever IProtoHelper counts for invitorName, and one byte for op; if
        // the helper reports 6 bytes for the name, the total is 16 + 6 + 1 = 23.
        return 4 + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(invitorName) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(invitor);
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, invitorName);
        // op must be set before marshall is called, because byteValue is invoked on it directly.
        out.put(op.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            invitor = in.getInt();
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            invitorName = IProtoHelper.unMarshallByteArray(in);
            // The final byte is turned back into an enum constant through
            // ENUM_ADD_BUDDY_SERVER_OP.fromByte.
            op = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            // A buffer that runs out before all fields are read reaches callers as
            // InvalidProtocolData wrapping the underflow.
            throw (new InvalidProtocolData(e));
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_AddMeOpRes ");
        sb.append("invitor=" + invitor);
        sb.append(", myUid=" + myUid);
        sb.append(", appId=" + appId);
        sb.append(", seqId=" + seqId);
        sb.append(", invitorName=" + invitorName);
        sb.append(", op=" + op);
        return sb.toString();
    }

}
