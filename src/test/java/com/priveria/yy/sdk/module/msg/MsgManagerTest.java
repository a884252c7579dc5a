/*
 * Drives MsgManager over the shared FakeLink and checks the message database in three directions.
 * An outgoing chat message is read back off the wire and acknowledged. Peer chat pushes on 3360
 * are stored under their sender. A group push fed straight into the bound LinkdManager is stored
 * in its group chat. Each test starts from FreshDatabase.reset(), so rows from an earlier test
 * cannot satisfy a lookup. Storing may finish after the reply call returns, so every database
 * check polls for up to 5 s before asserting.
 */
package com.priveria.yy.sdk.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.priveria.duanxiu.child.content.db.FreshDatabase;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsg;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class MsgManagerTest {

    @Test
    public void sentMessageReachesTheWireAndItsAckMarksItSent() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        // The manager registers its URI handlers on link while it is built; without them
        // link.reply below fails with "no handler for uri".
        MsgManager mgr = new MsgManager(ctx, link, new OfflineWrapDispatcher(), new YYConfig(ctx), null, null, null);

        YYMessage msg = YYMessage.getInstanceAndValidate("hello");
        msg.chatId = ChatUtils.genChatIdByUid(42);
        msg.uid = 42;
        msg.content = "hello";
        // The returned id is the key the ack check later uses to read the row back with
        // MessageUtils.messageById.
        long id = mgr.sendWithSeq(msg);

        PCS_MultiRouteChatMsg wire = new PCS_MultiRouteChatMsg();
        // awaitSent removes the frame from the link's list and returns only the body after the
        // 10-byte header, so it unmarshalls directly as the chat message.
        wire.unmarshall(link.awaitSent(3360));
        assertEquals(42, wire.uid);
        ImTextChatX text = new ImTextChatX();
        // The chat text travels as a marshalled ImTextChatX inside the wire.text bytes, so it is
        // unpacked in a second step.
        text.unmarshall(ByteBuffer.wrap(wire.text).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals("hello", text.m_strMsg);

        // PCS_MultiRouteChatMsgAck: appId, from, to, seq, newSeq, sendAck (0: delivered), prevSeq
        ByteBuffer ack = ByteBuffer.allocate(25).order(ByteOrder.LITTLE_ENDIAN);
        // 25 bytes are five ints, one byte and a final int (5*4 + 1 + 4). seq and prevSeq are
        // echoed from the sent message so the manager can match the ack to it, and 99 is the
        // newSeq that must end up as serverSeq.
        ack.putInt(0).putInt(7).putInt(42).putInt(wire.m_uSeqId).putInt(99).put((byte) 0).putInt(wire.prevSeq);
        // reply flips the buffer itself, so ack is handed over still in write mode.
        link.reply(5920, ack);

        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms until the row reaches status 3 or 5 s pass; the asserts after the loop
        // then report the final state either way.
        while (MessageUtils.messageById(ctx, id).status != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        YYMessage stored = MessageUtils.messageById(ctx, id);
        assertEquals(3, stored.status);
        assertEquals(99, stored.serverSeq);
    }

    @Test
    public void aGroupMessagePushedOnLinkdIsStoredInItsGroupChat() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        // Binding sets up the global service objects, including the LinkdManager reached through
        // YYGlobals.linkd(); the finally block unbinds so later tests start without it.
        YYServiceBinding binding = YYServiceBinding.bind();
        try {
            ImTextChatX text = new ImTextChatX();
            text.m_strMsg = "hi group";
            // The buffer is sized exactly to text.size(), so its whole backing array is the
            // encoded text that is put into the body below.
            ByteBuffer textBuf = text.marshall(ByteBuffer.allocate(text.size()).order(ByteOrder.LITTLE_ENDIAN));
            // PSS_GroupChatMessageFromServer: sid, timestamp, sender, msgType, text, preTime, sendTime, flag
            ByteBuffer body = ByteBuffer.allocate(34 + text.size()).order(ByteOrder.LITTLE_ENDIAN);
            // Byte count: 4+4+4+2 ahead of the text and its 2-byte length, then 8+8+2 after it,
            // giving the 34 fixed bytes. sid 5 and timestamp 1000 are what genChatIdBySidTimestamp
            // combines into the chat id looked up afterwards, and 7 is the sender checked as
            // stored.uid.
            body.putInt(5).putInt(1000).putInt(7).putShort((short) 1).putShort((short) text.size())
                    .put(textBuf.array()).putLong(0).putLong(2000).putShort((short) 0);
            body.flip();
            ByteBuffer frame = ByteBuffer.allocate(body.remaining() + 10).order(ByteOrder.LITTLE_ENDIAN);
            // The header is built by hand: the total length including the 10 header bytes, the
            // URI, then result code 200, as FakeLink.reply writes it.
            frame.putInt(body.remaining() + 10).putInt(518019).putShort((short) 200).put(body);
            frame.flip();
            // what LinkdConn does with each frame linkd pushes
            ((LinkdManager) YYGlobals.linkd()).onData(518019, frame, true);

            long chatId = ChatUtils.genChatIdBySidTimestamp(5, 1000);
            long end = System.currentTimeMillis() + 5000;
            while (MessageUtils.firstMessageByChatId(ctx, chatId) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            YYMessage stored = MessageUtils.firstMessageByChatId(ctx, chatId);
            assertNotNull(stored);
            assertEquals("hi group", stored.content);
            assertEquals(7, stored.uid);
        } finally {
            binding.unbind();
        }
    }

    @Test
    public void aChatMessageFromAPeerIsStoredUnderItsSender() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        new MsgManager(ctx, link, new OfflineWrapDispatcher(), new YYConfig(ctx), null, null, null);

        sendChat(link, 7, 11, "hi there");

        YYMessage stored = awaitFirstMessage(ctx, ChatUtils.genChatIdByUid(7));
        assertNotNull(stored);
        assertEquals("hi there", stored.content);
        assertEquals(7, stored.uid);
    }

    @Test
    public void twoPeersSendingTheSameHighSeqAreBothStored() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        new MsgManager(ctx, link, new OfflineWrapDispatcher(), new YYConfig(ctx), null, null, null);

        // m_uSeqId is unsigned on the wire; 3000000000 has the high bit set
        sendChat(link, 7, (int) 3000000000L, "hi from 7");
        sendChat(link, 8, (int) 3000000000L, "hi from 8");

        // Waits on the peer delivered second, then checks the first without waiting; both rows
        // must exist for the test to pass.
        YYMessage stored = awaitFirstMessage(ctx, ChatUtils.genChatIdByUid(8));
        assertNotNull(stored);
        assertEquals("hi from 8", stored.content);
        assertNotNull(MessageUtils.firstMessageByChatId(ctx, ChatUtils.genChatIdByUid(7)));
    }

    /** A text chat message from a peer, as linkd pushes it on 3360. */
    private static void sendChat(FakeLink link, int uid, int seq, String msg) {
        ImTextChatX text = new ImTextChatX();
        text.m_strMsg = msg;
        PCS_MultiRouteChatMsg wire = new PCS_MultiRouteChatMsg();
        wire.uid = uid;
        wire.m_uSeqId = seq;
        wire.m_uSendTime = 1000;
        wire.m_uClientGuid = 5000000001L;
        // marshall writes into a buffer of exactly text.size() bytes, so the backing array holds
        // just the encoded text.
        wire.text = text.marshall(ByteBuffer.allocate(text.size()).order(ByteOrder.LITTLE_ENDIAN)).array();
        wire.prevSeq = 0;
        // The Marshallable overload of reply builds the full frame through protoToByteBuffer and
        // calls every handler registered on 3360 on this thread.
        link.reply(3360, wire);
    }

    /**
     * Polls every 20 ms for up to 5 s until a message exists in the chat, then returns one final
     * lookup, which is null if none arrived in time.
     */
    private static YYMessage awaitFirstMessage(Context ctx, long chatId) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (MessageUtils.firstMessageByChatId(ctx, chatId) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return MessageUtils.firstMessageByChatId(ctx, chatId);
    }
}
