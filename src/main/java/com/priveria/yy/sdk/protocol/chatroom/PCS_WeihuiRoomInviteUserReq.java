/*
 * Carries a room invite, and unlike most messages here it both encodes and decodes. marshall
 * writes four ints, roomId, msgType and then strText through IProtoHelper; unmarshall reads the
 * same fixed fields in that order and takes the text with unMarshallShortString.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiRoomInviteUserReq implements Marshallable {
    public static final int URI = 261513;
    public int fromUid;
    public int toUid;
    public int timestamp;
    public int seqId;
    public long roomId;
    public short msgType;
    public String strText;

    public PCS_WeihuiRoomInviteUserReq() {
    }

    @Override
    public int size() {
        // 22 plus the trailing 4 covers the 26 fixed bytes: four ints (16), roomId (8) and msgType
        // (2). The middle term is the encoded strText length from IProtoHelper.
        byte headerSize = 22;
        int size = headerSize + IProtoHelper.calcMarshallSize(this.strText) + 4;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.fromUid);
        out.putInt(this.toUid);
        out.putInt(this.timestamp);
        out.putInt(this.seqId);
        out.putLong(this.roomId);
        out.putShort(this.msgType);
        IProtoHelper.marshall(out, this.strText);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.fromUid = in.getInt();
            this.toUid = in.getInt();
            this.timestamp = in.getInt();
            this.seqId = in.getInt();
            this.roomId = in.getLong();
            this.msgType = in.getShort();
            // The text is read last, after the 26 fixed bytes.
            this.strText = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            // A buffer too short for the fixed fields or the text is rethrown as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
