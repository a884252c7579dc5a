/*
 * Reply to a bind update: six bytes made of resCode as a short followed by seqId as an int,
 * encoded and decoded in that order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppUpdateUserBindInfoRes implements Marshallable {

    public static final int URI = 137245;
    public int seqId;
    public short resCode;

    @Override
    public int size() {
        // A short resCode takes 2 bytes and an int seqId takes 4.
        return 2 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // resCode comes before seqId on the wire even though seqId is declared first.
        buffer.putShort(resCode);
        buffer.putInt(seqId);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            resCode = buffer.getShort();
            seqId = buffer.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
