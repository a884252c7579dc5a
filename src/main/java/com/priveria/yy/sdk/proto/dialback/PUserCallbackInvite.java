/*
 * Builds an outgoing request that carries an invite channel. marshall writes appId, uid, flag and
 * seqId as 32-bit ints, followed by the inviteBy string through IProtoHelper, and size must match
 * that layout. Decoding is not supported, so unmarshall throws.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUserCallbackInvite implements Marshallable {
	public static int mURI = 0xBC4C8;
	public int appId;
	public int uid;
	public int flag;
	public int seqId;
	public String inviteBy;

	/**
	 * These are candidate values for inviteBy; marshall sends whatever string the field holds,
	 * whether it is one of these or not.
	 */
	public static final String BY_BIGO = "bigo";
	public static final String BY_SMS = "sms";
	public static final String BY_ONCE = "once";
	public static final String BY_QQ = "qq";
	public static final String BY_WEIXIN = "weixin";
	public static final String BY_WEIXIN_CIRCLE = "wx_circle";
	public static final String BY_WEIHUI = "weihui";

	public static final String BY_SINA_WEIBO = "weibo";
	public static final String BY_TWITTER = "twitter";

	public static final String BY_FACEBOOK = "facebook";
	public static final String BY_QQ_ZONE = "qzone";
    public static final String BY_RENREN = "renren";


	@Override
	public int size() {
		// The four ints take 16 bytes, written here as 4 + 12, plus the helper's encoded length of
		// inviteBy. Any field added to marshall must also be counted here.
		return 4 + 12 + IProtoHelper.calcMarshallSize(inviteBy);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(flag);
		out.putInt(seqId);
		IProtoHelper.marshall(out, inviteBy);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return "appId(" + (appId & 0x00000000ffffffffL) + ") uid(" + (uid & 0x00000000ffffffffL) + ") flag(" + (flag & 0x00000000ffffffffL) + ") seqId(" + (seqId & 0x00000000ffffffffL) + ") inviteBy(" + inviteBy + ")";
	}

	
}
