/*
 * Parcelable record passed when a call's audio/video starts: session and source ids, begin,
 * request and response timestamps, and the peer's platform, version and uid.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStartAVInfo implements Parcelable {
    public int mSid;
    public int mSSrcId;
    public long mBeginTs;
    public long mReqTs;
    public long mResTs;
    public int mPeerPlatform;
    public int mPeerUVersion; // 对端的u版本
    public int mPeerUid; // 对端的uid

    public CallStartAVInfo() {
    }

    private CallStartAVInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Zero: there are no file descriptors in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSid);
        dest.writeInt(mSSrcId);
        // The three longs sit between the leading ints and the peer fields. readFromParcel must
        // keep this exact layout, since a Parcel carries no field names.
        dest.writeLong(mBeginTs);
        dest.writeLong(mReqTs);
        dest.writeLong(mResTs);
        dest.writeInt(mPeerPlatform);
        dest.writeInt(mPeerUVersion);
        dest.writeInt(mPeerUid);
    }

    /**
     * Reads into the existing object and overwrites every field; CREATOR uses it through the
     * private constructor.
     */
    public void readFromParcel(Parcel source) {
        mSid = source.readInt();
        mSSrcId = source.readInt();
        mBeginTs = source.readLong();
        mReqTs = source.readLong();
        mResTs = source.readLong();
        mPeerPlatform = source.readInt();
        mPeerUVersion = source.readInt();
        mPeerUid = source.readInt();
    }

    public static final Parcelable.Creator<CallStartAVInfo> CREATOR = new Parcelable.Creator<CallStartAVInfo>() {

        @Override
        public CallStartAVInfo createFromParcel(Parcel source) {
            return new CallStartAVInfo(source);
        }

        @Override
        public CallStartAVInfo[] newArray(int size) {
            return new CallStartAVInfo[size];
        }
    };
}
