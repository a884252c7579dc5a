/*
 * Parcelable record of a call-accept answer: whether the call was accepted, the remote video size,
 * sender uid, source id, timestamp, network type and accept type. All of it is written to and read
 * back from a Parcel in one fixed field order.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallAcceptInfo implements Parcelable {
    public boolean mAccept;
    public int mRemoteW;
    public int mRemoteH;
    public int mFromUid;
    public int mSSrcId;
    public long mTimeStamp;
    public int mNetworkType;
    public int mCallAcceptType;

    public CallAcceptInfo() {
    }

    private CallAcceptInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order readFromParcel reads them; adding or moving a field
        // means changing both methods.
        dest.writeInt(mAccept ? 1 : 0);
        dest.writeInt(mRemoteW);
        dest.writeInt(mRemoteH);
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
        dest.writeInt(mNetworkType);
        dest.writeInt(mCallAcceptType);
    }

    public void readFromParcel(Parcel source) {
        // The boolean travels as an int, 1 or 0, and any positive value reads back as true.
        mAccept = source.readInt() > 0 ? true : false;
        mRemoteW = source.readInt();
        mRemoteH = source.readInt();
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        mTimeStamp = source.readLong();
        mNetworkType = source.readInt();
        mCallAcceptType = source.readInt();
    }

    public static final Parcelable.Creator<CallAcceptInfo> CREATOR = new Parcelable.Creator<CallAcceptInfo>() {

        @Override
        public CallAcceptInfo createFromParcel(Parcel source) {
            // The private constructor fills the new object by calling readFromParcel.
            return new CallAcceptInfo(source);
        }

        @Override
        public CallAcceptInfo[] newArray(int size) {
            return new CallAcceptInfo[size];
        }
    };

}
