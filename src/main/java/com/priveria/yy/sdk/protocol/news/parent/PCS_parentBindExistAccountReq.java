/*
 * A variable-length request mixing fixed fields and strings: uid, seqId and osType as ints, then
 * the birth and bindAccount strings, relation as a short, and nickName last. Because relation sits
 * between strings, its position depends on their lengths. unmarshall must therefore read in
 * exactly the order marshall writes.
 */
package com.priveria.yy.sdk.protocol.news.parent;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (1421): binds an existing child account.
 */
public class PCS_parentBindExistAccountReq implements Marshallable {
    public int uid;
    public int seqId;
    public int osType;
    public String birth;
    public String bindAccount;
    public short relation;
    public String nickName;

    @Override
    public int size() {
        // 14 is three 4-byte ints plus the 2-byte relation. Each of the three strings adds what
        // calcMarshallSize reports for it.
        return 14 + IProtoHelper.calcMarshallSize(birth) + IProtoHelper.calcMarshallSize(bindAccount) + IProtoHelper.calcMarshallSize(nickName);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(osType);
        IProtoHelper.marshall(out, birth);
        IProtoHelper.marshall(out, bindAccount);
        // relation is written after the two strings rather than with the other fixed fields, yet
        // size() still counts it within the 14.
        out.putShort(relation);
        IProtoHelper.marshall(out, nickName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            osType = in.getInt();
            birth = IProtoHelper.unMarshallShortString(in);
            bindAccount = IProtoHelper.unMarshallShortString(in);
            // relation is read only after birth and bindAccount have been consumed, because its
            // offset follows from their lengths.
            relation = in.getShort();
            nickName = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            // A buffer that runs out part way becomes InvalidProtocolData, and fields read before
            // the shortfall keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_parentBindExistAccountReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " osType=" + osType
                + " birth=" + birth
                + " bindAccount=" + bindAccount
                + " relation=" + relation
                + " nickName=" + nickName;
    }
}
