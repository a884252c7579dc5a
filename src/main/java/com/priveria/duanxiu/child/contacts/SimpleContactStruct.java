/*
 * Holds one contact's display data (phone, names, pinyin, avatar link, uid) for lists. It
 * implements IContact sorting by pinyin and text filtering, and Parcelable so it can be passed
 * between Android components. Equality and hashing look only at phone and uid, so two entries with
 * the same number and uid are equal whatever their names.
 */
package com.priveria.duanxiu.child.contacts;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 简化的联系人结构体.
 */ 
public class SimpleContactStruct implements IContact, Parcelable {
    public int uid; // yiyaUID
    public String phone; // with format
    public String displayname; // show
    /**
     * Set by copyFrom to the contact's own name when a remark is used as the display name,
     * otherwise null.
     */
    public String othername; // 给备注那么这里是全称,或者传进来的名字;
    public String headiconUrl; // 头像
    public String pinyin; // pinyin of displayname.
    public boolean isBlocked; 
    public String gender;

    @Override
    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * A contact with pinyin sorts before one without: "li" against a null pinyin gives -1, and
     * null against "li" gives 1. Two missing pinyins, or a missing one against a null argument,
     * give 0.
     */
    @Override
    public int compareTo(IContact another) {
        if (another == null || another.getPinyin() == null)
            return pinyin == null ? 0 : -1;
        return pinyin == null ? 1 : pinyin.compareTo(another.getPinyin());
    }

    /**
     * Display name and pinyin are uppercased but the filter is not, so those two match only a
     * filter whose letters are already uppercase. Phone and othername are matched
     * case-sensitively. A null filter matches nothing.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean matchFilter(String filter) {
        if (filter == null)
            return false;
        return (displayname != null && displayname.toUpperCase().contains(filter)) 
                || (pinyin != null && pinyin.toUpperCase().contains(filter))
                || (phone != null && phone.contains(filter))
                || (othername != null && othername.contains(filter)); 
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("simple[");
        sb.append(phone).append(",").append(displayname).append(",");
        sb.append(uid).append(",").append(headiconUrl).append(",");
        sb.append(pinyin).append(",").append(othername).append("]");
        return sb.toString();
    }
    
    /**
     * Uses only phone and uid, the same fields equals compares, so equal objects hash alike. For
     * example, phone null and uid 7 gives 31*(31*1+0)+7 = 968.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + uid;
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SimpleContactStruct other = (SimpleContactStruct) obj;
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        if(uid != other.uid)
            return false;
        return true;
    }

    /**
     * A non-empty remark on contact becomes the display name, and the contact's own name goes to
     * othername. Otherwise the name comes from c. Phone, uid, avatar and gender come only from c,
     * and pinyin is never touched, so a null c leaves those fields as they were.
     */
    @Deprecated
    public void copyFrom(ContactInfoStruct c, ContactStruct contact) {
        if (contact != null && !TextUtils.isEmpty(contact.remark)) {
            displayname = contact.remark;
            othername = contact.name;
        } else {
            if (c != null)
                displayname = c.name;
            othername = null;
        }
        if (c != null) {
            phone = c.phone;
            uid = c.uid;
            headiconUrl = c.headIconUrl;
            gender = c.gender;
        }
    }

    /* implements parcelable. */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel exactly. isBlocked and gender are not written, so
        // an unparcelled copy has them as false and null.
        dest.writeString(phone);
        dest.writeString(displayname);
        dest.writeInt(uid);
        dest.writeString(pinyin);
        dest.writeString(headiconUrl);
        dest.writeString(othername);
    }

    public static final Parcelable.Creator<SimpleContactStruct> CREATOR = new Parcelable.Creator<SimpleContactStruct>() {
        @Override
        public SimpleContactStruct createFromParcel(Parcel source) {
            SimpleContactStruct scs = new SimpleContactStruct();
            scs.phone = source.readString();
            scs.displayname = source.readString();
            scs.uid = source.readInt();
            scs.pinyin = source.readString();
            scs.headiconUrl = source.readString();
            scs.othername = source.readString();
            return scs;
        }

        @Override
        public SimpleContactStruct[] newArray(int size) {
            return new SimpleContactStruct[size];
        }
    };
}
