/*
 * Acknowledges a forward to a user. It carries the sender uid, app id and sequence id plus a short
 * result code, and the FWD_RES constants list codes for that result. size, marshall and unmarshall
 * share one fixed order for these four fields, 14 bytes in all.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ForwardToUserAck implements Marshallable {
	public static final int uri = 0x0007D324;
	
	public static final short FWD_RES_USER_REGISTERED     = 0;
	public static final short FWD_RES_USER_OFFLINE        = 1;
	public static final short FWD_RES_USER_NO_REGISTER    = 2;
	public static final short FWD_RES_QUERY_TIMEOUT       = 3;
	public static final short FWD_RES_USER_ACCESSIBLE     = 4;

	public int senderUid;
	public int appId;
	public int seqId;
	public short resCode;

	@Override
	public int size() {
		// Three ints and one short: 4 + 4 + 4 + 2 = 14.
		return 4 + 4 + 4 + 2;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(senderUid);
		out.putInt(appId);
		out.putInt(seqId);
		out.putShort(resCode);
		
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			senderUid	 = in.getInt();
			appId		 = in.getInt();
			seqId		 = in.getInt();
			resCode		 = in.getShort();
		}
		catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}
	}
}
