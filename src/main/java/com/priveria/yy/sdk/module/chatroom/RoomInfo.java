/*
 * Holds one chat room's summary and moves it between three forms: binary protocol data via
 * unmarshall, Android parcels via writeToParcel and CREATOR, and copies from another RoomInfo or a
 * SpecialRoomInfo. The type byte starts at -1 and is not part of the protocol data, so it only
 * changes through the copy methods or a parcel read. Encoding to protocol bytes is not supported;
 * size and marshall throw.
 */
package com.priveria.yy.sdk.module.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomInfo implements Marshallable, Parcelable, Serializable {
    public long roomId;
    public int sid;
    public int ownerUid;
    public String roomName = "";
    public int userCount;
    public int timeStamp;
    public byte isLocked;
    /**
     * -1 marks a type that has not been set; copyFrom(RoomInfo) treats it that way.
     */
    public byte type = -1;
    
    public void copyFrom(RoomInfo otherRoom) {
        this.roomId = otherRoom.roomId;
        this.sid = otherRoom.sid;
        this.ownerUid = otherRoom.ownerUid;
        this.roomName = otherRoom.roomName;
        this.userCount = otherRoom.userCount;
        this.timeStamp = otherRoom.timeStamp;
        this.isLocked = otherRoom.isLocked;
        // An unset type in the source does not overwrite one already held here, e.g. this.type 1
        // and other.type -1 leaves 1.
        if(otherRoom.type != -1) {
            this.type = otherRoom.type;
        }
    }
    
    public void copyFrom(SpecialRoomInfo specialRoomInfo) {
        this.roomId = specialRoomInfo.roomId;
        this.sid = specialRoomInfo.sid;
        this.ownerUid = specialRoomInfo.owner;
        this.roomName = specialRoomInfo.roomName;
        this.userCount = specialRoomInfo.userCount;
        this.timeStamp = specialRoomInfo.timestamp;
        this.isLocked = specialRoomInfo.isLocked;
        // Rooms copied from SpecialRoomInfo are always tagged as type 1.
        this.type = 1;
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match createFromParcel exactly, since parcels carry no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomId);
        dest.writeInt(this.sid);
        dest.writeInt(this.ownerUid);
        dest.writeString(this.roomName);
        dest.writeInt(this.userCount);
        dest.writeInt(this.timeStamp);
        dest.writeByte(this.isLocked);
        dest.writeByte(this.type);
    }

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
        // Reads in wire order: 8-byte roomId, 4-byte sid and owner, the name, two 4-byte ints and
        // a lock byte; type is left as it was.
        try {
            roomId = in.getLong();
            sid = in.getInt();
            ownerUid = in.getInt();
            roomName = IProtoHelper.unMarshallShortString(in);
            userCount = in.getInt();
            timeStamp = in.getInt();
            isLocked = in.get();
        } catch (BufferUnderflowException e) {
            // A truncated buffer surfaces as InvalidProtocolData rather than an unchecked
            // exception.
            throw new InvalidProtocolData(e);
        }
    }
    
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            RoomInfo mInfo = new RoomInfo();
            mInfo.roomId = source.readLong();
            mInfo.sid = source.readInt();
            mInfo.ownerUid = source.readInt();
            // roomName is null here if a null name was written, despite its empty-string default.
            mInfo.roomName = source.readString();
            mInfo.userCount = source.readInt();
            mInfo.timeStamp = source.readInt();
            mInfo.isLocked = source.readByte();
            mInfo.type = source.readByte();
            return mInfo;
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("roomId(").append(roomId).append(") ");
        // Masking prints sid and ownerUid as unsigned, e.g. a stored -1 prints as 4294967295.
        sb.append("sid(").append(sid & 0xffffffffL).append(") ");
        sb.append("timeStamp(").append(timeStamp).append(") ");
        sb.append("ownerUid(").append(ownerUid & 0xffffffffL).append(") ");
        sb.append("roomName(").append(roomName).append(") ");
        sb.append("userCount(").append(userCount).append(") ");
        sb.append("isLocked(").append(isLocked).append(") ");
        sb.append("type(").append(type).append(") ");
        return sb.toString();
    }
}
