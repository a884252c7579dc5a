/*
 * Outgoing subscription to a room's mic status; the 12-byte body is roomId then reserved, and
 * decoding throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_SubscribeMicStatus implements Marshallable{
	public static final int URI = 0x1f4783;//2049923
	
	public int seqId;// 发送方序列号
	public long roomId;
	public int reserved;

	@Override
	public int size() {
		// 8 bytes for roomId plus 4 for reserved.
		return 8 + 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(roomId);
		out.putInt(reserved);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}
}
