/*
 * Represents a contact-card chat message whose text body is a JSON object placed after the fixed
 * prefix "/{rmcard:". fillCardInfo sets the five card fields and then rebuilds content through
 * genMessageText. parse does the reverse: it strips the prefix and reads the same JSON keys back
 * into the fields. Parcel support writes the YYMessage base fields first and then the card fields,
 * and readFromParcel must read them in that same order.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYCardMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;

    /**
     * The length counts the colon, so parse skips exactly these characters and hands the rest,
     * starting at the opening brace, to JSONObject.
     */
    private static final int CONTENT_PREFIX_SIZE = "/{rmcard:".length();

    public int cardUid;
    public String nickName;
    public String avatarUrl;
    public String gender;
    public String huanjuId;
    
    private static final String JSON_KEY_UID = "uid";
    private static final String JSON_KEY_NICK = "nick";
    private static final String JSON_KEY_AVATAR = "avatar";
    private static final String JSON_KEY_GENDER = "gender";
    private static final String JSON_KEY_HUANJU_ID = "huanju_id";

    public void fillCardInfo(int cardUid, String nickName, String gender, String avatarUrl, String huanjuId) {
        this.cardUid = cardUid;
        this.nickName = nickName;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.huanjuId = huanjuId;
        // Rebuilding content here keeps the text body in step with the fields that were just set.
        genMessageText();
    }
    
    public void genMessageText() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_UID, cardUid);
            json.put(JSON_KEY_NICK, nickName);
            json.put(JSON_KEY_GENDER, gender);
            json.put(JSON_KEY_AVATAR, avatarUrl);
            json.put(JSON_KEY_HUANJU_ID, huanjuId);
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked exception, so callers do not
            // need a throws clause.
            throw new IllegalArgumentException("YYCardMessage genMessageText: compose json failed" + e);
        }
        content = "/{rmcard:" + json.toString();
    }

    public boolean parse(String text) {
        // Empty text or text without the card prefix throws rather than returning false; false
        // comes only from malformed JSON after the prefix.
        if(TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYCardMessage parse: empty text");
        }
        if(!text.startsWith("/{rmcard")) {
            throw new IllegalArgumentException("not a card message");
        }
        String jsonData = text.substring(CONTENT_PREFIX_SIZE);
        try {
            JSONObject json = new JSONObject(jsonData);
            // The opt getters fall back to 0 or to an empty string when a key is missing, so a
            // card with absent fields still parses and returns true.
            cardUid = json.optInt(JSON_KEY_UID);
            nickName = json.optString(JSON_KEY_NICK);
            gender = json.optString(JSON_KEY_GENDER);
            avatarUrl = json.optString(JSON_KEY_AVATAR);
            huanjuId = json.optString(JSON_KEY_HUANJU_ID);
            return true;
        } catch (JSONException e) {
            Log.e("bigo-message", "YYCardMessage parse: parse failed: ", e);
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, and readFromParcel reads in the same sequence; swapping any
        // two of these writes would shift every later field.
        super.writeToParcel(dest, flags);
        dest.writeInt(cardUid);
        dest.writeString(nickName);
        dest.writeString(gender);
        dest.writeString(avatarUrl);
        dest.writeString(huanjuId);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        cardUid = in.readInt();
        nickName = in.readString();
        gender = in.readString();
        avatarUrl = in.readString();
        huanjuId = in.readString();
    }

    public static final Parcelable.Creator<YYCardMessage> CREATOR = new Parcelable.Creator<YYCardMessage>() {
        @Override
        public YYCardMessage createFromParcel(Parcel in) {
            return new YYCardMessage(in);
        }

        @Override
        public YYCardMessage[] newArray(int size) {
            return new YYCardMessage[size];
        }
    };

    
    
    public YYCardMessage() {
        super();
    }

    /**
     * Used by CREATOR: readFromParcel fills the base fields and then the card fields, in write
     * order.
     */
    private YYCardMessage(Parcel in) {
        readFromParcel(in);
    }
    
    @Override
    public String toString() {
        // avatarUrl is not included in this summary.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYCardMessage:");
        sb.append("cardUid=" + cardUid);
        sb.append(",nickName=" + nickName);
        sb.append(",gender=" + gender);
        sb.append(",huanjuId=" + huanjuId);
        return sb.toString();
    }

}
