/*
 * Carries an image-and-text entity with a top-level image URL, a target URL, three display flags
 * and a list of EntityItem entries, each holding an image, a title and a target URL.
 * parsemJSONObject reads the entity from JSON and getmJSONObjectStr writes it back.
 * readFromParcel, writeToParcel and the CREATOR constructors move it through a Parcel. The parcel
 * layout is three flag bytes, then two strings, then the item list written by writeList, and both
 * directions must keep that order.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityMulImgTex extends YYExpandMessage.YYExpandMessageEntity {

    private static final String JSON_KEY_GOTOURL = "gotourl";
    private static final String JSON_KEY_ITEMS = "items";
    private static final String JSON_KEY_IMGURL = "imgurl";

    private static final String JSON_KEY_NEED_TOKEN = "need_token";
    private static final String JSON_KEY_HASTOPBAR = "has_topbar";
    private static final String JSON_KEY_FOLLOW_WEB_TITLE = "follow_web_title";

    /**
     * parsemJSONObject passes each current value as the optBoolean fallback, so a missing key
     * keeps the default: has_topbar stays true, the other two stay false.
     */
    private boolean need_token = false;
    private boolean has_topbar = true;
    private boolean follow_web_title = false;

    private String gotourl;
    /**
     * Stays null until it is filled from a JSON items array or read from a parcel, so getItems can
     * return null.
     */
    private List<EntityItem> items;
    private String imgurl;

    /**
     * Parcels its three strings in the order imgurl, title, gotourl. Conversion of items to and
     * from JSON is done by the outer class using these key constants.
     */
    public static class EntityItem implements Parcelable {

        public EntityItem() {
        }

        private String imgurl;
        private String title;
        private String gotourl;

        private static final String JSON_KEY_GOTOURL = "gotourl";
        private static final String JSON_KEY_TITLE = "title";
        private static final String JSON_KEY_IMGURL = "imgurl";
    


        private EntityItem(Parcel in) {
            readFromParcel(in);
        }


        /**
         * The order must match writeToParcel below.
         */
        public void readFromParcel(Parcel in) {
            imgurl = in.readString();
            title = in.readString();
            gotourl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgurl);
            dest.writeString(title);
            dest.writeString(gotourl);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public String getGotourl() {
            return gotourl;
        }


        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGotourl(String gotourl) {
            this.gotourl = gotourl;
        }




        /**
         * The outer readList locates this CREATOR through the class loader it is given, in order
         * to rebuild each list element.
         */
        public static final Parcelable.Creator<EntityItem> CREATOR = new Parcelable.Creator<EntityItem>() {
            @Override
            public EntityItem createFromParcel(Parcel in) {
                return new EntityItem(in);
            }

            @Override
            public EntityItem[] newArray(int size) {
                return new EntityItem[size];
            }
        };


    }

    public YYExpandMessageEntityMulImgTex() {
    }

    private YYExpandMessageEntityMulImgTex(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Any nonzero byte reads as true. items is set to a new list before readList, which appends
     * into it, so items is non-null after any parcel read.
     */
    public void readFromParcel(Parcel in) {
        follow_web_title = in.readByte() != 0;
        has_topbar = in.readByte() != 0;
        need_token = in.readByte() != 0;
        imgurl = in.readString();
        gotourl = in.readString();
        items = new ArrayList<EntityItem>();
        in.readList(items, EntityItem.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false.
        dest.writeByte((byte) (follow_web_title?1:0));
        dest.writeByte((byte) (has_topbar?1:0));
        dest.writeByte((byte) (need_token?1:0));
        dest.writeString(imgurl);
        dest.writeString(gotourl);
        // A null list is written as length -1, which readList treats as no elements, so a null
        // items comes back as an empty list.
        dest.writeList(items);
    }

    /**
     * Null input is ignored. imgurl and gotourl become "" when their keys are absent, while items
     * is replaced only if an items array is present; otherwise the previous list is kept.
     */
    public void parsemJSONObject(JSONObject mJSONObject) {
        if (null != mJSONObject) {
            follow_web_title = mJSONObject.optBoolean(JSON_KEY_FOLLOW_WEB_TITLE,follow_web_title);
            has_topbar = mJSONObject.optBoolean(JSON_KEY_HASTOPBAR,has_topbar);
            need_token = mJSONObject.optBoolean(JSON_KEY_NEED_TOKEN,need_token);
            imgurl = mJSONObject.optString(JSON_KEY_IMGURL);
            gotourl = mJSONObject.optString(JSON_KEY_GOTOURL);

            // Null when the key is missing or its value is not an array.
            JSONArray ja = mJSONObject.optJSONArray(JSON_KEY_ITEMS);
            if(null != ja){
                items = new ArrayList<EntityItem>();
                // Example: [{"title":"a"}, 5, {}] produces two items; the first has title "a" and
                // "" for its URLs, and the 5 is skipped.
                for(int j = 0; j < ja.length(); j++){
                    // An element that is not a JSON object is skipped.
                    if (ja.optJSONObject(j) == null)
                        continue;
                    EntityItem i = new EntityItem();
                    // If get fails, the item is still added with whatever fields were set before
                    // the failure.
                    try {
                        // The cast holds because optJSONObject has just confirmed that the element
                        // is an object; optString gives "" for missing keys.
                        i.setGotourl(((JSONObject)ja.get(j)).optString(EntityItem.JSON_KEY_GOTOURL));
                        i.setTitle(((JSONObject)ja.get(j)).optString(EntityItem.JSON_KEY_TITLE));
                        i.setImgurl(((JSONObject)ja.get(j)).optString(EntityItem.JSON_KEY_IMGURL));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.add(i);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getImgurl() {
        return imgurl;
    }

    public String getGotourl() {
        return gotourl;
    }

    public List<EntityItem> getItems() {
        return items;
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
     * The items key is always written, as an empty array when items is null. Null strings at
     * either level are dropped from the output, because put with null removes the key.
     */
    public JSONObject getmJSONObjectStr() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_FOLLOW_WEB_TITLE, follow_web_title);
            json.put(JSON_KEY_HASTOPBAR, has_topbar);
            json.put(JSON_KEY_NEED_TOKEN, need_token);

            json.put(YYExpandMessageEntityMulImgTex.JSON_KEY_IMGURL, imgurl);

            json.put(YYExpandMessageEntityMulImgTex.JSON_KEY_GOTOURL, gotourl);
            JSONArray ja = new JSONArray();
            if (items != null) {
                for(int i = 0; i < items.size(); i++){
                    JSONObject jo = new JSONObject();
                    jo.put(EntityItem.JSON_KEY_IMGURL,items.get(i).getImgurl());
                    jo.put(EntityItem.JSON_KEY_TITLE,items.get(i).getTitle());
                    jo.put(EntityItem.JSON_KEY_GOTOURL,items.get(i).getGotourl());
                    ja.put(jo);
                }
            }
            json.put(YYExpandMessageEntityMulImgTex.JSON_KEY_ITEMS, ja);

        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntityMulImgTex genMessageText: compose json failed" + e);
        }
        return json;
    }

    /**
     * Used by Android to unmarshal this entity through the private Parcel constructor.
     */
    public static final Parcelable.Creator<YYExpandMessageEntityMulImgTex> CREATOR = new Parcelable.Creator<YYExpandMessageEntityMulImgTex>() {
        public YYExpandMessageEntityMulImgTex createFromParcel(Parcel in) {
            return new YYExpandMessageEntityMulImgTex(in);
        }

        public YYExpandMessageEntityMulImgTex[] newArray(int size) {
            return new YYExpandMessageEntityMulImgTex[size];
        }
    };

}
