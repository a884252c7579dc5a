/*
 * Holds a room invitation made of a room id and a user count. It converts the invitation to and
 * from JSON, and to and from a Parcel holding a long followed by an int that readFromParcel reads
 * back in the same order.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityRoomInvite extends YYExpandMessage.YYExpandMessageEntity {
    private static final String JSON_KEY_ROOM_USER_COUNT = "room_user_count";
    private static final String JSON_KEY_ROOM_ID = "room_id";

    private long room_id;
    /**
     * The default of 1 applies only to new instances. parsemJSONObject uses optInt with no
     * fallback, so JSON without room_user_count sets it to 0.
     */
    private int room_user_count = 1;

    public YYExpandMessageEntityRoomInvite() {
    }

    private YYExpandMessageEntityRoomInvite(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read in the same order writeToParcel writes: the long first, then the int.
     */
    public void readFromParcel(Parcel in) {
        room_id = in.readLong();
        room_user_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(room_id);
        dest.writeInt(room_user_count);
    }

    /**
     * Null input is ignored. A missing or non-numeric key yields 0 for either field, so {} gives
     * room_id 0 and room_user_count 0.
     */
    public void parsemJSONObject(JSONObject mJSONObject) {
        if (null != mJSONObject) {
            room_id = mJSONObject.optLong(JSON_KEY_ROOM_ID);
            room_user_count = mJSONObject.optInt(JSON_KEY_ROOM_USER_COUNT);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getRoomId() {
        return room_id;
    }

    public void setRoomId(long roomId) {
        this.room_id = roomId;
    }

    public int getUserCount() {
        return room_user_count;
    }

    public void setUserCount(int userCount) {
        this.room_user_count = userCount;
    }

    /**
     * Always writes both keys, since long and int values cannot be rejected by put.
     */
    public JSONObject getmJSONObjectStr() {
        JSONObject json = new JSONObject();
        try {
            json.put(YYExpandMessageEntityRoomInvite.JSON_KEY_ROOM_ID, room_id);
            json.put(YYExpandMessageEntityRoomInvite.JSON_KEY_ROOM_USER_COUNT, room_user_count);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntityRoomInvite genMessageText: compose json failed" + e);
        }
        return json;
    }

    /**
     * Unmarshals through the private Parcel constructor.
     */
    public static final Parcelable.Creator<YYExpandMessageEntityRoomInvite> CREATOR = new Parcelable.Creator<YYExpandMessageEntityRoomInvite>() {
        public YYExpandMessageEntityRoomInvite createFromParcel(Parcel in) {
            return new YYExpandMessageEntityRoomInvite(in);
        }

        public YYExpandMessageEntityRoomInvite[] newArray(int size) {
            return new YYExpandMessageEntityRoomInvite[size];
        }
    };

}
