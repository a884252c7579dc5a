/*
 * Carries the result of a telephone update as a fixed 16-byte record of four ints (resCode, appid,
 * uid and reserver), in the same order for marshall and unmarshall.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateTelephoneRes implements Marshallable {

	public static final int URI = 138269;
	public int  resCode;
	public int  appid;
	public int  uid;
	public int  reserver;

	@Override
	public int size() {
		return 16;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		out.putInt(appid);
		out.putInt(uid);
		out.putInt(reserver);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// A buffer with fewer than 16 bytes left raises BufferUnderflowException, which is not
		// caught here.
		resCode = in.getInt();
		appid   = in.getInt();
		uid     = in.getInt();
		reserver   = in.getInt();
	}
}
