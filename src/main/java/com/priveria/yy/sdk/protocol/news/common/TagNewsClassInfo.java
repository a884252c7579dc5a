/*
 * An entry type with two encodings of id, pos and name. marshall/unmarshall produce the wire form:
 * an int, a short, then the name through IProtoHelper. writeToParcel/readFromParcel, with CREATOR,
 * move the same fields through an Android Parcel. Each pair must keep one shared order.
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
 * One news class (category) of the user's class list: its id, display position and name.
 */
public class TagNewsClassInfo implements Marshallable, Parcelable {
    public int id;
    public short pos;
    public String name;

    public TagNewsClassInfo() {
    }

    @Override
    public int size() {
        // id 4 and pos 2 give 6 fixed bytes, plus whatever calcMarshallSize reports for name.
        return 4 + 2 + IProtoHelper.calcMarshallSize(name);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(id);
        out.putShort(pos);
        // The value returned after writing name becomes the method's result.
        return IProtoHelper.marshall(out, name);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            id = in.getInt();
            pos = in.getShort();
            name = IProtoHelper.unMarshallShortString(in);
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
        dest.writeInt(id);
        // pos is widened to an int in the Parcel.
        dest.writeInt(pos);
        dest.writeString(name);
    }

    public void readFromParcel(Parcel in) {
        id = in.readInt();
        // Narrowing back is lossless because pos began as a short. For example, 7 is written as
        // int 7 and read back as 7.
        pos = (short) in.readInt();
        name = in.readString();
    }

    @Override
    public String toString() {
        return "TagNewsClassInfo id=" + id + " pos=" + pos + " name=" + name;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel creates an
     * empty object and fills it with readFromParcel.
     */
    public static final Parcelable.Creator<TagNewsClassInfo> CREATOR = new Parcelable.Creator<TagNewsClassInfo>() {
        public TagNewsClassInfo createFromParcel(Parcel in) {
            TagNewsClassInfo info = new TagNewsClassInfo();
            info.readFromParcel(in);
            return info;
        }

        public TagNewsClassInfo[] newArray(int size) {
            return new TagNewsClassInfo[size];
        }
    };
}
