/*
 * Logs in with QQ from the Mine tab's user icon and checks the round trip: the login screen's
 * result, the account type and uid it stores, and the name the Mine tab then shows. The main
 * screen is started with storage permission granted and its fourth tab opened. The login intent
 * that the Mine fragment starts is replayed into a DXLoginActivity built separately. Its result is
 * handed back to the parent by hand, since separately built activities do not pass results to each
 * other.
 */
package com.priveria.duanxiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.VideoTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
    public void aQqLoginFromTheMineTabReachesAUidAndShowsItsName() throws Exception {
        // Granted before the main screen is set up, so it starts with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ParentActivity parent = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ((ViewGroup) parent.findViewById(R.id.layout_tab_container)).getChildAt(3).findViewById(R.id.btn_tab).performClick();
        // Runs the pending main-thread work so the fragment is attached and has a view before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        VideoTestApp.awaitTempAccount();
        View mine = parent.getSupportFragmentManager().findFragmentByTag("mine").getView();
        mine.findViewById(R.id.image_user_icon).performClick();
        // The intent the icon click started for a result; it is both replayed into the login
        // screen and used to return the result.
        Intent toLogin = shadowOf(parent).getNextStartedActivityForResult().intent;
        final DXLoginActivity screen = Robolectric.buildActivity(DXLoginActivity.class, toLogin).setup().get();
        screen.findViewById(R.id.layout_qq).performClick();
        // The login screen finishes once the QQ login has completed.
        VideoTestApp.waitUntil(screen::isFinishing);

        ShadowActivity login = shadowOf(screen);
        // 1001 is the result code the login screen sets, with loginStatus true in its intent.
        assertEquals(1001, login.getResultCode());
        assertTrue(login.getResultIntent().getBooleanExtra("loginStatus", false));
        assertEquals(4, ConfigLet.getAccountType());
        // A uid other than 0 shows the login stored an account.
        assertNotEquals("0", Tools.getUid());
        // back on the Mine tab, the account's name comes from its profile
        shadowOf(parent).receiveResult(toLogin, login.getResultCode(), login.getResultIntent());
        final TextView name = (TextView) mine.findViewById(R.id.text_user_name);
        // Both parts are required, so an empty nickname matching still-empty text cannot pass.
        VideoTestApp.waitUntil(() -> !TextUtils.isEmpty(ConfigLet.nickName())
                && ConfigLet.nickName().equals(name.getText().toString()));
    }
}
