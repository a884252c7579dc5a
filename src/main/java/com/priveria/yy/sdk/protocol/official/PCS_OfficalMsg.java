/*
 * Incoming official message decoded field by field: three ints, a byte array through IProtoHelper
 * and an optional trailing timestamp. size and marshall throw, so the class is only read.
 */
package com.priveria.yy.sdk.protocol.official;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_OfficalMsg implements Marshallable {

    public static final int mUri = 521757;
    public int appId;     //应用id
    public int msgId;     //消息id
    public int officialUid;   //发送者uid
    public byte[] msgData;    //消息数据
    /**
     * Stays 0 on a fresh object when the body carries no timestamp.
     */
    public int msgTs;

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
        try {
            appId = in.getInt();
            msgId = in.getInt();
            officialUid = in.getInt();
            msgData = IProtoHelper.unMarshallByteArray(in);
            // The timestamp is read only when a full int is left. If, say, 2 bytes remain after
            // msgData, msgTs keeps its previous value and those bytes stay unread, so shorter
            // bodies still decode.
            if (in.remaining() >= 4) {
                msgTs = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId(").append(0xFFFFFFFFL & appId).append(") ");
        sb.append("msgId(").append(0xFFFFFFFFL & msgId).append(") ");
        sb.append("officialUid(").append(0xFFFFFFFFL & officialUid).append(") ");
        sb.append("msgTs(").append(0xFFFFFFFFL & msgTs).append(") ");
        sb.append("msgData(").append(msgData == null ? 0 : msgData.length).append(") ");
        // The message bytes are shown as text in the platform default charset.
        sb.append("value(").append(msgData == null ? "null" : new String(msgData)).append(") ");
        return sb.toString();
    }
}
