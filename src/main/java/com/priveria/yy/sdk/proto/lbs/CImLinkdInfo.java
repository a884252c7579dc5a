/*
 * Describes one server entry, made of a group id, an IP string and a list of 16-bit ports, and
 * converts it to and from the binary protocol through IProtoHelper. size, marshall and unmarshall
 * must agree on one order: the IP string, the 4-byte group id, then the port vector.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class CImLinkdInfo implements Marshallable
{
    public int m_uGrpId;
    public String m_strIp;
    public Vector<Short> m_vecPort = new Vector<Short>();

    @Override
    public int size() {
        // The 4 bytes are the group id int. The string and vector lengths come from IProtoHelper.
        int size = 4;
        size += IProtoHelper.calcMarshallSize(m_strIp);
        size += IProtoHelper.calcMarshallSize(m_vecPort);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, m_strIp);
        out.putInt(m_uGrpId);
        IProtoHelper.marshall(out, m_vecPort, Short.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            m_strIp = IProtoHelper.unMarshallShortString(in);
            m_uGrpId = in.getInt();
            IProtoHelper.unMarshall(in, m_vecPort, Short.class);
        }
        catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("m_uGrpId:");sb.append(m_uGrpId);
        sb.append(", m_strIp:");sb.append(m_strIp);
        sb.append(", m_vecPort:[");
        for (int i=0; i<m_vecPort.size(); i++) {
            
            Short port = m_vecPort.get(i);
            // Ports travel as signed shorts, so masking with 0xFFFF prints them unsigned: a stored
            // (short) -15536 prints as 50000.
            int iport = port.intValue() & 0xFFFF;
            sb.append(iport);
            // Ports are joined with colons, as in [80:443], and an empty vector prints [].
            if (i < m_vecPort.size()-1) {
                sb.append(":");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
