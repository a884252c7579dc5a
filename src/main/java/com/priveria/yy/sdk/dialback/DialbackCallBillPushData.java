/*
 * Carries a record of a call between a caller and a callee (ids, phones, timestamps, state and a
 * bill call id) and moves it between processes as a Parcelable. writeToParcel and readFromParcel
 * use the same field order, with billCallId first, and CREATOR rebuilds an instance through the
 * private constructor. toString prints every numeric field as unsigned.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Parcel;
import android.os.Parcelable;

public class DialbackCallBillPushData implements Parcelable {

    public int   callerUid;
    public String callerPhone;

    public int  calleeUid;
    public String calleePhone;
    public int startTs;
    public int answerTs;
    public int endTs;
    public int duringTs;
    public int state;
    public String billCallId;

    /**
     * Used by Parcel to build single instances and arrays when reading this type.
     */
    public static final Parcelable.Creator<DialbackCallBillPushData> CREATOR = new Parcelable.Creator<DialbackCallBillPushData>() {
        @Override
        public DialbackCallBillPushData createFromParcel(Parcel p) {
            return new DialbackCallBillPushData(p);
        }

        @Override
        public DialbackCallBillPushData[] newArray(int size) {
            return new DialbackCallBillPushData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
    	// The read order below must match this write order field by field; a new field has to go
    	// into both methods at the same position, or every later value is read into the wrong
    	// field.
    	p.writeString(billCallId);
    	p.writeInt(callerUid);
    	p.writeString(callerPhone);
    	p.writeInt(calleeUid);
    	p.writeString(calleePhone);
    	p.writeInt(startTs);
    	p.writeInt(answerTs);
    	p.writeInt(endTs);
    	p.writeInt(duringTs);
    	p.writeInt(state);
    }

    /**
     * Public so an existing instance can be refilled from a parcel, not only built through
     * CREATOR.
     */
    public void readFromParcel(Parcel p) {
    	billCallId = p.readString();
    	callerUid = p.readInt();
    	callerPhone = p.readString();
    	calleeUid = p.readInt();
    	calleePhone = p.readString();
    	startTs = p.readInt();
    	answerTs = p.readInt();
    	endTs = p.readInt();
    	duringTs = p.readInt();
    	state = p.readInt();
    }

    public DialbackCallBillPushData() {
    }

    private DialbackCallBillPushData(Parcel p) {
        readFromParcel(p);
    }

    @Override
    public String
    toString() {
        // billCallId is not included in this text.
        String result = "";
        // Masking with 0xffffffffL widens to long without sign extension, so an int of -1 prints
        // as 4294967295.
        result += "callerUid(" + (callerUid & 0xffffffffL) + ") ";
        result += "callerPhone(" + callerPhone + ") ";

        result += "calleeUid(" + (calleeUid & 0xffffffffL) + ") ";
        result += "calleePhone(" + calleePhone  + ") ";

        result += "startTs(" + (startTs & 0xffffffffL) + ") ";
        result += "answerTs(" + (answerTs & 0xffffffffL) + ") ";
        result += "endTs(" + (endTs & 0xffffffffL) + ") ";
        result += "duringTs(" + (duringTs & 0xffffffffL) + ") ";
        result += "state(" + (state & 0xffffffffL) + ") ";

        return result;
    }
}
