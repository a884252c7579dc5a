/*
 * Holds a reduced contact record (phone, pinyin, name, remark, uid, blocked flag) that can travel
 * through a Parcel. Equality and hash code depend on the phone alone. Records with the same phone
 * therefore count as duplicates in hash-based collections, whatever their other fields.
 */
package com.priveria.duanxiu.child.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人结构体，只取部分数据字段。
 */
@Deprecated
public class ContactStruct implements Parcelable{

    public String phone;
    public String pinyin;
    public String name;

    // 备注
    public String remark;

    public int uid;
    public int blocked;

    public ContactStruct() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them; the two methods must change
     * together.
     */
    public ContactStruct(Parcel source) {
        phone = source.readString();
        pinyin = source.readString();
        name = source.readString();
        remark = source.readString();
        uid = source.readInt();
        blocked = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(pinyin);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeInt(uid);
        dest.writeInt(blocked);
    }

    @Override
    public String toString() {
        return "ContactStruct [phone=" + phone + ", pinyin=" + pinyin
                + ", name=" + name + ", remark=" + remark + ", uid=" + uid
                + ", blocked=" + blocked + "]";
    }

    public static final Parcelable.Creator<ContactStruct> CREATOR = new Parcelable.Creator<ContactStruct>() {
        public ContactStruct createFromParcel(Parcel source) {
            return new ContactStruct(source);
        }
        public ContactStruct[] newArray(int size) {
            return null;
        }
    };

    /**
     * Uses only phone, matching equals: the result is 31 plus the phone's hash, or 31 when the
     * phone is null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1; 
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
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
        ContactStruct other = (ContactStruct) obj;
        // Two records with null phones are equal; a null phone and a non-null phone are not.
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        return true;
    }

    
    
}
