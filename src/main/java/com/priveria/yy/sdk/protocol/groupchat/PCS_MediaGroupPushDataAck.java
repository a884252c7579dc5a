/*
 * Encodes a send-only acknowledgement of a media group push, echoing the group id and transaction
 * id in 16 bytes. unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_MediaGroupPushDataAck implements Marshallable {
    public final static int URI = 0x5783;

    public long gid;
    public long transId;

    public PCS_MediaGroupPushDataAck() {
    }

    @Override
    public int size() {
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(gid);
        out.putLong(transId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

}
