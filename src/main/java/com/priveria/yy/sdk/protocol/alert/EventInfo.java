/*
 * Holds one alert event and converts it to and from a ByteBuffer: three ints (type, error, uri),
 * then the description and payload strings, then the string-to-string map of extras. size() adds
 * the helper-computed sizes of the three variable fields to the fixed int bytes, matching what
 * marshall() writes, and unmarshall() reads the same order back.
 */
package com.priveria.yy.sdk.protocol.alert;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class EventInfo implements Marshallable{
	public int mEventType;//事件类型
	public int mEventError;//处理结果状态
	public int mUri;//调用的协议uri
	public String mEventDesc = "";//描述信息
	public String mPayload = "";//存储本次调用的payload信息
	public Map<String,String> mExtra = new HashMap<String,String>();//存储额外信息

	@Override
	public int size() {
		// 12 bytes cover the three int fields written first; the two strings and the map are sized
		// by IProtoHelper.
		int size = 12;
		size += IProtoHelper.calcMarshallSize(mEventDesc);
		size += IProtoHelper.calcMarshallSize(mPayload);
		size += IProtoHelper.calcMarshallSize(mExtra);
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mEventType);
		out.putInt(mEventError);
		out.putInt(mUri);
		IProtoHelper.marshall(out,mEventDesc);
		IProtoHelper.marshall(out, mPayload);
		IProtoHelper.marshall(out, mExtra, String.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// Fields are read in exactly the order marshall() writes them; reordering either side
			// shifts every later field.
			mEventType = in.getInt();
			mEventError = in.getInt();
			mUri = in.getInt();
			mEventDesc = IProtoHelper.unMarshallShortString(in);
			mPayload = IProtoHelper.unMarshallShortString(in);
			IProtoHelper.unMarshall(in, mExtra, String.class, String.class);
		} catch (BufferUnderflowException e) {
			// A short buffer is reported to the caller as invalid protocol data.
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// mExtra is not included in the text form; only the three ints and the two strings are
		// printed.
		builder.append("EventInfo : mEventType = ").append(mEventType).append(", ").append("mEventError = ").append(mEventError).append(", ");
		builder.append("mUri = ").append(mUri).append(", ").append("mPayload = ").append(mPayload).append(", ");
		builder.append("mEventDesc = ").append(mEventDesc);
		return builder.toString();
	}
}
