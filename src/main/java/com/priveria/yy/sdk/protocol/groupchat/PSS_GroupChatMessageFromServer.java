/*
 * Decodes a group chat message pushed by the server: three ints, a short message type, a byte
 * array read by IProtoHelper, two longs and a trailing short flag. Only reading is implemented,
 * since size and marshall throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSS_GroupChatMessageFromServer implements Marshallable {
	public static final int URI = 518019;
	/**
	 * These values are compared against msgType to tell the kind of content that strText holds.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_PICTURE = 2;
	public static final int TYPE_VOICE = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_SIGNAL = 5;
				
	// 会话id
	public int sid;
	// 服务器上创建时间
	public int timestamp;
	// 发言者id
	public int sender;
	// 消息类型，1表示文字
	public short msgType;
	// 消息内容
	public byte[] strText;
	// 保留
	public long	preTime;
	public long	sendTime;
	public short flag;
	
	
	public int size() {
		throw new UnsupportedOperationException();
	}
	
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	
	/**
	 * Unlike the optional timestamps in the other group notices, preTime, sendTime and flag are
	 * required here: a buffer that ends before them fails with InvalidProtocolData.
	 */
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
	            sid = in.getInt();
	            timestamp = in.getInt();
	            sender = in.getInt();
	            msgType = in.getShort();
	            strText = IProtoHelper.unMarshallByteArray(in);
	            preTime = in.getLong();
	            sendTime = in.getLong();
	            flag = in.getShort();
	        } catch( BufferUnderflowException e) {
	            throw new InvalidProtocolData(e);
	        }

		
	}
	
	
}
