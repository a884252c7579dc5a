/*
 * Carries a user search request: marshall writes appId and seqId, then the searchKey string, then
 * reserver. unmarshall reads them in the same order and turns buffer underflow into
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSearchUserInfo implements Marshallable {
	public static final int URI = 51485;
	public int appId;
	public int seqId;
	public String searchKey;
	public int reserver;
	public int size() {
		// 12 bytes for the three ints; the helper supplies the string's encoded length.
		return 12 + IProtoHelper.calcMarshallSize(searchKey);
	}
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, searchKey);
		out.putInt(reserver);
		return out;
	}
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try
        {
			appId = in.getInt();
			seqId = in.getInt();
			// This string reader has to consume exactly what IProtoHelper.marshall wrote for
			// searchKey, because reserver is read directly after it.
			searchKey = IProtoHelper.unMarshallShortString(in);
			reserver = in.getInt();
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
	}
}
