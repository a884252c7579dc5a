/*
 * Holds a media server assignment for a call: a source id, a pip uid, a timestamp, an opaque
 * cookie and two lists of proxy addresses, one for media and one for video. One binary layout
 * serves both the wire protocol, through marshall and unmarshall, and Android Parcels. For
 * Parcels, writeToParcel and readFromParcel wrap that layout in a length-prefixed byte array. size
 * must stay in step with marshall, because writeToParcel allocates exactly size() bytes before
 * marshalling into them.
 */
package com.priveria.yy.sdk.proto.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.IpInfo;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PYYMediaServerInfo implements Marshallable, Parcelable {

    public int mSrcId; // 用户Id
    public int mPipUid;
    public int mTimestamp;
    public byte[] mCookie;
    /**
     * Both lists are created up front because unmarshall passes these same instances to
     * IProtoHelper to fill instead of assigning new ones, so they must be non-null before
     * decoding.
     */
    public Vector<IpInfo> mMediaProxyInfo = new Vector<IpInfo>();
    public Vector<IpInfo> mVideoProxyInfo = new Vector<IpInfo>();
    
    public PYYMediaServerInfo() {
    }

    /**
     * Used only by CREATOR; all fields are decoded from the parcel through readFromParcel.
     */
    private PYYMediaServerInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        String str = "";
        str += "mSrcId:" + mSrcId;
        str += " mPipUid:" + mPipUid;
        str += " mTimestamp:" + mTimestamp;
        str += " mCookie.len:" + (mCookie == null ? 0 : mCookie.length);
        if (mCookie != null && mCookie.length > 0) {
            str += " mCookie:" + mCookie.toString();
        }

        str += " mMediaProxyInfo.len:" + (mMediaProxyInfo == null ? 0 : mMediaProxyInfo.size()) + " ";
        if (mMediaProxyInfo != null) {
            for (IpInfo mediaProxyInfo : mMediaProxyInfo) {
                str += mediaProxyInfo.toString();
            }
            str += "\n";
        }

        str += " mVideoProxyInfo.len:" + (mVideoProxyInfo == null ? 0 : mVideoProxyInfo.size());
        if (mVideoProxyInfo != null) {
            for (IpInfo videoProxyInfo : mVideoProxyInfo) {
                str += videoProxyInfo.toString();
            }
            str += "\n";
        }
        return str;
    }

    @Override
    public int size() {
        // The fixed part is 12 bytes for the three ints. The cookie and both lists add whatever
        // IProtoHelper computes for their encodings, so this total must match what marshall
        // writes, in the same order.
        int size = 0;
        size += 4; // mSrcId
        size += 4; // mPipUid
        size += 4; // mTimestamp
        size += IProtoHelper.calcMarshallSize(mCookie);
        size += IProtoHelper.calcMarshallSize(mMediaProxyInfo);
        size += IProtoHelper.calcMarshallSize(mVideoProxyInfo);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mSrcId);
        out.putInt(mPipUid);
        out.putInt(mTimestamp);
        IProtoHelper.marshall(out, mCookie);
        // The buffer returned by the list marshall is kept and used for the next write, so the
        // chain goes on with whatever buffer the helper hands back.
        out = IProtoHelper.marshall(out, mMediaProxyInfo, IpInfo.class);
        return IProtoHelper.marshall(out, mVideoProxyInfo, IpInfo.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are read in exactly the order marshall writes them; a buffer that ends early is
        // reported as InvalidProtocolData instead of the raw underflow.
        try {
            mSrcId = in.getInt();
            mPipUid = in.getInt();
            mTimestamp = in.getInt();
            mCookie = IProtoHelper.unMarshallByteArray(in);
            IProtoHelper.unMarshall(in, mMediaProxyInfo, IpInfo.class);
            IProtoHelper.unMarshall(in, mVideoProxyInfo, IpInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is sized from size() and filled by marshall. The byte count is written first
        // so that readFromParcel can allocate an array of the same length before reading the bytes
        // back.
        byte[] bits = new byte[this.size()];
        this.marshall(ByteBuffer.wrap(bits));
        dest.writeInt(bits.length);
        dest.writeByteArray(bits);
    }
    
    public void readFromParcel(Parcel source) {
        // Must mirror writeToParcel: the int length comes first, then exactly that many bytes. If
        // decoding fails the exception is only printed, so fields read before the failure keep
        // their new values and the rest keep their old ones.
        int inCapacity = source.readInt();
        byte[] bits = new byte[inCapacity];
        source.readByteArray(bits);
        try {
            this.unmarshall(ByteBuffer.wrap(bits));
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Required by Parcelable; Android calls it to rebuild instances from a Parcel, through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<PYYMediaServerInfo> CREATOR = new Parcelable.Creator<PYYMediaServerInfo>() {
        public PYYMediaServerInfo createFromParcel(Parcel in) {
            return new PYYMediaServerInfo(in);
        }

        public PYYMediaServerInfo[] newArray(int size) {
            return new PYYMediaServerInfo[size];
        }
    };
}
