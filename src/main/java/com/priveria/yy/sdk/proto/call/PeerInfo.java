/*
 * Describes the other party in a call: video dimensions, versions, call reason and sequence,
 * platform, network and call type, app id, buddy flags and a map of extra byte blobs keyed by
 * integer. marshall writes every field each time. unmarshall reads the fields after mCallType only
 * while bytes remain, so shorter encodings still decode. Height goes on the wire before width in
 * both directions.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class PeerInfo implements Marshallable {

    /**
     * The fixed portion adds up to 30 bytes: two shorts, three ints, three bytes, an int, a byte,
     * an int and a short, in marshall's order up to mBuddyFlag. The extern map is sized separately
     * in size().
     */
    static final int SIZE = 2 + 2 + 4 + 4 + 4 + 1 + 1 + 1 + 4 + 1 + 4 + 2;
    
    public short mWidth;
    public short mHeight;
    public int mVersion;
    public int mCallReason;
    public int mCallSeqid;
    public byte mPlatform;
    public byte mNet;
    public byte mCallType;
    public int mUVersion;
    public byte mInitCallType;
    public int mAppId; 
    public short mBuddyFlag;
    /**
     * Integer keys such as KEY_EXTERN_INFO_MIUI_1 map to raw byte arrays, which IProtoHelper
     * encodes after the fixed fields.
     */
    public HashMap<Integer, byte[]> mExternInfo = new HashMap<Integer, byte[]>();
    
    public static int KEY_EXTERN_INFO_MIUI_1 = 1;
    public static int KEY_EXTERN_INFO_MIUI_2 = 2;

    @Override
    public String toString() {
        String str = "PeerInfo ";
        str += "mWidth:" + mWidth;
        str += ", mHeight:" + mHeight;
        str += ", mVersion:" + mVersion;
        str += ", mCallReason:" + mCallReason;
        // Masking with 0xFFFFFFFFL prints the sequence id as unsigned, e.g. -1 shows as
        // 4294967295.
        str += ", mCallSeqid:" + (mCallSeqid & 0xFFFFFFFFL);
        str += ", mPlatform:" + mPlatform;
        str += ", mNet:" + mNet;
        str += ", mCallType:" + mCallType;
        str += ", mUVersion:" + mUVersion;
        str += ", appId:" + mAppId;
        str += ", mBuddyFlag:" + mBuddyFlag;
        return str;
    }

    @Override
    public int size() {
        int size = SIZE;
        size += IProtoHelper.calcMarshallSize(mExternInfo);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Height is written before width and unmarshall reads them in the same order, so swapping
        // only one side would exchange the two values.
        out.putShort(mHeight);
        out.putShort(mWidth);
        out.putInt(mVersion);
        out.putInt(mCallReason);
        out.putInt(mCallSeqid);
        out.put(mPlatform);
        out.put(mNet);
        out.put(mCallType);
        out.putInt(mUVersion);
        out.put(mInitCallType);
        out.putInt(mAppId);
        out.putShort(mBuddyFlag);
        IProtoHelper.marshall(out, mExternInfo, byte[].class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        mHeight = in.getShort();
        mWidth = in.getShort();
        mVersion = in.getInt();
        mCallReason = in.getInt();
        mCallSeqid = in.getInt();
        mPlatform = in.get();
        mNet = in.get();
        mCallType = in.get();
        // Everything after mCallType is optional: each group is read only if the buffer still has
        // data, and fields that are absent keep their current values.
        if (in.hasRemaining()) {
            mUVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            mInitCallType = in.get();
        }
        // appId and buddy flag are read only when both are present
        if (in.remaining() >= 4 + 2) {
            mAppId = in.getInt();
            mBuddyFlag = in.getShort();
        }
        // Whatever bytes are left after the fixed fields are decoded as the extern map.
        if (in.hasRemaining()) {
            IProtoHelper.unMarshall(in, mExternInfo, Integer.class, byte[].class);
        }
    }
}
