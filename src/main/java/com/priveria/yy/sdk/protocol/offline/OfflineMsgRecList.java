package com.priveria.yy.sdk.protocol.offline;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Holds a count and a Vector of OfflineMsgRec records. The list is encoded and decoded through
 * IProtoHelper with OfflineMsgRec as the element type.
 */
public class OfflineMsgRecList implements Marshallable {
	public int m_msgCount;
	public Vector<OfflineMsgRec> m_MsgList;

	public OfflineMsgRecList() {
		this.m_MsgList = new Vector<OfflineMsgRec>();
	}

	@Override
	public int size() {
		return 4 + IProtoHelper.calcMarshallSize(this.m_MsgList);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// The count written is the vector's current size, not m_msgCount, so m_msgCount only
		// carries a value after unmarshall.
		out.putInt(this.m_MsgList.size());
		IProtoHelper.marshall(out, this.m_MsgList, OfflineMsgRec.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// The count is stored as read and is not compared with the number of records the
			// helper decodes.
			this.m_msgCount = in.getInt();
			IProtoHelper.unMarshall(in, this.m_MsgList, OfflineMsgRec.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
