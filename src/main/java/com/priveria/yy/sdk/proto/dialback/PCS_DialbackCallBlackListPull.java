/*
 * Encode-only request of appId, uid and seqId followed by a fingerprint byte array; unmarshall
 * throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_DialbackCallBlackListPull implements Marshallable {

    public static int mURI = 0x000FAE1D;
    
    public int appId;
    public int uid;
    public int seqId;
    public byte[] fingerprint;
    
    @Override
    public int size() {
        // Three 4-byte ints give 12 bytes; the fingerprint adds its helper-computed encoded size.
        int size = 4+4+4;
        size += IProtoHelper.calcMarshallSize(fingerprint);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The ints come before the fingerprint, so size's fixed 12 bytes cover exactly what is
        // written ahead of the array.
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        IProtoHelper.marshall(out, fingerprint);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
    
    public String toString() {
        String content = "appId(" + (appId & 0xFFFFFFFFL) + ") ";
        content+= "uid(" + (uid & 0xFFFFFFFFL) + ") ";
        content += "seqId(" + (seqId & 0xFFFFFFFFL) + ") ";        
        // A null fingerprint prints as a single space; otherwise its bytes are decoded with the
        // default charset.
        content += "fingerprint("+(fingerprint==null? " ": new String(fingerprint))+")";
        return content;
    }

}
