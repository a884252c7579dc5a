/*
 * Decodes the reply to a pin-code request. It is receive-only: size() and marshall() throw
 * UnsupportedOperationException. resCode, telNo and reserve are required, and the later fields are
 * optional.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGetPINCodeRes implements Marshallable {

	public static final int URI = 0x3E901;

	public int resCode;
	public long telNo;
	public int reserve;
	public short uFlag;
	public String inviteCode;
	public short codeConsumCount;
	public String smsTemplate;
	public short c_code;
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
		try {
			resCode = in.getInt();
			telNo = in.getLong();
			reserve = in.getInt();
			// uFlag, inviteCode and codeConsumCount arrive as one group. Each later field has its
			// own guard, so a reply may stop after any of them and leave the rest at 0 or null.
			if (in.remaining() > 0) {
				uFlag = in.getShort();
				inviteCode = IProtoHelper.unMarshallShortString(in);
				codeConsumCount = in.getShort();
			}
			if (in.remaining() > 0) {
				smsTemplate = IProtoHelper.unMarshallShortString(in);
			}
			if (in.remaining() > 0) {
				c_code = in.getShort();
			}
			if (in.remaining() > 0) {
				seqId = in.getInt();
			}
		} catch (BufferUnderflowException e) {
			// The trace is printed before wrapping, so the underflow is logged even if the caller
			// ignores InvalidProtocolData.
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
