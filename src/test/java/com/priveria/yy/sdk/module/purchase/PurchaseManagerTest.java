/*
 * Checks that PurchaseManager's product-list request goes out on 782792 and that a hand-built
 * reply on 783048 reaches the listener with its product ids. The request's sequence number is read
 * from the sent body and echoed in the reply. FakeLink delivers the reply on the test thread, so
 * the listener has run before the assertion.
 */
package com.priveria.yy.sdk.module.purchase;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.priveria.duanxiu.child.content.db.FreshDatabase;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.proto.IProtoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void productListRequestIsAnsweredWithTheProductIds() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        PurchaseManager manager = new PurchaseManager(ctx, link, new YYConfig(ctx));
        // A one-slot array lets the anonymous listener store its result in a final local.
        final String[][] ids = new String[1][];
        manager.sendGetProductList(new IGetProductInfoListListener.Stub() {
            @Override
            public void onSucceed(int rescode, String[] productIds) {
                ids[0] = productIds;
            }

            @Override
            public void onFailed(int rescode) {
                throw new AssertionError("failed " + rescode);
            }
        });
        // awaitSent returns the body after the header; the int at byte 8 is the sequence number
        // the reply must echo.
        int seq = link.awaitSent(782792).getInt(8);

        ByteBuffer res = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // Three ints put the seq third, at offset 8, followed by result code 200 and the id list;
        // reply flips the buffer and adds the header.
        res.putInt(0).putInt(0).putInt(seq).putShort((short) 200);
        IProtoHelper.marshall(res, Collections.singletonList("coins_100"), String.class);
        link.reply(783048, res);

        assertArrayEquals(new String[] {"coins_100"}, ids[0]);
    }
}
