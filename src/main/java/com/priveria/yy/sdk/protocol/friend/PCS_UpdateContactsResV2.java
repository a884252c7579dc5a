/*
 * Encodes and decodes the reply to the contact update: appId, uid, seq and a one-byte opResult,
 * always 11 bytes. unmarshall reads them back in the order marshall writes them, and a short
 * buffer becomes InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateContactsResV2 implements Marshallable {
    public static final int URI = 136733;
    public int appId;
    public int uid;
    public short seq;
    public byte opResult;

    public int size() {
        // 4 + 4 + 2 + 1 bytes for appId, uid, seq and opResult.
        return 11;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seq);
        out.put(this.opResult);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seq = in.getShort();
            this.opResult = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
