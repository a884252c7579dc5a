/*
 * Carries a bind-group-chat request in both directions: two ints, a name, then member and inviters
 * lists of Integer ids. Only the two leading ints have a fixed width and the rest are sized by
 * IProtoHelper, so size(), marshall and unmarshall must list the same parts in the same order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_BindGroupChat implements Marshallable {

    /**
     * Covers only m_seqId and m_sid, while name and both vectors are sized by the helper at call
     * time.
     */
    private static final int FixLength = 4+4;

    public int  m_seqId;
    public int  m_sid;
    public String name;
    /**
     * Both vectors start empty and non-null, so they can be marshalled or handed to unmarshall
     * without a null check.
     */
    public Vector<Integer> member = new Vector<Integer>();
    public Vector<Integer> inviters = new Vector<Integer>();

    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(name) + IProtoHelper.calcMarshallSize(member) + IProtoHelper.calcMarshallSize(inviters);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(m_seqId);
        out.putInt(m_sid);
        IProtoHelper.marshall(out, name);
        IProtoHelper.marshall(out, member, Integer.class);
        IProtoHelper.marshall(out, inviters, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            m_seqId = in.getInt();
            m_sid = in.getInt();
            name = IProtoHelper.unMarshallShortString(in);
            // unmarshall passes the existing vectors to the helper instead of creating new ones,
            // so a reused instance goes to the helper holding its earlier contents.
            IProtoHelper.unMarshall(in, member, Integer.class);
            IProtoHelper.unMarshall(in, inviters, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
