/*
 * Carries a single 4-byte result code, resCode, written and read as one int; size() is always 4.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UdpLoginRes implements Marshallable {
	
    public static final int uri = 0x1117;
    
    public int resCode = 0;/*int*/

    @Override
    public int size() {
    	int len = 0;
    	len += Integer.SIZE/Byte.SIZE;
        return len;
    }

    @Override
	public ByteBuffer marshall(ByteBuffer out) {
    	out.putInt(resCode);
		return out;
	}

	@Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// If fewer than 4 bytes are left, getInt throws BufferUnderflowException, which is not
		// converted to InvalidProtocolData here.
		resCode = in.getInt();
    }

    @Override
    public String toString() {
        return "PCS_UdpLoginRes resCode="+resCode;
    }
};
