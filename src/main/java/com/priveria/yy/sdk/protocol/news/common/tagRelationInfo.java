/*
 * An entry type with two encodings of uid, relation, birth, nickName and tel. marshall/unmarshall
 * produce the wire form: an int, a short, then the three strings in order through IProtoHelper.
 * writeToParcel/readFromParcel, with CREATOR, move the same fields through an Android Parcel. Each
 * pair must keep one shared order, and size() must match marshall.
 */
package com.priveria.yy.sdk.protocol.news.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * One bound account of the user's relation list: its uid, relation, birth date, nickname and
 * phone number.
 */
public class tagRelationInfo implements Marshallable, Parcelable {
    public int uid;
    public short relation;
    public String birth;
    public String nickName;
    public String tel;

    public tagRelationInfo() {
    }

    @Override
    public int size() {
        // uid 4 and relation 2 give 6 fixed bytes. Each of the three strings adds what
        // calcMarshallSize reports for it.
        return 4 + 2 + IProtoHelper.calcMarshallSize(birth) + IProtoHelper.calcMarshallSize(nickName)
                + IProtoHelper.calcMarshallSize(tel);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putShort(relation);
        IProtoHelper.marshall(out, birth);
        IProtoHelper.marshall(out, nickName);
        // The value returned after writing tel becomes the method's result.
        return IProtoHelper.marshall(out, tel);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            relation = in.getShort();
            birth = IProtoHelper.unMarshallShortString(in);
            nickName = IProtoHelper.unMarshallShortString(in);
            // The strings are read as birth, nickName, tel, which is the order marshall writes
            // them.
            tel = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        // relation is widened to an int in the Parcel.
        dest.writeInt(relation);
        dest.writeString(birth);
        dest.writeString(nickName);
        dest.writeString(tel);
    }

    public void readFromParcel(Parcel in) {
        uid = in.readInt();
        // Narrowing back is lossless because relation began as a short. For example, 2 is written
        // as int 2 and read back as 2.
        relation = (short) in.readInt();
        birth = in.readString();
        nickName = in.readString();
        tel = in.readString();
    }

    @Override
    public String toString() {
        // uid is printed unsigned through the mask. birth and tel are left out.
        return "tagRelationInfo uid=" + (uid & 0xFFFFFFFFL) + " relation=" + relation + " nickName=" + nickName;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel creates an
     * empty object and fills it with readFromParcel.
     */
    public static final Parcelable.Creator<tagRelationInfo> CREATOR = new Parcelable.Creator<tagRelationInfo>() {
        public tagRelationInfo createFromParcel(Parcel in) {
            tagRelationInfo info = new tagRelationInfo();
            info.readFromParcel(in);
            return info;
        }

        public tagRelationInfo[] newArray(int size) {
            return new tagRelationInfo[size];
        }
    };
}
