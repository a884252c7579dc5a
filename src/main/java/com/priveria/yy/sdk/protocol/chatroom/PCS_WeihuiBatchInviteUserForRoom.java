/*
 * Outgoing invitation of several users to a room, encode only. marshall() interleaves fixed fields
 * with helper-encoded ones: fromUid, the toUids list, seqId, roomId, msgType, then strText.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_WeihuiBatchInviteUserForRoom implements Marshallable {
	public static final int URI = 0x40d89;//265609

	public int fromUid;
	public List<Integer> toUids = new ArrayList<Integer>();
	public int seqId;
	public long roomId;
	public short msgType;
	public String strText;

	@Override
	public int size() {
		// 18 fixed bytes for fromUid, seqId, roomId and msgType; toUids and strText are sized by
		// the helper, so size() must change whenever marshall() does.
		int size = 4 + 4 + 8 + 2;
		size += IProtoHelper.calcMarshallSize(toUids);
		size += IProtoHelper.calcMarshallSize(strText);
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(fromUid);
		IProtoHelper.marshall(out, toUids, Integer.class);
		out.putInt(seqId);
		out.putLong(roomId);
		out.putShort(msgType);
		IProtoHelper.marshall(out, strText);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		// A null strText prints as "null" through string concatenation.
		return "fromUid = " + fromUid + " toUids size = " + toUids.size() + " seqId = " + seqId + " roomId = " + roomId + " msgType = " + msgType + " strText = " + strText;
	}	
}
