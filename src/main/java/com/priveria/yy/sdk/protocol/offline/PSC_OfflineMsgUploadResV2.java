/*
 * Fixed 12-byte upload result made of three ints, encoded and decoded in the same order.
 */
package com.priveria.yy.sdk.protocol.offline;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSC_OfflineMsgUploadResV2 implements Marshallable {
	public int m_uSeqId;

	public static final int URI = 0x01b4;

	public int err_type;
	public int toid;

	@Override
	public int size() {
		return 12;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// Wire order is toid, m_uSeqId, err_type, not the declaration order. unmarshall reads the
		// same order, and size returns 3 × 4.
		out.putInt(this.toid);
		out.putInt(this.m_uSeqId);
		out.putInt(this.err_type);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			this.toid = in.getInt();
			this.m_uSeqId = in.getInt();
			this.err_type = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}
}
