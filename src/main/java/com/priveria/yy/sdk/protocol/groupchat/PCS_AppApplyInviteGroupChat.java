/*
 * Encodes and decodes an invitation to join an existing group: appId, seqId, sid, timestamp and
 * inviter as ints, the vecInvites list and groupName, plus two optional longs on reading only.
 * marshall writes neither pretime nor sendtime, and size counts only the 20 bytes of ints plus the
 * list and the name. unmarshall picks up the longs when 16 or more bytes follow the name.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PCS_AppApplyInviteGroupChat implements Marshallable {
    public static final int mUri = 516227;
    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int inviter;
    public List<InviteInfo> vecInvites = new ArrayList();
    public String groupName;
    public long sendtime;
    public long pretime;

    public int size() {
        return 20 + IProtoHelper.calcMarshallSize(this.vecInvites) + IProtoHelper.calcMarshallSize(this.groupName);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.sid);
        out.putInt(this.timestamp);
        out.putInt(this.inviter);
        IProtoHelper.marshall(out, this.vecInvites, InviteInfo.class);
        IProtoHelper.marshall(out, this.groupName);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.sid = in.getInt();
            this.timestamp = in.getInt();
            this.inviter = in.getInt();
            IProtoHelper.unMarshall(in, this.vecInvites, InviteInfo.class);
            this.groupName = IProtoHelper.unMarshallShortString(in);
            // A missing name is logged and replaced with "", so code that reads groupName after
            // decoding gets a non-null string.
            if (this.groupName == null) {
                Log.v("bigo-group", "PCS_AppApplyInviteGroupChat unmarshall groupName == null.");
                this.groupName = "";
            }

            // Both longs are read together or not at all. With fewer than 16 bytes left, both keep
            // 0 (or their earlier values on a reused object) and the method returns without error.
            if (in.remaining() < 16) {
                return;
            }

            // pretime is read before sendtime, the opposite of their declaration order.
            this.pretime = in.getLong();
            this.sendtime = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("appId = ").append(this.appId).append(" seqId = ").append((long)this.seqId & 4294967295L).append(" sid = ").append((long)this.sid & 4294967295L);
        str.append(" timestamp = ").append((long)this.timestamp & 4294967295L).append(" inviter = ").append((long)this.inviter & 4294967295L);
        str.append(" pretime = ").append(this.pretime).append(" sendtime = ").append(this.sendtime);
        str.append(" groupName = ").append(this.groupName);
        str.append(" vecInvites = ");
        Iterator iterator = this.vecInvites.iterator();

        while(iterator.hasNext()) {
            InviteInfo one = (InviteInfo)iterator.next();
            str.append(one.toString()).append(" : ");
        }

        return str.toString();
    }
}
