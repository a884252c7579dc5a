/*
 * Picture message: a full-size url and a thumbnail url carried as JSON after the picture prefix in
 * content. setUrlAndThumb, or the inherited setUrl, stores the urls, marks the message uploaded
 * and rebuilds content through genMessageText. parse reads both urls back from content and marks
 * the message uploaded only when both are present. Parcel data extends YYMediaMessage's with the
 * url and thumb url.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RIM picture type. content = "/{rmpicture:" + JSON{url,url_t}
 */
public class YYPictureMessage extends YYMediaMessage {
    private static final long serialVersionUID = -7091393812477625970L;
    /**
     * Twelve characters, including the ':' after the prefix.
     */
    private static final int CONTENT_PREFIX_SIZE = "/{rmpicture:".length();

    public static final Parcelable.Creator<YYPictureMessage> CREATOR = new Parcelable.Creator<YYPictureMessage>() {

        @Override
        public YYPictureMessage createFromParcel(Parcel in) {
            return new YYPictureMessage(in);
        }

        @Override
        public YYPictureMessage[] newArray(int size) {
            return new YYPictureMessage[size];
        }
    };
    private String mThumbUrl; // server side thumb url

    /**
     * If mThumbUrl is null, org.json's put drops the url_t key, and a later parse reads it back as
     * "".
     */
    @Override
    public void genMessageText() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(JSON_KEY_URL, url);
            obj.put(JSON_KEY_THUMB_URL, mThumbUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(
                    "YYPictureMessage genMessageText: compose json failed" + e);
        }

        this.content = YYMessage.RM_PICTURE + ":" + obj.toString();
    }

    /**
     * Sets both urls before genMessageText, so content reflects the pair in one step.
     */
    public void setUrlAndThumb(String url, String thumbUrl) {
        mUploaded = true;
        this.url = url;
        this.mThumbUrl = thumbUrl;
        genMessageText();
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    /**
     * Empty text or a wrong prefix throws IllegalArgumentException. Malformed JSON returns false
     * before any field changes. Missing keys give "", so mUploaded becomes true only when both
     * urls are non-empty, and parse never resets it to false.
     */
    @Override
    public boolean parse(String text) {

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYPictureMessage parse: empty text");
        } else {
            if (!text.startsWith(RM_PICTURE)) {
                throw new IllegalArgumentException("YYPictureMessage pares: not a picture message: " + text);
            } else {
                String jsonText = text.substring(CONTENT_PREFIX_SIZE);
                try {
                    JSONObject obj = new JSONObject(jsonText);
                    url = obj.optString(JSON_KEY_URL);
                    mThumbUrl = obj.optString(JSON_KEY_THUMB_URL);

                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mThumbUrl)) {
                        mUploaded = true;
                    }

                } catch (JSONException e) {
                    Log.e("bigo-message", "YYPictureMessage parse: parse failed: ", e);
                    return false;
                }
            }
        }
        return true;
    }

    public YYPictureMessage() {

    }

    public YYPictureMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super has already written url, so it appears twice. readFromParcel reads both copies in
        // the same order, and the second overwrites the first with the same value.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(mThumbUrl);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        url = in.readString();
        mThumbUrl = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYPictureMessage:");
        sb.append("url=" + url);
        sb.append("mThumbUrl=" + mThumbUrl);
        return sb.toString();
    }
}
