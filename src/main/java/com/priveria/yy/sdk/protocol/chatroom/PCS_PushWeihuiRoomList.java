/*
 * Decode-only server push that updates a room list. It carries a version int and a flag byte, then
 * a map of added room ids to int values, then a list of removed room ids; encoding throws
 * UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCS_PushWeihuiRoomList implements Marshallable {
	public static final int URI = 0x40489;//263305
	//响应
	public Map<Long, Integer> addRoomIds = new HashMap<Long, Integer>();
	public List<Long> delRoomIds = new ArrayList<Long>();
	public int pushVersion;
	public byte flag;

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
			// The fixed 5 bytes come first; the map and then the list follow through IProtoHelper,
			// so the removed ids are read only after every map entry.
			pushVersion = in.getInt();
			flag = in.get();
			IProtoHelper.unMarshall(in, addRoomIds, Long.class, Integer.class);
			IProtoHelper.unMarshall(in, delRoomIds, Long.class);
		}catch (BufferUnderflowException e) {
			// An underflow raised anywhere in the try block, helper calls included, surfaces as
			// InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}
	}
}
