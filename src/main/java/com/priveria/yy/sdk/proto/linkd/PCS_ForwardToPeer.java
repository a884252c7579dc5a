/*
 * Forwards a raw packet to a peer. The layout is a CImForwardInfo header, an int inner uri, an int
 * byte count, then the bytes. A null payload is written as a zero count, and a zero count is read
 * back as null, so null and empty arrays look the same after a round trip.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ForwardToPeer implements Marshallable {
	
	public static final int uri = 0X00000924;
	
	public CImForwardInfo mForwardInfo;
	public int mUouri;
	public byte[] mPacketData;
	
	@Override
	public int size() {
		// Eight bytes cover the inner uri and the length int. mForwardInfo must be set before this
		// call, because its size is read without a null check.
		int pktLen = 8;
		if (null != mPacketData)
		{
			pktLen += mPacketData.length;
		}
		
		return pktLen + mForwardInfo.size();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		ByteBuffer buff = mForwardInfo.marshall(out);
		buff.putInt(mUouri);
		/**需要包装成二进制**/
		if (null != mPacketData)
		{
			buff.putInt(mPacketData.length);
			buff.put(mPacketData);
		}
		else
		{
			buff.putInt(0);
		}
		
		return buff;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mForwardInfo = new CImForwardInfo();
			mForwardInfo.unmarshall(in);
			mUouri = in.getInt();
			int PktLen = in.getInt();
			// Rejects a negative count, or one larger than what is left, before the array is
			// allocated. For example, a count of 100 with 40 bytes left throws ERROR_LEN.
			if (PktLen < 0 || PktLen > in.remaining()) {
				throw new InvalidProtocolData(InvalidProtocolData.ERROR_LEN);
			}
			if (PktLen > 0) {
				mPacketData = new byte[PktLen];
				in.get(mPacketData);
			} else {
				mPacketData = null;
			}
		}
		catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}
	}

}
