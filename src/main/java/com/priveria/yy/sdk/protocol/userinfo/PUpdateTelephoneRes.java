package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * Reply carrying resCode, appid, uid and reserver as ints.
 */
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
	public ByteBuffer marshall(ByteBuffer in) {
		in.putInt(resCode);
		in.putInt(appid);
		in.putInt(uid);
		in.putInt(reserver);
		return in;
	}

	@Override
	public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
		resCode = out.getInt();
		appid   = out.getInt();
		uid     = out.getInt();
		reserver   = out.getInt();
	}
}
