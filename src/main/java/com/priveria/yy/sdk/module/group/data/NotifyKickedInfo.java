/*
 * Flattens a kick notice into a Parcel: mGid as a long, then mSid, mKickedUid and mAdmin as ints,
 * then mPreTime and mSendTime as longs. createFromParcel reads the same six values in the same
 * order.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An admin removed a member from a group. Sent to IGroupEventListener.
 */
public class NotifyKickedInfo implements Parcelable {
    public long mGid;
    public int mSid;
    /**
     * mKickedUid and mAdmin are both ints and sit next to each other, so swapping their reads
     * would not fail but would exchange the two uids.
     */
    public int mKickedUid;
    public int mAdmin;
    public long mPreTime;
    public long mSendTime;

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeInt(mKickedUid);
        dest.writeInt(mAdmin);
        dest.writeLong(mPreTime);
        dest.writeLong(mSendTime);
    }

    public static final Creator<NotifyKickedInfo> CREATOR = new Creator<NotifyKickedInfo>() {
        @Override
        public NotifyKickedInfo createFromParcel(Parcel source) {
            NotifyKickedInfo info = new NotifyKickedInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mKickedUid = source.readInt();
            info.mAdmin = source.readInt();
            info.mPreTime = source.readLong();
            info.mSendTime = source.readLong();
            return info;
        }

        @Override
        public NotifyKickedInfo[] newArray(int size) {
            return new NotifyKickedInfo[size];
        }
    };
}
