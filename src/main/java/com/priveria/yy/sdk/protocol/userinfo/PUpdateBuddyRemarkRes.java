/*
 * Carries the result of a buddy remark update as a fixed 16-byte record of four ints. marshall and
 * unmarshall share one field order, and underflow becomes InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateBuddyRemarkRes implements Marshallable {
	public static final int URI = 525085;
	public int resCode;
	public int bid;
	public int appId;
	public int seqId;
	public int size() {
		return 16;
	}
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		// The wire order is resCode, seqId, bid, appId, which differs from the field declaration
		// order; unmarshall reads in the same order, so the two methods must change together.
		out.putInt(seqId);
		out.putInt(bid);
		out.putInt(appId);
		
		return out;
	}
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try
        {
			resCode = in.getInt();
			seqId = in.getInt();
			bid = in.getInt();
			appId = in.getInt();
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
	}
}
