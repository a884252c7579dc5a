/*
 * A fixed-length reply to a buddy deletion: the request's four ints plus a one-byte ack decoded
 * through ENUM_ADD_BUDDY_SERVER_OP, 17 bytes in total.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DelBuddyRes implements Marshallable {
    public static final int mUri = 0x7DE1D; // myUid, appId, seqId, buddyUid, ack

    public int myUid;
    public int appId;
    public int seqId;
    public int buddyUid;
    public ENUM_ADD_BUDDY_SERVER_OP ack;

    @Override
    public int size() {
        // Four 4-byte ints plus one ack byte: 16 + 1 = 17; adding or changing a field means
        // updating this literal by hand.
        return 17;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(buddyUid);
        // ack must be non-null here, since byteValue is called on it directly.
        out.put(ack.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            buddyUid = in.getInt();
            // Reads the trailing byte and converts it with fromByte.
            ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
