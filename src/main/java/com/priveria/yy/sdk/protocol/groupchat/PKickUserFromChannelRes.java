/*
 * Decodes a reply to a channel kick request: four 32-bit ints (reqId, srcId, sid, timestamp)
 * followed by one result byte, 17 bytes read in that order. The message can only be read, since
 * size and marshall throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PKickUserFromChannelRes implements Marshallable{
	public static final int URI = 0x18c8;
	
	public int reqId;
	
	public int srcId;
	
	public int sid;	
	
	public int timestamp;
	
	public byte opRes;


	public int size() {
		throw new UnsupportedOperationException();
	}

	
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	
	/**
	 * Fields are filled in wire order, so on a short buffer the earlier fields keep their new
	 * values while a later get throws BufferUnderflowException, which is rethrown as
	 * InvalidProtocolData.
	 */
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
            reqId = in.getInt();
            srcId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            opRes = in.get();
        } catch( BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

	}
	
	public String toString() {
        // Masking with 0xFFFFFFFFL widens each int to a long holding its unsigned value, so -1
        // prints as 4294967295; opRes stays signed, and reqId is printed under the label seqId.
        return  "sid(" + (sid & 0xFFFFFFFFL) + ") "
                + "timestamp(" + (timestamp & 0xFFFFFFFFL) + ") "
                + "seqId(" + (reqId & 0xFFFFFFFFL) + ") "
                + "srcId(" + ( srcId & 0xFFFFFFFFL) + ") "
                + "opRes(" + opRes + ")";
    }

	

}
