/*
 * Decodes a server notice that a group's information changed. Six ints come first, then a group
 * name whose presence depends on option, then optional trailing timestamps. Only reading is
 * supported, since size and marshall throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSS_UpdateGroupInfoNotify implements Marshallable {
	public final static int URI = 0x7f383;
	// 保留
	public long preTime;
	// 服务器发送时间
	public long sendTime;
	// 用户id
	public int uid;
	// 应用id
	public int appId;
	// 议会频道id
	public int sid;
	// 时间戳
	public int timestamp;
	// seqId
	public int seqId;	
	// option 1：群组改名
	public int option;
	// 群组名称
	public String groupName;
	
	public int size() {
		throw new UnsupportedOperationException();
	}

	
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			uid = in.getInt();
	   		appId = in.getInt();
	   		sid = in.getInt();
	   		timestamp = in.getInt();
	   		seqId = in.getInt();
	   		option = in.getInt();
	   		
	   		// The name is on the wire only when option is 1. Any other option sets groupName to a
	   		// single space without consuming bytes, so the timestamp check starts right after the
	   		// option int.
	   		if( option == 1 ) //UnMarshallString
	   			groupName = IProtoHelper.unMarshallShortString(in);
	   		else
	   			groupName = " ";
	   		
	   		// Trailing timestamps are optional, so a buffer that is already exhausted leaves them
	   		// at 0. A leftover of 1 to 15 bytes fails as InvalidProtocolData.
	   		if (in.remaining() > 0)
	   		{
		   		preTime = in.getLong();
		   		sendTime = in.getLong();
	   		}
	   	}catch(BufferUnderflowException e){
	   		throw new InvalidProtocolData(e);
		}
	}
	
	public String toString()
	{
		// Each int is masked to print unsigned, so an option of -1 shows as 4294967295.
		return "uid:" + ( uid & 0xFFFFFFFFL ) + " sid:" + ( sid & 0xFFFFFFFFL) +
			" seqId:" + ( seqId & 0xFFFFFFFFL) +" option:" + ( option & 0xFFFFFFFFL) +
			" groupName:" + groupName + " preTime:" + preTime 
			+ " sendTime:" + sendTime; 
	}
		
}
