/*
 * Holds an IPv4 address packed in an int plus lists of TCP and UDP ports. It writes and reads them
 * in a fixed order: the 4-byte ip, then the TCP list, then the UDP list, with list encoding done
 * by IProtoHelper. size must agree with marshall so callers can allocate a big enough buffer.
 */
package com.priveria.yy.sdk.proto;

import com.priveria.yy.sdk.util.Utils;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class IpInfo implements Marshallable, Serializable {

    private static final long serialVersionUID = 1L;

    public int ip;
    public Vector<Short> tcpPorts;
    public Vector<Short> udpPorts;

    public IpInfo() {
        ip = 0;
        tcpPorts = new Vector<Short>();
        udpPorts = new Vector<Short>();
    }
    
    public String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append(Utils.getIpString(ip));
    	sb.append("|");
    	sb.append("Tcp Ports ");
    	for(Short tcpport:tcpPorts){
    		sb.append(tcpport);
    		sb.append(" ");
    	}
    	sb.append("Udp Ports ");
    	for(Short udpPort:udpPorts){
    		sb.append(udpPort);
    		sb.append(" ");
    	}
    	return sb.toString();
    	
    }

    @Override
    public int size() {
        // Four bytes for the int ip; each port list adds whatever IProtoHelper counts for its
        // encoding.
        int targetSize = 4;// for ip
        targetSize += IProtoHelper.calcMarshallSize(tcpPorts);
        targetSize += IProtoHelper.calcMarshallSize(udpPorts);
        return targetSize;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(ip);
        bb = IProtoHelper.marshall(bb, tcpPorts, Short.class);
        bb = IProtoHelper.marshall(bb, udpPorts, Short.class);
        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            ip = bb.getInt();
            IProtoHelper.unMarshall(bb, tcpPorts, Short.class);
            IProtoHelper.unMarshall(bb, udpPorts, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
