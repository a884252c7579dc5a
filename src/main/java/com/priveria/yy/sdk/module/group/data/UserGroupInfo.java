/*
 * Parcels one group entry: mGid, mSid, mTimeStamp, mGroupAttr, the name and the member uid list,
 * written and read in this order by the two methods.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One of the groups the user belongs to. Sent to IGroupEventListener.
 */
public class UserGroupInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public int mTimeStamp;
    public short mGroupAttr;
    public String mGroupName;
    public ArrayList<Integer> mMemberList = new ArrayList<Integer>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeInt(mTimeStamp);
        // Parcel has no short writer, so mGroupAttr is widened to an int. For example, -2 becomes
        // the int -2 and the cast on read yields -2 again, so every short value round-trips.
        dest.writeInt(mGroupAttr);
        dest.writeString(mGroupName);
        dest.writeList(mMemberList);
    }

    public static final Creator<UserGroupInfo> CREATOR = new Creator<UserGroupInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public UserGroupInfo createFromParcel(Parcel source) {
            UserGroupInfo info = new UserGroupInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mTimeStamp = source.readInt();
            info.mGroupAttr = (short) source.readInt();
            info.mGroupName = source.readString();
            // Replaces the default empty list, and becomes null if null was written.
            info.mMemberList = source.readArrayList(Integer.class.getClassLoader());
            return info;
        }

        @Override
        public UserGroupInfo[] newArray(int size) {
            return new UserGroupInfo[size];
        }
    };
}
