/*
 * Encodes a request for the info of a given set of rooms; send-only, since unmarshall throws.
 * marshall writes uid and seqId, then the roomIds list through IProtoHelper.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_WeihuiPullRoomInfosReq implements Marshallable {
    public static final int URI = 258953;
    public int uid;
    public int seqId;
    public ArrayList<Long> roomIds = new ArrayList();

    public PCS_WeihuiPullRoomInfosReq() {
    }

    @Override
    public int size() {
        int size = 8;
        // 8 for uid and seqId, plus the list length as IProtoHelper computes it for roomIds.
        size += IProtoHelper.calcMarshallSize(this.roomIds);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.seqId);
        // The Long.class argument tells IProtoHelper the element type to encode. The list written
        // here must be the same one sized in size.
        IProtoHelper.marshall(out, this.roomIds, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
