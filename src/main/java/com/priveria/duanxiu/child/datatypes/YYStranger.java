/*
 * Parcelable record describing a phone number's owner: name, number details, risk and flag data,
 * images, address, intro, web page and a last-update time. It has no behaviour beyond copying its
 * fields to and from a Parcel and printing them. The Parcel constructor reads the fields in the
 * exact order writeToParcel writes them. highRisk travels as an int.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class YYStranger implements Parcelable {
    /**
     * Rank codes for a number. Nothing in this class checks that phoneRank holds one of them.
     */
    public static final int PHONE_RANK_NO = 0;
    public static final int PHONE_RANK_OFFICIAL = 1;
    public static final int PHONE_RANK_EXACT = 2;
    public static final int PHONE_RANK_NORMAL = 3;

    /**
     * Type codes for a number. These values are not contiguous: 5 to 7 are unused.
     */
    public static final int PHONE_TYPE_MOBILE = 1;
    public static final int PHONE_TYPE_FAX = 2;
    public static final int PHONE_TYPE_TEL = 3;
    public static final int PHONE_TYPE_HOTLINE = 4;
    public static final int PHONE_TYPE_SMS = 8;
    public static final int PHONE_TYPE_OUTBOUND = 9;
    
    public long _id;
    public String shopId;
    public String name;
    public String phoneDesc;
    public int phoneType;
    public String phone;
    public String phoneLocal;
    public int phoneRank;
    public boolean highRisk;
    public int flagNum;
    public String flagType;
    public String logoUrl;
    public String imageUrl;
    public String addr;
    public String intro;
    public String web;
    public long lastUpdate;
    
    public YYStranger() {
    }

    /**
     * Rebuilds an instance through the Parcel constructor, which reads every field in write order.
     */
    public static final Parcelable.Creator<YYStranger> CREATOR = new Parcelable.Creator<YYStranger>() {
        @Override
        public YYStranger createFromParcel(Parcel source) {
            return new YYStranger(source);
        }

        @Override
        public YYStranger[] newArray(int size) {
            return new YYStranger[size];
        }
    };
    
    /**
     * Reads seventeen values in the same order writeToParcel writes them. Inserting, removing or
     * reordering a field on one side only shifts every later read and corrupts the rest of the
     * record.
     */
    public YYStranger(Parcel source) {
        this._id = source.readLong();
        this.shopId = source.readString();
        this.name = source.readString();
        this.phoneDesc= source.readString();
        this.phoneType= source.readInt();
        this.phone= source.readString();
        this.phoneLocal= source.readString();
        this.phoneRank= source.readInt();
        // Only the int 1 reads as true; any other value reads as false.
        this.highRisk= source.readInt() == 1;
        this.flagNum= source.readInt();
        this.flagType= source.readString();
        this.logoUrl= source.readString();
        this.imageUrl= source.readString();
        this.addr = source.readString();
        this.intro= source.readString();
        this.web = source.readString();
        this.lastUpdate= source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order: _id, then strings and ints up to lastUpdate, matching the Parcel constructor read
        // for read.
        parcel.writeLong(_id);
        parcel.writeString(shopId);
        parcel.writeString(name);
        parcel.writeString(phoneDesc);
        parcel.writeInt(phoneType);
        parcel.writeString(phone);
        parcel.writeString(phoneLocal);
        parcel.writeInt(phoneRank);
        // Booleans are written as 1 or 0, matching the == 1 test on read.
        parcel.writeInt(highRisk?1:0);
        parcel.writeInt(flagNum);
        parcel.writeString(flagType);
        parcel.writeString(logoUrl);
        parcel.writeString(imageUrl);
        parcel.writeString(addr);
        parcel.writeString(intro);
        parcel.writeString(web);
        parcel.writeLong(lastUpdate);
    }
    
    @Override
    public String toString() {
        // Lists every field in declaration order, each as a name=value pair, with null fields
        // printed as "null".
        StringBuilder builder = new StringBuilder("YYStranger [");
        builder.append("_id=").append(_id).append(", ");
        builder.append("shopId=").append(shopId).append(", ");
        builder.append("name=").append(name).append(", ");
        builder.append("phoneDesc=").append(phoneDesc).append(", ");
        builder.append("phoneType=").append(phoneType).append(", ");
        builder.append("phone=").append(phone).append(", ");
        builder.append("phoneLocal=").append(phoneLocal).append(", ");
        builder.append("phoneRank=").append(phoneRank).append(", ");
        builder.append("highRisk=").append(highRisk).append(", ");
        builder.append("flagNum=").append(flagNum).append(", ");
        builder.append("flagType=").append(flagType).append(", ");
        builder.append("logoUrl=").append(logoUrl).append(", ");
        builder.append("imageUrl=").append(imageUrl).append(", ");
        builder.append("addr=").append(addr).append(", ");
        builder.append("intro=").append(intro).append(", ");
        builder.append("web=").append(web).append(", ");
        builder.append("lastUpdate=").append(lastUpdate).append("]");
        return builder.toString();
    }
}
