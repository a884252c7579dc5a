/*
 * Holds one user's profile as sent by the server, plus a local remark name, and moves it through a
 * Parcel. The business card is kept as a BusinessCard object: parseBusinessCard builds it from
 * JSON text and genBusinessCardJson turns it back into JSON. copyFrom duplicates a profile and
 * gives the copy a card object of its own. compareTo orders profiles by name, falling back to
 * version, and isComplete tells whether uid and name are set.
 */
package com.priveria.duanxiu.child.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

//对应服务器端数据的结构体
public final class ContactInfoStruct implements Parcelable, Comparable<ContactInfoStruct>{


    /**用户状态品质 服务器端定义*/
    public static final int USER_BIND_STATUS_USER_NAME= 1;

    /**
     * Together with USER_NAME (1), the bind-status constants are distinct powers of two, so
     * several can be combined with bitwise OR and tested with AND.
     */
    public static final int USER_BIND_STATUS_EMAIL_NOACTIVE = 2;

    public static final int USER_BIND_STATUS_EMAIL= 4;

    public static final int USER_BIND_STATUS_PHONE_NOACTIVE = 8;

    public static final int USER_BIND_STATUS_PHONE = 16;

    public static final int USER_BIND_STATUS_PASSWD = 0x20;

    //////////////////////////////// 用户字段 ////////////////////////////////

    /**欢聚账号*/
    public String huanjuId;
    /**手机号码*/
    public String phone;
    /**用户名字*/
    public String name;
    /**邮箱*/
    public String email;
    /**性别 0 男  1 女 2 未知*/
    public String gender;
    /**生日 eg.yyyy-MM-dd*/
    public String birthday;
    /**用户ID*/
    public int uid;
    /**用户状态品质*/
    public int version;
    /**头像*/
    public String headIconUrl;
    /**是否可举报*/
    public int report;
    /**大图头像*/
    public String headIconUrlBig;
    /*好友 类型 */
    public int type = 0;
    /**
     * 名片
     */
    public BusinessCard businessCard;
    /**
     * description: <p>是否公开隐藏号码公开</p>
     */
    public boolean showPhone = true;

    //////////////////////////////// 非用户字段 ////////////////////////////////

    public static final String GENDER_MALE = "0";
    public static final String GENDER_FEMALE = "1";
    public static final String GENDER_UNKNOWN = "2";

    /**
     * Matches a letter followed by 5 to 99 letters or digits, 6 to 100 characters in all: "a12345"
     * fits, while "1abcde" and "abc" do not.
     */
    public static final String PATTERN_HUANJU_ID = "^[a-zA-Z][a-zA-Z0-9]{5,99}";

    /**备注名*/
    public String remark;



    public ContactInfoStruct(){}

    /**
     * Only null is checked, so an empty name still counts; a uid of 0 means unset.
     */
    public boolean isComplete()
    {
        return  uid != 0 && name != null;
    }

    public void parseBusinessCard(String businesscardStr){
        // A null or empty string leaves any existing card in place instead of clearing it.
        if(!TextUtils.isEmpty(businesscardStr)) businessCard = new BusinessCard(businesscardStr);
    }

    public String genBusinessCardJson() {
        // Null when there is no card or when the card's JSON could not be built.
        return businessCard != null ? businessCard.toJsonString() : null;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a field added to one must be added at
     * the same position in the other.
     */
    public ContactInfoStruct(Parcel in) {
        huanjuId = in.readString();
        phone = in.readString();
        name = in.readString();
        email = in.readString();
        gender = in.readString();
        birthday = in.readString();
        uid = in.readInt();
        version = in.readInt();
        headIconUrl = in.readString();
        report = in.readInt();
        headIconUrlBig = in.readString();
        type = in.readInt();
        // Uses BusinessCard's class loader so the nested card can be rebuilt; the result is null
        // when a null card was written.
        businessCard = in.readParcelable(BusinessCard.class.getClassLoader());
        // showPhone is stored as an int: 1 means true and any other value means false.
        showPhone = in.readInt()==1 ? true : false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(huanjuId).append(",");
        builder.append(phone).append(",");
        builder.append(name).append(",");
        builder.append(remark).append(",");
        builder.append(email).append(",");
        builder.append(gender).append(",");
        builder.append(birthday).append(",");
        builder.append(",");
        builder.append( uid ).append(",");
        builder.append(",");
        builder.append( version ).append(",");
        builder.append(headIconUrl).append(",");
        builder.append(report).append(",");
        builder.append(type).append(",");
        builder.append(showPhone);
        builder.append("]");
        return builder.toString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(huanjuId);
        out.writeString(phone);
        out.writeString(name);
        out.writeString(email);
        out.writeString(gender);
        out.writeString(birthday);
        out.writeInt(uid);
        out.writeInt(version);
        out.writeString(headIconUrl);
        out.writeInt(report);
        out.writeString(headIconUrlBig);
        out.writeInt(type);
        out.writeParcelable(businessCard, flags);
        out.writeInt(showPhone?1:0);
    }

    public static final Parcelable.Creator<ContactInfoStruct> CREATOR = new Parcelable.Creator<ContactInfoStruct>() {

        @Override
        public ContactInfoStruct[] newArray(int size) {
            return new ContactInfoStruct[size];
        }

        @Override
        public ContactInfoStruct createFromParcel(Parcel source) {
            return new ContactInfoStruct(source);
        }
    };

    @Override
    public int compareTo(ContactInfoStruct info) {
        // Names are compared in reverse (the other name against this one), so this "A" and other
        // "B" give 1. An empty other name gives -1 (when this name is empty too, the version
        // difference decides), and equal names fall back to the version difference.
        int ret = TextUtils.isEmpty(name) ? 0 : -1;
        // info must not be null, since its name is read without a check.
        if(!TextUtils.isEmpty(info.name))
            ret = info.name.compareTo(name == null ? "" : name);
        // Any non-zero string comparison is reduced to -1 or 1. Only a tie reaches the version
        // difference: for example, versions 5 and 3 give 2.
        if(ret<0)
            ret = -1;
        else if(ret > 0)
            ret = 1;
        else
            ret = version - info.version;
        return ret;
    }

    public void copyFrom(ContactInfoStruct structItem)
    {
        if(structItem != null)
        {
            this.huanjuId= structItem.huanjuId;
            this.phone=structItem.phone;
            this.name=structItem.name;
            this.email=structItem.email;
            this.gender=structItem.gender;
            this.birthday=structItem.birthday;
            this.uid=structItem.uid;
            this.version=structItem.version;
            this.headIconUrl=structItem.headIconUrl;
            this.report=structItem.report;
            this.headIconUrlBig=structItem.headIconUrlBig;
            this.type=structItem.type;
            // A new card is made even when the source has none. The copy then never shares the
            // source's card, and in that case it holds a card with all fields null instead of
            // null.
            this.businessCard = new BusinessCard();
            this.businessCard.copyFrom(structItem.businessCard);
            this.showPhone = structItem.showPhone;
        }
    }

}
