/*
 * Decode-only acknowledgement of a mic-status unsubscribe: unmarshall() reads a long roomId and a
 * one-byte result, while size() and marshall() throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_CancelSubscribeMicStatusAck implements Marshallable {
	public static final int URI = 0x1f5883;//2054275

	public long roomId;
	public byte res;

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
		// A body under 9 bytes underflows and is rethrown as InvalidProtocolData.
		try {
			roomId = in.getLong();
			res = in.get();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
