/*
 * Decodes the reply listing the caller's own rooms; size and marshall throw. unmarshall reads uid,
 * seqId and a result byte, then hands the rest to IProtoHelper to build RoomInfo entries.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.module.chatroom.RoomInfo;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_WeihuiPullMyRoomInfoRes implements Marshallable {
    public static final int URI = 261257;
    public int uid;
    public int seqId;
    public byte resCode;
    /**
     * Must be non-null before unmarshall, which passes it to IProtoHelper as the list to decode
     * into.
     */
    public ArrayList<RoomInfo> roomInfos = new ArrayList();

    public PCS_WeihuiPullMyRoomInfoRes() {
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
            this.resCode = in.get();
            // The list decoding follows the 9-byte fixed head. How entries are counted and laid
            // out is defined by IProtoHelper and RoomInfo, not here.
            IProtoHelper.unMarshall(in, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            // Underflow in the fixed head or in the list becomes InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
