/*
 * Reply to a start-group-call request, carrying seqId, a result code, the group id and sid in a
 * fixed 20-byte layout that marshall and unmarshall handle in the same order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartMediaGroupCallRes implements Marshallable {
	/**
	 * 20 = seqId 4 + resCode 4 + gid 8 + sid 4.
	 */
	static private final int	FixLength	= 20;
	public int seqId;
	public int resCode;
	public long gid;
	public int sid;
	
	public int size() {
        return FixLength ;
    }
	
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putInt(resCode);
		out.putLong(gid);
		out.putInt(sid);
		return out;
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
			seqId = in.getInt();
			resCode = in.getInt();
			gid = in.getLong();
			sid = in.getInt();
        } catch( BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
	}
	


}
