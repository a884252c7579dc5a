/*
 * Carries a PIN request for a telephone update as a fixed record: telNo as a long, appid, a short
 * lang, then seqId and bitFlag, written and read in that order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateTelGetPIN implements Marshallable {

	public static final int URI = 137501;
	public long telNo;
	public int appid;
	public short lang;
	public int seqId;
	public int bitFlag;

	@Override
	public int size() {
		// 8 + 4 + 2 + 4 + 4 = 22 bytes.
		return 22;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(telNo);
		out.putInt(appid);
		out.putShort(lang);
		out.putInt(seqId);
		out.putInt(bitFlag);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		telNo  = in.getLong();
		appid  = in.getInt();
		lang   = in.getShort();
		seqId = in.getInt();
		// bitFlag is optional on read, so an 18-byte message leaves it unchanged. Underflow is not
		// caught in this method and surfaces as BufferUnderflowException.
		if(in.remaining() > 0){
			bitFlag = in.getInt();
		}
	}
}
