package com.priveria.duanxiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.VideoTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private VideoTestApp app;

    @Before
    public void setUp() throws Exception {
        app = VideoTestApp.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aQqLoginReachesAUid() throws Exception {
        ShadowActivity login = shadowOf(VideoTestApp.loginWithQq());
        assertEquals(1001, login.getResultCode());
        assertTrue(login.getResultIntent().getBooleanExtra("loginStatus", false));
        assertEquals(4, ConfigLet.getAccountType());
        assertNotEquals("0", Tools.getUid());
        // the Mine tab's sync of the user's own info brings the name it shows
        AppUserLet.syncMyUserInfo(null);
        VideoTestApp.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !TextUtils.isEmpty(ConfigLet.nickName());
            }
        });
    }
}
