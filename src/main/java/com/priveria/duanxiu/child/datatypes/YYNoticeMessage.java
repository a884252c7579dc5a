/*
 * Notice message: a single text string carried as JSON under the "notice" key after the notice
 * prefix in content. setText stores the text and immediately rebuilds content through
 * genMessageText. parse goes the other way and pulls the text out of a content string. Parcel data
 * appends the text after the YYMessage fields.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * M2U Notice type: content = /{rmnotice:json-format-str}
 */
public class YYNoticeMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;
    private static final String JSON_KEY_NOTICE = "notice";

    /**
     * Eleven characters, including the ':' after the prefix.
     */
    private static final int CONTENT_PREFIX_SIZE = "/{rmnotice:".length();

    public static final Parcelable.Creator<YYNoticeMessage> CREATOR = new Parcelable.Creator<YYNoticeMessage>() {

        @Override
        public YYNoticeMessage createFromParcel(Parcel in) {
            return new YYNoticeMessage(in);
        }

        @Override
        public YYNoticeMessage[] newArray(int size) {
            return new YYNoticeMessage[size];
        }
    };

    private String mText = new String();

    public YYNoticeMessage() {

    }

    private YYNoticeMessage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Unlike the setters of YYMissCallMessage, this one keeps content in step with the text.
     */
    public void setText(String text) {
        this.mText = text;
        genMessageText();
    }

    public String getText() {
        return mText;
    }

    /**
     * Text "hi" gives content equal to the notice prefix, a ':' and the JSON object with notice
     * set to "hi".
     */
    public void genMessageText() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JSON_KEY_NOTICE, mText);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYNoticeMessage genMessageText: compose json failed"
                    + e);
        }
        this.content = YYMessage.RM_NOTICE + ":" + obj.toString();
    }

    /**
     * Empty text or a wrong prefix throws IllegalArgumentException. Malformed JSON logs the error
     * and returns false with mText unchanged. optString yields "" when the notice key is absent,
     * so the result can still be true with empty text.
     */
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYNoticeMessage parse: empty text");
        } else {
            if (!text.startsWith(RM_NOTICE)) {
                throw new IllegalArgumentException("not a notice message");
            } else {
                String jsonText = text.substring(CONTENT_PREFIX_SIZE);
                try {
                    JSONObject obj = new JSONObject(jsonText);
                    mText = obj.optString(JSON_KEY_NOTICE);
                } catch (JSONException e) {
                    Log.e("bigo-message", "YYNoticeMessage parse: parse failed: ", e);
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
        // The text follows the YYMessage fields; readFromParcel reads it at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(mText);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mText = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYNoticeMessage:");
        sb.append("mText=" + mText);
        return sb.toString();
    }
}
