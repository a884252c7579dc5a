/*
 * Runs the update check of UpdataVersion from a bare BaseActivity against StubServers, with the
 * service bound and running status 3 set in setUp. One test keeps the installed version code
 * Robolectric reports and expects an update dialog; the other raises it to the release's 65800 and
 * expects only the "latest" toast. Both wait on the main looper, since the check answers
 * asynchronously.
 */
package com.priveria.duanxiu.child.util;

import static com.priveria.duanxiu.child.ChildTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.utils.UpdataVersion;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/**
 * The update check a screen runs (UpdataVersion, as the Mine tab's "check version" does) against
 * the update host's stand-in, which has 1.1.8 (65800) for the app's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    private YYServiceBinding mBinding;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Started before the bind and stopped after the unbind in tearDown.
        StubServers.start();
        mBinding = YYServiceBinding.bind();
        SharePrefMagager.setRunningStatus(mApp, 3);
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unbind();
        StubServers.stop();
    }

    @Test
    public void aNewerReleaseIsOfferedWithItsVersionName() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new UpdataVersion(screen).checkVersion();
        // Before the answer arrives there may be no dialog at all, so null is checked before
        // isShowing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.new_version_detected), text(offer, R.id.tv_alert_title));
        // The version name shown is the one the server offers for the app's channel.
        assertEquals("1.1.8", text(offer, R.id.tv_version_name));
        assertEquals(screen.getString(R.string.update_now), text(offer, R.id.btn_positive));
        // A visible negative button means the offer can be declined; clicking it must dismiss the
        // dialog.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.btn_negative).getVisibility());

        // "later" puts the offer away
        offer.findViewById(R.id.btn_negative).performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void nothingIsOfferedWhenTheAppIsTheReleaseVersion() throws Exception {
        // Set before checkVersion runs, so the check compares the release's 65800 with an equal
        // installed code.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 65800;
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new UpdataVersion(screen).checkVersion();
        final String latest = screen.getString(R.string.setting_about_update_toast_latest);
        waitUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()));

        // No dialog was ever created, which is stricter than one being shown and dismissed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        // Reads the text of a TextView inside the dialog by its id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
