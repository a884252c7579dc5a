/*
 * Checks how the login screen ends after WXEntryActivity receives a WeChat SendAuth response.
 * loginAfter sets up DXLoginActivity, waits for VideoTestApp's temporary account, clicks the
 * WeChat button and pauses the screen. It then builds WXEntryActivity, passes it a response with
 * the given error code and code, resumes the login screen and polls until it finishes. A granted
 * answer must leave loginStatus true and account type 3; a refused one must leave result code 1001
 * and loginStatus false.
 */
package com.priveria.duanxiu.wxapi;

import static com.priveria.duanxiu.video.VideoTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXLoginActivity;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.video.VideoTestApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** WeChat's answer, as WXEntryActivity hands it to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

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
    public void aGrantedWeChatAuthorizationLogsIn() throws Exception {
        ShadowActivity login = shadowOf(loginAfter(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        assertTrue(login.getResultIntent().getBooleanExtra("loginStatus", false));
        assertEquals(3, ConfigLet.getAccountType());
    }

    @Test
    public void aRefusedWeChatAuthorizationEndsTheLoginScreenWithoutLogin() throws Exception {
        // A refused answer carries no code, so null is passed.
        ShadowActivity login = shadowOf(loginAfter(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(1001, login.getResultCode());
        assertFalse(login.getResultIntent().getBooleanExtra("loginStatus", true));
    }

    /** The login screen, back from WeChat with that answer, once it has finished. */
    private static DXLoginActivity loginAfter(int errCode, String code) throws Exception {
        ActivityController<DXLoginActivity> screen = Robolectric.buildActivity(DXLoginActivity.class).setup();
        final DXLoginActivity login = screen.get();
        // This blocks until the temporary account exists, before the WeChat button is clicked.
        VideoTestApp.awaitTempAccount();
        login.findViewById(R.id.layout_wx).performClick();
        // Pausing keeps the login screen in the background while WXEntryActivity handles the
        // answer; the resume below brings it back to the front.
        screen.pause();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        // WXEntryActivity must finish itself once it has handed the response on.
        assertTrue(entry.isFinishing());

        screen.resume();
        // The login screen finishes at some later point after resuming, so the test polls for it
        // rather than checking once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }
}
