/*
 * Server acknowledgement of an add-buddy request, carrying four ints, both names and a one-byte
 * result code. Encoding and decoding use the same order, so size, marshall and unmarshall must be
 * changed together.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AddBuddyReqAckV2 implements Marshallable {
    public static final int URI = 519965;

    public int appId;
    public int myUid;
    public int peerUid;
    public int seqId;
    public String myName;
    public String buddyName;
    public ENUM_ADD_BUDDY_SERVER_OP ack;

    @Override
    public int size() {
        int size = 0;
        size += 4; // appId
        size += 4; // myUid
        size += 4; // peerUid
        size += 4; // seqId
        size += IProtoHelper.calcMarshallSize(myName);
        size += IProtoHelper.calcMarshallSize(buddyName);
        // The final byte is the ack code, giving 16 bytes of ints plus the two encoded string
        // lengths plus 1.
        ++size; // ack
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(myUid);
        out.putInt(peerUid);
        out.putInt(seqId);
        IProtoHelper.marshall(out, myName);
        IProtoHelper.marshall(out, buddyName);
        // ack must be set before marshalling; a null ack fails here with NullPointerException.
        out.put(ack.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            myUid = in.getInt();
            peerUid = in.getInt();
            seqId = in.getInt();
            myName = IProtoHelper.unMarshallShortString(in);
            buddyName = IProtoHelper.unMarshallShortString(in);
            // An unknown ack byte makes fromByte throw IllegalArgumentException, which passes out
            // of unmarshall unwrapped, since only BufferUnderflowException is converted.
            ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
}
