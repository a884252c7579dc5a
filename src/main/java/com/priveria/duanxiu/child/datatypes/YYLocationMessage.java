/*
 * A location chat message built on YYMessage: it stores an address and two float coordinates and
 * encodes them into the inherited content field as "/{rmlocation:" followed by JSON.
 * fillLocationInfo sets the fields and regenerates content, and parse turns such text back into
 * fields. Parceling writes the YYMessage fields first and then the address and both coordinates.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYLocationMessage extends YYMessage {
    /**
     * parse strips this many characters from the front, so it must stay equal to the prefix
     * written by genMessageText.
     */
    private static final int CONTENT_PREFIX_SIZE = "/{rmlocation:".length();

    private static final long serialVersionUID = 4684449399103668669L;
    private static final String JSON_KEY_ADDR = "addr";
    private static final String JSON_KEY_POI0 = "poi0";
    private static final String JSON_KEY_POI1 = "poi1";

    public String address;
    /**
     * Stored as floats; JSON carries doubles, which parse narrows back to float.
     */
    public float[] poi = new float[2]; // latitide & longitude

    public YYLocationMessage() {}

    /**
     * Fields set directly are not reflected in content until genMessageText runs, as it does here.
     */
    public void fillLocationInfo(String address, float poi0, float poi1) {
        this.address = address;
        poi[0] = poi0;
        poi[1] = poi1;
        genMessageText();
    }

    /**
     * Floats are widened to double for put, which rejects NaN or infinite values: a poi0 of
     * Float.NaN ends in IllegalArgumentException.
     */
    public void genMessageText() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_ADDR, address);
            json.put(JSON_KEY_POI0, poi[0]);
            json.put(JSON_KEY_POI1, poi[1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYLocationMessage genMessageText: compose json failed"+e);
        }

        content = "/{rmlocation:" + json.toString();
    }

    /**
     * Empty text or text without the prefix throws, while malformed JSON is logged and returns
     * false. Missing keys give "" for address and NaN for the coordinates:
     * "/{rmlocation:{\"addr\":\"x\"}}" sets address "x" and both poi entries to NaN.
     */
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) throw new IllegalArgumentException("YYLocationMessage parse: empty text");
        if (!text.startsWith("/{rmlocation")) throw new IllegalArgumentException("not a location message");
        String jsonData = text.substring(CONTENT_PREFIX_SIZE);
        try {
            JSONObject json = new JSONObject(jsonData);
            address = json.optString(JSON_KEY_ADDR);
            poi[0] = (float) json.optDouble(JSON_KEY_POI0);
            poi[1] = (float) json.optDouble(JSON_KEY_POI1);
        } catch (JSONException e) {
            Log.e("bigo-message", "YYLocationMessage parse: parse failed: ", e);
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The YYMessage fields go first, matching readFromParcel, which also calls super first.
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeFloat(poi[0]);
        dest.writeFloat(poi[1]);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        address = in.readString();
        poi[0] = in.readFloat();
        poi[1] = in.readFloat();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYLocationMessage:");
        sb.append("address=" + address);
        sb.append(",poi[0]=" + poi[0]);
        sb.append(",poi[1]=" + poi[1]);
        return sb.toString();
    }

    private YYLocationMessage(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Unmarshals through the private Parcel constructor, which calls readFromParcel.
     */
    public static final Parcelable.Creator<YYLocationMessage> CREATOR = new Parcelable.Creator<YYLocationMessage>() {
        public YYLocationMessage createFromParcel(Parcel in) {
            return new YYLocationMessage(in);
        }

        public YYLocationMessage[] newArray(int size) {
            return new YYLocationMessage[size];
        }
    };
}
