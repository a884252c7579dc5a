/*
 * Holds a receive-only push message about an invited contact. unmarshall reads appId and uid, the
 * telephone as a 64-bit long, then an optional fee and an optional list of UserSpecDetail entries.
 * Buffer underflow surfaces as InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PUserCallbackPushInvite implements Marshallable {
	public static int mURI = 0xBC8C8;
	public int appId;
	public int uid;
	public long telephone;
	public int fee;
	public Vector<UserSpecDetail> specDetails = new Vector<UserSpecDetail>();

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
			appId = in.getInt();
			uid = in.getInt();
			telephone = in.getLong();
			// fee is read whenever any byte remains, so one to three trailing bytes cause an
			// underflow rather than being skipped.
			if(in.remaining() > 0) {
				fee = in.getInt();
			}
			if(in.remaining() > 0) {
				IProtoHelper.unMarshall(in, specDetails, UserSpecDetail.class);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	@Override
	public String toString() {
		// specDetails is left out of this text.
		return "appId(" + (appId & 0x00000000ffffffffL) + ") uid(" + (uid & 0x00000000ffffffffL) + ") telephone(" + telephone + ") fee("+(fee & 0x00000000ffffffffL)+")";
	}
}
