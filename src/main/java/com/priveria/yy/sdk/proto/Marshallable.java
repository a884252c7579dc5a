/*
 * Contract for types that size, write and read themselves in ByteBuffers.
 */
package com.priveria.yy.sdk.proto;

import java.nio.ByteBuffer;

public interface Marshallable {
	int size();
	ByteBuffer marshall(ByteBuffer bb);
	void unmarshall(ByteBuffer bb) throws InvalidProtocolData;
}
