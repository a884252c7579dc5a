/*
 * Parcels mGid and mSid as a long followed by an int. The reader in CREATOR mirrors that order,
 * since reading the int first would take half of the long.
 */
package com.priveria.yy.sdk.module.group.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply to kickSomeOne. Sent to IGroupEventListener.
 */
public class KickUserResInfo implements Parcelable {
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

    public static final Creator<KickUserResInfo> CREATOR = new Creator<KickUserResInfo>() {
        @Override
        public KickUserResInfo createFromParcel(Parcel source) {
            // A plain new instance whose two fields are overwritten straight away from the parcel.
            KickUserResInfo info = new KickUserResInfo();
            info.mGid = source.readLong();
            info.mSid = source.readInt();
            return info;
        }

        @Override
        public KickUserResInfo[] newArray(int size) {
            return new KickUserResInfo[size];
        }
    };
}
