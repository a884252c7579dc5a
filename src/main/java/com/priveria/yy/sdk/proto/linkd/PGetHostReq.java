/*
 * Encodes a host lookup request as uid, a marshalled domain string, seqId and clientIP, in that
 * order. size() adds the three 4-byte ints to the domain's marshalled size. Decoding is
 * unsupported and throws.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PGetHostReq implements Marshallable {
    public static int mURI = 0x000DAF1D;

    public int                  uid;            // user id
    public String               domain;         // domain
    public int                  seqId;      // seq id
    public int                  clientIP;       // user ip

    @Override
    public int size() {
		return 4 + IProtoHelper.calcMarshallSize(domain) + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // The variable-length domain sits between uid and seqId, so a reader must decode the
        // string before the last two ints.
        IProtoHelper.marshall(out, domain);   
        out.putInt(seqId);
        out.putInt(clientIP);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        // seqId is labelled "ctx" in this text, and uid, seqId and clientIP all print as unsigned
        // through the mask.
        String str = "uid:(" + ( uid & 0x00000000FFFFFFFFL ) + ")"
                   + " domain:(" + domain + ")"
                   + " ctx:(" + ( seqId & 0x00000000FFFFFFFFL ) + ")" 
                   + " clientIP(" + ( clientIP & 0x00000000FFFFFFFFL ) + ")";
        return str;
    }
};
