/*
 * One stored offline message: five ints followed by a byte array. marshall and unmarshall use the
 * same layout, and size reports it. The ENUM_ constants name the values 0 to 9; this class does
 * not check any of them.
 */
package com.priveria.yy.sdk.protocol.offline;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OfflineMsgRec implements Marshallable {

	public static final int ENUM_CHAT_TEXT_IM = 0;
	public static final int ENUM_CHAT_TEXT_GROUP = 1;
	public static final int ENUM_CHAT_TEXT_AUTO = 2;
	
	public static final int ENUM_MEDIA_CALL_IM = 3;
	
	public static final int ENUM_WRAP_REQUEST = 4;
	public static final int ENUM_SDK_ADD_BUDDY = 5;
	public static final int ENUM_RECOMMEND_BUDDY = 6;
	public static final int ENUM_CALLBACK_FEE = 7;
	public static final int ENUM_CALLBACK_RECORD = 8;
	public static final int ENUM_CHAT_ROOM_INVITATION = 9;  // 聊天室邀请通知
	
	public int uid;
	public int m_uSendTime;
	public int m_uSeqId;
	public int m_uOUri;
	public int m_uTextType;
	public byte[] text;

	/**
	 * Bytes taken by the five fixed int fields: 5 × 4 = 20.
	 */
	private static final int FixLength = 20; /* 字段长度 */

	@Override
	public int size() {
		// The fixed part plus the helper's size for text; this must match what
		// IProtoHelper.marshall writes for the array.
		return FixLength + IProtoHelper.calcMarshallSize(text);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// The order uid, m_uSendTime, m_uSeqId, m_uOUri, m_uTextType, text is shared with
		// unmarshall, so change both together.
		out.putInt(uid);
		out.putInt(m_uSendTime);
		out.putInt(m_uSeqId);
		out.putInt(m_uOUri);
		out.putInt(m_uTextType);
		IProtoHelper.marshall(out, text);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			m_uSendTime = in.getInt();
			m_uSeqId = in.getInt();
			m_uOUri = in.getInt();
			m_uTextType = in.getInt();
			text = IProtoHelper.unMarshallByteArray(in);
		} catch (BufferUnderflowException e) {
			// The trace goes to standard error before wrapping, so truncated records also leave
			// output there.
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
