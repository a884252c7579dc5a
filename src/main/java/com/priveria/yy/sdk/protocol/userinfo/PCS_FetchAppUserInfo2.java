/*
 * Fixed 16-byte request naming a sender uid and a peer uid within an app, with a sequence id.
 * marshall and unmarshall handle the four ints in the order senderUid, peerUid, appId, seqId.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_FetchAppUserInfo2 implements Marshallable {


    public static final int URI = 513572;
    public int senderUid;
    public int peerUid;
    public int appId;
    public int seqId;

    @Override
    public int size() {
        // Four ints at four bytes each.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(senderUid);
        out.putInt(peerUid);
        out.putInt(appId);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are assigned as they are read, so a body shorter than 16 bytes throws
        // InvalidProtocolData with the earlier fields already overwritten.
        try {
            senderUid = in.getInt();
            peerUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
