/*
 * Decodes the reply to a create-group request; size and marshall throw
 * UnsupportedOperationException, so instances are only filled from a buffer. appId, seqId, sid,
 * timestamp and vecNotInvited are always read. The fields after them are read only when enough
 * bytes are left, and otherwise keep their defaults. toString skips empty lists and prints ids
 * unsigned.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PCS_AppApplyCreateGroupChatRes implements Marshallable {
    public static final int mUri = 515203;
    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public Vector<InviteInfo> vecNotInvited = new Vector();
    public Vector<InviteInfo> vecBlacklist = new Vector();
    public int resCode;
    /**
     * Stays -1 when the message ends before this field, which keeps an absent limit distinct from
     * a sent zero.
     */
    public int numberLimit = -1;

    public PCS_AppApplyCreateGroupChatRes() {
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.sid = in.getInt();
            this.timestamp = in.getInt();
            IProtoHelper.unMarshall(in, this.vecNotInvited, InviteInfo.class);
            // Reads vecBlacklist only when at least 2 bytes remain. With fewer, the list stays
            // empty, and resCode and numberLimit also keep 0 and -1 because their checks need 4
            // bytes.
            if (in.remaining() >= 2) {
                IProtoHelper.unMarshall(in, this.vecBlacklist, InviteInfo.class);
            }

            // Each trailing int is read only if 4 bytes remain. For example, 6 leftover bytes
            // yield resCode and leave numberLimit at -1.
            if (in.remaining() >= 4) {
                this.resCode = in.getInt();
            }

            if (in.remaining() >= 4) {
                this.numberLimit = in.getInt();
            }

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(" appId = " + this.appId + " seqId = " + ((long)this.seqId & 4294967295L) + " sid = " + ((long)this.sid & 4294967295L) + " timestamp = " + ((long)this.timestamp & 4294967295L));
        Iterator iterator;
        InviteInfo info;
        if (this.vecNotInvited != null && !this.vecNotInvited.isEmpty()) {
            str.append(" vecNotInvited = ");
            iterator = this.vecNotInvited.iterator();

            while(iterator.hasNext()) {
                InviteInfo invite = (InviteInfo)iterator.next();
                str.append(invite.toString() + " : ");
            }
        }

        if (this.vecBlacklist != null && !this.vecBlacklist.isEmpty()) {
            str.append(" vecBlacklist = ");
            iterator = this.vecBlacklist.iterator();

            while(iterator.hasNext()) {
                info = (InviteInfo)iterator.next();
                str.append(info.toString() + " : ");
            }
        }

        str.append(", resCode:").append(this.resCode);
        str.append(", numberLimit:").append(this.numberLimit);
        return str.toString();
    }
}
