package com.priveria.yy.sdk.module.purchase;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.priveria.duanxiu.child.content.db.FreshDatabase;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.proto.IProtoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private FakeLink mLink;
    private PurchaseManager mManager;

    @Before
    public void setUp() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        mLink = new FakeLink();
        mManager = new PurchaseManager(ctx, mLink, new YYConfig(ctx));
    }

    private static ByteBuffer header(int seq) {
        ByteBuffer body = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        return body.putInt(0).putInt(0).putInt(seq);
    }

    @Test
    public void productListRequestIsAnsweredWithTheProductIds() throws Exception {
        final String[][] ids = new String[1][];
        mManager.sendGetProductList(new IGetProductInfoListListener.Stub() {
            @Override
            public void onSucceed(int rescode, String[] productIds) {
                ids[0] = productIds;
            }

            @Override
            public void onFailed(int rescode) {
                throw new AssertionError("failed " + rescode);
            }
        });
        int seq = mLink.awaitSent(782792).getInt(8);

        ByteBuffer res = header(seq).putShort((short) 200);
        IProtoHelper.marshall(res, Collections.singletonList("coins_100"), String.class);
        mLink.reply(783048, res);

        assertArrayEquals(new String[] {"coins_100"}, ids[0]);
    }

    /** The server answers a verify unpaid; the order is then reported failed, never paid. */
    @Test
    public void verifyAnsweredUnpaidIsReportedFailed() throws Exception {
        final long[] failed = new long[2];
        mManager.sendVerifyOrder(77L, "token", "GPA.1", "com.priveria.duanxiu", new IVerifyOrderListener.Stub() {
            @Override
            public void onSucceed(int rescode, int charge, long orderId) {
                throw new AssertionError("reported paid");
            }

            @Override
            public void onFailed(int rescode, long orderId) {
                failed[0] = rescode;
                failed[1] = orderId;
            }
        });
        int seq = mLink.awaitSent(782280).getInt(8);

        ByteBuffer res = header(seq).putLong(77L).putShort((short) 400).putShort((short) 0).putInt(0);
        IProtoHelper.marshall(res, "coins_100");
        mLink.reply(782536, res);

        assertArrayEquals(new long[] {400, 77L}, failed);
    }
}
