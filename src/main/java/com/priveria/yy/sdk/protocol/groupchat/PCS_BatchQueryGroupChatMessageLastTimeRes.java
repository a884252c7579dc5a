/*
 * Decodes the batch reply, which is a required list of group ids followed by up to four optional
 * sections: new ids, deleted ids, timestamps and last timestamps. Each optional section is read
 * only while bytes remain, so a reply that stops early is accepted and any unread collections keep
 * whatever they held before. size and marshall throw, which makes this type read-only.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

public class PCS_BatchQueryGroupChatMessageLastTimeRes implements Marshallable{

    public static final int URI = 0x7FB83;

    /**
     * All five collections start non-null because unmarshall passes them to IProtoHelper to fill
     * instead of assigning new ones.
     */
    public ArrayList<Long> gidInfo = new ArrayList<Long>();
    public ArrayList<Long> tsInfo = new ArrayList<Long>();
    public ArrayList<Long> lastTsInfo = new ArrayList<Long>();
    public HashSet<Long> newgids = new HashSet<Long>();
    public HashSet<Long> delgids = new HashSet<Long>();
    public int appId;
    public int seqId;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            IProtoHelper.unMarshall(in, gidInfo, Long.class);
            // Each check depends on the one before it, since a section is tried only after every
            // earlier section has been read, so the order gidInfo, newgids, delgids, tsInfo,
            // lastTsInfo must not change. For example, a reply ending after delgids leaves tsInfo
            // and lastTsInfo as they were.
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, newgids, Long.class);
            }
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, delgids, Long.class);
            }
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, tsInfo, Long.class);
            }
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, lastTsInfo, Long.class);
            }
         }catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // Only collection sizes are printed, not element values, and seqId is masked to unsigned.
        String outstr = "gidInfo size(" + gidInfo.size() + ") ";
        outstr += "tsInfo size(" + tsInfo.size() + ") ";
        outstr += "newgids size(" + newgids.size() + ") ";
        outstr += "delgids size(" + delgids.size() + ") ";
        outstr += "seqId(" + (seqId & 0xFFFFFFFFL) + ") ";
        return outstr;
    }

}
