/*
 * Decodes the rate reply: uid, reqId, then a map from string to Integer. size and marshall throw,
 * so this class only decodes.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PQueryTelRateRes implements Marshallable {

	public static int mURI = 774088;

	public int uid;
	/**
	 * A HashMap keeps one value per key, and toString lists entries in hash order.
	 */
	public Map<String, Integer> tel2Rate = new HashMap<String, Integer>();
	public int reqId;

	public PQueryTelRateRes() {

	}

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			reqId = in.getInt();

			// The key and value classes tell the helper how to decode each entry.
			IProtoHelper.unMarshall(in, tel2Rate, String.class, Integer.class);

		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		String str = "";
		// Each entry renders as (key:value), so key x with value 3 gives (x:3). reqId has no
		// trailing space, so the text reads like reqId(7)tel2Rate{(x:3)}.
		StringBuilder sb = new StringBuilder("");
		for(Map.Entry<String, Integer> e : tel2Rate.entrySet()){
			sb.append("("+e.getKey()+":"+String.valueOf(e.getValue())+")");
		}
		str += "uid(" + (uid & 0xffffffffL) + ") ";
		str += "reqId(" + (reqId & 0xffffffffL) + ")";
		str += "tel2Rate{"+sb+"}";
		return str;
	}
}
