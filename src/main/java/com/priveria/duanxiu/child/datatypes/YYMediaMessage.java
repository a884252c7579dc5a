/*
 * Base for messages whose payload lives at a remote URL. It adds a url and an uploaded flag on top
 * of the YYMessage fields. setUrl stores the url, marks the message uploaded and calls
 * genMessageText so a subclass can rebuild content from it; at this level genMessageText does
 * nothing and parse always reports success. Parcel data is the YYMessage fields followed by the
 * url.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class YYMediaMessage extends YYMessage {
    private static final long serialVersionUID = 2956289458711463317L;
    public static final Parcelable.Creator<YYMediaMessage> CREATOR = new Parcelable.Creator<YYMediaMessage>() {

        @Override
        public YYMediaMessage createFromParcel(Parcel in) {
            return new YYMediaMessage(in);
        }

        @Override
        public YYMediaMessage[] newArray(int size) {
            return new YYMediaMessage[size];
        }
    };
    protected static final String JSON_KEY_URL = "url";
    protected static final String JSON_KEY_THUMB_URL = "url_t";

    protected String url = new String();
    /**
     * Set true by setUrl. It is not written to the parcel, so a copy rebuilt from a Parcel starts
     * false.
     */
    protected boolean mUploaded = false;

    public YYMediaMessage() {
    }

    public YYMediaMessage(Parcel in) {
        readFromParcel(in);
    }

    public boolean uploaded() {
        return mUploaded;
    }

    public void setUrl(String _url) {
        mUploaded = true;
        url = _url;
        genMessageText();
    }

    public String getUrl() {
        return url;
    }

    public void genMessageText() {
    }

    /**
     * getInstance and getInstanceAndValidate reach the subclass override of this through
     * YYMediaMessage, so this default accepts any text.
     */
    public boolean parse(String text) {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the parent fields; readFromParcel reads it back at the same position.
        dest.writeString(url);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        url = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYMediaMessage:");
        sb.append("url=" + url);
        return sb.toString();
    }
}
