/*
 * A fixed-length delete-buddy request made of exactly four ints, so it is always 16 bytes and is
 * read back in the order it was written.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DelBuddyReq implements Marshallable {
    public static final int mUri = 0x7DD1D; // myUid, appId, seqId, buddyUid

    public int myUid;
    public int appId;
    public int seqId;
    public int buddyUid;

    @Override
    public int size() {
        // No variable-length parts, so the size is constant: 4 × 4 = 16.
        return 4 + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(buddyUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            buddyUid = in.getInt();
        } catch (BufferUnderflowException e) {
            // Reached when fewer than 16 bytes remain; the trace is printed and the error is
            // rethrown as InvalidProtocolData.
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
