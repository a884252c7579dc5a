/*
 * Extends the pulled parent news record with three int fields and carries them through Android
 * Parcels after the superclass's own data. Equality and hashing use the inherited id plus those
 * three fields.
 */
package com.priveria.duanxiu.child.datatypes.parent;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.news.parent.ParentPullNewsInfo;

/**
 * desc : 封装news信息
 */

public class ParentNewsInfo extends ParentPullNewsInfo implements Marshallable {
    public int wordId = 0;
    public int newsClass = 0;
    public int isRead = 0;

    public ParentNewsInfo() {
        super();
    }
    
    /**
     * Android rebuilds instances through this creator, which delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ParentNewsInfo> CREATOR = new Parcelable.Creator<ParentNewsInfo>() {
        public ParentNewsInfo createFromParcel(Parcel in) {
            return new ParentNewsInfo(in);
        }

        public ParentNewsInfo[] newArray(int size) {
            return new ParentNewsInfo[size];
        }
    };

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    private ParentNewsInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ParentNewsInfo other = (ParentNewsInfo) obj;
        return id == other.id && wordId == other.wordId && newsClass == other.newsClass && isRead == other.isRead;
    }

    @Override
    public int hashCode() {
        // The long id is folded to an int by XORing its high and low 32 bits. That value is then
        // chained with multiplier 31 through wordId, newsClass and isRead, so objects that equals
        // calls equal get the same hash.
        return 31 * (31 * (31 * (int) (id ^ (id >>> 32)) + wordId) + newsClass) + isRead;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then the three ints. readFromParcel must read them back in
        // exactly this order, or the values land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(wordId);
        dest.writeInt(newsClass);
        dest.writeInt(isRead);

    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        wordId = in.readInt();
        newsClass = in.readInt();
        isRead = in.readInt();
    }

}
