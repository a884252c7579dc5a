/*
 * Carries an app id, a sequence id and a token string, encoded as two ints followed by the string
 * through IProtoHelper.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetAuthTokenRes implements Marshallable {

	public static final int URI = 0X00080D1D; 
	
	public int appId;
	public int seqId;
	public String authToken;

	@Override
	public int size() {
		return 8 + IProtoHelper.calcMarshallSize(authToken); 
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, authToken);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			seqId = in.getInt();
			// Reading uses unMarshallShortString while writing uses IProtoHelper.marshall. Both
			// must use the same length-prefix layout for a round trip to give back the token.
			authToken = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}
}
