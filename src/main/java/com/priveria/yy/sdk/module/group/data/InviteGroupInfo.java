/*
 * Holds an incoming group invitation and flattens it into a Parcel: two ids, an int time, two long
 * times, the inviter, the name, then a uid list with a matching name list. writeToParcel and
 * createFromParcel must keep the same order and types. mTimeStamp is an int while mPreTime and
 * mSendTime are longs, so mixing them up would shift every later read.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An invitation into a group, received from another member. Sent to IGroupEventListener.
 */
public class InviteGroupInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public int mTimeStamp;
    public long mPreTime;
    public long mSendTime;
    public int mInvitor;
    public String mGroupName;
    /**
     * Replaced on read by readArrayList's result. Nothing here checks that mFriendUids and
     * mFriendUserNames have equal length, so a reader pairing them by index should compare the
     * sizes first.
     */
    public ArrayList<Integer> mFriendUids = new ArrayList<Integer>();
    public ArrayList<String> mFriendUserNames = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeInt(mTimeStamp);
        dest.writeLong(mPreTime);
        dest.writeLong(mSendTime);
        dest.writeInt(mInvitor);
        dest.writeString(mGroupName);
        dest.writeList(mFriendUids);
        dest.writeStringList(mFriendUserNames);
    }

    public static final Creator<InviteGroupInfo> CREATOR = new Creator<InviteGroupInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public InviteGroupInfo createFromParcel(Parcel source) {
            InviteGroupInfo info = new InviteGroupInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mTimeStamp = source.readInt();
            info.mPreTime = source.readLong();
            info.mSendTime = source.readLong();
            info.mInvitor = source.readInt();
            // A null mGroupName survives the round trip as null.
            info.mGroupName = source.readString();
            info.mFriendUids = source.readArrayList(Integer.class.getClassLoader());
            info.mFriendUserNames = source.createStringArrayList();
            return info;
        }

        @Override
        public InviteGroupInfo[] newArray(int size) {
            return new InviteGroupInfo[size];
        }
    };
}
