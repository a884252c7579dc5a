/*
 * Pairs a remark string with an int time and encodes the pair, string first, either to a
 * ByteBuffer or to an Android Parcel in the same order. It is the element type that
 * PCS_queryRecoRemarkListRes decodes for its list.
 */
package com.priveria.yy.sdk.protocol.news.child;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * One remark the child attached to recommendations for a parent, with the time it was last used.
 */
public class tagRemarkInfo implements Marshallable, Parcelable {
    public String remark;
    public int time;

    public tagRemarkInfo() {
    }

    @Override
    public int size() {
        // Only the remark's helper size varies; time adds a fixed 4 bytes.
        return IProtoHelper.calcMarshallSize(remark) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, remark);
        out.putInt(time);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // If this read throws BufferUnderflowException, time is not touched and
            // InvalidProtocolData is thrown instead.
            remark = IProtoHelper.unMarshallShortString(in);
            time = in.getInt();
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
        // The Parcel order must match readFromParcel: remark, then time.
        dest.writeString(remark);
        dest.writeInt(time);
    }

    public void readFromParcel(Parcel in) {
        remark = in.readString();
        time = in.readInt();
    }

    @Override
    public String toString() {
        return "tagRemarkInfo remark=" + remark + " time=" + time;
    }

    /**
     * newArray returns an array of nulls; only createFromParcel builds filled items.
     */
    public static final Parcelable.Creator<tagRemarkInfo> CREATOR = new Parcelable.Creator<tagRemarkInfo>() {
        public tagRemarkInfo createFromParcel(Parcel in) {
            tagRemarkInfo info = new tagRemarkInfo();
            info.readFromParcel(in);
            return info;
        }

        public tagRemarkInfo[] newArray(int size) {
            return new tagRemarkInfo[size];
        }
    };
}
