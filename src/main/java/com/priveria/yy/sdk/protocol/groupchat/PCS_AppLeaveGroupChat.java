/*
 * Carries a leave-group-chat notice in both directions, with a 2-byte flag and the leaver's name
 * placed between fixed ints. marshall and unmarshall walk the same field order, and size() must
 * add up those same widths.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppLeaveGroupChat implements Marshallable {

    public static final int mUri = 0x7DD83;

    public int appId;
    public int sid;
    public int timestamp;
    public short flag;
    public int leaver;
    public String leaverName;
    public int seqId;

    @Override
    public int size() {
        // For a helper string size of n, the sum is three ints (12), the short flag (2), leaver
        // (4), the string and seqId (4), which gives 22 + n.
        return 4 + 4 + 4 + 2 + 4 + IProtoHelper.calcMarshallSize(leaverName) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(sid);
        out.putInt(timestamp);
        // flag is written as a 2-byte short rather than an int, so reading it back with getInt
        // would shift every later field.
        out.putShort(flag);
        out.putInt(leaver);
        IProtoHelper.marshall(out, leaverName);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData  {
        try {
            appId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            flag = in.getShort();
            leaver = in.getInt();
            // Decoding uses unMarshallShortString for the slot that marshall fills through
            // IProtoHelper.marshall, so both sides rely on the helper's string layout.
            leaverName = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
        } catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }
}
