/*
 * Encodes a UDP login request as a 4-byte uid followed by the marshalled cookie, deviceId and
 * account, in that order. Decoding reads nothing.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UdpLogin implements Marshallable {
	
    public static final int uri = 0x1017;
    
	public int uid;/*uint*/
	public byte[] cookie;
	public String deviceId;
	public String account;

    @Override
    public int size() {
    	int len = 0;
    	// Integer.SIZE/Byte.SIZE is 32/8, the 4 bytes of uid.
    	len += Integer.SIZE/Byte.SIZE;
    	len += IProtoHelper.calcMarshallSize(cookie);
    	len += IProtoHelper.calcMarshallSize(deviceId);
    	len += IProtoHelper.calcMarshallSize(account);
        return len;
    }

    @Override
	public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
		IProtoHelper.marshall(out, cookie);
		IProtoHelper.marshall(out, deviceId);
		IProtoHelper.marshall(out, account);
		return out;
	}

	@Override
    public void unmarshall(ByteBuffer in) {
    }

    @Override
    public String toString() {
        // cookie is concatenated as an array object, so the text shows its type and identity hash
        // rather than its bytes.
        return "PCS_UdpLogin uid="+uid
        		+", cookie="+cookie+", deviceId="+deviceId
        		+", account="+account;
    }
};
