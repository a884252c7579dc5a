/*
 * Request that writes a set of string attributes for one user in an app. It sends three header
 * ints, appId, uid and seqId, then the string-to-string map in IProtoHelper's layout, and
 * unmarshall reads them back in the same order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_AppUpdateUserInfo implements Marshallable {

    public static final int URI = 518173;
    public int appId;
    public int uid;
    public int seqId;
    public HashMap<String,String> uinfos = new HashMap<String, String>();

    @Override
    public int size() {
        // The header ints take 12 bytes, and the map's share comes from the helper.
        return 12 + IProtoHelper.calcMarshallSize(uinfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        IProtoHelper.marshall(out, uinfos, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            seqId = in.getInt();
            // Entries are added to uinfos as they are read; an underflow here or in the header
            // becomes InvalidProtocolData.
            IProtoHelper.unMarshall(in, uinfos, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
