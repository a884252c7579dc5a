/*
 * Encodes and decodes a 16-byte leave message keyed by a 64-bit group id, followed by the leaver
 * and a sequence number. Both directions use the same order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_LeaveGroupChat2 implements Marshallable{
	public long m_gid;
	public int m_stLeaver;
	public int m_seqId;
	
	public PCS_LeaveGroupChat2(){}
	
	@Override
	public int size(){
		// 8 + 4 + 4 = 16, matching the long and two ints that marshall writes.
		return 16;
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out){
		out.putLong(m_gid);
		out.putInt(m_stLeaver);
		out.putInt(m_seqId);
		return out;
	}
	
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
		try{
			m_gid = in.getLong();
			m_stLeaver = in.getInt();
			m_seqId = in.getInt();
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}

}
