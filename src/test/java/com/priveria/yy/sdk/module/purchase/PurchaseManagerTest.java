package com.priveria.yy.sdk.module.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.priveria.duanxiu.child.content.db.FreshDatabase;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.PurchaseLet;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void productListRequestIsAnsweredWithTheProductIds() throws Exception {
        FreshDatabase.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        PurchaseManager manager = new PurchaseManager(ctx, link, new YYConfig(ctx));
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
        int seq = link.awaitSent(782792).getInt(8);

        ByteBuffer res = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        res.putInt(0).putInt(0).putInt(seq).putShort((short) 200);
        IProtoHelper.marshall(res, Collections.singletonList("coins_100"), String.class);
        link.reply(783048, res);

        assertArrayEquals(new String[] {"coins_100"}, ids[0]);
    }

    /** Through the service and the sign-in stand-in: an order's verify comes back unpaid. */
    @Test
    public void aVerifiedOrderIsNeverReportedPaid() throws Exception {
        SignInServer.start();
        YYServiceBinding binding = YYServiceBinding.bind();
        try {
            final CountDownLatch loggedIn = new CountDownLatch(1);
            final int[] loginFailure = {0};
            ClientLet.registerPhoneAndLogin(0L, false, new HashMap<String, String>(), 2,
                    SDKUserData.roletype_child, new IResultListener.Stub() {
                        @Override
                        public void onOpSuccess() {
                            loggedIn.countDown();
                        }

                        @Override
                        public void onOpFailed(int reason) {
                            loginFailure[0] = reason;
                            loggedIn.countDown();
                        }
                    });
            await(loggedIn);
            assertEquals(0, loginFailure[0]);

            final CountDownLatch answered = new CountDownLatch(1);
            final long[] failed = new long[2];
            PurchaseLet.VerifyOrder(77L, "token", "GPA.1", "com.priveria.duanxiu", new IVerifyOrderListener.Stub() {
                @Override
                public void onSucceed(int rescode, int charge, long orderId) {
                    answered.countDown();
                }

                @Override
                public void onFailed(int rescode, long orderId) {
                    failed[0] = rescode;
                    failed[1] = orderId;
                    answered.countDown();
                }
            });
            await(answered);
            assertArrayEquals("the order is reported failed, as unpaid", new long[] {400, 77L}, failed);
        } finally {
            binding.unbind();
            SignInServer.stop();
        }
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 20 s");
            }
        }
    }
}
