/*
 * Decodes and encodes one news item in two ways: a ByteBuffer wire layout through marshall and
 * unmarshall, and an Android Parcel through writeToParcel and readFromParcel. PicInfo and
 * VideoInfo travel as the trailing sections of the wire form, each marshalling itself, while the
 * Parcel form writes their fields inline in the same position. Both nested objects are created
 * with the item and reused on every read, so unmarshall and readFromParcel overwrite them in place
 * rather than replacing them.
 */
package com.priveria.yy.sdk.protocol.news.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One news item as the news server sends it. ChildPullNewsInfo and ParentPullNewsInfo add their
 * own fields after these, on the wire and in a Parcel alike.
 */
public class NewsInfo implements Marshallable, Parcelable {
    public long id;
    public int inttime;
    public String title;
    public String author;
    public byte type;
    public String from;
    public int comment;
    public int recommends;
    public String url;
    public String publish_time;
    public int nclass;
    /**
     * Created with the item so that size, marshall and the Parcel methods can use picInfo without
     * a null check; every read refills this same instance.
     */
    public PicInfo picInfo = new PicInfo();
    /**
     * Created eagerly like picInfo; its two ints always add 8 bytes to the wire size.
     */
    public VideoInfo vInfo = new VideoInfo();

    /** Image style and the picture urls (one for a big or video picture, three for small ones). */
    public static class PicInfo implements Marshallable {
        public byte style;
        public List<String> picUrlList = new ArrayList<String>();

        @Override
        public int size() {
            // 1 byte for style, then the helper's count for the url list.
            return 1 + IProtoHelper.calcMarshallSize(picUrlList);
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.put(style);
            return IProtoHelper.marshall(out, picUrlList, String.class);
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                style = in.get();
                // Emptied first so that after this read the list holds only this read's urls, not
                // those from an earlier decode into the same object.
                picUrlList.clear();
                IProtoHelper.unMarshall(in, picUrlList, String.class);
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }
    }

    /** Video length and play count. */
    public static class VideoInfo implements Marshallable {
        public int duration;
        public int plays;

        @Override
        public int size() {
            // duration and plays, 4 bytes each.
            return 8;
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.putInt(duration);
            out.putInt(plays);
            return out;
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                duration = in.getInt();
                plays = in.getInt();
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }
    }

    public NewsInfo() {
    }

    @Override
    public int size() {
        // The fixed parts sum to 25 bytes: 8 id, 4 inttime, 1 type, 4 comment, 4 recommends, 4
        // nclass. To that come five strings as the helper counts them, picInfo's 1 plus its list
        // size, and vInfo's 8.
        return 8 + 4 + IProtoHelper.calcMarshallSize(title) + IProtoHelper.calcMarshallSize(author) + 1
                + IProtoHelper.calcMarshallSize(from) + 4 + 4 + IProtoHelper.calcMarshallSize(url)
                + IProtoHelper.calcMarshallSize(publish_time) + 4 + picInfo.size() + vInfo.size();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The field order here is the wire layout and must stay identical to unmarshall and to the
        // terms in size.
        out.putLong(id);
        out.putInt(inttime);
        IProtoHelper.marshall(out, title);
        IProtoHelper.marshall(out, author);
        out.put(type);
        IProtoHelper.marshall(out, from);
        out.putInt(comment);
        out.putInt(recommends);
        IProtoHelper.marshall(out, url);
        IProtoHelper.marshall(out, publish_time);
        out.putInt(nclass);
        // The picture and video sections go last, after nclass.
        picInfo.marshall(out);
        vInfo.marshall(out);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A short read in this block becomes InvalidProtocolData here. One inside picInfo or
            // vInfo arrives already wrapped and passes straight through. Either way decoding
            // stops, and fields already read keep their new values.
            id = in.getLong();
            inttime = in.getInt();
            title = IProtoHelper.unMarshallShortString(in);
            author = IProtoHelper.unMarshallShortString(in);
            type = in.get();
            from = IProtoHelper.unMarshallShortString(in);
            comment = in.getInt();
            recommends = in.getInt();
            url = IProtoHelper.unMarshallShortString(in);
            publish_time = IProtoHelper.unMarshallShortString(in);
            nclass = in.getInt();
            picInfo.unmarshall(in);
            vInfo.unmarshall(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written in the wire order; readFromParcel reads the same order back. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(inttime);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeByte(type);
        dest.writeString(from);
        dest.writeInt(comment);
        dest.writeInt(recommends);
        dest.writeString(url);
        dest.writeString(publish_time);
        dest.writeInt(nclass);
        // PicInfo and VideoInfo are not Parcelable, so their fields are written one by one in the
        // slot they hold on the wire.
        dest.writeByte(picInfo.style);
        dest.writeStringList(picInfo.picUrlList);
        dest.writeInt(vInfo.duration);
        dest.writeInt(vInfo.plays);
    }

    public void readFromParcel(Parcel in) {
        id = in.readLong();
        inttime = in.readInt();
        title = in.readString();
        author = in.readString();
        type = in.readByte();
        from = in.readString();
        comment = in.readInt();
        recommends = in.readInt();
        url = in.readString();
        publish_time = in.readString();
        nclass = in.readInt();
        picInfo.style = in.readByte();
        // Cleared before readStringList so the list ends up with only the urls from this Parcel.
        picInfo.picUrlList.clear();
        in.readStringList(picInfo.picUrlList);
        vInfo.duration = in.readInt();
        vInfo.plays = in.readInt();
    }

    @Override
    public String toString() {
        // Prints nclass under the label class; author, urls and counts are left out.
        return "NewsInfo id=" + id + " class=" + nclass + " type=" + type + " title=" + title;
    }

    /**
     * Creates a NewsInfo, whose nested objects already exist, and fills it through readFromParcel.
     */
    public static final Parcelable.Creator<NewsInfo> CREATOR = new Parcelable.Creator<NewsInfo>() {
        public NewsInfo createFromParcel(Parcel in) {
            NewsInfo info = new NewsInfo();
            info.readFromParcel(in);
            return info;
        }

        public NewsInfo[] newArray(int size) {
            return new NewsInfo[size];
        }
    };
}
