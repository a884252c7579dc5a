/*
 * Holds what is gathered during registration: the mode, phone and pin, profile fields, a temporary
 * cookie and an invite code. It flattens all of it into an Android Parcel so it can be passed
 * between components. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, so the two methods must always be changed together.
 */
package com.priveria.duanxiu.child.login;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegisterInfo implements Parcelable {
    /**
     * These are the values meant for regMode, but the class never checks them, so any int survives
     * a round trip unchanged.
     */
    public static final int REG_MODE_PIN = 1;
    public static final int REG_MODE_PIN_AUTO = 2;
    public static final int REG_MODE_PHONE_DETECTED = 3;
    public static final String KEY_REGISTER_INFO = "yymeet_register_info";

    public int regMode;

    public int forceRegister;

    // phone
    public long phoneNo;
    public String countryCode;
    //pin
    public String pinCode;

    // basic info
    public String nickName;
    public String company;
    public String iconUrl;
    public String iconUrlBig;

    public String gender;
    /**
     * A null array and an empty array are both written as length 0 and come back as null.
     */
    public byte[] tempCookie;
    public String inviteCode;

    @Override
    public String toString() {
        return "[regMode:"+regMode+"pin:" + pinCode + ",phone:" + phoneNo + ",country:"+countryCode+",name:"+nickName+",icon:"+iconUrl+",gender:"+gender+",force:"+forceRegister+",cookie:"+tempCookie + ",inviteCode:" + inviteCode + "]";
    }

    public UserRegisterInfo() {
    }

    /*
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each read must line up with the matching write in writeToParcel. A field added to only one
     * side shifts every later field, so, for example, inviteCode would be read from the cookie's
     * bytes.
     */
    public UserRegisterInfo(Parcel in) {
        regMode = in.readInt();
        pinCode = in.readString();
        phoneNo = in.readLong();
        countryCode = in.readString();
        nickName = in.readString();
        company = in.readString();
        iconUrl = in.readString();
        iconUrlBig = in.readString();
        gender = in.readString();
        forceRegister = in.readInt();
        // A length of 0 or less skips the byte read, leaving tempCookie null.
        int len = in.readInt();
        if (len > 0) {
            tempCookie = new byte[len];
            in.readByteArray(tempCookie);
        }
        inviteCode = in.readString();
    }

    /*
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {


        parcel.writeInt(regMode) ;
        parcel.writeString(pinCode);
        parcel.writeLong(phoneNo);
        parcel.writeString(countryCode);
        parcel.writeString(nickName);
        parcel.writeString(company);
        parcel.writeString(iconUrl);
        parcel.writeString(iconUrlBig);
        parcel.writeString(gender);
        parcel.writeInt(forceRegister);
        // The length goes out before the bytes so the reading constructor can size its array
        // before calling readByteArray.
        if (tempCookie != null && tempCookie.length > 0) {
            parcel.writeInt(tempCookie.length);
            parcel.writeByteArray(tempCookie);
        } else {
            // the reader always expects a length
            parcel.writeInt(0);
        }
        parcel.writeString(inviteCode);
    }

    // this is used to regenerate your object. All Parcelables must have a
    // CREATOR that implements these two methods
    public static final Parcelable.Creator<UserRegisterInfo> CREATOR = new Parcelable.Creator<UserRegisterInfo>() {
        @Override
        public UserRegisterInfo[] newArray(int size) {
            return new UserRegisterInfo[size];
        }

        @Override
        public UserRegisterInfo createFromParcel(Parcel source) {
            // Rebuilding goes through the Parcel constructor, so it inherits that constructor's
            // field order.
            return new UserRegisterInfo(source);
        }
    };
}
