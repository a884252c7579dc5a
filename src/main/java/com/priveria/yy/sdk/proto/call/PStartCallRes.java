/*
 * Encodes and decodes the answer to a call start: source uid, session id, an accept byte, then on
 * output a zero short and mPeerInfo. size() and marshall() both dereference mPeerInfo, so it must
 * be set before encoding.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallRes implements Marshallable {
	public static final int	mUri				= 0x19C8;

	public int mSrcUid;
	public int mSid;
	public boolean	mAccept;
	public String mOtherInfo;
	public PeerInfo mPeerInfo;
	
	public int size() {
		int allsize = 0;
		allsize = 4 + 4 + 1+2+ mPeerInfo.size();
		return allsize;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mSid);
		if (mAccept) {
			out.put((byte) 0x01);
		} else {
			out.put((byte) 0x00);
		}
		out.putShort((short)0);
		out = mPeerInfo.marshall(out);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mSid = in.getInt();
			mPeerInfo = new PeerInfo();
			byte byte1 = in.get();
			// Only the exact byte 0x01 counts as accepted; 0x00 or any other value gives false.
			if (byte1 == 0x01) {
				mAccept = true;
			} else {
				mAccept = false;
			}
			// The other-info string and the peer info are optional trailing parts, each read only
			// if bytes remain.
			if(in.remaining() > 0){
				byte[] infobytes = IProtoHelper.unMarshallByteArray(in);
				if (infobytes != null) {
					mOtherInfo = new String(infobytes);
				} else {
					mOtherInfo = null;
				}
			}
			if(in.remaining() > 0){
				mPeerInfo.unmarshall(in);
			}
		} catch (BufferUnderflowException exception) {
			throw new InvalidProtocolData(exception);
		}
	}

}
