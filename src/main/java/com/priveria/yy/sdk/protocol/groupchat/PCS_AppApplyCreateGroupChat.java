/*
 * Encodes a request to create a group chat: appId, seqId and inviter as ints, the vecInvites list
 * of InviteInfo, the groupName string and a short groupAttr. marshall and unmarshall use that same
 * order. size adds 12 and 2 for the fixed fields around the two variable-length parts. toString
 * prints ids as unsigned values and lists only each invitee's uid.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PCS_AppApplyCreateGroupChat implements Marshallable {
    public static final int mUri = 514947;
    public int appId;
    public int seqId;
    public int inviter;
    public List<InviteInfo> vecInvites = new ArrayList();
    public String groupName;
    public short groupAttr;

    public int size() {
        return 12 + IProtoHelper.calcMarshallSize(this.vecInvites) + IProtoHelper.calcMarshallSize(this.groupName) + 2;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.inviter);
        IProtoHelper.marshall(out, this.vecInvites, InviteInfo.class);
        IProtoHelper.marshall(out, this.groupName);
        out.putShort(this.groupAttr);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.inviter = in.getInt();
            // The invite list comes before groupName, so each InviteInfo must be fully read before
            // the name can be found. Underflow inside an element is caught by this method's catch
            // block.
            IProtoHelper.unMarshall(in, this.vecInvites, InviteInfo.class);
            this.groupName = IProtoHelper.unMarshallShortString(in);
            this.groupAttr = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        // Masking with 4294967295L widens the int to its unsigned value; for example, seqId -2
        // prints as 4294967294.
        str.append("appId = ").append(this.appId).append(" seqId = ").append((long)this.seqId & 4294967295L).append(" inviter = ").append((long)this.inviter & 4294967295L).append(" groupName = ");
        str.append(this.groupName);
        str.append(" vecInvites = ");
        Iterator iterator = this.vecInvites.iterator();

        while(iterator.hasNext()) {
            InviteInfo one = (InviteInfo)iterator.next();
            str.append("uid(").append((long)one.uid & 4294967295L).append(")");
        }

        str.append(" groupAttr = ").append(this.groupAttr);
        return str.toString();
    }
}
