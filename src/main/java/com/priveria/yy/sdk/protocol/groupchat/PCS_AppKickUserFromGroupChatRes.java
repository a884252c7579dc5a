/*
 * Decodes the reply to a kick request, which is four ints followed by a one-byte opRes. size and
 * marshall both throw, so this type is only read, and a short buffer is reported as
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppKickUserFromGroupChatRes implements Marshallable {

    public static final int URI = 0x7F083;
    public int appId;
    public int sid;
    public int timestamp;
    public int seqId;
    public byte opRes;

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
            // The read order appId, sid, timestamp, seqId, opRes must match the sender's layout,
            // and fields read before an underflow keep their new values.
            appId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            seqId = in.getInt();
            opRes = in.get();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // Only sid (masked to unsigned) and opRes are printed, while appId, timestamp and seqId
        // are left out.
        String outstr = "sid:" + (sid & 0xFFFFFFFFL) + ", opRes:" + opRes;
        return outstr;
    }
}
