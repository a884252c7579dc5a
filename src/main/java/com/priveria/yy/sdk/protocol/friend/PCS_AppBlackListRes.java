/*
 * Response counterpart of the blacklist request, with the same three ints, uid vector and opType
 * followed by a one-byte ack. The ack is converted through ENUM_ADD_BUDDY_SERVER_OP, and size,
 * marshall and unmarshall share that field order.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_AppBlackListRes implements Marshallable {
    public static final int mUri = 0x7E01D; /* myUid + appId + seqId + peerUids + opType + ack */

    public int myUid;
    public int appId;
    public int seqId;
    public Vector<Integer> peerUids = new Vector<Integer>();
    public byte opType;
    /**
     * Must be non-null before marshall, which calls byteValue on it directly.
     */
    public ENUM_ADD_BUDDY_SERVER_OP ack;

    @Override
    public int size() {
        // The request layout plus one extra byte for ack; with a list size of 10, the total is 12
        // + 10 + 1 + 1 = 24.
        return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(peerUids) + 1 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, peerUids, Integer.class);
        out.put(opType);
        out.put(ack.byteValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            // Decoded into the existing peerUids vector instead of a fresh one.
            IProtoHelper.unMarshall(in, peerUids, Integer.class);
            opType = in.get();
            // ack is the last byte of the record; fromByte maps it back to an enum constant.
            ack = ENUM_ADD_BUDDY_SERVER_OP.fromByte(in.get());
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
