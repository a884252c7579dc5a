/*
 * Encodes a 12-byte leave-group request of sid, leaver and sequence number. Decoding reads the
 * same header plus two optional longs.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_LeaveGroupChat implements Marshallable{
	public int m_sid;
	public int m_stLeaver;
	public int m_seqId;
	
	public long m_pretime;
	public long m_sendtime;
	
	public PCS_LeaveGroupChat(){}
	
	@Override
	public int size(){
		// 12 covers only the three ints that marshall writes. m_pretime and m_sendtime are filled
		// only by unmarshall.
		return 12;
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out){
		out.putInt(m_sid);
		out.putInt(m_stLeaver);
		out.putInt(m_seqId);
		return out;
	}
	
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
		try{
			m_sid = in.getInt();
			m_stLeaver = in.getInt();
			m_seqId = in.getInt();
			// optional trailing timestamps
			if(in.remaining() >= 16){
				m_pretime = in.getLong();
				m_sendtime = in.getLong();
			}
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}

}
