/*
 * Missed-call message: four integers (sender uid, drsc id, call type, flag) carried as JSON after
 * the misscall prefix in content. genMessageText serialises the fields into content, and parse
 * reads them back from a content string. The setters only change fields, so content stays stale
 * until genMessageText is called. Parcel data appends the four ints after the YYMessage fields.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * M2U Miss Call Type: content = /{rmmisscall:json-format-str}
 */
public class YYMissCallMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;
    private static final String JSON_KEY_SENDER_UID = "senderuid";
    private static final String JSON_KEY_DRSC_ID = "drscid";
    private static final String JSON_KEY_CALL_TYPE = "calltype";
    private static final String JSON_KEY_FLAG = "flag";

    /**
     * Thirteen characters, including the ':' that parse skips but does not check.
     */
    private static final int CONTENT_PREFIX_SIZE = "/{rmmisscall:".length();

    public static final Parcelable.Creator<YYMissCallMessage> CREATOR = new Parcelable.Creator<YYMissCallMessage>() {

        @Override
        public YYMissCallMessage createFromParcel(Parcel in) {
            return new YYMissCallMessage(in);
        }

        @Override
        public YYMissCallMessage[] newArray(int size) {
            return new YYMissCallMessage[size];
        }
    };

    private int mSenderUid; // uid of the call sender
    private int mDrscId;
    private int mInitCallType; // call type
    private int mFlag;

    /**
     * -1 marks an unset id or call type; the flag starts at 0.
     */
    public YYMissCallMessage() {
        mSenderUid = -1;
        mDrscId = -1;
        mInitCallType = -1;
        mFlag = 0;
    }

    /**
     * Fields come only from readFromParcel; the -1 defaults of the public constructor are not
     * applied first.
     */
    private YYMissCallMessage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * None of the setters rebuilds content; call genMessageText after changing fields.
     */
    public void setMissCallSenderUid(int uid) {
        mSenderUid = uid;
    }

    public int getMissCallSenderUid() {
        return mSenderUid;
    }

    public void setMissCallDrscId(int drscId) {
        mDrscId = drscId;
    }

    public int getMissCallDrscId() {
        return mDrscId;
    }

    public void setMissCallType(int type) {
        mInitCallType = type;
    }

    public int getMissCallType() {
        return mInitCallType;
    }

    public void setMissCallFlag(int flag) {
        mFlag = flag;
    }

    public int getMissCallFlag() {
        return mFlag;
    }

    /**
     * With sender 5, drsc 2, call type 1 and flag 0, content becomes the misscall prefix, a ':'
     * and a JSON object holding those four keys and values.
     */
    public void genMessageText() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JSON_KEY_SENDER_UID, mSenderUid);
            obj.put(JSON_KEY_DRSC_ID, mDrscId);
            obj.put(JSON_KEY_CALL_TYPE, mInitCallType);
            obj.put(JSON_KEY_FLAG, mFlag);
        } catch (JSONException e) {
            // Rethrown as an unchecked exception, so callers need no try block.
            throw new IllegalArgumentException("YYMissCallMessage genMessageText: compose json failed"
                    + e);
        }
        this.content = YYMessage.RM_MISSCALL + ":" + obj.toString();
    }

    /**
     * Empty text or a missing prefix throws IllegalArgumentException instead of returning false.
     * On malformed JSON the JSONObject constructor throws before any field is assigned, so all
     * fields keep their old values and the result is false. optInt yields 0 for a missing or
     * non-numeric key, not the -1 default.
     */
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYMissCallMessage parse: empty text");
        } else {
            if (!text.startsWith(RM_MISSCALL)) {
                throw new IllegalArgumentException("not a yymisscall message");
            } else {
                String jsonText = text.substring(CONTENT_PREFIX_SIZE);
                try {
                    JSONObject obj = new JSONObject(jsonText);
                    mSenderUid = obj.optInt(JSON_KEY_SENDER_UID);
                    mDrscId = obj.optInt(JSON_KEY_DRSC_ID);
                    mInitCallType = obj.optInt(JSON_KEY_CALL_TYPE);
                    mFlag = obj.optInt(JSON_KEY_FLAG);
                } catch (JSONException e) {
                    Log.e("bigo-message", "YYMissCallMessage parse: parse failed: ", e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints follow the YYMessage fields; readFromParcel reads them back in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeInt(mSenderUid);
        dest.writeInt(mDrscId);
        dest.writeInt(mInitCallType);
        dest.writeInt(mFlag);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mSenderUid = in.readInt();
        mDrscId = in.readInt();
        mInitCallType = in.readInt();
        mFlag = in.readInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYMissCallMessage:");
        // Printed as unsigned, like uid in YYMessage.
        sb.append("mSenderUid=" + ((long) mSenderUid & 0xFFFFFFFFL));
        sb.append(",mDrscId=" + mDrscId);
        sb.append(",mInitCallType=" + mInitCallType);
        sb.append(",mFlag=" + mFlag);
        return sb.toString();
    }
}
