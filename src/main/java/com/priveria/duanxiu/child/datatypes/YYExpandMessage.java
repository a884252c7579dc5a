/*
 * Represents an extended chat message whose text body is "/{rmexpand:" followed by JSON holding a
 * type code, a message string and an optional entity object. genMessageText builds that body from
 * mType, mMsg and mEntity. parse reads it back and, depending on the type code, creates the
 * matching YYExpandMessageEntity subclass, which then fills itself from the entity JSON. Parcel
 * support writes the YYMessage base fields, then the type and the message, then the entity as a
 * nested Parcelable.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessage extends YYMessage {

    private static final long serialVersionUID = 1L;

    // 扩展消息类型
    public static final  int  EXPAND_TYPE_IMGTEXT_SINGLE = 1;
    public static final  int  EXPAND_TYPE_IMGTEXT_MULTIPLE = 2;
    public static final  int  EXPAND_TYPE_TEXT_AT_SOMEONE = 3;
    public static final  int  EXPAND_TYPE_TEXT_AT_MSG = 4;
    public static final  int  EXPAND_TYPE_TEXT_INVITE_ROOM = 5;
    public static final  int  EXPAND_TYPE_TEXT_CUSTOM_EMOJI = 6;
    public static final  int  EXPAND_TYPE_IMG_ALBUM = 7;
    /**
     * EXPAND_TYPE_MAX is an alias for the last code, 7, so a type added after album needs this
     * alias moved as well.
     */
    public static final  int  EXPAND_TYPE_MAX = EXPAND_TYPE_IMG_ALBUM;
    public static final String JSON_KEY_TYPE     = "type";
    public static final String JSON_KEY_MSG = "msg";
    public static final String JSON_KEY_ENTITY  = "entity";
    
   
    /**
     * 0 matches no type constant, so a new message carries no entity until one is set or parsed.
     */
    protected int mType = 0;
    protected String mMsg = null;
    protected YYExpandMessageEntity mEntity = null;

    /**
     * Each subclass converts itself to and from the JSON stored under "entity", and it also
     * travels through a Parcel inside the message.
     */
    public static abstract class YYExpandMessageEntity implements Parcelable {
        abstract public void parsemJSONObject(JSONObject mJSONObject);
        abstract public JSONObject getmJSONObjectStr();
    }

    public void genMessageText() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_TYPE, mType);
            json.put(JSON_KEY_MSG, mMsg);
            // A null entity leaves the "entity" key out of the JSON altogether.
            if(mEntity != null) {
                json.put(JSON_KEY_ENTITY, mEntity.getmJSONObjectStr());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessage genMessageText: compose json failed" + e);
        }
        content = "/{rmexpand:" + json.toString();
    }

    public boolean parse(String text) {

        // Empty text or a missing prefix throws; only a JSON syntax error after the prefix makes
        // parse return false.
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYExpandMessage parse: empty text");
        }
        if (!text.startsWith("/{rmexpand")) {
            throw new IllegalArgumentException("not a yymisscall message");
        }
        // CONTENT_PREFIX_SIZE is 11, the length of "/{rmexpand:" including the colon, so jsonData
        // starts at the opening brace of the JSON.
        String jsonData = text.substring(CONTENT_PREFIX_SIZE);
        Log.d("ExpandMessage", "jsonData = " + jsonData);
        try {
            JSONObject json = new JSONObject(jsonData);
            mType = json.optInt(JSON_KEY_TYPE);
            mMsg = json.optString(JSON_KEY_MSG);
            // Codes 0 and 3 and any unlisted code fall to default and leave mEntity as it was.
            // Each listed code creates a fresh entity and passes it json.optJSONObject, which is
            // null when the "entity" key is absent.
            switch (mType) {
            case EXPAND_TYPE_IMGTEXT_SINGLE:
                mEntity = new YYExpandMessageEntitySigImgTex();
                mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
                break;
            case EXPAND_TYPE_IMGTEXT_MULTIPLE:
                mEntity = new YYExpandMessageEntityMulImgTex();
                mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
                break;
            case EXPAND_TYPE_TEXT_AT_MSG:
                mEntity = new YYExpandMessageEntityTex();
                mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
                break;
            case EXPAND_TYPE_TEXT_INVITE_ROOM:
                mEntity = new YYExpandMessageEntityRoomInvite();
                mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
                break;
            case EXPAND_TYPE_TEXT_CUSTOM_EMOJI:
                mEntity = new YYExpandMessageEntityEmoji();
                mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
                break;
            case EXPAND_TYPE_IMG_ALBUM:
            	mEntity = new YYExpandMessageEntityAlbum();
            	mEntity.parsemJSONObject(json.optJSONObject(JSON_KEY_ENTITY));
            	break;
            default:
                break;
            }
            return true;
        } catch (JSONException e) {
            Log.e("bigo-message", "YYExpandMessage parse: parse failed: ", e);
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mType);
        dest.writeString(mMsg);
        // writeParcelable records the entity's class name, so readParcelable can rebuild the
        // concrete subclass; a null entity is written as null and read back as null.
        dest.writeParcelable(mEntity, 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mType = in.readInt();
        mMsg = in.readString();
        // This class loader must be able to load every entity subclass that writeToParcel may have
        // written.
        mEntity = in.readParcelable(YYExpandMessageEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<YYExpandMessage> CREATOR = new Parcelable.Creator<YYExpandMessage>() {
        @Override
        public YYExpandMessage createFromParcel(Parcel in) {
            return new YYExpandMessage(in);
        }

        @Override
        public YYExpandMessage[] newArray(int size) {
            return new YYExpandMessage[size];
        }
    };

    public YYExpandMessage() {
        super();
    }

    private YYExpandMessage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * parse uses this constant even though it is declared further down; that works because static
     * fields are initialised before any instance method runs.
     */
    public static final int CONTENT_PREFIX_SIZE = "/{rmexpand:".length();

    public int getmType() {
        return mType;
    }

    public String getmMsg() {
        return mMsg;
    }

    public YYExpandMessageEntity getmEntity() {
        return mEntity;
    }
    
    public void setmType(int type) {
        mType = type;
    }

    public void setmMsg(String msg) {
        mMsg = msg;
    }

    /**
     * The setters do not touch content, so genMessageText must be called after changing the type,
     * the message or the entity.
     */
    public void setmEntity(YYExpandMessageEntity entity) {
        mEntity = entity;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYExpandMessageEntity:");
        sb.append("mType=" + mType);
        sb.append(",mMsg=" + mMsg);
        sb.append(",mEntity=" + mEntity);
        return sb.toString();
    }
}
