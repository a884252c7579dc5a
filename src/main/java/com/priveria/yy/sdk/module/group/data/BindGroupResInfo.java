/*
 * Carries mGid and mSid across a Parcel. writeToParcel writes the long and then the int, and
 * CREATOR reads them back in that same order, so the two must change together or later fields read
 * the wrong bytes.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply to bindMediaGroupCall. Sent to IGroupEventListener.
 */
public class BindGroupResInfo implements Parcelable {
    public long mGid;
    public int mSid;

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGid);
        dest.writeInt(mSid);
    }

    public static final Creator<BindGroupResInfo> CREATOR = new Creator<BindGroupResInfo>() {
        @Override
        public BindGroupResInfo createFromParcel(Parcel source) {
            BindGroupResInfo info = new BindGroupResInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            return info;
        }

        @Override
        public BindGroupResInfo[] newArray(int size) {
            return new BindGroupResInfo[size];
        }
    };
}
