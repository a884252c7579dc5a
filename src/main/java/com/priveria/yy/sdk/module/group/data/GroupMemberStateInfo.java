/*
 * Moves one group's mGid, mSid, name, mFlag and member uid list through a Parcel. createFromParcel
 * must read the five values in the same order that writeToParcel writes them, ending with the
 * list.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Members of one group, as fetched from the server. Sent to IGroupEventListener.
 */
public class GroupMemberStateInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public String mGroupName;
    public int mFlag;
    /**
     * Empty by default, yet createFromParcel overwrites it with readArrayList's result, which is
     * null when a null list was written, so readers should expect null after a round trip.
     */
    public ArrayList<Integer> mMembers = new ArrayList<Integer>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeString(mGroupName);
        dest.writeInt(mFlag);
        // Each Integer element is written with a type tag before its value.
        dest.writeList(mMembers);
    }

    public static final Creator<GroupMemberStateInfo> CREATOR = new Creator<GroupMemberStateInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public GroupMemberStateInfo createFromParcel(Parcel source) {
            GroupMemberStateInfo info = new GroupMemberStateInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mGroupName = source.readString();
            info.mFlag = source.readInt();
            info.mMembers = source.readArrayList(Integer.class.getClassLoader());
            return info;
        }

        @Override
        public GroupMemberStateInfo[] newArray(int size) {
            return new GroupMemberStateInfo[size];
        }
    };
}
