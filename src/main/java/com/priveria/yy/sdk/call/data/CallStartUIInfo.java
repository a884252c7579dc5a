/*
 * Parcelable record handed over when the call screen starts. It holds group, user and session ids,
 * the current and initial call type, video width and height, version, source and destination ids,
 * network type, the remote user name and a missed flag, all flattened in one order.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStartUIInfo implements Parcelable {
    public int mGid;
    public int mUid;
    public int mSid;
    public int mCalltype;
    public int mInitCalltype;
    public int mWidth;
    public int mHeight;
    public int mVersion;
    public int mSsrcid;
    public int mDsrcid;
    public int mNetworkType;
    public String mRemoteUserName;
    public int mIsMissed;

    public CallStartUIInfo() {
    }

    private CallStartUIInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGid);
        dest.writeInt(mUid);
        dest.writeInt(mSid);
        dest.writeInt(mCalltype);
        dest.writeInt(mInitCalltype);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mVersion);
        dest.writeInt(mSsrcid);
        dest.writeInt(mDsrcid);
        dest.writeInt(mNetworkType);
        // The name is the only string. writeString also accepts null, and readString returns the
        // value from the same position.
        dest.writeString(mRemoteUserName);
        // mIsMissed goes as a plain int, so any value survives the trip, not just 0 or 1.
        dest.writeInt(mIsMissed);
    }

    /**
     * Must read the thirteen fields in exactly the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel source) {
        mGid = source.readInt();
        mUid = source.readInt();
        mSid = source.readInt();
        mCalltype = source.readInt();
        mInitCalltype = source.readInt();
        mWidth = source.readInt();
        mHeight = source.readInt();
        mVersion = source.readInt();
        mSsrcid = source.readInt();
        mDsrcid = source.readInt();
        mNetworkType = source.readInt();
        mRemoteUserName = source.readString();
        mIsMissed = source.readInt();
    }

    public static final Parcelable.Creator<CallStartUIInfo> CREATOR = new Parcelable.Creator<CallStartUIInfo>() {

        @Override
        public CallStartUIInfo createFromParcel(Parcel source) {
            return new CallStartUIInfo(source);
        }

        @Override
        public CallStartUIInfo[] newArray(int size) {
            return new CallStartUIInfo[size];
        }
    };
}
