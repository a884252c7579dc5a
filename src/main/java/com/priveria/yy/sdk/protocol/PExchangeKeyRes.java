/*
 * Decode-only server reply that carries the RSA-encrypted session key as one byte array.
 */
package com.priveria.yy.sdk.protocol;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/** 
 * server->client
 */
public class PExchangeKeyRes implements Marshallable {
	
	public byte[] encSessionKey = null;
	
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
		try {
			// On underflow the assignment never happens, so encSessionKey keeps its earlier value,
			// null for a new object.
			this.encSessionKey = IProtoHelper.unMarshallByteArray(in);
		}
		catch (BufferUnderflowException e) { 
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
