/*
 * Decode-only reply to the room-list subscription: the body is one int status, while size() and
 * marshall() throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_SubscribeWeihuiRoomListRes implements Marshallable {
	public static final int URI = 0x40189;//262537
	//响应
	public int status;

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
		try{
			// Fewer than 4 bytes underflows and is rethrown as InvalidProtocolData.
			status = in.getInt();
		}catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
