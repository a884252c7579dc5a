package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Receive-only refusal message; size and marshall throw.
 */
public class PStartCallRefused implements Marshallable{
	public static final int REFUSE_EXCEED_C 			 = 0x1;
	public static final int REFUSE_INTER_ERROR			 = 0x2;
	public static final int REFUSE_EXCEED_TOTAL_LIMITE   = 0x3;
	public static final int REFUSE_EXCEED_VIDEO_C        = 0x4;
	public static final int REFUSE_IN_BLACKLIST_C        = 0x5;
	
	public static final int mUri = 0x2DC8;
	public int appId;
	public int srcUid;
	public int tarUid;
	public byte version;
	public int sid;
	public short buddyFlag;
	public short cause;
	
	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			appId = in.getInt();
			srcUid = in.getInt();
			tarUid = in.getInt();
			version = in.get();
			sid = in.getInt();
			buddyFlag = in.getShort();
			cause = in.getShort();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString(){
		String ret = "";
		ret += "appId("+appId+") ";
		ret += "srcUid(" + (0xFFFFFFFFl & srcUid) + ") ";
		ret += "tarUid(" + (0xFFFFFFFFl & tarUid) + ") ";
		ret += "version("+(int)version+") ";
		ret += "sid(" + (0xFFFFFFFFl & sid) + ") ";
		// A negative short sign-extends before the mask, so it prints as a large value rather than
		// as 0..65535.
		ret += "buddyFlag(" + (0xFFFFFFFFl & buddyFlag) + ") ";
		ret += "cause("+cause+") ";
		return ret;
	}
	
}
