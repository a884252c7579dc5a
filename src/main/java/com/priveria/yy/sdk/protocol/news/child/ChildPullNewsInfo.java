/*
 * Adds a parent-side block, ParentInfo, to the shared news record and carries it over the binary
 * protocol and through Android Parcels. Each path handles the inherited NewsInfo fields first, by
 * calling super, and then the four ParentInfo fields, so the writer and the reader must keep that
 * order. size() adds pInfo.size() to the inherited size, so a buffer sized from it fits what
 * marshall() writes.
 */
package com.priveria.yy.sdk.protocol.news.child;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.news.common.NewsInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A news item pulled by the child, with pInfo: how the news fits the parent it concerns (fit,
 * relation, a remark and the parent's uid). pInfo follows the NewsInfo fields on the wire and in
 * a Parcel.
 */
public class ChildPullNewsInfo extends NewsInfo {
    /**
     * Created up front, so marshall, size and the Parcel methods never meet a null block;
     * unmarshall and readFromParcel fill this same object in place.
     */
    public ParentInfo pInfo = new ParentInfo();

    /** The parent side of a pulled news item. */
    public static class ParentInfo implements Marshallable {
        public short fit;
        public short relation;
        public String ext;
        public int uid;

        @Override
        public int size() {
            // Two shorts, the encoded ext string and one int: for an ext whose encoded size is n
            // this comes to 8 + n bytes, and it must stay in step with the fields marshall writes.
            return 2 + 2 + IProtoHelper.calcMarshallSize(ext) + 4;
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.putShort(fit);
            out.putShort(relation);
            IProtoHelper.marshall(out, ext);
            out.putInt(uid);
            return out;
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            // Reading past the end of the buffer on any field becomes InvalidProtocolData, so a
            // truncated block shows up as a protocol error and not as a runtime exception.
            try {
                fit = in.getShort();
                relation = in.getShort();
                ext = IProtoHelper.unMarshallShortString(in);
                uid = in.getInt();
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }
    }

    public ChildPullNewsInfo() {
    }

    @Override
    public int size() {
        return super.size() + pInfo.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        super.marshall(out);
        return pInfo.marshall(out);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        super.unmarshall(in);
        pInfo.unmarshall(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The shorts are written as ints and cast back on read, so each takes a full int slot in
        // the Parcel; this write order must mirror readFromParcel exactly.
        dest.writeInt(pInfo.fit);
        dest.writeInt(pInfo.relation);
        dest.writeString(pInfo.ext);
        dest.writeInt(pInfo.uid);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        pInfo.fit = (short) in.readInt();
        pInfo.relation = (short) in.readInt();
        pInfo.ext = in.readString();
        pInfo.uid = in.readInt();
    }

    public static final Parcelable.Creator<ChildPullNewsInfo> CREATOR = new Parcelable.Creator<ChildPullNewsInfo>() {
        public ChildPullNewsInfo createFromParcel(Parcel in) {
            ChildPullNewsInfo info = new ChildPullNewsInfo();
            info.readFromParcel(in);
            return info;
        }

        public ChildPullNewsInfo[] newArray(int size) {
            return new ChildPullNewsInfo[size];
        }
    };
}
