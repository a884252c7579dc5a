/*
 * Outgoing request that cancels a room-list subscription; the body is just uid as 4 bytes,
 * matching size(), and decoding throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_CancelSubscribeWeihuiRoomListReq implements Marshallable {
	public static final int URI = 0x40289;//262793

	// 请求
	public int uid;
	public int seqId;

	@Override
	public int size() {
		return 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}
}
