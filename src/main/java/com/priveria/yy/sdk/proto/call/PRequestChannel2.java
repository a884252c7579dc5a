/*
 * Encodes and decodes a channel request: two ids, a flag word, a vector of PYYUserInfo entries, a
 * session id and an app id, in that fixed byte order. size() must agree with marshall() so callers
 * can size the buffer first, and both test the same bit of mFlag to decide whether two phone byte
 * arrays follow. unmarshall() reads the fields up to mAppId and turns buffer underflow into
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PRequestChannel2 implements Marshallable{
	/**
	 * Bit in mFlag that makes size() and marshall() append calleePhone and callerPhone; for
	 * example mFlag 0x0101 includes them and 0x0001 does not.
	 */
	private static final short	USER_FLAG_VOIP_VOS		= (short)(0x100);
	public static final int	mUri = 0x11c8;

	public int					mReqId;
	public int					mSrcId;
	public short				mFlag;// 默认0
	public Vector<PYYUserInfo>	mUinfos		= new Vector<PYYUserInfo>();
	public int					mSid;
	public int					mAppId;

	public byte[] calleePhone;
	public byte[] callerPhone;
	
	
	public String toString() {
		String ret = "";
		ret += "mReqId:" + mReqId;
		ret += " mSrcId:" + mSrcId;
		ret += " mFlag:" + mFlag;
		ret += " mSid:" + mSid;
		ret += " mAppId:" + mAppId;
		int len = (mUinfos==null) ? 0 : mUinfos.size();
		ret += " mUinfos.len:" + len;
		// Only the first user entry is printed, however many the vector holds.
		if(len > 0) {
			PYYUserInfo info = mUinfos.elementAt(0);
			ret += " mUinfos[0] ==> mSrcId:" + info.mSrcId + " mIP:" + info.mIP + " mClientType:" + info.mClientType;
		}
		
		return ret;
	}

	public int size() {
		// mReqId and mSrcId as four-byte ints plus the two-byte mFlag, all written before the
		// vector.
		int hsize = 4 + 4 + 2;
		hsize += IProtoHelper.calcMarshallSize(mUinfos);
		hsize += 4 + 4 ;
		
		if((mFlag & USER_FLAG_VOIP_VOS) == USER_FLAG_VOIP_VOS) {
			hsize += IProtoHelper.calcMarshallSize(calleePhone);
			hsize += IProtoHelper.calcMarshallSize(callerPhone);
		}
		
		return hsize;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
		out.putShort(mFlag);
		out = IProtoHelper.marshall(out, mUinfos, PYYUserInfo.class);
		out.putInt(mSid);
		out.putInt(mAppId);
		
		if((mFlag & USER_FLAG_VOIP_VOS) == USER_FLAG_VOIP_VOS) {
			IProtoHelper.marshall(out, calleePhone);
			IProtoHelper.marshall(out, callerPhone);
		}
		
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mReqId = in.getInt();
			mSrcId = in.getInt();
			mFlag = in.getShort();
			IProtoHelper.unMarshall(in, mUinfos, PYYUserInfo.class);
			mSid = in.getInt();
			mAppId = in.getInt();
			
		}
		catch (BufferUnderflowException exception) {
			throw new InvalidProtocolData(exception);
		}
	}

}
