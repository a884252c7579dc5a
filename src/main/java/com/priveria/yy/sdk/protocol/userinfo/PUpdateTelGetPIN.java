package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Body: 8-byte telNo, appid, 2-byte lang, seqId and an optional bitFlag.
 */
public class PUpdateTelGetPIN implements Marshallable {

	public static final int URI = 137501;
	public long telNo;
	public int appid;
	public short lang;
	public int seqId;
	public int bitFlag;

	@Override
	public int size() {
		// 22 = 8 + 4 + 2 + 4 + 4, and it always counts bitFlag.
		return 22;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer in) {
		in.putLong(telNo);
		in.putInt(appid);
		in.putShort(lang);
		in.putInt(seqId);
		in.putInt(bitFlag);
		return in;
	}

	@Override
	public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
		telNo  = out.getLong();
		appid  = out.getInt();
		lang   = out.getShort();
		seqId = out.getInt();
		// Without the trailing bitFlag the field is left unchanged, which is 0 on a new object.
		if(out.remaining() > 0){
			bitFlag = out.getInt();
		}
	}
}
