/*
 * Encodes a call-start push: six fixed fields, an int-to-string attender map handled by
 * IProtoHelper, and a trailing PeerInfo. size() and marshall skip PeerInfo when it is null.
 * unmarshall, however, always creates and reads one, so decoding expects the peer part to be
 * present. Decoding replaces attenderInfo with a fresh HashMap.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PPushStartCall implements Marshallable {
	public int srcUid;

	public int terUid;

	public int sid;

	public int timestamp;

	public short flag;

	public int seqId;

	public Map<Integer, String> attenderInfo;

	public PeerInfo peerInfo;

	@Override
	public int size() {
		// Five ints and one short: 20 + 2 = 22 fixed bytes, before the map and the peer info are
		// added.
		int size = 4 + 4 + 4 + 4 + 2 + 4;
		size += IProtoHelper.calcMarshallSize(attenderInfo);
		if (peerInfo != null) {
			size += peerInfo.size();
		}
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(srcUid);
		out.putInt(terUid);
		out.putInt(sid);
		out.putInt(timestamp);
		out.putShort(flag);
		out.putInt(seqId);

        // The map is written before the peer info, and unmarshall reads it back in that same
        // position.
        IProtoHelper.marshall(out, attenderInfo, String.class);

		//终端兼容此字段为空的情况
		if (peerInfo != null) {
			peerInfo.marshall(out);
		}

		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			this.srcUid = in.getInt();
			this.terUid = in.getInt();
			this.sid = in.getInt();
			this.timestamp = in.getInt();
			this.flag = in.getShort();
			this.seqId = in.getInt();
			attenderInfo = new HashMap<Integer, String>();
            IProtoHelper.unMarshall(in, attenderInfo, Integer.class, String.class);
			// Every decode creates a new PeerInfo that replaces any previous object. Any
			// BufferUnderflowException it lets through is wrapped below.
			peerInfo = new PeerInfo();
			peerInfo.unmarshall(in);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		String info = "";
		info += "srcUid:" + srcUid;
		info += " terUid:" + terUid;
		info += " sid:" + sid;
		info += " timestamp:" + timestamp;
		info += " flag:" + flag;
		info += " seqId:" + seqId;
        if (attenderInfo != null) {
            info += " attendInfo:" + attenderInfo.toString();
        }

        if (peerInfo != null) {
            info += " peerInfo:" + peerInfo.toString();
        }
		return info;
	}
}
