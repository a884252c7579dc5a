/*
 * Decodes the reply to the group-owner check, which is four ints followed by a one-byte result
 * read in a fixed order. The type is decode-only, since marshall throws, and a truncated buffer
 * surfaces as InvalidProtocolData rather than BufferUnderflowException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppCheckGroupOwnerRes implements Marshallable {

    public static final int URI = 0x7F283;

    public int appId;
    public int seqId;
    public byte result;
    public int sid;
    public int timestamp;

    @Override
    public int size() {
        return 5 * 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Fields are read in the wire order appId, sid, timestamp, seqId, result. On
            // underflow, the fields read before the failure keep their new values and the rest
            // keep their old ones.
            appId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            seqId = in.getInt();
            // result is a signed byte, so a wire value of 0xFF reads as -1, and toString prints it
            // that way.
            result = in.get();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        String outstr = "appId = " + appId + " seqId = " + seqId + " sid = " + (sid&0xFFFFFFFFl) + " timestamp = " + (timestamp&0xFFFFFFFFl) + " result = " +
                result;
        return outstr;
    }

}
