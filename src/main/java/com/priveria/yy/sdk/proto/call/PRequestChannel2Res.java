/*
 * Encodes and decodes the reply to a channel request: request and source ids, session id and
 * timestamp, a vector of PYYMediaServerInfo entries, then a two-byte result code. size() adds the
 * four fixed ints, the vector's encoded size and two bytes, matching marshall() field for field.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PRequestChannel2Res implements Marshallable {
	public static final int		mUri	= 0x12C8;

	public int					mReqId;
	public int					mSrcId;
	public Vector<PYYMediaServerInfo>	mMsInfos	= new Vector<PYYMediaServerInfo>();
	public int					mSid;
	public int					mSidTimestamp;
	public short				mResCode;
	
	public String toString() {
		String ret = "";
		// The long mask prints the int as unsigned, so -1 shows as 4294967295 rather than -1.
		ret += "mReqId:" + (0xFFFFFFFFl & mReqId);
		ret += " mSrcId:" + (0xFFFFFFFFl & mSrcId);
		ret += " mSid:" + (0xFFFFFFFFl & mSid);
		ret += " mSidTimestamp:" + mSidTimestamp;
		int len = (mMsInfos==null) ? 0 : mMsInfos.size();
		ret += " mMsInfos.len:" + len;
		
		// The same for the short result code: -1 shows as 65535.
		ret += " mResCode:" + (0xFFFF & mResCode);
		
		ret += " \n";
		if(mMsInfos != null) {
			for(int i=0; i< mMsInfos.size(); i++) {
				ret += "i:" + i + "\n";
				PYYMediaServerInfo mediaInfos = mMsInfos.get(i);
				ret += mediaInfos.toString();
				ret += " \n";
			}
		}
		return ret;
	}

	public int size() {
		int hsize = 4 + 4 + 4 + 4;
		hsize += IProtoHelper.calcMarshallSize(mMsInfos);
		hsize += 2;
		return hsize;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
		out.putInt(mSid);
		out.putInt(mSidTimestamp);
		out = IProtoHelper.marshall(out, mMsInfos, PYYMediaServerInfo.class);

		out.putShort(mResCode);
		
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mSid = in.getInt();
			mSidTimestamp = in.getInt();
			IProtoHelper.unMarshall(in, mMsInfos, PYYMediaServerInfo.class);
			// The result code is optional on input; when fewer than two bytes remain it keeps its
			// old value, which is 0 on a fresh object.
			if (in.remaining() >= 2)
				mResCode = in.getShort();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
