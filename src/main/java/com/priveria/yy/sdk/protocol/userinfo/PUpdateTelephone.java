/*
 * Carries a telephone update request as a fixed 24-byte record: telNo as a long, then appid, uid,
 * seqId and pin as ints, written and read in that order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateTelephone implements Marshallable {

	public static final int URI = 138013;
	public long telNo;
	public int appid;
	public int uid;
	public int seqId;
	public int pin;

	@Override
	public int size() {
		// 8 bytes for the long plus four 4-byte ints.
		return 24;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(telNo);
		out.putInt(appid);
		out.putInt(uid);
		out.putInt(seqId);
		out.putInt(pin);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// No catch here, so a short buffer raises BufferUnderflowException directly.
		telNo  = in.getLong();
		appid  = in.getInt();
		uid    = in.getInt();
		seqId = in.getInt();
		pin  = in.getInt();
	}
}
