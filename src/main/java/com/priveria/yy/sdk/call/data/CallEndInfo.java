/*
 * Parcelable record of a call-end notice: reason code, sender uid, whether every party has ended,
 * source id and timestamp, serialized in one fixed order.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallEndInfo implements Parcelable {
    public int mReason;
    public int mFromUid;
    public boolean mAllEnd;
    public int mSSrcId;
    public long mTimeStamp;

    public CallEndInfo() {
    }

    private CallEndInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mReason);
        dest.writeInt(mFromUid);
        // The flag goes as an int, 1 or 0, and on reading any positive int means true. Keep this
        // order in step with readFromParcel.
        dest.writeInt(mAllEnd ? 1 : 0);
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
    }

    public void readFromParcel(Parcel source) {
        mReason = source.readInt();
        mFromUid = source.readInt();
        mAllEnd = source.readInt() > 0 ? true : false;
        mSSrcId = source.readInt();
        mTimeStamp = source.readLong();
    }

    public static final Parcelable.Creator<CallEndInfo> CREATOR = new Parcelable.Creator<CallEndInfo>() {

        @Override
        public CallEndInfo createFromParcel(Parcel source) {
            // Built by the private constructor, which reads the fields through readFromParcel.
            return new CallEndInfo(source);
        }

        @Override
        public CallEndInfo[] newArray(int size) {
            return new CallEndInfo[size];
        }
    };
}
