/*
 * Holds one user's string key/value attributes plus a version number, and moves them in two
 * formats. marshall and unmarshall use the wire format: an int version followed by the map in
 * IProtoHelper's layout. writeToParcel, the Parcel constructor and CREATOR pass the same data
 * between Android components. The two formats are independent, and each reader must take fields in
 * exactly the order its writer emits them.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AppUserInfoMap implements Marshallable, Parcelable {

    public int version;
    /**
     * Created eagerly so unmarshall and the Parcel constructor can put entries straight into it
     * and toString never meets null.
     */
    public HashMap<String,String> infos = new HashMap<String, String>();

    /**
     * Needed explicitly because declaring the Parcel constructor removes the implicit no-argument
     * one, which is used before unmarshall fills the object.
     */
    public AppUserInfoMap(){        
    }

    @Override
    public int size() {
        // Four bytes for version plus the helper's count for the map; this must agree with what
        // marshall writes, or a buffer sized from it will be wrong.
        return 4 + IProtoHelper.calcMarshallSize(infos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(version);
        IProtoHelper.marshall(out, infos, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            version = in.getInt();
            IProtoHelper.unMarshall(in, infos, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[version:"+version+",infos:[");
        // Entries appear in HashMap order, and each one ends with ", ". For version 3 and one
        // entry a=1 the output is [version:3,infos:[a:1, ]].
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey()).append(":").append(entry.getValue()).append(", ");
        }
        sb.append("]]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(version);
        // The entry count comes before the pairs so the Parcel constructor knows how many
        // key/value reads to make.
        out.writeInt(infos.size());
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            out.writeString(entry.getKey());
            out.writeString(entry.getValue());
        }
    }

    /**
     * Reads in the exact order writeToParcel wrote: version, count, then that many key and value
     * strings; with a count of 0 the map stays empty.
     */
    public AppUserInfoMap(Parcel in) {
        version = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String val = in.readString();
            infos.put(key, val);
        }
    }
    /**
     * Android uses this to rebuild instances from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<AppUserInfoMap> CREATOR = new Creator<AppUserInfoMap>() {

        @Override
        public AppUserInfoMap[] newArray(int size) {
            return new AppUserInfoMap[size];
        }

        @Override
        public AppUserInfoMap createFromParcel(Parcel source) {
            return new AppUserInfoMap(source);
        }
    };
}
