/*
 * Decode-only reply listing the users on a room's mic seats. unmarshall() reads roomId, uid and
 * seqId, then a map from seat number to MicUserStatus through IProtoHelper, then the result byte;
 * encoding throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_ChatRoomGetMicStatusRes implements Marshallable {
	public static final int URI = 0x1f4483;//2049155

	public long roomId;
	public int uid;
	public int seqId;
	// seatNum => MicUserStatus
	public Map<Short, MicUserStatus> micUsers = new HashMap<Short, MicUserStatus>();
	public byte opRes;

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
			// roomId leads here, unlike the request, which starts with uid.
			roomId = in.getLong();
			uid = in.getInt();
			seqId = in.getInt();
			IProtoHelper.unMarshall(in, micUsers, Short.class, MicUserStatus.class);
			// opRes follows the variable-length map, so it is reached only once the helper has
			// consumed every seat entry.
			opRes = in.get();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}
