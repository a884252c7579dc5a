/*
 * Carries a custom-emoji entity made of an emoji id and the key of its package. In JSON the two
 * values are stored under "customEmoji" and "packKey", and through a Parcel they travel as two
 * strings in a fixed order.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityEmoji extends YYExpandMessage.YYExpandMessageEntity {
    private static final String TAG = YYExpandMessageEntityEmoji.class.getSimpleName();
    private static final String EMOJI_KEY = "customEmoji";
    private static final String PACKAGE_KEY = "packKey";

    public String mEmojiId;
    public String mPackageKey;


    public static final Creator<YYExpandMessageEntityEmoji> CREATOR = new Creator<YYExpandMessageEntityEmoji>() {
        @Override
        public YYExpandMessageEntityEmoji createFromParcel(Parcel source) {
            return new YYExpandMessageEntityEmoji(source);
        }

        @Override
        public YYExpandMessageEntityEmoji[] newArray(int size) {
            return new YYExpandMessageEntityEmoji[size];
        }
    };

    public YYExpandMessageEntityEmoji() {

    }

    private YYExpandMessageEntityEmoji(Parcel in) {
        readFromPacel(in);
    }

    /**
     * The parcel carries mEmojiId then mPackageKey; this order must match writeToParcel.
     */
    private void readFromPacel(Parcel in) {
        mEmojiId = in.readString();
        mPackageKey = in.readString();
    }

    @Override
    public void parsemJSONObject(JSONObject mJSONObject) {
        // A null object leaves both fields unchanged, and a missing key becomes an empty string
        // through optString.
        if(mJSONObject != null) {
            mEmojiId = mJSONObject.optString(EMOJI_KEY);
            mPackageKey = mJSONObject.optString(PACKAGE_KEY);
        }
    }



    @Override
    public JSONObject getmJSONObjectStr() {
        // A null field is left out of the object, because JSONObject.put with a null value removes
        // the key instead of storing it.
        JSONObject object = new JSONObject();
        try {
            object.put(EMOJI_KEY, mEmojiId);
            object.put(PACKAGE_KEY, mPackageKey);
        } catch (JSONException e) {
            Log.e(TAG, "json ex", e);
        }
        return object;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The emoji id is written before the package key, matching the order in which
        // readFromPacel reads them back.
        dest.writeString(mEmojiId);
        dest.writeString(mPackageKey);
    }
}
