package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply to PCS_DelBuddyReq: its four ints repeated, then an ack byte of ENUM_ADD_BUDDY_SERVER_OP.
 */
public class PCS_DelBuddyRes implements Marshallable {
    public static final int mUri = 0x7DE1D; // myUid, appId, seqId, buddyUid, ack

    public int myUid;
    public int appId;
    public int seqId;
    public int buddyUid;
    public ENUM_ADD_BUDDY_SERVER_OP ack;

    @Override
    public int size() {
        return 17;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(myUid);
        in.putInt(appId);
        in.putInt(seqId);
        in.putInt(buddyUid);
        // ack must be set before marshalling; a null ack throws NullPointerException.
        in.put(ack.byteValue());
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            myUid = out.getInt();
            appId = out.getInt();
            seqId = out.getInt();
            buddyUid = out.getInt();
            // ack is decoded through fromByte from the final byte.
            ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(out.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
