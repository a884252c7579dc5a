/*
 * Incoming message whose whole body is a map of short keys to short values, decoded into the
 * public data field. Encoding and size are not supported.
 */
package com.priveria.yy.sdk.proto.sleep;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * IMSLEEP-PING.  Server to client
 */
public class PCS_IMSleepPingRes implements Marshallable{

	public static final int URI = 0x2f17; // 12055 

	public HashMap<Short, Short> data = new HashMap<Short, Short>();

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
		// The Short.class arguments tell the helper how to read each key and value. Entries are
		// added to the existing map, which is never cleared here.
		IProtoHelper.unMarshall(in, data, Short.class, Short.class);
	}

}
