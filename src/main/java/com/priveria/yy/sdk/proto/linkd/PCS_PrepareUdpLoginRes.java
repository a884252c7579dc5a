/*
 * Decodes a reply made of a short-length-prefixed key, an int cookie and a list of short values,
 * ports. size() counts the same layout that unmarshall() reads. toString() lists the key bytes and
 * the ports comma-separated.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_PrepareUdpLoginRes implements Marshallable {
    public static final int uri = 0xC17;

    public byte[] decKey = null;
    public int cookie = 0;				/*int*/
    public Vector<Short> ports = new Vector<Short>();/*vector*/

    @Override
    public int size() {
        int len = 0;
        if (decKey != null) {
            // key bytes plus the short length prefix
            len += decKey.length + 2;
        }
        len += 4;
        len += IProtoHelper.calcMarshallSize(ports);
        return len;
    }

    @Override
	public ByteBuffer marshall(ByteBuffer out) {
		return null;
	}

	@Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
        	short encSessionKeyLen = in.getShort();
        	// A negative length, or one larger than the bytes left, is rejected before any
        	// allocation. With 10 bytes remaining, a prefix of 16 throws here instead of creating
        	// a 16-byte array.
        	if (encSessionKeyLen < 0 || encSessionKeyLen > in.remaining()) {
        		throw new BufferUnderflowException();
        	}
        	decKey = new byte[encSessionKeyLen];
        	in.get(decKey, 0, encSessionKeyLen);
        	cookie = in.getInt();
        	// The ports are decoded after the cookie into the Vector created along with the
        	// object.
        	IProtoHelper.unMarshall(in, ports, Short.class);

        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
    	StringBuilder stringBuilder = new StringBuilder();
    	stringBuilder.append("PCS_PrepareUdpLoginRes");
    	stringBuilder.append(" decKey=[");
    	// A null decKey prints as an empty "[]".
    	if(decKey!=null){
            boolean first = true;
            for (byte e : decKey) {
                if (first) {
                    first = false;
                } else {
                	stringBuilder.append(',');
                }
                stringBuilder.append(e);
            }
    	}
    	stringBuilder.append("]");
    	stringBuilder.append(", cookie=");
    	stringBuilder.append(cookie);
    	stringBuilder.append(", ports=[");
    	if(ports != null){
            boolean first = true;
            for (Short port : ports) {
                if (first) {
                    first = false;
                } else {
                	stringBuilder.append(',');
                }
                stringBuilder.append(port);
            }
    	}
    	stringBuilder.append("]");
        return stringBuilder.toString();
    }
};
