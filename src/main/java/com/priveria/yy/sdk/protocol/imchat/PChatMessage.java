/*
 * Receive-only entry of the missed-message reply: a sequence id, a length-prefixed text and a send
 * time, read in that order. size adds the helper's text size to eight bytes, while marshall
 * throws. PCS_GetMissedChatMessageRes decodes a list of these entries.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PChatMessage implements Marshallable {
    public int seqId;
    public byte[] text;
    public int sendTime;

    @Override
    public int size() {
        return 4 + IProtoHelper.calcMarshallSize(text) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            text = IProtoHelper.unMarshallByteArray(in);
            sendTime = in.getInt();
        } catch (BufferUnderflowException e) {
            // The underflow is logged and rethrown as InvalidProtocolData, which the enclosing
            // reply's reader does not catch, so it reaches that reply's caller.
            Log.w("bigo-network", "unmarshal PChatMessage buffer underflow", e);
            throw new InvalidProtocolData(e);
        }
    }
}
