/*
 * Holds a text entity made of quoted reference text and an integer at_someone marker. It converts
 * the entity to and from JSON and a Parcel, with the string written before the int and read back
 * in the same order.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityTex extends YYExpandMessage.YYExpandMessageEntity {
    private static final String JSON_KEY_REF_TXT = "ref_txt";
    private static final String JSON_KEY_AT_SOMEONE = "at_someone";

    private String ref_txt;
    /**
     * parsemJSONObject reads this with optInt and no fallback, so a missing or non-numeric value
     * resets it to 0.
     */
    private int at_someone = 0; //not at someone

    public YYExpandMessageEntityTex() {
    }

    private YYExpandMessageEntityTex(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Order must match writeToParcel: the string, then the int.
     */
    public void readFromParcel(Parcel in) {
        ref_txt = in.readString();
        at_someone = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref_txt);
        dest.writeInt(at_someone);
    }

    /**
     * Null input is ignored; ref_txt becomes "" when the key is absent.
     */
    public void parsemJSONObject(JSONObject mJSONObject) {
        if (null != mJSONObject) {
            ref_txt = mJSONObject.optString(JSON_KEY_REF_TXT);
            at_someone = mJSONObject.optInt(JSON_KEY_AT_SOMEONE);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAtSomeone() {
        return at_someone;
    }

    public void setAtSomeone(int atSomeone) {
        this.at_someone = atSomeone;
    }

    public String getRefTxt() {
        return ref_txt;
    }

    public void setRefTxt(String txt) {
        ref_txt = txt;
    }

    /**
     * A null ref_txt is dropped from the output because put with null removes the key; at_someone
     * is always written.
     */
    public JSONObject getmJSONObjectStr() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_REF_TXT, ref_txt);
            json.put(JSON_KEY_AT_SOMEONE, at_someone);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntityTex genMessageText: compose json failed" + e);
        }
        return json;
    }

    /**
     * Unmarshals through the private Parcel constructor.
     */
    public static final Parcelable.Creator<YYExpandMessageEntityTex> CREATOR = new Parcelable.Creator<YYExpandMessageEntityTex>() {
        public YYExpandMessageEntityTex createFromParcel(Parcel in) {
            return new YYExpandMessageEntityTex(in);
        }

        public YYExpandMessageEntityTex[] newArray(int size) {
            return new YYExpandMessageEntityTex[size];
        }
    };

}
