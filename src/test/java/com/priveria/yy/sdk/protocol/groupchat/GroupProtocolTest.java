package com.priveria.yy.sdk.protocol.groupchat;

import static org.junit.Assert.assertEquals;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GroupProtocolTest {

    /** Frames m as the link sends it and reads the body back into a fresh instance. */
    private static <T extends Marshallable> T roundTrip(int uri, Marshallable m, T fresh) throws Exception {
        ByteBuffer frame = IProtoHelper.protoToByteBuffer(uri, m);
        assertEquals(IProtoHelper.peekLength(frame), frame.limit());
        assertEquals(uri, IProtoHelper.peekUri(frame));
        frame.order(ByteOrder.LITTLE_ENDIAN);
        IProtoHelper.skipHeader(frame);
        fresh.unmarshall(frame);
        assertEquals(0, frame.remaining());
        return fresh;
    }

    private static InviteInfo invitee(int uid, String name) {
        InviteInfo info = new InviteInfo();
        info.uid = uid;
        info.userName = name;
        return info;
    }

    @Test
    public void groupMessagesRoundTripThroughTheFrame() throws Exception {
        PCS_AppApplyCreateGroupChat create = new PCS_AppApplyCreateGroupChat();
        create.appId = 18;
        create.seqId = 5;
        create.inviter = 1001;
        create.vecInvites.add(invitee(1002, "小明"));
        create.groupName = "family";
        create.groupAttr = 3;
        PCS_AppApplyCreateGroupChat create2 = roundTrip(PCS_AppApplyCreateGroupChat.mUri, create, new PCS_AppApplyCreateGroupChat());
        assertEquals(1001, create2.inviter);
        assertEquals("小明", create2.vecInvites.get(0).userName);
        assertEquals("family", create2.groupName);
        assertEquals(3, create2.groupAttr);

        PCS_AppApplyInviteGroupChat invite = new PCS_AppApplyInviteGroupChat();
        invite.sid = -7;
        invite.timestamp = 1234;
        invite.inviter = 1001;
        invite.vecInvites.add(invitee(1003, "b"));
        invite.groupName = "g";
        PCS_AppApplyInviteGroupChat invite2 = roundTrip(PCS_AppApplyInviteGroupChat.mUri, invite, new PCS_AppApplyInviteGroupChat());
        assertEquals(-7, invite2.sid);
        assertEquals(1003, invite2.vecInvites.get(0).uid);

        PGroupInfos group = new PGroupInfos();
        group.mSid = 9;
        group.mTimestamp = 99;
        group.mGroupAttr = 3;
        group.mGroupName = "g";
        group.mUids.put(1004, new GroupUserInfo("c", "r", 2));
        PGroupInfos group2 = roundTrip(0, group, new PGroupInfos());
        assertEquals(99, group2.mTimestamp);
        assertEquals("r", group2.mUids.get(1004).remark);
        assertEquals(2, group2.mUids.get(1004).flag);

        PUpdateGroupFlag flag = new PUpdateGroupFlag();
        flag.gid = 0x123456789AL;
        flag.group_flag = 4;
        flag.update_op = 1;
        flag.uids.add(1002);
        PUpdateGroupFlag flag2 = roundTrip(PUpdateGroupFlag.mUri, flag, new PUpdateGroupFlag());
        assertEquals(0x123456789AL, flag2.gid);
        assertEquals(4, flag2.group_flag);
        assertEquals(1, flag2.update_op);
        assertEquals(Integer.valueOf(1002), flag2.uids.get(0));
    }
}
