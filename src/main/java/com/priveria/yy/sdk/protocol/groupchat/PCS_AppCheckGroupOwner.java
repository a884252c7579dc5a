/*
 * Builds the outgoing request that asks whether a user owns a group session; it can only be
 * encoded, because unmarshall throws. marshall writes five 4-byte ints, so size() is fixed at 20.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_AppCheckGroupOwner implements Marshallable {

    public static final int URI = 0x7F183;

    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int user;

    @Override
    public int size() {
        return 5 * 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The wire order is appId, sid, timestamp, user, seqId, which differs from the field
        // order, so a peer must decode in this same order.
        out.putInt(appId);
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(user);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL widens to long without sign extension, so an int of -1 prints
        // as 4294967295.
        return "appId = " + appId + " seqId = " + seqId + " sid = " + (sid&0xFFFFFFFFl) + " timestamp = " + (timestamp&0xFFFFFFFFl) + " user = " + (user&0xFFFFFFFFl);
    }

}
