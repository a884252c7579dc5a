/*
 * Decodes the reply to a missed-message query: four int header fields, then a list of
 * PGroupChatMessage entries that IProtoHelper decodes into the messages vector. The type is
 * receive-only: size and marshall throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_GetMissedGroupChatMessageRes implements Marshallable{
    public static final int URI = 0x7EE83;
    
 // PGroupChatMessage
    public Vector<PGroupChatMessage> messages = new Vector<PGroupChatMessage>();
    public int sid;
    public int timestamp;
    public int seqId;
    public int total;

    public PCS_GetMissedGroupChatMessageRes() {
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
        try {
            sid = in.getInt();
            timestamp = in.getInt();
            seqId = in.getInt();
            // total is read from the header separately from the list that follows. The code does
            // not compare it with the number of decoded messages.
            total = in.getInt();
            // The list starts right after the 16-byte header, so any change to the header shifts
            // where the helper begins reading.
            IProtoHelper.unMarshall(in, messages, PGroupChatMessage.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }



}
