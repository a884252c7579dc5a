/*
 * Carries a user search reply: marshall writes resCode, appId and seqId, the searchKey string,
 * totalCount, then the userInfos map from integer to AppUserInfoMap. unmarshall reads them in that
 * order. size sums 16 bytes of ints with the helper-computed lengths of the string and the map,
 * and underflow becomes InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PSearchUserInfoRes implements Marshallable {

	public static final int URI = 51741;
	public int resCode;
	public int appId;
	public int seqId;
	public String searchKey;
	public int totalCount;
	public HashMap<Integer, AppUserInfoMap> userInfos = new HashMap<Integer, AppUserInfoMap>();
	public int size() {
		return 16 + IProtoHelper.calcMarshallSize(searchKey) + IProtoHelper.calcMarshallSize(userInfos);
	}
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, searchKey);
		out.putInt(totalCount);
		IProtoHelper.marshall(out, userInfos,AppUserInfoMap.class);
		
		return out;
	}
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try
        {
			resCode= in.getInt();
			appId=in.getInt();
			seqId=in.getInt();
			searchKey = IProtoHelper.unMarshallShortString(in);
			// totalCount is read as its own field, separate from the number of entries decoded
			// into userInfos.
			totalCount = in.getInt();
			IProtoHelper.unMarshall(in, userInfos, Integer.class,AppUserInfoMap.class);
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
	}

}
