/*
 * Outgoing mic operation on one seat of a room, with operateType taking MicOperType codes;
 * decoding throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_ChatRoomUserMicReq implements Marshallable{
	public static final int URI = 0x1F4183;//2048387
	
	public int uid;
	public int seqId;//发送方序列号
	public long roomId;
	public short seatNum;
	public short operateType;
	public int inviteUid;

	@Override
	public int size() {
		// 20 fixed bytes for uid, seqId, roomId, seatNum and operateType.
		int size = 4 + 4 + 8 + 2 + 2;
		// inviteUid is only sent for INVITE_MIC
		if (operateType == 8) {
			size += 4;
		}
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(seqId);
		out.putLong(roomId);
		out.putShort(seatNum);
		out.putShort(operateType);
		// Same test as in size(): 8 equals MicOperType.INVITE_MIC, so operateType 8 gives 24 bytes
		// and any other type gives 20; the two checks must stay in step.
		if (operateType == 8) {
			out.putInt(inviteUid);
		}
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}
}
