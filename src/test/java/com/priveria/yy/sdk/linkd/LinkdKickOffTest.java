/*
 * Follows a server kick of the logged-in account through the app. Before each test UIGlobalInit is
 * reset for logout, SignInServer starts and YYService is bound. The first test waits for the
 * splash to reach running status 4 with linkd connected, has the server kick that uid, and expects
 * the screen to finish, kick reason 18 to be stored and linkd to drop. After that, the next splash
 * must show the kick-off toast once. The second test sends the kick-off action from another app
 * and expects the screen to stay logged in.
 */
package com.priveria.yy.sdk.linkd;

import static com.priveria.duanxiu.child.ChildTestSupport.anotherApp;
import static com.priveria.duanxiu.child.ChildTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.startup.SplashActivity;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.proto.linkd.PCS_GlobalKick;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SignInServer;

/** The linkd server kicks the logged-in account off: the screens end and the next start tells it. */
@RunWith(RobolectricTestRunner.class)
public class LinkdKickOffTest {

    private YYServiceBinding mBinding;

    @Before
    public void setUp() throws Exception {
        UIGlobalInit.resetForLogout();
        SignInServer.start();
        mBinding = YYServiceBinding.bind();
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unbind();
        SignInServer.stop();
    }

    @Test
    public void aKickEndsTheRunningScreenAndTheNextSplashTellsItOnce() throws Exception {
        // the first start registers the temporary account and logs it in to linkd
        final SplashActivity running = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> SharePrefMagager.loadRunningStatus(running) == 4 && LinkdLet.isConnected());
        assertFalse(running.isFinishing());

        // kick must report success for the uid that is logged in.
        assertTrue(SignInServer.kick(ConfigLet.myUid(), PCS_GlobalKick.KICK_CAUSE_OTHER_LOGIN));
        waitUntil(running::isFinishing);
        assertEquals(18, YYClient.getKickedReason(running));
        assertFalse(LinkdLet.isConnected());

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String notice = next.getString(R.string.kickoff_msg);
        assertTrue(ShadowToast.showedToast(notice));
        // The splash that shows the notice clears the kicked flag and sets running status 3, so a
        // further splash has nothing to show.
        assertFalse(YYClient.isKickedOff(next));
        assertEquals(3, SharePrefMagager.loadRunningStatus(next));

        // The toast record is cleared so the next check sees only toasts from the third splash.
        ShadowToast.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(ShadowToast.showedToast(notice));
    }

    @Test
    public void aKickOffSentByAnotherAppLeavesTheScreenLoggedIn() throws Exception {
        final SplashActivity running = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> SharePrefMagager.loadRunningStatus(running) == 4 && LinkdLet.isConnected());

        anotherApp().sendBroadcast(new Intent("com.priveria.duanxiu.action.KICKOFF"));
        // The idle delivers the broadcast to any receiver before the screen and the link are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(running.isFinishing());
        assertTrue(LinkdLet.isConnected());
    }
}
