/*
 * Decodes the server's receive-only reply to a sent group chat message: a mandatory 12-byte header
 * and two optional tails, first a result code and then a pair of longs. resCode starts at 200, so
 * a reply without it still carries that value.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GroupChatMessageFromUserRes implements Marshallable {

	public final static int URI = 0x7E683;
	 public int sid;
     public int timestamp;
     public int seqId;
     public int resCode;
     public long preTime;
     public long sendTime;
	  public PCS_GroupChatMessageFromUserRes(){
  		  resCode=200;
  	   }
  	  @Override
  	  public int size()
  	  {
  		  	throw new UnsupportedOperationException();
  		  
  	  }
  	  @Override
   	  public ByteBuffer marshall(ByteBuffer out) {
   		throw new UnsupportedOperationException();
  	  }
   
  	 @Override
     public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
  		try{
	  			 	sid = in.getInt();
	                timestamp= in.getInt();
	                seqId = in.getInt();
	                // Each tail is read only if bytes remain. 12 bytes gives the header only, 16
	                // adds resCode, and 32 adds both times. Any length between these underflows
	                // and becomes InvalidProtocolData.
	                if (in.remaining() > 0) {
	                	resCode = in.getInt();
	                }
	                if(in.remaining() > 0){
	                	preTime = in.getLong();
	                	sendTime = in.getLong();
	                }
  		}catch (BufferUnderflowException e) {
      			throw new InvalidProtocolData(e);
      		}
  	}

}
