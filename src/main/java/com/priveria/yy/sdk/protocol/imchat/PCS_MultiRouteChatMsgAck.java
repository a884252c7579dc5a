/*
 * Receive-only acknowledgement with URI 5920 for a multi-route chat message. unmarshall reads five
 * ints, a one-byte sendAck and prevSeq, which is the 25 bytes SIZE counts, and marshall throws.
 * The SEND_ACK constants name the sendAck values for success, not-friend and blacklist.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_MultiRouteChatMsgAck implements Marshallable {
    public static final int URI = 5920;

    public int appId;
    public int from;
    public int to;
    public int seq;
    public int newSeq;

    public int prevSeq;

    public byte sendAck;
    public static final byte SEND_ACK_SUCCESS = (byte) 0;
    public static final byte SEND_ACK_NOT_FRIEND = (byte) 1;
    public static final byte SEND_ACK_BLACKLIST = (byte) 2;

    private static final int SIZE = 4 + 4 + 4 + 4 + 4 + 1 + 4;

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            from = in.getInt();
            to = in.getInt();
            seq = in.getInt();
            newSeq = in.getInt();
            // sendAck sits between newSeq and prevSeq on the wire, so this single-byte read must
            // stay in this position. Unlike in the chat message, prevSeq is required here, and a
            // short packet fails with InvalidProtocolData.
            sendAck = in.get();
            prevSeq = in.getInt();
        } catch (BufferUnderflowException e) {
            Log.w("bigo-network", "unmarshal PCS_MultiRouteChatMsgAck buffer underflow", e);
            throw new InvalidProtocolData(e);
        }
    }

}
