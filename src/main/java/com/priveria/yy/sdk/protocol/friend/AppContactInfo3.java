/*
 * Contact record like AppContactInfo2 but followed by a string-to-string map of extra details.
 * size, marshall and unmarshall all walk uid, relation, then the map.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AppContactInfo3 implements Marshallable {
    public int uid;
    public byte relation;
    public HashMap<String, String> otherInfo;

    public AppContactInfo3() {
        otherInfo = new HashMap<String, String>();
    }

    @Override
    public String toString() {
        // Masking with 0xFFFFFFFFL prints uid as unsigned, so a uid of -1 shows as 4294967295.
        return "[uid:" + (uid & 0xFFFFFFFFL) + ", relation:" + relation + ", infos:" + otherInfo + "]";
    }

    public int size() {
        // Four bytes for uid and one for relation, plus whatever IProtoHelper reports for the map.
        return 4 + 1 + IProtoHelper.calcMarshallSize(otherInfo);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.put(relation);
        IProtoHelper.marshall(out, otherInfo, String.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            relation = in.get();
            IProtoHelper.unMarshall(in, otherInfo, String.class, String.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
}
