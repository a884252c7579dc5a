/*
 * Reply to a bind request: seqId, a 64-bit gid, sid and a short result code, followed by a list of
 * member ids. The fixed part is 18 bytes and the member list is sized by IProtoHelper, with
 * marshall and unmarshall using the same order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_BindGroupChatRes implements Marshallable{

    /**
     * Named success value for resCode, and 200 fits in a short without overflow.
     */
    public static final int BIND_SUCCESS = 200;

    /**
     * 4 (m_seqId) + 8 (m_gid) + 4 (m_sid) + 2 (resCode) = 18.
     */
    private static final int FixLength = 4+8+4+2;

    public int  m_seqId;
    public long m_gid;
    public int  m_sid;
    public short resCode;
    public Vector<Integer> member = new Vector<Integer>();


    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(member);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(m_seqId);
        out.putLong(m_gid);
        out.putInt(m_sid);
        out.putShort(resCode);
        IProtoHelper.marshall(out, member, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            m_seqId = in.getInt();
            m_gid = in.getLong();
            m_sid = in.getInt();
            resCode = in.getShort();
            // member is the only variable-length part and comes last, after resCode, in both
            // directions.
            IProtoHelper.unMarshall(in, member, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
