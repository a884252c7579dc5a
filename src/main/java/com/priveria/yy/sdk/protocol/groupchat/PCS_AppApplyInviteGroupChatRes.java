/*
 * Decodes the reply to a group invitation; size and marshall throw UnsupportedOperationException,
 * so the class only reads. Its layout matches the create-group reply with one more int, invitor,
 * after timestamp. That gives five ints and vecNotInvited, then vecBlacklist, resCode and
 * numberLimit, each read only when enough bytes remain. toString prints the ints as unsigned
 * values and omits empty lists.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PCS_AppApplyInviteGroupChatRes implements Marshallable {
    public static final int mUri = 516483;
    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int invitor;
    public Vector<InviteInfo> vecNotInvited = new Vector();
    public Vector<InviteInfo> vecBlacklist = new Vector();
    public int resCode;
    /**
     * This default is kept when the message carries no limit, since unmarshall assigns it only
     * when 4 bytes are left after resCode.
     */
    public int numberLimit = -1;

    public PCS_AppApplyInviteGroupChatRes() {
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
            this.invitor = in.getInt();
            IProtoHelper.unMarshall(in, this.vecNotInvited, InviteInfo.class);
            // vecBlacklist is decoded only if 2 or more bytes remain. A message ending right after
            // vecNotInvited leaves it empty and the later fields at their defaults.
            if (in.remaining() >= 2) {
                IProtoHelper.unMarshall(in, this.vecBlacklist, InviteInfo.class);
            }

            if (in.remaining() >= 4) {
                this.resCode = in.getInt();
            }

            // This is checked separately from resCode. With 7 bytes left after the lists, resCode
            // takes 4 and the remaining 3 are too few, so numberLimit stays -1.
            if (in.remaining() >= 4) {
                this.numberLimit = in.getInt();
            }

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        // The mask 4294967295L turns each int into its unsigned long value for display.
        str.append(" appId = " + this.appId + " seqId = " + ((long)this.seqId & 4294967295L) + " sid = " + ((long)this.sid & 4294967295L) + " timestamp = " + ((long)this.timestamp & 4294967295L) + " invitor = " + ((long)this.invitor & 4294967295L));
        Iterator iterator;
        InviteInfo invite;
        if (this.vecNotInvited != null && !this.vecNotInvited.isEmpty()) {
            str.append(" vecNotInvited = ");
            iterator = this.vecNotInvited.iterator();

            while(iterator.hasNext()) {
                invite = (InviteInfo)iterator.next();
                str.append(invite.toString() + " : ");
            }
        }

        if (this.vecBlacklist != null && !this.vecBlacklist.isEmpty()) {
            str.append(" vecBlacklist = ");
            iterator = this.vecBlacklist.iterator();

            while(iterator.hasNext()) {
                invite = (InviteInfo)iterator.next();
                str.append(invite.toString() + " : ");
            }
        }

        str.append(", resCode:").append(this.resCode);
        str.append(", numberLimit:").append(this.numberLimit);
        return str.toString();
    }
}
