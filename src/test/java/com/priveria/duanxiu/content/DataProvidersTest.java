/*
 * Writes rows through the SDK's table utils and content providers and reads them back, checking
 * how rows for the same key combine, replace or count. setUp calls FreshDatabase.reset before each
 * test, so exact counts such as a size of 1 hold. Several tests write through one layer and read
 * through the other, a util write read via a provider URI or the reverse, so either layer can make
 * them fail.
 */
package com.priveria.duanxiu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.FriendRequestData;
import com.priveria.duanxiu.child.contacts.ContactStruct;
import com.priveria.duanxiu.child.contacts.SimpleContactStruct;
import com.priveria.duanxiu.child.content.db.FreshDatabase;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatSettingUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.FriendRequestUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.GroupDBUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.OrderStruct;
import com.priveria.duanxiu.child.content.db.tableUtils.PurchaseDBUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.yy.sdk.module.group.GroupStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The SDK's stores, written and read through their utils and the providers declared in the
 * manifest, as the service process does.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so no rows from an earlier test are visible.
        FreshDatabase.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aBuddyAndItsUserInfoReadBackCombined() {
        ContactStruct buddy = new ContactStruct();
        buddy.uid = 7;
        buddy.name = "ann";
        buddy.phone = "8613800000007";
        // The buddy row for uid 7 is written through ContactUtils.
        ContactUtils.addOrUpdateContacts(context, Collections.singletonList(buddy));
        // The user-info write for the same uid must keep the friend fields of that row.
        ContactInfoStruct info = new ContactInfoStruct();
        info.uid = 7;
        info.name = "ann";
        info.phone = buddy.phone;
        info.headIconUrl = "http://127.0.0.1/ann.png";
        // A second write for uid 7 goes through ContactInfoUtils; the assertions expect the row to
        // stay a friend and gain the head icon.
        ContactInfoUtils.addOrUpdateUserInfos(context, Collections.singletonList(info));
        // The phone book's name for the number wins over the stored name.
        ContentValues phonebook = new ContentValues();
        phonebook.put("name", "Ann (phone book)");
        // The phone-book row matches the buddy by format_phone equal to his stored phone, which is
        // how displayname becomes "Ann (phone book)".
        phonebook.put("format_phone", buddy.phone);
        context.getContentResolver().insert(SubPhonebookProvider.Contact.CONTENT_URI, phonebook);

        // Though uid 7 was written by two utils, exactly one friend comes back, with the head icon
        // from the user-info write.
        List<SimpleContactStruct> friends = ContactInfoUtils.queryAllFriends(context);
        assertEquals(1, friends.size());
        assertEquals("http://127.0.0.1/ann.png", friends.get(0).headiconUrl);
        assertTrue(ContactUtils.isInFriendList(context, 7));
        assertEquals("Ann (phone book)", ContactInfoUtils.queryFriendByUid(context, 7).displayname);
    }

    @Test
    public void aReceivedMessageIsSavedAndCountedUnreadUnlessItsChatIsMuted() {
        // The chat id is derived from uid 5 and is used for the save, the unread count and the
        // chat setting.
        long chatId = ChatUtils.genChatIdByUid(5);
        YYMessage message = YYMessage.getInstance("hello");
        message.chatId = chatId;
        message.uid = 5;
        message.seq = 1;
        message.direction = 1;
        message.status = 8;
        message.time = 1000L;
        // The first save returns a positive value; saving the identical message again returns -1,
        // so the unread count stays at 1.
        assertTrue(MessageUtils.saveMessage(context, message) > 0);
        assertEquals(-1, MessageUtils.saveMessage(context, message));
        assertEquals(1, MessageUtils.unReadMessageNum(context, chatId));

        // With no chat row yet, notification for the chat reads as on.
        assertTrue(ChatSettingUtils.loadNewMsgNotifyByChatId(context, chatId));
        ContentValues chat = new ContentValues();
        chat.put("chat_id", chatId);
        // Writing new_msg_notify 1 turns notification off, as the assertion after the insert
        // expects false.
        chat.put("new_msg_notify", 1);
        context.getContentResolver().insert(ChatProvider.CHAT_CONTENT_URI, chat);
        assertFalse(ChatSettingUtils.loadNewMsgNotifyByChatId(context, chatId));
    }

    @Test
    public void aGroupIsReplacedByItsSid() {
        GroupStruct group = new GroupStruct();
        group.mSid = 3;
        group.mTimeStamp = 100;
        group.mGroupName = "first";
        GroupDBUtils.insertGroupStruct(context, group);
        group.mGroupName = "renamed";
        group.mTimeStamp = 101;
        // The same sid 3 is written again with a new name and timestamp 101.
        assertTrue(GroupDBUtils.updateGroupStructs(context, Arrays.asList(group)));

        // Still one group, so the update replaced the row for sid 3 and didn't add one.
        assertEquals(1, GroupDBUtils.allExistingGroups(context).size());
        assertEquals("renamed", GroupDBUtils.loadGroupName(context, 3));
        // The group's chat id is built from sid 3 and the updated timestamp 101, and it resolves
        // to the new name.
        assertEquals("renamed", ChatUtils.getGroupName(context, ChatUtils.genChatIdBySidTimestamp(3, 101)));
    }

    @Test
    public void anOrderIsStoredAndItsStepUpdated() {
        // Seq 4 and order id 9001 are the values read back below, as queryCurMaxSeq and as the key
        // of queryOrder.
        assertNotNull(PurchaseDBUtils.createServerOrder(context, 4, 9001L, "coins_100", 1700000000, 5));
        // The step becomes 8 with STATUS_START, which queryOrdersNotFinished still counts as not
        // finished.
        assertTrue(PurchaseDBUtils.updateOrderStatus(context, 9001L, 8, OrderStruct.STATUS_START));

        OrderStruct order = PurchaseDBUtils.queryOrder(context, 9001L);
        assertEquals("coins_100", order.mProductId);
        assertEquals(8, order.mCurStep);
        assertEquals(1, PurchaseDBUtils.queryOrdersNotFinished(context, 0).size());
        // The largest seq stored is the 4 given at creation, since only one order exists.
        assertEquals(4, PurchaseDBUtils.queryCurMaxSeq(context));
    }

    @Test
    public void aRemovedBuddyWhoIsBlockedStaysOffTheFriendList() {
        ContactStruct buddy = new ContactStruct();
        buddy.uid = 7;
        buddy.name = "ann";
        ContactUtils.addOrUpdateContacts(context, Collections.singletonList(buddy));
        // Removing the buddy reports true, as a row for uid 7 existed.
        assertTrue(ContactUtils.removeContactByUid(context, 7));

        // uid 7 is blacklisted with flag 1 after the removal; the test expects it listed there and
        // absent from the friends.
        ContactUtils.updateBlackList(context, new Vector<Integer>(Collections.singletonList(7)), (byte) 1);
        assertFalse(ContactUtils.isInFriendList(context, 7));
        assertTrue(ContactUtils.getBlackListUids(context).contains(7));
    }

    /**
     * Builds a friend request whose name is derived from the uid, for example "user 5" for uid 5.
     */
    private static FriendRequestData request(int uid, boolean needShow, long timestamp) {
        FriendRequestData data = new FriendRequestData();
        data.mUid = uid;
        data.mName = "user " + uid;
        data.needShow = needShow;
        data.recvTimestamp = timestamp;
        return data;
    }

    @Test
    public void deletingAnUnshownRequestKeepsTheEntryOfTheShownOne() {
        FriendRequestUtils.addFriendReqInfo(context, request(5, true, 100));
        FriendRequestUtils.addFriendReqInfo(context, request(6, false, 200));
        // The entry is generated after both requests are stored and is read back as the first
        // message of chat 20000.
        FriendRequestUtils.generateFriendReqEntry(context);
        assertNotNull(MessageUtils.firstMessageByChatId(context, 20000L));

        // Only uid 6, the one not to be shown, is deleted; the entry must remain because uid 5 is
        // still shown.
        FriendRequestUtils.deleteFriendReqInfo(context, 6);
        assertNotNull(MessageUtils.firstMessageByChatId(context, 20000L));
    }

    @Test
    public void aNewsClassReplacedWithoutATimestampIsStampedWithTheCurrentTime() {
        // Captured before the insert, so a stored timestamp at or after it proves the row was
        // stamped when written.
        long before = System.currentTimeMillis();
        ContentValues newsClass = new ContentValues();
        newsClass.put("uid", 5);
        newsClass.put("cid", 2);
        // Replace mode is asked for through this key in the values, and no timestamp column is
        // given.
        newsClass.put(CommonDataProvider.SQL_INSERT_OR_REPLACE, true);
        context.getContentResolver().insert(CommonDataProvider.COMMDATA_CONTENT_URI_NEWSCLASS, newsClass);

        Cursor c = context.getContentResolver().query(CommonDataProvider.COMMDATA_CONTENT_URI_NEWSCLASS,
                new String[] {"timestamp"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getLong(0) >= before);
        c.close();
    }
}
