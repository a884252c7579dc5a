/*
 * Moves the result of a group creation between processes as a Parcel: seven scalar and string
 * fields, then three pairs of lists, each a uid list of Integer followed by a name list of String.
 * writeToParcel and CREATOR walk the fields in one fixed order. Readers depend on that order
 * alone, since no field tags or lengths are written apart from the lists' own.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply to createGroup: the new group and how the asked members were split into invited friends,
 * users not invited and blacklisted users. Sent to IGroupEventListener.
 */
public class CreateGroupResInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public int mTimeStamp;
    public String mGroupName;
    public int mGroupNo;
    public int mNumberLimit;
    public int mSeqId;
    /**
     * Starts empty, but CREATOR replaces every list with the one read from the parcel, so a list
     * that was null when written comes back null rather than empty.
     */
    public ArrayList<Integer> mFriendUids = new ArrayList<Integer>();
    public ArrayList<String> mFriendUserNames = new ArrayList<String>();
    public ArrayList<Integer> mNotFriendUids = new ArrayList<Integer>();
    public ArrayList<String> mNotFriendUserNames = new ArrayList<String>();
    public ArrayList<Integer> mBlackUids = new ArrayList<Integer>();
    public ArrayList<String> mBlackUserNames = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
        dest.writeInt(mTimeStamp);
        dest.writeString(mGroupName);
        dest.writeInt(mGroupNo);
        dest.writeInt(mNumberLimit);
        dest.writeInt(mSeqId);
        // writeList tags each element with its type, which is why the uid lists are read with
        // readArrayList and a class loader. The name lists use the plainer writeStringList and
        // createStringArrayList pair.
        dest.writeList(mFriendUids);
        dest.writeStringList(mFriendUserNames);
        dest.writeList(mNotFriendUids);
        dest.writeStringList(mNotFriendUserNames);
        dest.writeList(mBlackUids);
        dest.writeStringList(mBlackUserNames);
    }

    public static final Creator<CreateGroupResInfo> CREATOR = new Creator<CreateGroupResInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public CreateGroupResInfo createFromParcel(Parcel source) {
            CreateGroupResInfo info = new CreateGroupResInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mTimeStamp = source.readInt();
            // readString gives back null when mGroupName was null on write.
            info.mGroupName = source.readString();
            info.mGroupNo = source.readInt();
            info.mNumberLimit = source.readInt();
            info.mSeqId = source.readInt();
            info.mFriendUids = source.readArrayList(Integer.class.getClassLoader());
            info.mFriendUserNames = source.createStringArrayList();
            info.mNotFriendUids = source.readArrayList(Integer.class.getClassLoader());
            info.mNotFriendUserNames = source.createStringArrayList();
            info.mBlackUids = source.readArrayList(Integer.class.getClassLoader());
            info.mBlackUserNames = source.createStringArrayList();
            return info;
        }

        @Override
        public CreateGroupResInfo[] newArray(int size) {
            return new CreateGroupResInfo[size];
        }
    };
}
