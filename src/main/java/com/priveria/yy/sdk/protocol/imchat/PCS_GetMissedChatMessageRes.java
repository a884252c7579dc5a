/*
 * Receive-only reply with URI 6432 to the missed-message request. unmarshall reads four ints and
 * then a list of PChatMessage entries through IProtoHelper, and each entry decodes itself. size is
 * computed from the fields and the list, but marshall throws.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_GetMissedChatMessageRes implements Marshallable {
    public static final int URI = 6432;

    public int toUid;
    public int fromUid;
    public int seq;
    public int total;
    /**
     * The list is created with the object, so it is never null when it is handed to
     * IProtoHelper.unMarshall.
     */
    public List<PChatMessage> messages = new ArrayList<PChatMessage>();

    public int size() {
        return 4 + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(messages);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            toUid = in.getInt();
            fromUid = in.getInt();
            seq = in.getInt();
            total = in.getInt();
            IProtoHelper.unMarshall(in, messages, PChatMessage.class);
        } catch (BufferUnderflowException e) {
            // Only underflow is caught here. PChatMessage turns its own underflow into
            // InvalidProtocolData, and that exception passes through this catch unchanged.
            Log.w("bigo-network", "unmarshal PCS_GetMissedChatMessageRes buffer underflow", e);
            throw new InvalidProtocolData(e);
        }
    }

}
