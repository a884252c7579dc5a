/*
 * An entry type with two encodings of the same seven fields. marshall/unmarshall produce the wire
 * form: five numbers, then wordName and picurl through IProtoHelper. writeToParcel/readFromParcel,
 * with CREATOR, move the fields through an Android Parcel. Each pair must keep one shared field
 * order, and size() must match marshall.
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
 * One find word (a topic the user can follow): id, position, marked flag, follower count, last
 * update time, name and picture url.
 */
public class TagFindWordInfo implements Marshallable, Parcelable {
    public int id;
    public short pos;
    public short marked;
    public int follow;
    public int updatetime;
    public String wordName;
    public String picurl;

    public TagFindWordInfo() {
    }

    @Override
    public int size() {
        // id 4, pos 2, marked 2, follow 4 and updatetime 4 give 16 fixed bytes. The two strings
        // add what calcMarshallSize reports for each.
        return 4 + 2 + 2 + 4 + 4 + IProtoHelper.calcMarshallSize(wordName) + IProtoHelper.calcMarshallSize(picurl);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(id);
        out.putShort(pos);
        out.putShort(marked);
        out.putInt(follow);
        out.putInt(updatetime);
        IProtoHelper.marshall(out, wordName);
        // The value returned by the helper after writing picurl becomes the method's result.
        return IProtoHelper.marshall(out, picurl);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            id = in.getInt();
            pos = in.getShort();
            marked = in.getShort();
            follow = in.getInt();
            updatetime = in.getInt();
            wordName = IProtoHelper.unMarshallShortString(in);
            // picurl comes after wordName, matching the write order in marshall.
            picurl = IProtoHelper.unMarshallShortString(in);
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
        // The shorts pos and marked are widened to ints for the Parcel.
        dest.writeInt(pos);
        dest.writeInt(marked);
        dest.writeInt(follow);
        dest.writeInt(updatetime);
        dest.writeString(wordName);
        dest.writeString(picurl);
    }

    public void readFromParcel(Parcel in) {
        id = in.readInt();
        // Narrowing back to short is lossless because the value began as a short. For example, pos
        // of -3 is written as int -3 and read back as -3.
        pos = (short) in.readInt();
        marked = (short) in.readInt();
        follow = in.readInt();
        updatetime = in.readInt();
        // Strings are read in the same order writeToParcel wrote them.
        wordName = in.readString();
        picurl = in.readString();
    }

    @Override
    public String toString() {
        // Prints only id, wordName and follow.
        return "TagFindWordInfo id=" + id + " name=" + wordName + " follow=" + follow;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel creates an
     * empty object and fills it with readFromParcel.
     */
    public static final Parcelable.Creator<TagFindWordInfo> CREATOR = new Parcelable.Creator<TagFindWordInfo>() {
        public TagFindWordInfo createFromParcel(Parcel in) {
            TagFindWordInfo info = new TagFindWordInfo();
            info.readFromParcel(in);
            return info;
        }

        public TagFindWordInfo[] newArray(int size) {
            return new TagFindWordInfo[size];
        }
    };
}
