/*
 * Receive-only reply to a chat-history removal, identified by the hex uri constant: five ints
 * followed by a one-byte opRes, 21 bytes in all. size and marshall both throw.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_RemoveChatHistoryRes implements Marshallable  {
    public final static int 		        uri = 0xbb9c8;
    public int						fromApp;
    public int						fromUid;
    public int 						toApp;
    public int 						toUid;
    public int 						seqId;
    public byte					opRes;       
    
    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            fromApp = in.getInt();
            fromUid = in.getInt();
            toApp = in.getInt();
            toUid = in.getInt();
            seqId = in.getInt();
            // opRes is a single byte and the last field read; a packet shorter than 21 bytes fails
            // here or earlier with InvalidProtocolData.
            opRes = in.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
