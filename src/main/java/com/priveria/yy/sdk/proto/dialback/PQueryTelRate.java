/*
 * Encodes a rate query for a set of phone strings; decoding throws. marshall writes uid, appId and
 * reqId, then the set. size counts the three 4-byte ints plus the helper size of the set.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class PQueryTelRate implements Marshallable {

	public static int mURI = 773832;

	public int uid;
	/**
	 * A HashSet holds each string once, so a number added twice is sent once.
	 */
	public Set<String> tel = new HashSet<String>();
	public int appId;
	public int reqId;

	public PQueryTelRate() {

	}

	@Override
	public int size() {
		return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(tel);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(appId);
		out.putInt(reqId);
		IProtoHelper.marshall(out, tel, String.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

}
