package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Fixed 24-byte body: 8-byte telNo followed by appid, uid, seqId and pin.
 */
public class PUpdateTelephone implements Marshallable {

	public static final int URI = 138013;
	public long telNo;
	public int appid;
	public int uid;
	public int seqId;
	public int pin;

	@Override
	public int size() {
		return 24;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer in) {
		in.putLong(telNo);
		in.putInt(appid);
		in.putInt(uid);
		in.putInt(seqId);
		in.putInt(pin);
		return in;
	}

	@Override
	public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
		telNo  = out.getLong();
		appid  = out.getInt();
		uid    = out.getInt();
		seqId = out.getInt();
		pin  = out.getInt();
	}
}
