/*
 * Carries a request to join a group chat in both directions, with marshall and unmarshall
 * mirroring each other field for field. The only variable-length part is userName, whose encoded
 * size comes from IProtoHelper, so size() must stay in step with any change to the field list or
 * order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppJoinGroupChat implements Marshallable {

    public static final int mUri = 0x7DE83;
    public int appId;
    public int uid;
    public String userName;
    public int seqId;
    public int sid;
    public int timestamp;

    @Override
    public int size() {
        // For a name whose helper size is n, this gives 20 + n: 8 for appId and uid, then 4 + 4 +
        // 4 for seqId, sid and timestamp.
        return 8 + 4 + IProtoHelper.calcMarshallSize(userName) + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        // Encoding delegates to IProtoHelper, and decoding reads the same slot with
        // unMarshallShortString, so both sides of the string field depend on the helper's format.
        IProtoHelper.marshall(out, userName);
        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData  {
        try {
            appId = in.getInt();
            uid = in.getInt();
            userName = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // uid, seqId, sid and timestamp are masked so they print unsigned, while appId prints
        // signed.
        String outstr = "appId = " + appId + " uid = " + (uid&0xFFFFFFFFl) + " userName = " + userName + " seqId = " + (seqId&0xFFFFFFFFl) + " sid = " +
                (sid&0xFFFFFFFFl) + " timestamp = " + (timestamp&0xFFFFFFFFl);
        return outstr;
    }
}
