/*
 * Encodes and decodes an acknowledgement holding only the four-byte message id, so size() returns
 * SIZE and marshall() and unmarshall() each handle one int. Underflow on read is printed and
 * rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PTransparentMsgAck implements Marshallable {

	public static final int	mUri	= 0x2ac8;
	static final int SIZE = 4;
	public int mMsgId;
	
	@Override
	public int size() {
		return SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mMsgId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mMsgId = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
