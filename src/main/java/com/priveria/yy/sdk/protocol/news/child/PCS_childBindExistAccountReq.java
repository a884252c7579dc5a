/*
 * Request carrying two ints, two shorts and three strings; they are written in declaration order
 * and parsed back in that same order.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Child to server (909): binds an existing account (bindAccount) as a parent of this child.
 */
public class PCS_childBindExistAccountReq implements Marshallable {
    public int uid;
    public int seqId;
    public short osType;
    public short relation;
    public String age;
    public String bindAccount;
    public String nickName;

    @Override
    public int size() {
        // The 12 covers uid and seqId at 4 bytes each and osType and relation at 2 bytes each;
        // each string adds its own encoded size, so any new fixed field would need this constant
        // raised.
        return 12 + IProtoHelper.calcMarshallSize(age) + IProtoHelper.calcMarshallSize(bindAccount) + IProtoHelper.calcMarshallSize(nickName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(osType);
        out.putShort(relation);
        // The strings go out as age, bindAccount, nickName, and unmarshall reads them in that
        // order; reordering either side shifts every later field.
        IProtoHelper.marshall(out, age);
        IProtoHelper.marshall(out, bindAccount);
        IProtoHelper.marshall(out, nickName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A truncated buffer surfaces as InvalidProtocolData instead of BufferUnderflowException.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            osType = in.getShort();
            relation = in.getShort();
            age = IProtoHelper.unMarshallShortString(in);
            bindAccount = IProtoHelper.unMarshallShortString(in);
            nickName = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Lists every field; only uid is masked so it shows as unsigned.
        return "PCS_childBindExistAccountReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " osType=" + osType
                + " relation=" + relation
                + " age=" + age
                + " bindAccount=" + bindAccount
                + " nickName=" + nickName;
    }
}
