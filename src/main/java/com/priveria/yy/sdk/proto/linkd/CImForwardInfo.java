/*
 * Carries a fixed 20-byte forward header: a flag word with packed send modes and a count, sender
 * and receiver uids, a request sequence id and a suffix id. marshall and unmarshall write and read
 * the five ints in the order that size counts. The getter and setter pairs each mask one bit range
 * of mFlag and leave the other ranges untouched. The constants name codes meant for those fields.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CImForwardInfo implements Marshallable {
	//////SendType define////////////////////////////////////////////////////////////
	public static final int ENUM_FRONT_NONE          = -1;                // 不透传
	public static final int ENUM_FRONT_TCP           = 1;                 // TCP
	public static final int ENUM_FRONT_UDP           = 2;                 // UDP
	public static final int ENUM_FRONT_MUL_UDP1      = 3;                 // 多发TCP+UDP
	public static final int ENUM_FRONT_MUL_UDP2      = 4;                 // 多发UDP+UDP
	public static final int ENUM_FRONT_MULTI_TCP_UDP1= 5;                 // 多次发送
	
	//Proxy(类m2频道)
	public static final int ENUM_MULT_FORWARD_FROM_CLIENT = 0;  			// 客户端多发
	public static final int ENUM_MULT_FORWARD_FROM_SRV    = 1;              // 服务器转发
	
	public int mFlag = 0;/*
	             (0-03) : 上行包收发方式
	             (04-07): 下行包发送方式
				 (08-15): 多次发包元素，如uNum = 3，则在04/07的发包方式上再发三次文档中描述的包
				 (16-19): 多次发包方式
				 */
	public void SetUpType(int emUp)
	{
		mFlag &= 0xFFFFFFF0;
		mFlag |= (emUp & 0x0F);
	}
	
	public int GetUpType()
	{
		return (mFlag & 0x0F);		
	}
	
	public void SetForwardType(int emDown)
	{
		// Bits 4-7 are cleared, then the argument is shifted left four and masked.
		// SetForwardType(2) on mFlag 0x01 gives 0x21.
		mFlag &= 0xFFFFFF0F;
		mFlag |= ((emDown << 4) & 0xF0);
	}
	
	public int GetForwardType()
	{
		return ((mFlag >> 4) & 0x0F);
	}
	
	public void SetNum(int uNum)
	{
		mFlag &= 0xFFFF00FF;
		mFlag |= ((uNum << 8) & 0xFF00);
	}
	
	public int GetNum()
	{
		return ((mFlag >> 8) & 0xFF);
	}
	
	public void SetSenderType(int emFrom)
	{
		mFlag &= 0xFFF0FFFF;
		// Bits 16-19 hold the value. GetSenderType shifts right 16 and keeps four bits, so only
		// values 0-15 round-trip.
		mFlag |= ((emFrom << 16) & 0xF0000);
	}
	
	public int GetSenderType()
	{
		return ((mFlag >> 16) & 0x0F);
	}
	
	public int mSenderUid;   /*发送客户端的UId*/
	public int mToUid;       /*接收客户端的UId*/
	public int mSeqId;       /*标志一个uid的多次请求，请求序列*/
	public int mSuffixId;    /*标志一次请求包的数量，丢包重整用*/
	
	@Override
	public int size() {
		// Five four-byte ints. There is no variable-length field, so the size never changes.
		return 4 * 5;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mFlag);
		out.putInt(mSenderUid);
		out.putInt(mToUid);
		out.putInt(mSeqId);
		out.putInt(mSuffixId);
		
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mFlag       = in.getInt();
			mSenderUid  = in.getInt();
			mToUid      = in.getInt();
			mSeqId      = in.getInt();
			mSuffixId  = in.getInt();
		} catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}

	}

}
