/*
 * Parcelable record of an alerting notice for an incoming call. It carries the sender, version,
 * source id, timestamp and the peer's platform, version and round-trip time across process
 * boundaries.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallAlertingInfo implements Parcelable {
    public int mFromUid; // 发信人uid
    public int mVersion; // 版本
    public int mSSrcId; // avchat id
    public long mTimeStamp; // 时间戳
    public int mPeerPlatform; // 对端的平台
    public int mPeerUVersion; // 对端的u版本
    public int mPeerRTT; // 网络延时

    public CallAlertingInfo() {
    }

    private CallAlertingInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Zero flags: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel exactly; the timestamp is the only long, so a
        // mismatch shifts every later field.
        dest.writeInt(mFromUid);
        dest.writeInt(mVersion);
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
        dest.writeInt(mPeerPlatform);
        dest.writeInt(mPeerUVersion);
        dest.writeInt(mPeerRTT);
    }

    /**
     * Can also refill an existing object from a Parcel, not only through CREATOR.
     */
    public void readFromParcel(Parcel source) {
        mFromUid = source.readInt();
        mVersion = source.readInt();
        mSSrcId = source.readInt();
        mTimeStamp = source.readLong();
        mPeerPlatform = source.readInt();
        mPeerUVersion = source.readInt();
        mPeerRTT = source.readInt();
    }

    public static final Parcelable.Creator<CallAlertingInfo> CREATOR = new Parcelable.Creator<CallAlertingInfo>() {

        @Override
        public CallAlertingInfo createFromParcel(Parcel source) {
            return new CallAlertingInfo(source);
        }

        @Override
        public CallAlertingInfo[] newArray(int size) {
            return new CallAlertingInfo[size];
        }
    };
}
