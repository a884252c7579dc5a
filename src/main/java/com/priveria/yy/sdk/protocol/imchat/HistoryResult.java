/*
 * Receive-only record of one history entry. unmarshall reads five ints and then a length-prefixed
 * byte array through IProtoHelper, while size and marshall throw. PCS_PullChatHistoryRes decodes
 * its result list into entries of this type.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HistoryResult implements Marshallable  {
    public int                      direct;
    public int						flag;
    public int						deleted; 
    public int                      timestamp;
    public int                      seqid;
    /**
     * msg has package access only, so code outside this package cannot read it.
     */
    byte[]						    msg;
    
    
    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
	    try {
            direct = in.getInt();
            flag = in.getInt();
            deleted = in.getInt();
            timestamp = in.getInt();
            seqid = in.getInt();
            
            msg = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            // Any read on a short buffer raises BufferUnderflowException, which is printed and
            // rethrown as InvalidProtocolData, so callers handle one checked exception type.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }		
	}

}
