/*
 * Request sent as two ints, two shorts, the age string, the notifyBy short and three more strings;
 * unmarshall reads the same sequence, and toString hides the password.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Child to server (1933): creates a parent account for a phone number and binds it; notifyBy
 * tells how the parent is told.
 */
public class PCS_childCreateBindAccountReq implements Marshallable {
    public int uid;
    public int seqId;
    public short osType;
    public short relation;
    public String age;
    public short notifyBy;
    public String telphone;
    public String nickName;
    public String pwd;

    @Override
    public int size() {
        // The fixed width is 14 bytes: uid and seqId at 4 bytes each plus osType, relation and
        // notifyBy at 2 bytes each (4+4+2+2+2). The four strings add their encoded sizes.
        return 14 + IProtoHelper.calcMarshallSize(age) + IProtoHelper.calcMarshallSize(telphone) + IProtoHelper.calcMarshallSize(nickName) + IProtoHelper.calcMarshallSize(pwd);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(osType);
        out.putShort(relation);
        IProtoHelper.marshall(out, age);
        // On the wire, notifyBy sits between age and telphone, apart from the other shorts, and
        // unmarshall reads it at the same point; moving it on one side only would misread every
        // later field.
        out.putShort(notifyBy);
        IProtoHelper.marshall(out, telphone);
        IProtoHelper.marshall(out, nickName);
        IProtoHelper.marshall(out, pwd);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            osType = in.getShort();
            relation = in.getShort();
            age = IProtoHelper.unMarshallShortString(in);
            notifyBy = in.getShort();
            telphone = IProtoHelper.unMarshallShortString(in);
            nickName = IProtoHelper.unMarshallShortString(in);
            pwd = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // pwd prints as *** when it is set and as null when it is absent, so the password text
        // never reaches the log line; the other strings print as they are.
        return "PCS_childCreateBindAccountReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " osType=" + osType
                + " relation=" + relation
                + " age=" + age
                + " notifyBy=" + notifyBy
                + " telphone=" + telphone
                + " nickName=" + nickName
                + " pwd=" + (pwd == null ? "null" : "***");
    }
}
