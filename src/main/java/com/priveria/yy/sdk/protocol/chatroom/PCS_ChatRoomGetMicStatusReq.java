/*
 * Outgoing query for a room's mic seats; marshall() writes uid, seqId and roomId, 16 bytes as
 * size() reports, and decoding throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_ChatRoomGetMicStatusReq implements Marshallable {
	public static final int URI = 0x1f4383;//2048899

	public int uid;
	public int seqId;// 发送方序列号
	public long roomId;

	@Override
	public int size() {
		// Two ints and one long: 4 + 4 + 8 = 16.
		return 4 + 4 + 8;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(seqId);
		out.putLong(roomId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}
}
