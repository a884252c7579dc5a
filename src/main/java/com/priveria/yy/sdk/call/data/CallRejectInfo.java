/*
 * Parcelable record of a call rejection: reason code, sender uid, source id and timestamp.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRejectInfo implements Parcelable {
    public int mReason;
    public int mFromUid;
    public int mSSrcId;
    public long mTimeStamp;

    public CallRejectInfo() {
    }

    private CallRejectInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints are followed by one long. readFromParcel reads them in this same order, and a
        // change to one side must be mirrored on the other.
        dest.writeInt(mReason);
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
    }

    public void readFromParcel(Parcel source) {
        mReason = source.readInt();
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        mTimeStamp = source.readLong();
    }

    public static final Parcelable.Creator<CallRejectInfo> CREATOR = new Parcelable.Creator<CallRejectInfo>() {

        @Override
        public CallRejectInfo createFromParcel(Parcel source) {
            // CREATOR rebuilds the object through the private constructor, which calls
            // readFromParcel.
            return new CallRejectInfo(source);
        }

        @Override
        public CallRejectInfo[] newArray(int size) {
            return new CallRejectInfo[size];
        }
    };
}
