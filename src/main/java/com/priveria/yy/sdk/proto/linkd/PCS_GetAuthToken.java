/*
 * Requests an auth token under URI, carrying an app id and a sequence id as two ints.
 * PCS_GetAuthTokenRes starts with the same two ints in the same order.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetAuthToken implements Marshallable {

	public static final int URI = 0x00080C1D; 
	
	public int appId;
	public int seqId;

	@Override
	public int size() {
		return 8; // int * 2
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			seqId = in.getInt();
		} catch (BufferUnderflowException ex) {
			// A buffer shorter than eight bytes is rethrown as the checked InvalidProtocolData.
			throw new InvalidProtocolData(ex);
		}
		
	}
}
