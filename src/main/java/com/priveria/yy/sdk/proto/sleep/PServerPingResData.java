/*
 * Decode-only holder that reads a counted list of short key/value pairs into a map. Encoding and
 * size are not supported.
 */
package com.priveria.yy.sdk.proto.sleep;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * IMSLEEP-PING.  Server to client
 */
public class PServerPingResData implements Marshallable{
	public HashMap<Short, Short> map = new HashMap<Short, Short>();

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}
	
	
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
		try {
			// Layout is a 4-byte count followed by that many pairs of 2-byte shorts. For example,
			// a count of 2 needs 4 + 2*4 = 12 bytes, and a count of zero or below reads no pairs.
			int msize = in.getInt();
			for (int i = 0; i < msize; i++) {
				short k = in.getShort();
				short v = in.getShort();
				// A repeated key overwrites the earlier value. The map is not cleared first, so a
				// second unmarshall merges into the first result.
				map.put(k, v);
			}
		} catch (BufferUnderflowException e) {
			// A truncated buffer becomes InvalidProtocolData, and pairs read before the underflow
			// stay in the map.
			throw new InvalidProtocolData(e);
		}
	}
}
