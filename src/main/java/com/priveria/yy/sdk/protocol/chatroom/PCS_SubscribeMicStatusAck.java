/*
 * Decode-only acknowledgement of a mic-status subscription, laid out like the cancel ack: a long
 * roomId and a result byte; size() and marshall() throw.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_SubscribeMicStatusAck implements Marshallable {
	public static final int URI = 0x1f5783;//2054019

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
		// Needs 9 bytes; a shorter body underflows and becomes InvalidProtocolData.
		try {
			roomId = in.getLong();
			res = in.get();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
