/*
 * Serializes an add-me request as two ints followed by two byte arrays, the name and a left
 * message. size, marshall and unmarshall all follow that same order, and toString shows both
 * arrays as text.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AddMeReq implements Marshallable {
    public static final int mUri = 0x7D31D;

    public int appId;
    public int invitor;
    public byte[] invitorName;
    public byte[] leftMsg;

    @Override
    public int size() {
        // Two 4-byte ints plus the helper-computed size of each array; if invitorName counts 8
        // bytes and leftMsg 12, the total is 8 + 8 + 12 = 28.
        return 4 + 4 + IProtoHelper.calcMarshallSize(invitorName) + IProtoHelper.calcMarshallSize(leftMsg);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(invitor);
        IProtoHelper.marshall(out, invitorName);
        IProtoHelper.marshall(out, leftMsg);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            invitor = in.getInt();
            invitorName = IProtoHelper.unMarshallByteArray(in);
            // leftMsg is read last, so it is taken from whatever follows invitorName in the
            // buffer.
            leftMsg = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Null arrays print as the text null; non-null ones are decoded with the platform default
        // charset.
        return "PCS_AddMeReq" +
                " appId=" + appId +
                ", invitor=" + invitor +
                ", invitorName=" + (invitorName == null ? "null" : new String(invitorName)) +
                ", leftMsg=" + (leftMsg == null ? "null" : new String(leftMsg));
    }
}
