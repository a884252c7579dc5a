/*
 * Encodes and decodes a 20-byte invite reply of seqId, gid, sid and result code. marshall and
 * unmarshall share one field order.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_InviteMediaGroupRes implements Marshallable {
    public int seqId;
    public long gid;
    public int sid;
    public int resCode;
    private static final int FixLength = 4 + 8 + 4 + 4; 
    
    @Override
    public int size() {
        return FixLength;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(gid);
        out.putInt(sid);
        out.putInt(resCode);
        
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
        // There is no remaining() check, so all four fields are mandatory. Any buffer under 20
        // bytes fails with InvalidProtocolData.
        seqId = in.getInt();
        gid = in.getLong();
        sid = in.getInt();
        resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
