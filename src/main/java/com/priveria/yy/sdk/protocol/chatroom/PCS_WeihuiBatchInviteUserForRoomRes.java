/*
 * Decodes the server's reply to a batch room invite. The class is receive-only: size and marshall
 * throw. Only unmarshall fills the fields, reading the sender id, the invited-id list, seqId and a
 * result byte in that wire order.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_WeihuiBatchInviteUserForRoomRes implements Marshallable {
    public static final int URI = 265865;
    public int fromUid;
    /**
     * Created up front because unmarshall hands this list to IProtoHelper as the target for the
     * decoded ids. Setting it to null before decoding would break that call.
     */
    public List<Integer> toUids = new ArrayList();
    public int seqId;
    public byte resCode;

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
            this.fromUid = in.getInt();
            IProtoHelper.unMarshall(in, this.toUids, Integer.class);
            this.seqId = in.getInt();
            this.resCode = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
