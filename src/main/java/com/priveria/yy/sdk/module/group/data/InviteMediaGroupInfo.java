/*
 * Wraps mGid and mSid for Parcel transport: writeToParcel emits a long then an int, and CREATOR
 * reads them back in that order.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An invitation into a group media call. Sent to IGroupEventListener.
 */
public class InviteMediaGroupInfo implements Parcelable {
    public long mGid;
    public int mSid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
    }

    public static final Creator<InviteMediaGroupInfo> CREATOR = new Creator<InviteMediaGroupInfo>() {
        @Override
        public InviteMediaGroupInfo createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so any field added later keeps its default
            // unless both methods also handle it.
            InviteMediaGroupInfo info = new InviteMediaGroupInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            return info;
        }

        @Override
        public InviteMediaGroupInfo[] newArray(int size) {
            // Used for typed arrays; every slot starts null.
            return new InviteMediaGroupInfo[size];
        }
    };
}
