/*
 * Represents a nearby user with uid, name and distance that can be sent over the wire and passed
 * through an Android Parcel. Identity is the uid alone: equals and hashCode ignore name and
 * distance, so two records for the same uid count as one in a set even if their distance differs.
 * Wire and parcel layouts both follow uid, name, distance.
 */
package com.priveria.yy.sdk.protocol.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NeighborInfo implements Marshallable, Parcelable {
    public int uid;
    public String name;
    public int distance;

    @Override
    public int hashCode() {
        // The hash depends only on uid, matching equals; for example, uid 5 hashes to 36
        // regardless of the other fields.
        return uid + 31;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        }
        final NeighborInfo other = (NeighborInfo) o;
        if(uid!=other.uid) {
            return false;
        }
        return true;
    }

    @Override
    public int size() {
        // Sums uid, the encoded name length from IProtoHelper, and distance, in the order marshall
        // writes them.
        int size = 0;
        size += 4;
        size += IProtoHelper.calcMarshallSize(name);
        size += 4;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        IProtoHelper.marshall(out, name);
        out.putInt(distance);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            // A short buffer at any of the three reads becomes InvalidProtocolData.
            name = IProtoHelper.unMarshallShortString(in);
            distance = in.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[neighbor,");
        sb.append("uid:"); sb.append(uid);
        sb.append(",name:"); sb.append(name);
        sb.append(",distance:"); sb.append(distance);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeInt(distance);
    }

    public void readFromParcel(Parcel in) {
        // Must read in the order writeToParcel writes, because the private Parcel constructor used
        // by CREATOR relies on this method.
        uid = in.readInt();
        name = in.readString();
        distance = in.readInt();
    }

    public NeighborInfo() {}

    private NeighborInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<NeighborInfo> CREATOR = new Parcelable.Creator<NeighborInfo>() {
        public NeighborInfo createFromParcel(Parcel in) {
            return new NeighborInfo(in);
        }

        public NeighborInfo[] newArray(int size) {
            return new NeighborInfo[size];
        }
    };
}
