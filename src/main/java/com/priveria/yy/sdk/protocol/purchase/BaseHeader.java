/*
 * Fixed 12-byte header shared by the purchase requests and replies here. marshall writes uid,
 * appid and seqid as three ints in that order, and unmarshall reads them back in the same order. A
 * buffer that runs short during that read becomes InvalidProtocolData. Each subclass calls these
 * methods first, then appends its own fields, and adds its fixed length to size().
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 *  purchase base header
 */
public class BaseHeader implements Marshallable {
    public final static int PURCHASE_TIME_OUT = 1999;			// 一次充值流程超时
	public static final int RET_CODE_SUS = 200;									//充值结果成功
	public static final int RET_CODE_HAVE_VERIFIED_BEFORE = 201;			// 本次充值信息已经被验证通过
	public static final int RET_CODE_ERR = 400;										//充值出错
	public static final int RET_CODE_HAVE_VERIFIED_FAILED_BEFORE = 401;	// 本次充值信息已经被验证为失败
	public final static int RET_CODE_USER_CANCEL = 402;					// 用户取消canceled
	public final static int RET_CODE_SERVER_ERR = 405;						// 服务器错误
	
	 public int mUid;
	 public int mAppid;
	 public int mSeqid;
	
	 /**
	  * Three 4-byte ints; every subclass builds its size() on this value.
	  */
	 protected int mSize = 12;
	 
	 @Override
	 public int size() {
	 	
	 	return mSize;
	 }
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt( mUid );
		out.putInt( mAppid );
		out.putInt( mSeqid );
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mUid = in.getInt();
			mAppid = in.getInt();
			mSeqid = in.getInt();
		} catch(BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
}
