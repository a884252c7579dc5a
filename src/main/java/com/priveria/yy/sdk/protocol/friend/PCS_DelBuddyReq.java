package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Request to remove buddyUid from myUid's buddies within appId.
 */
public class PCS_DelBuddyReq implements Marshallable {
    public static final int mUri = 0x7DD1D; // myUid, appId, seqId, buddyUid

    public int myUid;
    public int appId;
    public int seqId;
    public int buddyUid;

    @Override
    public int size() {
        // Fixed 16 bytes: four ints and no variable fields.
        return 4 + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(myUid);
        in.putInt(appId);
        in.putInt(seqId);
        in.putInt(buddyUid);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            myUid = out.getInt();
            appId = out.getInt();
            seqId = out.getInt();
            buddyUid = out.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // An underflow is logged, then rethrown as InvalidProtocolData.
            throw (new InvalidProtocolData(e));
        }
    }
}
