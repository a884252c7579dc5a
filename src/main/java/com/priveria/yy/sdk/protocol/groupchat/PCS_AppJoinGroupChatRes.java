/*
 * Reply to a join request, laid out like PCS_AppJoinGroupChat with a trailing one-byte opRes.
 * Encoding and decoding walk the same order, and size() adds that byte on top of the request's
 * widths.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppJoinGroupChatRes implements Marshallable {

    public static final int mUri = 0x7DF83;
    public int appId;
    public int uid;
    public String userName;
    public byte opRes;
    public int seqId;
    public int sid;
    public int timestamp;

    @Override
    public int size() {
        // The 8 covers appId and uid, the three 4s cover seqId, sid and timestamp, and the final 1
        // is opRes, so a helper string size of n gives 21 + n.
        return 8 + IProtoHelper.calcMarshallSize(userName) + 4 + 4 + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        IProtoHelper.marshall(out, userName);
        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        // opRes goes last, after timestamp, and unmarshall also reads it last, so the byte must
        // stay at the tail for both sides to agree.
        out.put(opRes);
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
            // A buffer that ends just before opRes throws here, after every other field has
            // already been set.
            opRes = in.get();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // Unlike the request's toString, only uid is masked here, so seqId, sid and timestamp
        // print signed and values above 2147483647 appear negative.
        String outstr = "appId = " + appId + " uid = " + (uid&0xFFFFFFFFl) + " userName = " + userName + " seqId = " +
                seqId + " sid = " + sid + " timestamp = " + timestamp + " opRes = " + opRes;
        return outstr;
    }
}
