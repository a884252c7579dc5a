package com.priveria.duanxiu.child.startup;

import static com.priveria.duanxiu.child.ChildTestSupport.nextStartedActivity;
import static com.priveria.duanxiu.child.ChildTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.SignInServer;

/** The start-up: the splash runs the init stages with the service bound, then shows the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private YYServiceBinding mBinding;

    @Before
    public void setUp() throws Exception {
        // a first start: nothing of an earlier login is kept in this process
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
    public void theSplashOpensTheMainScreenOnce() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // first start: the init stages run and a temporary account is registered (status 4)
        waitUntil(() -> UIGlobalInit.isInitWoLoginBgDone()
                && SharePrefMagager.loadRunningStatus(splash) == 4);
        // past the splash's 1.8 s; the service bound and the background init each try to move on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(ParentActivity.class.getName(), nextStartedActivity());
        assertNull(nextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashBeforeItsDelayOpensNoMainScreen() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final SplashActivity splash = controller.get();
        waitUntil(() -> UIGlobalInit.isInitWoLoginBgDone()
                && SharePrefMagager.loadRunningStatus(splash) == 4);
        // the user presses back within the 1.8 s, and the splash goes away
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(nextStartedActivity());
    }
}
