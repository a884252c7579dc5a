/*
 * Carries an int cookie, an int rawUri and a byte array rawData, encoded and decoded in that same
 * order. size() is the 8 bytes of the two ints plus the helper-computed size of rawData.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UdpRouter implements Marshallable{
	public static final int uri = 0xE17;
    public int                  cookie;
    public int                  rawUri;
    public byte[]               rawData;

    @Override
    public int size() {
        int len = 4 + 4;
        len += IProtoHelper.calcMarshallSize(rawData);
        return len;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(cookie);
        out.putInt(rawUri);
        IProtoHelper.marshall(out, rawData);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A BufferUnderflowException from a short buffer during any of these reads is rethrown as
        // InvalidProtocolData, so callers handle one checked type.
        try {
        	cookie = in.getInt();
        	rawUri = in.getInt();
        	rawData = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
    
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("PCS_UdpRouterURI cookie=");
    	sb.append(cookie);
    	sb.append(", rawUri=");
    	sb.append(rawUri);
    	sb.append(", rawData=");
    	// rawData is appended as an array object, so the text shows its identity hash, not its
    	// contents or length.
    	sb.append(rawData);
    	return sb.toString();
    }
};
