package com.priveria.yy.sdk.module.group;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.module.msg.SignalMsgHandler;
import com.priveria.yy.sdk.service.IIntResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

    /** The request goes out on its own URI and its reply URI has a handler. */
    @Test
    public void mediaPermissionRequestUsesTheRequestUriAndTakesTheReply() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        GroupManager mgr = new GroupManager(ctx, new YYConfig(ctx), link, new SignalMsgHandler());

        assertEquals(0, mgr.getGroupMediaPermission(0x55L, (IIntResultListener) null));
        ByteBuffer req = link.awaitSent(672387);
        req.getInt();
        int seq = req.getInt();
        assertEquals(0x55L, req.getLong());

        ByteBuffer res = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        res.putInt(0).putInt(seq).putLong(0x55L).putInt(1).putInt(200);
        link.reply(672643, res);
    }
}
