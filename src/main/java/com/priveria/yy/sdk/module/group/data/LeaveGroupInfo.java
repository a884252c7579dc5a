/*
 * Moves a leave notice across a Parcel as a long, two ints and two longs, in the order mGid, mSid,
 * mLeaver, mPreTime, mSendTime. createFromParcel reads the same sequence, and because int and long
 * widths differ, one misplaced read corrupts all later fields.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member left a group. Sent to IGroupEventListener.
 */
public class LeaveGroupInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public int mLeaver;
    /**
     * mPreTime and mSendTime are 64-bit and must use writeLong and readLong on both sides.
     */
    public long mPreTime;
    public long mSendTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeInt(mLeaver);
        dest.writeLong(mPreTime);
        dest.writeLong(mSendTime);
    }

    public static final Creator<LeaveGroupInfo> CREATOR = new Creator<LeaveGroupInfo>() {
        @Override
        public LeaveGroupInfo createFromParcel(Parcel source) {
            LeaveGroupInfo info = new LeaveGroupInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mLeaver = source.readInt();
            info.mPreTime = source.readLong();
            info.mSendTime = source.readLong();
            return info;
        }

        @Override
        public LeaveGroupInfo[] newArray(int size) {
            return new LeaveGroupInfo[size];
        }
    };
}
