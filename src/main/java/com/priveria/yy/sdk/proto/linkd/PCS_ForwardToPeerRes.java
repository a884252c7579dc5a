/*
 * Decodes the reply form of a peer forward. It has the same header, inner uri and length-prefixed
 * packet as PCS_ForwardToPeer, plus an optional trailing app id. Only decoding works here: size
 * and marshall throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ForwardToPeerRes implements Marshallable {
	
	public static final int uri = 0X00000A24;

	public CImForwardInfo mForwardInfo;
	public int mUouri;
	public byte[] mPacketData;
	public int mAppId;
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
			mForwardInfo = new CImForwardInfo();
			mForwardInfo.unmarshall(in);
			mUouri = in.getInt();
			int PktLen = in.getInt();
			if (PktLen < 0 || PktLen > in.remaining()) {
				throw new InvalidProtocolData(InvalidProtocolData.ERROR_LEN);
			}
			if (PktLen > 0) {
				mPacketData = new byte[PktLen];
				in.get(mPacketData);
			} else {
				mPacketData = null;
			}
			// The app id is read only when at least four bytes remain. A shorter message still
			// decodes, with mAppId left unchanged.
			if (in.remaining() >= 4)
			{
				mAppId = in.getInt();
			}
		}
		catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}
	}

}
