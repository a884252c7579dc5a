/*
 * Holds a shared location (two coordinates, place names and thumbnail references) and converts it
 * between JSON and an Android Parcel. JSON comes in through parsemJSONObject or parse and goes out
 * through getmJSONObjectStr, which calls buildJsonObject. The Parcel path is the Parcel
 * constructor, writeToParcel and CREATOR, and it depends on one field order shared by the writer
 * and the reader. Parsing overwrites only the fields whose keys appear, so keys that are absent
 * leave the current values in place.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityLocation implements Parcelable {
    private static final String TAG = YYExpandMessageEntityLocation.class.getSimpleName();
    public static final String JSON_LOCATION = "location";

    /**
     * The exact key strings are used by both parse and buildJsonObject, so editing one changes the
     * JSON format in both directions.
     */
    private static final String JSON_KEY_LATITUE = "latitue";
    private static final String JSON_KEY_CITY = "city";
    private static final String JSON_KEY_FORMAT_ADDRESS = "formatedAddress";
    private static final String JSON_KEY_LONGITUDE = "longitude";
    private static final String JSON_KEY_POI = "poi";
    private static final String JSON_KEY_PROVINCE = "province";
    private static final String JSON_KEY_THUMBMAIL_URI = "thumbmailUri";
    private static final String JSON_KEY_THUMBNAIL_PATH = "thumbnailPath";

    public double mLatitue;
    public double mLongitude;
    /**
     * The empty-string defaults keep every key present in buildJsonObject output; a null String
     * passed to JSONObject.put removes the key instead.
     */
    public String mPoi = "";// point of interest
    public String mFormatedAddress = "";
    public String mProvince = "";
    public String mCity = "";
    public String mThumbmailUrl = "";
    public String mThumbnailPath = "";

    public YYExpandMessageEntityLocation() {}

    /**
     * Reads two doubles and then six strings in the same order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    public YYExpandMessageEntityLocation(Parcel in) {
        mLatitue = in.readDouble();
        mLongitude = in.readDouble();
        mPoi = in.readString();
        mFormatedAddress = in.readString();
        mProvince = in.readString();
        mCity = in.readString();
        mThumbmailUrl = in.readString();
        mThumbnailPath = in.readString();
    }

    /**
     * Null input is ignored and leaves all fields unchanged.
     */
    public void parsemJSONObject(JSONObject mJSONObject) {
        if (null != mJSONObject) {
            parse(mJSONObject);
        }
    }

    /**
     * Builds a new JSONObject from the current fields on every call.
     */
    public JSONObject getmJSONObjectStr() {
        return buildJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitue);
        dest.writeDouble(mLongitude);
        dest.writeString(mPoi);
        dest.writeString(mFormatedAddress);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mThumbmailUrl);
        dest.writeString(mThumbnailPath);
    }

    /**
     * org.json rejects NaN and infinite doubles in put, so a coordinate left as NaN by parse makes
     * this throw IllegalArgumentException.
     */
    private JSONObject buildJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_LATITUE, mLatitue);
            json.put(JSON_KEY_LONGITUDE, mLongitude);
            json.put(JSON_KEY_POI, mPoi);
            json.put(JSON_KEY_FORMAT_ADDRESS, mFormatedAddress);
            json.put(JSON_KEY_PROVINCE, mProvince);
            json.put(JSON_KEY_CITY, mCity);
            json.put(JSON_KEY_THUMBMAIL_URI, mThumbmailUrl);
            json.put(JSON_KEY_THUMBNAIL_PATH, mThumbnailPath);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYLocationMessage buildJsonString: compose json failed"+e);
        }

        return json;
    }

    /**
     * Walks only the keys present in the JSON, so unknown keys are ignored and missing ones keep
     * their old value. optDouble yields NaN when a value isn't numeric: "latitue":"abc" sets
     * mLatitue to NaN. This method returns true in every case.
     */
    public boolean parse(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (JSON_KEY_LATITUE.equals(key)) {
                mLatitue = json.optDouble(JSON_KEY_LATITUE);
            } else if (JSON_KEY_LONGITUDE.equals(key)) {
                mLongitude = json.optDouble(JSON_KEY_LONGITUDE);
            } else if (JSON_KEY_POI.equals(key)) {
                mPoi = json.optString(JSON_KEY_POI);
            } else if (JSON_KEY_FORMAT_ADDRESS.equals(key)) {
                mFormatedAddress = json.optString(JSON_KEY_FORMAT_ADDRESS);
            } else if (JSON_KEY_THUMBMAIL_URI.equals(key)) {
                mThumbmailUrl = json.optString(JSON_KEY_THUMBMAIL_URI);
            } else if (JSON_KEY_THUMBNAIL_PATH.equals(key)) {
                mThumbnailPath = json.optString(JSON_KEY_THUMBNAIL_PATH);
            } else if (JSON_KEY_PROVINCE.equals(key)) {
                mProvince = json.optString(JSON_KEY_PROVINCE);
            } else if (JSON_KEY_CITY.equals(key)) {
                mCity = json.optString(JSON_KEY_CITY);
            }

        }
        return true;
    }

    /**
     * Android finds this field by reflection when unmarshalling; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<YYExpandMessageEntityLocation> CREATOR = new Parcelable.Creator<YYExpandMessageEntityLocation>() {
        public YYExpandMessageEntityLocation createFromParcel(Parcel in) {
            return new YYExpandMessageEntityLocation(in);
        }

        public YYExpandMessageEntityLocation[] newArray(int size) {
            return new YYExpandMessageEntityLocation[size];
        }
    };


}
