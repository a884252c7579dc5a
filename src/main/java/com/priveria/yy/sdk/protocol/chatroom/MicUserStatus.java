/*
 * One user on a mic seat, carried both on the wire as a Marshallable and between Android
 * components as a Parcelable. Both forms use the same field order: uid, reserve, status.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MicUserStatus implements Marshallable, Parcelable {
	public int uid;
	public int reserve;// 保留字段

	public byte status;

	@Override
	public int size() {
		// Two ints plus one status byte make 9 bytes, fixed whatever the values.
		int size = 8 + 1;
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(reserve);
		out.put(status);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			reserve = in.getInt();
			status = in.get();

		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	/**
	 * Android requires a public static CREATOR to rebuild Parcelable objects; it delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<MicUserStatus> CREATOR = new Creator<MicUserStatus>() {

		@Override
		public MicUserStatus createFromParcel(Parcel source) {
			return new MicUserStatus(source);
		}

		@Override
		public MicUserStatus[] newArray(int size) {
			return new MicUserStatus[size];
		}
	};

	public MicUserStatus() {
	}

	public MicUserStatus(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeInt(reserve);
		dest.writeByte(status);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Must read in the same order writeToParcel writes, because a Parcel carries no field names.
	 */
	public void readFromParcel(Parcel in) {
		uid = in.readInt();
		reserve = in.readInt();
		status = in.readByte();
	}
}
