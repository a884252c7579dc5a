/*
 * Tests DialbackCallManager over a FakeLink that captures sent packets by URI and delivers
 * replies. One test sends a dialback request, decodes its little-endian body field by field, then
 * replies with the same sequence id and checks the listener gets that id and the result code. The
 * other pushes an invite reward and checks that getCurVerifyReward returns it once while the
 * invite total stays the same.
 */
package com.priveria.yy.sdk.dialback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallRequest;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallRequestRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPushInvite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class DialbackCallManagerTest {

    @Test
    public void dialbackRequestGoesOutAndItsReplyReachesTheListener() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        DialbackCallManager mgr = new DialbackCallManager(ctx, link, new YYConfig(ctx), new OfflineWrapDispatcher());
        // An array lets the anonymous listener hand its values back to the test.
        final int[] succ = new int[2];
        mgr.setIDialbackCallListener(new IDialbackCallListener.Stub() {
            @Override
            public void onDialbackCallBillPush(DialbackCallBillPushData billPush) {
            }

            @Override
            public void onDialbackCallRequestSucc(int seqId, int rescode) {
                succ[0] = seqId;
                succ[1] = rescode;
            }

            @Override
            public void onDialbackCallRequestFail(int seqId, int reason) {
                // Any failure callback fails the test at once.
                throw new AssertionError("failed " + reason);
            }
        });

        int seq = mgr.genSendDialbackCallRequsetId();
        mgr.sendDialbackCallRequest(42, "13800000000".getBytes(), "13900000000".getBytes(), seq, true);

        // The reads show the wire order: the sequence id, one int the test skips, the second
        // number, 42, then the first number, which is the reverse of the argument order.
        ByteBuffer req = link.awaitSent(PCS_DialbackCallRequest.mURI);
        assertEquals(seq, req.getInt());
        req.getInt();
        assertArrayEquals("13900000000".getBytes(), IProtoHelper.unMarshallByteArray(req));
        assertEquals(42, req.getInt());
        assertArrayEquals("13800000000".getBytes(), IProtoHelper.unMarshallByteArray(req));

        ByteBuffer res = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        res.putInt(seq);
        IProtoHelper.marshall(res, "bill-1".getBytes());
        // The listener is expected to report 200 as rescode, so the last int of the reply is the
        // one that reaches it.
        res.putInt(600).putInt(200);
        link.reply(PCS_DialbackCallRequestRes.mURI, res);

        // This is checked straight after reply with no wait, so the test expects reply to reach
        // the listener before it returns.
        assertArrayEquals(new int[] {seq, 200}, succ);
    }

    @Test
    public void readingTheVerifyRewardLeavesTheInviteTotal() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        DialbackCallManager mgr = new DialbackCallManager(ctx, link, new YYConfig(ctx), new OfflineWrapDispatcher());

        // an invite reward of two minutes (120 s) pushed for another uid
        ByteBuffer push = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        push.putInt(1).putInt(7).putLong(13800000000L).putInt(120);
        link.reply(PUserCallbackPushInvite.mURI, push);
        assertEquals(120, mgr.getTotalInviteeFeeRecord());

        // The first read returns the 120 s and the second returns 0, while the total stays at 120.
        assertEquals(120, mgr.getCurVerifyReward());
        assertEquals(0, mgr.getCurVerifyReward());
        assertEquals(120, mgr.getTotalInviteeFeeRecord());
    }
}
