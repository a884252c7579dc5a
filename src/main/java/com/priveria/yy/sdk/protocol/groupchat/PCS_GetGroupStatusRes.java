/*
 * Encodes and decodes a group status reply: group id, sid, status and sequence number, 20 bytes in
 * all. unmarshall reads the fields in the same order marshall writes them.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetGroupStatusRes implements Marshallable {
	public long gid;
	public int sid;
	public int status;
	public int seqId;
	/**
	 * 8 + 4 + 4 + 4 = 20, one long and three ints. marshall needs that many bytes remaining in the
	 * buffer, or the put throws BufferOverflowException.
	 */
	private final static int FixLength=8+4+4+4;
	public PCS_GetGroupStatusRes(){
		
	}
	
	@Override
	public int size() {
		return FixLength;
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(gid);
		out.putInt(sid);
		out.putInt(status);
		out.putInt(seqId);
		return out;	
	}
	
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			gid=in.getLong();
			sid = in.getInt();
		      status = in.getInt();
		      // The trailing seqId is optional, so a 16-byte reply still decodes. A reply of 17 to
		      // 19 bytes underflows on getInt and surfaces as InvalidProtocolData.
		      if (in.remaining() > 0) {
		        seqId = in.getInt();
		      }
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}
	

}
