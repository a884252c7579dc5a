/*
 * Parcels mGid, mSid and mState, written as a long and two ints and read back in that exact order.
 * Swapping the two int reads would still succeed silently but would exchange mSid and mState.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a group as answered to pullGroupStatus. Sent to IGroupEventListener.
 */
public class GroupStateInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public int mState;

    @Override
    public int describeContents() {
        // Zero, as nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeInt(mState);
    }

    public static final Creator<GroupStateInfo> CREATOR = new Creator<GroupStateInfo>() {
        @Override
        public GroupStateInfo createFromParcel(Parcel source) {
            GroupStateInfo info = new GroupStateInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mState = source.readInt();
            return info;
        }

        @Override
        public GroupStateInfo[] newArray(int size) {
            // Returns an array of nulls for the parcel framework to fill.
            return new GroupStateInfo[size];
        }
    };
}
