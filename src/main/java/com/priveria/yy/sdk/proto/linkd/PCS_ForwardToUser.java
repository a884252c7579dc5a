/*
 * Forwards a packet to a user. The layout is a CForwardInfo header, an int inner uri, then a
 * packet whose length is a two-byte short. Because the count is a short here rather than an int,
 * size adds 2 for it.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ForwardToUser implements Marshallable {
	
	public static final int uri = 0X0007D124;
	
	public CForwardInfo forwardInfo;
	public int uOUri;
	public byte[] packetData;
	
	@Override
	public int size() {
		int irtn = 4 + forwardInfo.size() + 2;
		if(packetData != null)
			irtn += packetData.length;
		
		return irtn;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		ByteBuffer buff = forwardInfo.marshall(out);
		buff.putInt(uOUri);
		if (packetData != null) {
			// The cast keeps only the low 16 bits. A 40000-byte payload is written as -25536, and
			// unmarshall rejects that count.
			buff.putShort((short)packetData.length);
			buff.put(packetData);
		} else {
			buff.putShort((short)0);
		}
		return buff;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			forwardInfo = new CForwardInfo();
			forwardInfo.unmarshall(in);
			uOUri = in.getInt();
			short PktLen = in.getShort();
			// Only a negative count is checked here. A count past the end makes in.get throw
			// BufferUnderflowException, which the catch turns into InvalidProtocolData.
			if (PktLen < 0) {
				throw new InvalidProtocolData(InvalidProtocolData.ERROR_LEN);
			}
			if (PktLen > 0) {
				packetData = new byte[PktLen];
				in.get(packetData);
			} else {
				packetData = null;
			}
		}
		catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}

	}

}
