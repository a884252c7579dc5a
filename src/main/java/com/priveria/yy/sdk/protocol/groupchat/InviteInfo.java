/*
 * Pairs a uid with a userName and encodes them as an int followed by a string through
 * IProtoHelper.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class InviteInfo implements Marshallable {
    public int uid;
    public String userName;

    public int size() {
        return 4 + IProtoHelper.calcMarshallSize(this.userName);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        IProtoHelper.marshall(out, this.userName);
        return out;
    }

    /**
     * There is no try block here, so underflow escapes as BufferUnderflowException to the caller.
     * A null name from the helper becomes "".
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.uid = in.getInt();
        this.userName = IProtoHelper.unMarshallShortString(in);
        if (this.userName == null) {
            this.userName = "";
        }
    }

    public String toString() {
        // Masking with 4294967295L prints uid as unsigned, so -1 shows as 4294967295.
        return "uid(" + ((long)this.uid & 4294967295L) + ")userName(" + this.userName + ")";
    }
}
