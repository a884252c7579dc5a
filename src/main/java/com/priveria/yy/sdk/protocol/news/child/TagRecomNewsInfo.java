/*
 * Holds one recommendation entry in two encodings: a ByteBuffer wire form through marshall and
 * unmarshall, and an Android Parcel form through writeToParcel, readFromParcel and CREATOR. Both
 * forms use the order newsId, parentUid, reason, remark. Each reader must match its writer
 * exactly, because neither format stores field names.
 */
package com.priveria.yy.sdk.protocol.news.child;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * One news item a child recommends to one parent, with the reason and the remark shown to the
 * parent; the single form of PCS_batchRecomNewsToParentReq.
 */
public class TagRecomNewsInfo implements Marshallable, Parcelable {
    public long newsId;
    public int parentUid;
    public short reason;
    public String remark;

    public TagRecomNewsInfo() {
    }

    @Override
    public int size() {
        // The fixed part is 8 for the long newsId, 4 for parentUid and 2 for the short reason, so
        // 14 bytes plus the helper's count for remark.
        return 8 + 4 + 2 + IProtoHelper.calcMarshallSize(remark);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(newsId);
        out.putInt(parentUid);
        out.putShort(reason);
        return IProtoHelper.marshall(out, remark);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            newsId = in.getLong();
            parentUid = in.getInt();
            reason = in.getShort();
            // remark comes last on the wire, so the item's full length is only known after this
            // read.
            remark = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(newsId);
        dest.writeInt(parentUid);
        // The short reason goes into the Parcel as an int, taking 4 bytes there rather than 2;
        // readFromParcel casts it back.
        dest.writeInt(reason);
        dest.writeString(remark);
    }

    public void readFromParcel(Parcel in) {
        newsId = in.readLong();
        parentUid = in.readInt();
        // The cast keeps the low 16 bits; since the value was written from a short, a reason such
        // as -5 or 300 comes back unchanged.
        reason = (short) in.readInt();
        remark = in.readString();
    }

    @Override
    public String toString() {
        // remark is left out of the text.
        return "TagRecomNewsInfo newsId=" + newsId + " parentUid=" + (parentUid & 0xFFFFFFFFL) + " reason=" + reason;
    }

    /**
     * createFromParcel builds each item with the no-argument constructor and fills it through
     * readFromParcel; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<TagRecomNewsInfo> CREATOR = new Parcelable.Creator<TagRecomNewsInfo>() {
        public TagRecomNewsInfo createFromParcel(Parcel in) {
            TagRecomNewsInfo info = new TagRecomNewsInfo();
            info.readFromParcel(in);
            return info;
        }

        public TagRecomNewsInfo[] newArray(int size) {
            return new TagRecomNewsInfo[size];
        }
    };
}
