/*
 * Decode-only reply to a mic operation: unmarshall() reads roomId, uid, seqId, seatNum,
 * operateType and a one-byte result, 21 bytes in all; encoding throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ChatRoomUserMicRes implements Marshallable {
	public static final int URI = 0x1f4283;//2048643

	public int uid;
	public int seqId;//发送方序列号
	public byte opRes;//操作结果
	public long roomId;
	public short seatNum;
	public short operateType;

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
		try {
			// roomId comes first here, unlike the request, which starts with uid.
			roomId = in.getLong();
			uid = in.getInt();
			seqId = in.getInt();
			seatNum = in.getShort();
			operateType = in.getShort();
			//最后一个是返回码
			opRes = in.get();
		} catch (BufferUnderflowException e) {
			// A body shorter than 21 bytes underflows and is rethrown as InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}
	}
}
