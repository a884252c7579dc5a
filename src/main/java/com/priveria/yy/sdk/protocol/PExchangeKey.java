/*
 * Request that carries the RSA public exponent and modulus as byte arrays. Encode only.
 */
package com.priveria.yy.sdk.protocol;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PExchangeKey implements Marshallable {
	public final static int URI = 0x1104; //4356

	public byte[] e;
	public byte[] publicKey;

	public PExchangeKey(byte[] rsa_e, byte[] rsa_n) {
		this.e = rsa_e;
		this.publicKey = rsa_n;
	}

	@Override
	public int size() {
		int size = 0;
		size += IProtoHelper.calcMarshallSize(e);
		size += IProtoHelper.calcMarshallSize(publicKey);
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// The modulus is written before the exponent, the reverse of the constructor order. size()
		// is the same either way.
		IProtoHelper.marshall(out, publicKey);
		IProtoHelper.marshall(out, e);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

}
