/*
 * Reply to a chat message with URI 544: eight bytes holding uid and sequence id, which can be both
 * written and read. PCS_MultiRouteChatMsgRes extends it and places these two ints after its route
 * flags.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ChatMsgRes2 implements Marshallable {
    public static final int URI = 544;
    public int uid;
    public int m_uSeqId;
    
    public int size() {
        return 4 + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(m_uSeqId);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            m_uSeqId = in.getInt();
        } catch (BufferUnderflowException e) {
            // Fewer than 8 bytes raises BufferUnderflowException, which is rethrown as
            // InvalidProtocolData.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
