/*
 * Wraps a byte payload with a uid under a fixed uri. The uid is written as an int, followed by the
 * bytes in IProtoHelper's array form, and both are read back in that order.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_EncryptUdpRouter implements Marshallable {
	public static final int uri = 0X00000D17;
	public int	uid;
	public byte[]   data;
	
	@Override
	public int size() {
		// Four bytes for uid plus the size IProtoHelper reports for the array.
		return 4 + IProtoHelper.calcMarshallSize(data);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		IProtoHelper.marshall(out, data);
		
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{			
			uid = in.getInt();
			data = IProtoHelper.unMarshallByteArray(in);
		}
		catch(BufferUnderflowException ex){
			throw new InvalidProtocolData(ex);
		}
	}
	
	public String toString(){
		return 	"PCS_EncryptUdpRouterURI uid=" + uid +
		        ", data=" + data;
	}

}
