/*
 * Decode-only record for one official message: unmarshall reads two ints and then a byte array,
 * while size and marshall throw UnsupportedOperationException. Instances can therefore only be
 * filled from a buffer, for example as elements of a sync response list.
 */
package com.priveria.yy.sdk.protocol.official;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OfficialMsgInfo implements Marshallable {

    public int officialUid;
    public int msgId;
    public byte[] text;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A BufferUnderflowException from these reads is rethrown as InvalidProtocolData, so a
        // truncated record surfaces as the interface's checked exception.
        try {
            officialUid = in.getInt();
            msgId = in.getInt();
            text = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The mask prints the int as an unsigned 32-bit value, so -1 shows as 4294967295.
        sb.append("officialUid(").append(0xFFFFFFFFL & officialUid).append(") ");
        sb.append("msgId(").append(0xFFFFFFFFL & msgId).append(") ");
        sb.append("text(").append(text == null ? 0 : text.length).append(") ");
        // The bytes are decoded with the platform default charset, for display only.
        sb.append("text(").append(text == null ? "null" : new String(text)).append(") ");
        return sb.toString();
    }
}
