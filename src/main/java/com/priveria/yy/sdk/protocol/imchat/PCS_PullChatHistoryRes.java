/*
 * Receive-only reply to a chat-history pull, identified by the hex uri constant. unmarshall reads
 * a 32-byte header of five ints, two single bytes and three ints, then decodes HistoryResult
 * entries into result through IProtoHelper. size and marshall both throw.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_PullChatHistoryRes implements Marshallable  {
    public final static int 		        uri = 0xbbbc8;
    public int						fromApp;
    public int						fromUid;
    public int 						toApp;
    public int 						toUid;
    public int 						seqId;
    public byte						opRes;
    public byte					isEnd;      
    public int                      totalNum;
    public int                      currentNum;
    public int						pullStart; 
    
    /**
     * result has package access and is created with the object, so it is never null when it is
     * passed to the helper.
     */
    List<HistoryResult>             result = new ArrayList<HistoryResult>();
    
    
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
            // opRes and isEnd are one byte each and are read in that order between seqId and
            // totalNum; reading either as an int would shift every later field.
            opRes = in.get();
            isEnd = in.get();
            totalNum = in.getInt();
            currentNum = in.getInt();
            pullStart = in.getInt();
            IProtoHelper.unMarshall(in, result, HistoryResult.class);
           
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
