/*
 * Encodes and decodes a call-start message: two uids, a version byte, session id, a map of
 * attender strings, timestamp, media server info, flag, group id and optional peer info. Bit 0x01
 * of mVersion decides in all three methods whether a full PYYMediaServerInfo or a four-byte zero
 * sits in its place. On input, fields after mFlag are read only while bytes remain, so shorter
 * messages still decode.
 */
package com.priveria.yy.sdk.proto.call;

import android.annotation.SuppressLint;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PStartCall implements Marshallable {
	public static final int	mUri				= 0x17C8;


	public int mSrcUid;
	public int mTarUid;
	public byte mVersion;
	public int mSid;
	public Map<Integer, String> mAttenderInfo;
	public int mTimestamp;
	public PYYMediaServerInfo mMsInfo =  new PYYMediaServerInfo();
	public short	mFlag;
	public int		mGid;	   //群聊gid
	public PeerInfo mPeerInfo;
	
	
	public static final short REMOTE_IS_NOT_BUDDY_FLAG = (short)0;
	public static final short REMOTE_IS_BUDDY_FLAG     = (short)1;
	public String mOtherInfo;
	
	public String toString() {
		String ret = "";
		ret += "mSrcUid:" + mSrcUid;
		ret += " mTarUid:" + mTarUid;
		ret += " mVersion:" + mVersion;
		ret += " mSid:" + mSid;
		int len = (mAttenderInfo==null) ? 0 : mAttenderInfo.size();
		ret += " mAttenderInfo.len:" + len;
		
		if(mMsInfo != null) {
			ret += "\n mMsInfo.info:" + mMsInfo.toString();
		}

		if(mOtherInfo != null) {
			ret += "\n mOtherInfo.info:" + mOtherInfo;
		}
		
		return ret;
	}

	public int size() {
		// Two uids, version byte, session id, attender count and timestamp: 4+4+1+4+4+4 = 21
		// bytes.
		int allsize = 4 + 4 + 1 + 4 + 4 + 4;
		if(mAttenderInfo != null && mAttenderInfo.size() > 0) {
			for (Integer key : mAttenderInfo.keySet()) {
				// Each attender entry is a four-byte key, one separator byte and a two-byte
				// length, then the string's bytes; a value "ab" adds 9.
				allsize += 4 + 1 + 2;
				allsize += (mAttenderInfo.get(key).getBytes().length);
			}
		}
		if((mVersion & 0x01) > 0) {
			allsize += (mMsInfo==null) ? 4 : mMsInfo.size();
		}
		else {
			allsize += 4;
		}
		// mFlag, a reserved zero short and mGid.
		allsize +=  + 2 + 2 + 4;
		if(mPeerInfo != null){
			allsize += mPeerInfo.size();
		}
		return allsize;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mTarUid);
		out.put(mVersion);
		out.putInt(mSid);
		
		if(mAttenderInfo != null && mAttenderInfo.size() > 0) {
			out.putInt(mAttenderInfo.size());
			for (Integer key : mAttenderInfo.keySet()) {
				out.putInt(key);
				out.put((byte)'=');
				out.putShort((short)mAttenderInfo.get(key).getBytes().length);
				out.put(mAttenderInfo.get(key).getBytes());
			}
		}
		else {
			out.putInt(0);
		}
		out.putInt(mTimestamp);
		if((mVersion & 0x01) > 0  && mMsInfo !=null) {
			out = mMsInfo.marshall(out);
		}
		else {
			out.putInt(0);
		}
		out.putShort(mFlag);
		// These two zero bytes fill the position from which unmarshall reads mOtherInfo;
		// mOtherInfo itself is not written.
		out.putShort((short)0);
		out.putInt(mGid);
		if(mPeerInfo != null){
			out = mPeerInfo.marshall(out);
		}
		
		
		
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mTarUid = in.getInt();
			mVersion = in.get();
			mSid = in.getInt();
			mAttenderInfo = new HashMap<Integer, String>();
			mPeerInfo = new PeerInfo();
			
			int infoSize = in.getInt();
			// Each entry needs at least seven bytes, so a count above remaining/7 cannot fit and
			// is rejected before looping; with 20 bytes left at most two entries pass.
			if (infoSize > in.remaining() / (4 + 1 + 2)) {
				throw new BufferUnderflowException();
			}
			for(int i = 0;i<infoSize;i++){
				int key = in.getInt();
				// Skips the separator byte without checking its value.
				in.get();
				short size = in.getShort();
				// A negative or oversized length would make an invalid array or overrun the
				// buffer, so it takes the underflow path instead.
				if (size < 0 || size > in.remaining()) {
					throw new BufferUnderflowException();
				}
				byte[] bytes = new byte[size];
				in.get(bytes, 0, size);
				mAttenderInfo.put(key, new String(bytes));
			}
			
			mTimestamp = in.getInt();
			if((mVersion & 0x01) > 0) {
				mMsInfo = new PYYMediaServerInfo();
				mMsInfo.unmarshall(in);
			}
			else {
				// Without the version bit only the four-byte placeholder is consumed.
				in.getInt();//get server info length
			}
			mFlag = in.getShort();
			if(in.remaining() > 0){
				byte[] infobytes = IProtoHelper.unMarshallByteArray(in);
				if (infobytes != null) {
					mOtherInfo = new String(infobytes);
				} else {
					mOtherInfo = null;
				}
			}
			if(in.remaining() > 0){
				mGid = in.getInt();
			}
			if(in.remaining() > 0){
				mPeerInfo.unmarshall(in);
			}
			
		} catch (BufferUnderflowException exception) {
			throw new InvalidProtocolData(exception);
		}
	}

}
