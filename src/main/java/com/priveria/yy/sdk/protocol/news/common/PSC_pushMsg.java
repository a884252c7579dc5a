/*
 * A server-pushed message: a 4-byte msgId followed by the msg text, which IProtoHelper writes and
 * unMarshallShortString reads. It carries no uid or seqId.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Server push (51596) of a text message; answered with PCS_pushMsgAck.
 */
public class PSC_pushMsg implements Marshallable {
    public int msgId;
    public String msg;

    @Override
    public int size() {
        // 4 bytes for msgId, plus the size of the text from calcMarshallSize.
        return 4 + IProtoHelper.calcMarshallSize(msg);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(msgId);
        IProtoHelper.marshall(out, msg);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            msgId = in.getInt();
            // The text follows msgId directly, so the read order must match marshall.
            msg = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // msg is printed in full.
        return "PSC_pushMsg"
                + " msgId=" + msgId
                + " msg=" + msg;
    }
}
