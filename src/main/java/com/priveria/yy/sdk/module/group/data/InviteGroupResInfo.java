/*
 * Flattens an invite outcome into a Parcel: four ints after mGid, then five lists, one uid list on
 * its own followed by two uid/name pairs. Both methods must walk this exact sequence, because the
 * parcel stores values back to back with nothing naming them.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply to inviteGroup: which of the asked users were invited, not invited or blacklisted. Sent to
 * IGroupEventListener.
 */
public class InviteGroupResInfo implements Parcelable {
    public long mGid;
    public int mSid;
    public int mTimeStamp;
    public int mNumberLimit;
    /**
     * Unlike the other two groups, the invited uids carry no name list, so the write and read of
     * mFriendUids are followed directly by mNotFriendUids.
     */
    public ArrayList<Integer> mFriendUids = new ArrayList<Integer>();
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
        dest.writeInt(mNumberLimit);
        // writeList stores a count and then each Integer with its type tag; an empty list writes
        // only the count of zero.
        dest.writeList(mFriendUids);
        dest.writeList(mNotFriendUids);
        dest.writeStringList(mNotFriendUserNames);
        dest.writeList(mBlackUids);
        dest.writeStringList(mBlackUserNames);
    }

    public static final Creator<InviteGroupResInfo> CREATOR = new Creator<InviteGroupResInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public InviteGroupResInfo createFromParcel(Parcel source) {
            InviteGroupResInfo info = new InviteGroupResInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            info.mTimeStamp = source.readInt();
            info.mNumberLimit = source.readInt();
            // Each readArrayList call yields a new ArrayList, or null if null was written, and
            // replaces the empty default.
            info.mFriendUids = source.readArrayList(Integer.class.getClassLoader());
            info.mNotFriendUids = source.readArrayList(Integer.class.getClassLoader());
            info.mNotFriendUserNames = source.createStringArrayList();
            info.mBlackUids = source.readArrayList(Integer.class.getClassLoader());
            info.mBlackUserNames = source.createStringArrayList();
            return info;
        }

        @Override
        public InviteGroupResInfo[] newArray(int size) {
            return new InviteGroupResInfo[size];
        }
    };
}
