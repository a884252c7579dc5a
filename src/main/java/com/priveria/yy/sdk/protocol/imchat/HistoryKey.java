/*
 * Send-only record of three ints, written in the order direct, timestamp, seqid, which is twelve
 * bytes and matches size. unmarshall always throws, so this record cannot be read back.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class HistoryKey implements Marshallable {
    public int   direct;
    public int   timestamp;
    public int   seqid;
    
    
    public int size() {
        return 4+4+4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(direct);
        out.putInt(timestamp);
        out.putInt(seqid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

}
