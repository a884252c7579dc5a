/*
 * Decodes the reply to a special-rooms request; size and marshall throw. unmarshall reads uid,
 * seqId, roomType and a result byte, then fills SpecialRoomInfo entries through IProtoHelper.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_WeihuiPullSpecialRoomsRes implements Marshallable {
    public static final int URI = 264329;
    public int uid;
    public int seqId;
    public int roomType;
    public byte opRes;
    /**
     * Must stay non-null, because unmarshall passes it to IProtoHelper as the list to decode into.
     */
    public List<SpecialRoomInfo> mRoomInfos = new ArrayList();

    public PCS_WeihuiPullSpecialRoomsRes() {
    }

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
            this.uid = in.getInt();
            this.seqId = in.getInt();
            this.roomType = in.getInt();
            this.opRes = in.get();
            // The entries start after a 13-byte fixed head (4+4+4+1). Their layout is defined by
            // SpecialRoomInfo.
            IProtoHelper.unMarshall(in, this.mRoomInfos, SpecialRoomInfo.class);
        } catch (BufferUnderflowException e) {
            // Underflow in the head or in the entries becomes InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
