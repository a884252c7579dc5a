/*
 * Carries a sender uid, a message id and a text payload, encoded as two ints followed by a
 * two-byte length and the string's bytes.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PTransparentMsg implements Marshallable {

	public static final int mUri = 0x29c8;//10696
	
	public int mSrcUid;		//int32	发送方用户uid  
	public int mMsgId;			//int32	消息ID，用于确认
	public String mTransparentMsg;//string	消息

	
	@Override
	public String toString() {
		String ret = "";
		ret += "mSrcUid:" + mSrcUid;
		return ret;
	}

	@Override
	public int size() {
		int hsize = 4 + 4;
		hsize += IProtoHelper.calcMarshallSize(mTransparentMsg);
		return hsize;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mMsgId);
		// A null or empty string is written as a zero length with no bytes, so a null payload is
		// read back as an empty string, not as null.
		if(mTransparentMsg != null && mTransparentMsg.length() > 0){
			out.putShort((short)mTransparentMsg.getBytes().length);
			out.put(mTransparentMsg.getBytes());
		}else{
			out.putShort((short)0);
		}
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData{
		try{
			mSrcUid = in.getInt();
			mMsgId = in.getInt();
			short size = in.getShort();
			// Rejects a negative length or one longer than what remains; for example a length of
			// 10 with 6 bytes left throws before any array is allocated.
			if (size < 0 || size > in.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] msgbyte = new byte[size];
			in.get(msgbyte);
			mTransparentMsg = new String(msgbyte);
		}catch(BufferUnderflowException e){
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	} 
}
