/*
 * Reply to a group-flag update: three ints (resCode, appId, seqId) in a fixed 12-byte layout.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateGroupFlagRes implements Marshallable {

	public static final int mUri = 0x7f883;
	public int resCode;
	public int appId;
	public int seqId;
	
	public int size() {
		return 4 + 4 + 4;
	}

	
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		out.putInt(appId);
		out.putInt(seqId);
		return out;
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			resCode = in.getInt();
        	appId = in.getInt();
        	seqId = in.getInt();
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
		
	}

	/**
	 * Prints appId and seqId before resCode, which is not the wire order, and masks each value so
	 * it shows as unsigned.
	 */
	public String toString() {
		String str = "appId=" + (appId & 0xFFFFFFFFL);
		str += ", seqId=" + (seqId & 0xFFFFFFFFL);
		str += ", resCode=" + (resCode & 0xFFFFFFFFL);
		return str;
	}

}
