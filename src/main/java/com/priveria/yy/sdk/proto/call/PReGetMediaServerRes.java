/*
 * Encodes and decodes four ids followed by two IpInfo lists, media first and then video, with
 * IProtoHelper writing and sizing the lists. Both vectors are created empty with the object, and
 * unmarshall fills those same instances, so toString can call size() on them. size() is 16 bytes
 * plus whatever IProtoHelper reports for each list.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.IpInfo;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PReGetMediaServerRes implements Marshallable {
	public static final int mUri = 0x16c8;
	
	public int mReqId;
	public int mSrcId;
	public int mSid;
	public int mUid;

	public Vector<IpInfo> mMediaProxyInfo = new Vector<IpInfo>();
	public Vector<IpInfo> mVideoProxyInfo = new Vector<IpInfo>();

	@Override
	public String toString() {
		String info = "";
		// Values print as unsigned 32-bit numbers. The labels have no separating spaces, so the
		// four appear run together.
		info += "mReqId:" + ((long)mReqId & 0xffffffffL);
		info += "mSrcId:" + ((long)mSrcId & 0xffffffffL);
		info += "mSid:" + ((long)mSid & 0xffffffffL);
		info += "mUid:" + ((long)mUid & 0xffffffffL);

		info += " mMediaProxyInfo size:" + mMediaProxyInfo.size();

		info += " mVideoProxyInfo size:" + mVideoProxyInfo.size();

		return info;
	}

	@Override
	public int size() {
		int size = 4 * 4;

		size += IProtoHelper.calcMarshallSize(mMediaProxyInfo);

		size += IProtoHelper.calcMarshallSize(mVideoProxyInfo);

		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		// Here sid comes before uid, unlike the request, which orders uid, IP, sid.
		bb.putInt(mReqId);
		bb.putInt(mSrcId);
		bb.putInt(mSid);
		bb.putInt(mUid);

		IProtoHelper.marshall(bb, mMediaProxyInfo, IpInfo.class);
		IProtoHelper.marshall(bb, mVideoProxyInfo, IpInfo.class);

		return bb;
	}

	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {

		try {
			this.mReqId = bb.getInt();
			this.mSrcId = bb.getInt();
			this.mSid = bb.getInt();
			this.mUid = bb.getInt();

			// The lists are read in the same order marshall writes them, media and then video.
			IProtoHelper.unMarshall(bb, mMediaProxyInfo, IpInfo.class);

			IProtoHelper.unMarshall(bb, mVideoProxyInfo, IpInfo.class);
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
