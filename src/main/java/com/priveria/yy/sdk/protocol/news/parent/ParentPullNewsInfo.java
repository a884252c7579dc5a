/*
 * Extends NewsInfo with two encodings: the protocol ByteBuffer form and the Android Parcel form.
 * In both, NewsInfo's own fields come first and then childUid and remark. The subclass fields are
 * therefore appended after whatever NewsInfo writes, and read only after NewsInfo has consumed its
 * part. CREATOR rebuilds an instance from a Parcel through readFromParcel.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.news.common.NewsInfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A news item a child recommended to the parent: the NewsInfo fields, then the child's uid and
 * the remark the child attached.
 */
public class ParentPullNewsInfo extends NewsInfo {
    public int childUid;
    public String remark;

    public ParentPullNewsInfo() {
    }

    @Override
    public int size() {
        // NewsInfo's size, plus 4 for childUid, plus the encoded size of remark.
        return super.size() + 4 + IProtoHelper.calcMarshallSize(remark);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The parent fields are written first so that unmarshall, which calls super first, finds
        // childUid right after them.
        super.marshall(out);
        out.putInt(childUid);
        return IProtoHelper.marshall(out, remark);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // super.unmarshall runs outside the try, so its failures propagate as it throws them; only
        // an underflow in the two trailing fields is wrapped here.
        super.unmarshall(in);
        try {
            childUid = in.getInt();
            remark = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order must match readFromParcel exactly: the parent fields, then childUid,
        // then remark.
        super.writeToParcel(dest, flags);
        dest.writeInt(childUid);
        dest.writeString(remark);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        childUid = in.readInt();
        remark = in.readString();
    }

    public static final Parcelable.Creator<ParentPullNewsInfo> CREATOR = new Parcelable.Creator<ParentPullNewsInfo>() {
        public ParentPullNewsInfo createFromParcel(Parcel in) {
            // Uses the no-argument constructor and then readFromParcel, so createFromParcel and
            // readFromParcel share one read order.
            ParentPullNewsInfo info = new ParentPullNewsInfo();
            info.readFromParcel(in);
            return info;
        }

        public ParentPullNewsInfo[] newArray(int size) {
            return new ParentPullNewsInfo[size];
        }
    };
}
