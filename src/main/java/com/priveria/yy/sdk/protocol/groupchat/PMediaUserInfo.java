/*
 * Holds a small per-user media record of two shorts and an int, which can be written to or read
 * from a ByteBuffer and also passed between Android components as a Parcelable. The buffer layout
 * is a packed 8 bytes, while the parcel stores each short as a full int, so the two forms are not
 * interchangeable.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PMediaUserInfo implements Marshallable, Parcelable {
	/**
	 * 8 = flag 2 + status 2 + reserver 4, matching what marshall writes.
	 */
	static private final int	FixLength	= 8;
	public short flag;
	public short status;
	public int   reserver;
	
	public static final Parcelable.Creator<PMediaUserInfo> CREATOR = new Parcelable.Creator<PMediaUserInfo>() {
        
		public PMediaUserInfo createFromParcel(final Parcel in) {
			PMediaUserInfo ins = new PMediaUserInfo();
			// Reads in the same order writeToParcel writes, and casts each int back to short,
			// dropping the upper 16 bits.
			ins.flag = (short)in.readInt();
			ins.status = (short)in.readInt();
			ins.reserver = in.readInt();
            return ins;
        }
        
        public PMediaUserInfo[] newArray(final int size) {
            return new PMediaUserInfo[size];
        }
    };


	
	public int size() {
        return FixLength ;
    }
	
	/**
	 * The caller must supply a buffer with at least size() bytes remaining, because put failures
	 * are not caught here.
	 */
	public ByteBuffer marshall(ByteBuffer out) {
		out.putShort(flag);
		out.putShort(status);
		out.putInt(reserver);
		return out;
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			flag = in.getShort();
			status = in.getShort();
			reserver = in.getInt();
        } catch( BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
	}

	
	public int describeContents() {
		return 0;
	}

	
	public void writeToParcel(Parcel dest, int arg1) {
		
        // Each short is sign-extended into an int, so -1 is stored as -1 and survives the cast
        // back in createFromParcel.
        dest.writeInt(flag);
		dest.writeInt(status);
		dest.writeInt(reserver);
	}

}
