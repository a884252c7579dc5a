/*
 * Encodes a single byte array, encKey, as the whole body; size() is that array's marshalled size.
 * unmarshall() reads nothing and leaves encKey unchanged.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PrepareUdpLogin implements Marshallable{
	public static final int uri = 0xB17;
	public byte[] encKey = null;

	@Override
	public int size() {
		int len = 0;
		len += IProtoHelper.calcMarshallSize(encKey);
		return len;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		IProtoHelper.marshall(out, encKey);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
	}
};
