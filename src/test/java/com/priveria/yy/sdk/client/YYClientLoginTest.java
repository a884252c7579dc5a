/*
 * Runs the SDK's sign-in operations end to end. Before each test SignInServer starts and YYService
 * is bound; after it the binding is released and the server stops. Calls go through ClientLet,
 * AppUserLet and LinkdLet with a Result listener, and Result.await idles the main looper until the
 * service answers or 20 s pass. Most tests first register a temporary account, then check what
 * ConfigLet and LinkdLet report: uid, role, cookie and linkd connection.
 */
package com.priveria.yy.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.duanxiu.video.VideoTestApp;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.module.group.GroupManager;
import com.priveria.yy.sdk.push.PushMsgManager;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.YYServiceBinding;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.SignInServer;

/**
 * The sign-in jobs as the app runs them: the app binds YYService and calls it through ClientLet;
 * the service reaches the sign-in stand-in over the SDK's own wire format.
 */
@RunWith(RobolectricTestRunner.class)
public class YYClientLoginTest {

    /**
     * The binding lasts one test; its service() is passed to logoutLocal and is read by reflection
     * in the chat room test.
     */
    private YYServiceBinding mBinding;

    @Before
    public void setUp() throws Exception {
        SignInServer.start();
        mBinding = YYServiceBinding.bind();
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unbind();
        SignInServer.stop();
    }

    @Test
    public void aTemporaryAccountRegistersAndLogsInWithAUid() throws Exception {
        // The token is saved before registration so the linkd login has one to upload, and the
        // wait below can then see it marked uploaded.
        PushMsgManager.getInstance().saveToken("gcm-registration-id");
        Result r = registerTemporaryAccount();
        assertTrue("failed: " + r.code, r.ok);
        assertNotEquals(0, ConfigLet.myUid());
        assertEquals(SDKUserData.roletype_child, ConfigLet.myRole());
        assertTrue(ConfigLet.isCookieValid());
        assertTrue(LinkdLet.isConnected());
        // the linkd login uploads the push token; the answer marks it uploaded
        VideoTestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PushMsgManager.getInstance().isTokenUploaded();
            }
        });
    }

    @Test
    public void aRegisteredUserLogsInToLinkdDirectly() throws Exception {
        assertTrue(registerTemporaryAccount().ok);
        int uid = ConfigLet.myUid();
        // Only the linkd link is dropped. The user name and uid stay in ConfigLet, so the direct
        // login can reuse the name and must keep the same uid.
        LinkdLet.disconnect();
        assertFalse(LinkdLet.isConnected());

        Result r = new Result();
        ClientLet.loginLinkdDirectly(ConfigLet.loginedUserName(), r);
        // The message argument is built first, so await has already returned before r.ok is read.
        assertTrue("failed: " + r.await().code, r.ok);
        assertTrue(LinkdLet.isConnected());
        assertEquals(uid, ConfigLet.myUid());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerThenLocally() throws Exception {
        assertTrue(registerTemporaryAccount().ok);
        Result r = new Result();
        // The call returns true here and reports the server's answer through r.
        assertTrue(ClientLet.logoutFromServer(r));
        assertTrue("failed: " + r.await().code, r.ok);

        // The local logout follows the server one; afterwards linkd must be disconnected and the
        // cookie invalid.
        ClientLet.logoutLocal(mBinding.service());
        assertFalse(LinkdLet.isConnected());
        assertFalse(ConfigLet.isCookieValid());
    }

    @Test
    public void aWrongPasswordReachesTheListenerAsAuthFailure() throws Exception {
        assertTrue(registerTemporaryAccount().ok);
        Result set = new Result();
        // The password is stored as the bytes of the MD5 string of "right", and the later login
        // sends the MD5 string of "wrong", so the two differ.
        AppUserLet.updatePassword(null, Utils.md5("right").getBytes(), set);
        assertTrue("failed: " + set.await().code, set.ok);
        String name = ConfigLet.loginedUserName();
        // The local logout ends the session, so the password login below has to sign in again from
        // nothing.
        ClientLet.logoutLocal(mBinding.service());

        Result r = new Result();
        ClientLet.loginWithPassword(name, Utils.md5("wrong"), r);
        assertFalse(r.await().ok);
        // The listener must receive reason 23 instead of the default of -1.
        assertEquals(23, r.code);
        assertFalse(LinkdLet.isConnected());
    }

    @Test
    public void aDeviceThatReportsOnlyThePlaceholderMacSignsInWithAnIdOfItsOwn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // no IMEI, and the MAC every such device reports
        assertEquals("02:00:00:00:00:00", wifi.getConnectionInfo().getMacAddress());
        assertTrue(registerTemporaryAccount().ok);
        // The device id must differ from the MD5 of the placeholder MAC without colons
        // ("020000000000") joined to the package name.
        assertNotEquals(Utils.md5("020000000000" + app.getPackageName()), DeviceId.get(app));
    }

    @Test
    public void aChatRoomCallReachesTheChatRoomHandshake() throws Exception {
        // Reflection reaches the service's mClient and then its mGroupManager; the test passes if
        // createChatRoom returns without throwing.
        Field client = mBinding.service().getClass().getDeclaredField("mClient");
        client.setAccessible(true);
        Field group = YYClient.class.getDeclaredField("mGroupManager");
        group.setAccessible(true);
        GroupManager manager = (GroupManager) group.get(client.get(mBinding.service()));
        manager.createChatRoom("room");
    }

    /** UIGlobalInit's first start: a temporary account (phone 0, register type 2). */
    private Result registerTemporaryAccount() throws Exception {
        Result r = new Result();
        ClientLet.registerPhoneAndLogin(0L, false, new HashMap<String, String>(), 2,
                SDKUserData.roletype_child, r);
        return r.await();
    }

    /** The outcome a listener of the app receives. */
    static final class Result extends IResultListener.Stub {
        /**
         * The latch has one count, so whichever callback comes first releases await.
         */
        private final CountDownLatch mDone = new CountDownLatch(1);
        /**
         * These fields are volatile so that a value written by a callback on another thread is
         * visible to the test thread waiting in await.
         */
        volatile boolean ok;
        /**
         * The value stays at -1 unless onOpFailed runs.
         */
        volatile int code = -1;

        @Override
        public void onOpSuccess() {
            ok = true;
            mDone.countDown();
        }

        @Override
        public void onOpFailed(int reason) {
            code = reason;
            mDone.countDown();
        }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            // Each 20 ms wait alternates with idling the main looper, so work posted there can run
            // while the test waits; with the 20000 ms limit that is about 1000 rounds.
            while (!mDone.await(20, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no answer within 20 s");
                }
            }
            return this;
        }
    }
}
