/*
 * Carries a request for media group info as a sequence number followed by a group id, 12 bytes.
 * marshall and unmarshall both use the same int-then-long order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetMediaGroupInfo implements Marshallable {
	public int seqId;
	public long gid;
	/**
	 * 4 + 8 = 12: the int seqId followed by the long gid, matching the order marshall writes them.
	 */
	private static final int FixLength = 4+8;
	       	  
   	  public PCS_GetMediaGroupInfo(){
   	   }
   
	@Override
	public int size() {
		return FixLength;
	}
   
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putLong(gid);
   		return out;
	}
   
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			seqId = in.getInt();
			gid=in.getLong();
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}
	

}
