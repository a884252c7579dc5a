/*
 * Carries an unbind-phone notice as a fixed 16-byte record: uid and appId as ints, then telphone
 * as a long. marshall writes them and unmarshall reads them back in that order, with underflow
 * rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PNotifyUnbindPhone implements Marshallable {
	public static final int URI = 774401;
	public int uid;
	public int appId;
	public long telphone;
	public int size() {
		// 4 + 4 bytes for the two ints and 8 for the long.
		return 16;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(appId);
		out.putLong(telphone);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try 
        {
			uid = in.getInt();
			appId = in.getInt();
			telphone = in.getLong();
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
	}
}
