/*
 * Queries by app id and telNo, with a sequence id, encoded as int, long, int in that order. The
 * long takes eight bytes, giving the 16 that size reports.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetInviteCodeConsumCount implements Marshallable {

	public static final int URI = 0X0008071D; 
	
	public int appId;
	public long telNo;
	public int seqId;


	@Override
	public int size() {
		return 16; // int + long + int
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putLong(telNo);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			// telNo sits between the two ints, so its eight bytes must be read before seqId.
			telNo = in.getLong();
			seqId = in.getInt();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
		
	}
}
