/*
 * Reply to the play-error report, decoded only: unmarshall() reads uid then seqId as two ints,
 * while size() and marshall() throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.alert;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_reportPlayErrorRes implements Marshallable {
	public static final int URI = 0x1918C; // 102796
	
	public int uid;
	public int seqId;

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
		// A body shorter than 8 bytes underflows on getInt and is rethrown as InvalidProtocolData.
		try {
            uid = in.getInt();
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PCS_reportPlayErrorRes : ");
		// uid is masked to an unsigned long so that large ids don't print as negative.
		builder.append("seqId = ").append(seqId).append(", ").append("uid = ").append(uid & 0xFFFFFFFFL);
		return builder.toString();
	}
}
