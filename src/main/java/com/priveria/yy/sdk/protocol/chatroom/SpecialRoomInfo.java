/*
 * Decodes a chat room record from the network and passes it between Android components. unmarshall
 * fills the public fields from a ByteBuffer in wire order, while size and marshall throw, so this
 * type can be read off the wire but not written to it. writeToParcel and CREATOR copy the same
 * nine fields in the same order, which is what lets a parcel written by one be rebuilt by the
 * other.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SpecialRoomInfo implements Marshallable, Parcelable, Serializable {
    public long roomId;
    public int sid;
    public int owner;
    public String roomName;
    public String title;
    public String subTitle;
    public int userCount;
    public int timestamp;
    public byte isLocked;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            roomId = in.getLong();
            sid = in.getInt();
            owner = in.getInt();
            roomName = IProtoHelper.unMarshallShortString(in);
            title = IProtoHelper.unMarshallShortString(in);
            subTitle = IProtoHelper.unMarshallShortString(in);
            userCount = in.getInt();
            timestamp = in.getInt();
            isLocked = in.get();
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
        dest.writeLong(roomId);
        dest.writeInt(sid);
        dest.writeInt(owner);
        dest.writeString(roomName);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeInt(userCount);
        dest.writeInt(timestamp);
        dest.writeByte(isLocked);
    }


    public static final Parcelable.Creator<SpecialRoomInfo> CREATOR = new Parcelable.Creator<SpecialRoomInfo>() {

        @Override
        public SpecialRoomInfo createFromParcel(Parcel source) {
            SpecialRoomInfo mInfo = new SpecialRoomInfo();
            mInfo.roomId = source.readLong();
            mInfo.sid = source.readInt();
            mInfo.owner = source.readInt();
            mInfo.roomName = source.readString();
            mInfo.title = source.readString();
            mInfo.subTitle = source.readString();
            mInfo.userCount = source.readInt();
            mInfo.timestamp = source.readInt();
            mInfo.isLocked = source.readByte();

            return mInfo;
        }

        @Override
        public SpecialRoomInfo[] newArray(int size) {
            return new SpecialRoomInfo[size];
        }

    };

}
