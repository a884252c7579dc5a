/*
 * Decodes the reply to a room-info request; size and marshall throw. unmarshall reads uid, seqId
 * and a result byte, then fills roomInfos through IProtoHelper.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.module.chatroom.RoomInfo;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_WeihuiPullRoomInfosRes implements Marshallable {
    public static final int URI = 259209;
    public int uid;
    public int seqId;
    public byte opRes;
    public ArrayList<RoomInfo> roomInfos = new ArrayList();

    public PCS_WeihuiPullRoomInfosRes() {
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
            this.opRes = in.get();
            // The entries are decoded into the pre-created roomInfos list after the 9-byte head;
            // the element layout belongs to RoomInfo.
            IProtoHelper.unMarshall(in, this.roomInfos, RoomInfo.class);
        } catch (BufferUnderflowException e) {
            // Underflow anywhere, head or list, is rethrown as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
