/*
 * Outgoing report of a playback failure. marshall() writes eight ints, then two shorts, then the
 * model string; decoding is not supported and throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.alert;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_reportPlayErrorReq implements Marshallable  {
	public static final int URI = 0x1908C;//102540
	public int appId;
	public int uid;
	public int seqId;
	public short playType; // 播放类型
	public short step; // 错误节点
	public int error; // 错误原因
	public int vid; // 直播频道id，或点播视频id
	public int apiVer; // app播放模块版本号
	public int ip; // cdn服务器ip
	public String model;
	public int extra; // 保留字段

	@Override
	public int size() {
	     // 36 fixed bytes: eight ints (32) plus the two shorts (4); the model string's length is
	     // added by the helper.
	     int size = 4 * 9;
	     size += IProtoHelper.calcMarshallSize(model);
	     return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// Wire order differs from declaration order: uid comes before appId, and step before
		// playType, so keep this sequence when editing.
		out.putInt(uid);
		out.putInt(appId);
		out.putInt(seqId);
		out.putInt(vid);
		out.putInt(apiVer);
		out.putInt(error);
		out.putInt(extra);
		out.putInt(ip);
		out.putShort(step);
		out.putShort(playType);
		IProtoHelper.marshall(out, model);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PCS_reportPlayErrorReq : ");
		builder.append("appId = ").append(appId).append(", ");
		// ip, step, playType and extra are not printed; uid is shown unsigned.
		builder.append("uid = ").append(uid & 0xFFFFFFFFL).append(", ").append("seqid = ").append(seqId).append(", ");
		builder.append("vid = ").append(vid).append(", ");
		builder.append("apiVer = ").append(apiVer).append(", ");
		builder.append("error = ").append(error).append(", ");
		builder.append("model = ").append(model);
		return builder.toString();
	}
}
