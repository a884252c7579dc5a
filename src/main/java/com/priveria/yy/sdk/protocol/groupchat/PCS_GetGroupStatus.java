/*
 * Encodes a group status request as an 8-byte group id followed by a 4-byte sequence number, 12
 * bytes as size reports. unmarshall accepts the same layout but treats the sequence number as
 * optional.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetGroupStatus implements Marshallable {

	public long gid;
	public int seqId;
	public PCS_GetGroupStatus(){
		
	}
	
	@Override
	public int size() {
		return 12;
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(gid);
    	out.putInt(seqId);
    	return out;
	}
	
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			gid=in.getLong();
			// Only the group id is mandatory. With 1 to 3 bytes left, getInt underflows and
			// becomes InvalidProtocolData; with none left, seqId keeps its prior value.
			if (in.remaining() > 0) {
				seqId = in.getInt();
			}
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}
	
}
