/*
 * Carries a join result: a result code, ids, an optional cookie behind a short length prefix, two
 * timestamps and two lists of proxy addresses. marshall, unmarshall and size() walk the fields in
 * the same order. All three hand the IpInfo lists to IProtoHelper, which keeps encoding and sizing
 * in step. Both proxy vectors start empty, and unmarshall fills those existing instances rather
 * than creating new ones.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.IpInfo;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PJoinChannelRes implements Marshallable {
    public int mSrcId;
    public int mUid;

    public short mResCode;
    public int mReqId;
    public int mSid;
    public int mTimestamp;
    public int mSidTimestamp;

    /**
     * Null stands for no cookie. Decoding a zero length gives null, not an empty array.
     */
    public byte[] mCookie;

    public Vector<IpInfo> mMediaProxyInfo = new Vector<IpInfo>();
    public Vector<IpInfo> mVideoProxyInfo = new Vector<IpInfo>();

    public static final int mUri = 0x4c8;

    @Override
    public String toString() {
        String info = "";
        info += "mResCode:" + mResCode;
        info += " mReqid:" + mReqId;
        // Masking with 0xffffffffL prints the ids as unsigned 32-bit values, so -1 shows as
        // 4294967295.
        info += " mSrcId:" + ((long) mSrcId & 0xffffffffL);
        info += " mUid:" + ((long) mUid & 0xffffffffL);

        info += " mCookie.len:" + (mCookie == null ? 0 : mCookie.length);

        info += " mTimestamp:" + mTimestamp;
        info += " mSidTimestamp:" + mSidTimestamp;
        info += " mMediaProxyInfo.len:"
                + (mMediaProxyInfo == null ? 0 : mMediaProxyInfo.size());
        if (mMediaProxyInfo != null) {
            for (IpInfo one : mMediaProxyInfo) {
                info += one.toString();
            }
        }

        info += "\n";
        info += " mVideoProxyInfo.len:"
                + (mVideoProxyInfo == null ? 0 : mVideoProxyInfo.size());
        if (mVideoProxyInfo != null) {
            for (IpInfo one : mVideoProxyInfo) {
                info += one.toString();
            }
        }

        return info;
    }

    @Override
    public int size() {
        int cookieLen = 0;
        if (mCookie != null) {
            cookieLen = mCookie.length;
        }

        // Fixed part: a short code and four ints (18 bytes), the cookie's 2-byte length plus its
        // bytes, and two timestamp ints. Example: an 8-byte cookie gives 18 + 2 + 8 + 8 = 36
        // before the list sizes are added.
        return 2 + 4 + 4 + 4 + 4
                // cookie
                + 2 + cookieLen + 4 + 4
                + IProtoHelper.calcMarshallSize(mMediaProxyInfo)
                + IProtoHelper.calcMarshallSize(mVideoProxyInfo);

    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        // Wire order differs from declaration order: result code and request id come first, and
        // sid is written before uid.
        bb.putShort(mResCode);
        bb.putInt(mReqId);
        bb.putInt(mSrcId);
        bb.putInt(mSid);
        bb.putInt(mUid);

        // A null cookie and an empty cookie both go out as a bare zero length, which unmarshall
        // turns back into null.
        if (mCookie == null || mCookie.length == 0) {
            bb.putShort((short) 0);
        } else {
            bb.putShort((short) mCookie.length);
            bb.put(mCookie, 0, mCookie.length);
        }
        bb.putInt(mTimestamp);
        bb.putInt(mSidTimestamp);

        IProtoHelper.marshall(bb, mMediaProxyInfo, IpInfo.class);
        IProtoHelper.marshall(bb, mVideoProxyInfo, IpInfo.class);

        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {

        try {
            mResCode = bb.getShort();
            mReqId = bb.getInt();
            mSrcId = bb.getInt();
            mSid = bb.getInt();
            mUid = bb.getInt();

            short l = bb.getShort();
            // A negative length is refused before any array is allocated.
            if (l < 0) {
                throw new InvalidProtocolData(InvalidProtocolData.ERROR_LEN);
            } else if (l > 0) {
                mCookie = new byte[l];
                bb.get(mCookie, 0, l);
            } else {
                mCookie = null;
            }

            mTimestamp = bb.getInt();
            mSidTimestamp = bb.getInt();
            IProtoHelper.unMarshall(bb, mMediaProxyInfo, IpInfo.class);
            IProtoHelper.unMarshall(bb, mVideoProxyInfo, IpInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
