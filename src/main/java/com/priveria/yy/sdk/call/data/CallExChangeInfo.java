/*
 * Parcelable record of an information exchange during a call: sender uid, source id and a map from
 * integer keys to text values.
 */
package com.priveria.yy.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CallExChangeInfo implements Parcelable {
    public int mFromUid;
    public int mSSrcId;
    public  Map<Integer, String> mInfo;

    public CallExChangeInfo() {
    }

    private CallExChangeInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        // The map follows the two ints, so readFromParcel must read the ints first.
        dest.writeMap(mInfo);
    }

    public void readFromParcel(Parcel source) {
        mFromUid = source.readInt();
        mSSrcId = source.readInt();
        // A fresh map is made on every read, so mInfo is non-null afterwards. The null class
        // loader is enough because the keys and values are Integer and String.
        mInfo = new HashMap<Integer, String>();
        source.readMap(mInfo, null);
    }

    public static final Parcelable.Creator<CallExChangeInfo> CREATOR = new Parcelable.Creator<CallExChangeInfo>() {

        @Override
        public CallExChangeInfo createFromParcel(Parcel source) {
            return new CallExChangeInfo(source);
        }

        @Override
        public CallExChangeInfo[] newArray(int size) {
            return new CallExChangeInfo[size];
        }
    };
}
