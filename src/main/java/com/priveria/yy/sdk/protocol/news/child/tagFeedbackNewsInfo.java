/*
 * Holds one history entry of a recommendation and its outcome, and encodes it either to a
 * ByteBuffer or to an Android Parcel. On the wire title sits between newsId and status, and the
 * Parcel uses that same order. So writeToParcel and readFromParcel, like marshall and unmarshall,
 * must change together.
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
 * One news item of a child's recommendation history to a parent and what the parent did with it
 * (status: not opened, opened or read), with the time of the recommendation.
 */
public class tagFeedbackNewsInfo implements Marshallable, Parcelable {
    public long newsId;
    public String title;
    public short status;
    public int recTime;

    public tagFeedbackNewsInfo() {
    }

    @Override
    public int size() {
        // 8 for newsId, then the title's helper size, then 2 for status and 4 for recTime: 14
        // fixed bytes around one string.
        return 8 + IProtoHelper.calcMarshallSize(title) + 2 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(newsId);
        IProtoHelper.marshall(out, title);
        out.putShort(status);
        out.putInt(recTime);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            newsId = in.getLong();
            // Because title comes second, status and recTime can only be located once the string
            // has been read.
            title = IProtoHelper.unMarshallShortString(in);
            status = in.getShort();
            recTime = in.getInt();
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
        dest.writeString(title);
        // status is widened to an int for the Parcel and narrowed back with a cast in
        // readFromParcel, which round-trips every short value.
        dest.writeInt(status);
        dest.writeInt(recTime);
    }

    public void readFromParcel(Parcel in) {
        newsId = in.readLong();
        title = in.readString();
        status = (short) in.readInt();
        recTime = in.readInt();
    }

    @Override
    public String toString() {
        // title and recTime are not printed.
        return "tagFeedbackNewsInfo newsId=" + newsId + " status=" + status;
    }

    /**
     * Parcelable lookup uses CREATOR as the factory; createFromParcel delegates to readFromParcel,
     * so both read paths share one field order.
     */
    public static final Parcelable.Creator<tagFeedbackNewsInfo> CREATOR = new Parcelable.Creator<tagFeedbackNewsInfo>() {
        public tagFeedbackNewsInfo createFromParcel(Parcel in) {
            tagFeedbackNewsInfo info = new tagFeedbackNewsInfo();
            info.readFromParcel(in);
            return info;
        }

        public tagFeedbackNewsInfo[] newArray(int size) {
            return new tagFeedbackNewsInfo[size];
        }
    };
}
