/*
 * Holds an image-and-text entity with an image URL, summary text in resume, a target URL and three
 * display flags. It converts the entity to and from JSON and a Parcel. Its parcel order is three
 * strings followed by three flag bytes, which is the reverse grouping of the multi-item entity, so
 * the two parcel forms can't be read as each other.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntitySigImgTex extends YYExpandMessage.YYExpandMessageEntity {
    private static final String JSON_KEY_RESUME = "resume";
    private static final String JSON_KEY_IMGURL = "imgurl";

    private static final String JSON_KEY_GOTOURL = "gotourl";

    private static final String JSON_KEY_NEED_TOKEN = "need_token";
    private static final String JSON_KEY_HASTOPBAR = "has_topbar";
    private static final String JSON_KEY_FOLLOW_WEB_TITLE = "follow_web_title";

    /**
     * parsemJSONObject uses these current values as optBoolean fallbacks, so absent flags keep
     * has_topbar true and the other two false.
     */
    private boolean need_token = false;
    private boolean has_topbar = true;
    private boolean follow_web_title = false;

    /**
     * These remain null until they are parsed or read from a parcel.
     */
    private String gotourl;
    private String imgurl;
    private String resume;

    public YYExpandMessageEntitySigImgTex() {
    }

    private YYExpandMessageEntitySigImgTex(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the three strings and then the flag bytes in writeToParcel's order; any nonzero byte
     * is true.
     */
    public void readFromParcel(Parcel in) {
        imgurl = in.readString();
        resume = in.readString();
        gotourl = in.readString();
        need_token = in.readByte() != 0;
        has_topbar = in.readByte() != 0;
        follow_web_title = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(imgurl);
        dest.writeString(resume);
        dest.writeString(gotourl);
        // Flags are stored as 1 or 0 bytes.
        dest.writeByte((byte) (need_token?1:0));
        dest.writeByte((byte) (has_topbar?1:0));
        dest.writeByte((byte) (follow_web_title?1:0));
    }

    /**
     * Null input is ignored. The string fields are always overwritten, with "" when absent, while
     * the flags change only when present. Example: {"imgurl":"a"} leaves resume and gotourl as ""
     * and has_topbar true.
     */
    public void parsemJSONObject(JSONObject mJSONObject) {
        if (null != mJSONObject) {
            imgurl = mJSONObject.optString(JSON_KEY_IMGURL);
            resume = mJSONObject.optString(JSON_KEY_RESUME);
            gotourl = mJSONObject.optString(JSON_KEY_GOTOURL);

            need_token = mJSONObject.optBoolean(JSON_KEY_NEED_TOKEN,need_token);
            has_topbar = mJSONObject.optBoolean(JSON_KEY_HASTOPBAR,has_topbar);
            follow_web_title = mJSONObject.optBoolean(JSON_KEY_FOLLOW_WEB_TITLE,follow_web_title);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getImgurl() {
        return imgurl;
    }

    public String getResume() {
        return resume;
    }

    public String getGotourl() {
        return gotourl;
    }

    public boolean isNeedToken() {
        return need_token;
    }
    public boolean isHasTopbar() {
        return has_topbar;
    }
    public boolean isFollowWebTitle() {
        return follow_web_title;
    }

    /**
     * Null string fields are omitted because put with null removes the key; the three flags are
     * always written.
     */
    public JSONObject getmJSONObjectStr() {
        JSONObject json = new JSONObject();
        try {

            json.put(YYExpandMessageEntitySigImgTex.JSON_KEY_IMGURL, imgurl);
            json.put(YYExpandMessageEntitySigImgTex.JSON_KEY_RESUME, resume);
            json.put(YYExpandMessageEntitySigImgTex.JSON_KEY_GOTOURL, gotourl);
            json.put(YYExpandMessageEntitySigImgTex.JSON_KEY_NEED_TOKEN, need_token);
            json.put(YYExpandMessageEntitySigImgTex.JSON_KEY_HASTOPBAR, has_topbar);
            json.put(YYExpandMessageEntitySigImgTex.JSON_KEY_FOLLOW_WEB_TITLE, follow_web_title);

        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntitySigImgTex genMessageText: compose json failed" + e);
        }
        return json;
    }

    /**
     * Unmarshals through the private Parcel constructor.
     */
    public static final Parcelable.Creator<YYExpandMessageEntitySigImgTex> CREATOR = new Parcelable.Creator<YYExpandMessageEntitySigImgTex>() {
        public YYExpandMessageEntitySigImgTex createFromParcel(Parcel in) {
            return new YYExpandMessageEntitySigImgTex(in);
        }

        public YYExpandMessageEntitySigImgTex[] newArray(int size) {
            return new YYExpandMessageEntitySigImgTex[size];
        }
    };

}
