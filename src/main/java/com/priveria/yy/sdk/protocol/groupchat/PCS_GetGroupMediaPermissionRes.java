/*
 * Decodes a fixed 24-byte reply carrying a uid, a sequence number, a 64-bit group id, an invite
 * option and a result code. The type is receive-only: size and marshall throw
 * UnsupportedOperationException, and only unmarshall fills the public fields.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetGroupMediaPermissionRes implements Marshallable {

    public final static int URI = 672643; //0xa4383

    public int uid;
    public int seqId;
    public long gid;
    public int inviteOpt;
    public int resCode;

    public PCS_GetGroupMediaPermissionRes() {
    }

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
        // Fields are read in wire order, 4+4+8+4+4 = 24 bytes. A shorter buffer underflows partway
        // through, leaving the earlier fields already set, and the underflow is rethrown as
        // InvalidProtocolData so callers handle a single checked type.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            gid = in.getLong();
            inviteOpt = in.getInt();
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "uid = " + uid + " seqId = " + seqId + " gid = " + gid + " inviteOpt = " + inviteOpt + " resCode = " + resCode;
    }

}
