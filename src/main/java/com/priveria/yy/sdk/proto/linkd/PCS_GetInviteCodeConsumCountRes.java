/*
 * Carries the answer to an invite code query: app id, telNo, sequence id, an invite code string, a
 * short count and a one-byte result. The fields are written and read back in that order. The RES
 * constants list the result codes given in the javadoc on res.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetInviteCodeConsumCountRes implements Marshallable {
	public static final byte RES_NOT_RESERVED = 0;
	public static final byte RES_RESERVED_ONLY = 1;
	public static final byte RES_REGISTERED = 2;
	public static final byte RES_UNKNOWN_ERR = 3;

	public static final int URI = 0X0008081D;

	public int appId;
	public long telNo;
	public int seqId;
	public String inviteCode;
	public short count;

	/**
	 * res: 0: not reserved 1: reserved only 2: registered 3: unknown error
	 */
	public byte res;

	@Override
	public int size() {
		// The fixed parts total 4 + 8 + 4 + 2 + 1 = 19 bytes, and the string adds what
		// calcMarshallSize reports.
		return 4 + 8 + 4 + IProtoHelper.calcMarshallSize(inviteCode) + 2 + 1; // int + long + int + string + short + byte
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putLong(telNo);
		out.putInt(seqId);
		IProtoHelper.marshall(out, inviteCode);
		out.putShort(count);
		out.put(res);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			telNo = in.getLong();
			seqId = in.getInt();
			// The string is read between seqId and count, so the length it decodes decides where
			// count starts.
			inviteCode = IProtoHelper.unMarshallShortString(in);
			count = in.getShort();
			res = in.get();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}

	}
}
