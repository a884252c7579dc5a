/*
 * Drives the login and sign-up screens under Robolectric against SignInServer, with the SDK
 * service bound anew for each test. setUp starts the server, binds the service and sets running
 * status 3; tearDown undoes the first two in reverse order. Tests that need an account build it
 * through temporaryAccount and accountWithPassword, which call the client outlets and block on a
 * Result listener in waitUntil. The SMS tests share openSignUpSms, which returns only once
 * SignInServer has issued a PIN for the fixed number 8613800138000.
 */
package com.priveria.duanxiu.child.login;

import static com.priveria.duanxiu.child.ChildTestSupport.nextStartedActivity;
import static com.priveria.duanxiu.child.ChildTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.gsm.SmsMessage;
import com.android.internal.telephony.gsm.SmsMessage.SubmitPdu;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.YYServiceBinding;
import com.priveria.yy.sdk.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.SignInServer;

/**
 * The login screens that the splash's buttons open, against the sign-in stand-in. The user has
 * logged out before (running status 3), so start-up registers no temporary account meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Created in each setUp and kept only so tearDown can unbind it.
     */
    private YYServiceBinding mBinding;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The server is started before the bind and stopped after the unbind, so the bound service
        // never runs without it.
        SignInServer.start();
        mBinding = YYServiceBinding.bind();
        // Status 3 is set after binding and before any screen is built, so every screen starts as
        // for a user who has logged out before.
        SharePrefMagager.setRunningStatus(mApp, 3);
    }

    @After
    public void tearDown() throws Exception {
        mBinding.unbind();
        SignInServer.stop();
    }

    @Test
    public void aPasswordLoginByIdReachesTheMainScreenLoggedIn() throws Exception {
        // accountWithPassword returns with the account logged out locally, so the screen starts
        // from a returning user with a known name and password.
        String name = accountWithPassword("secret");
        Intent intent = new Intent(mApp, LoginByAllActivity.class)
                .putExtra("login_mode_from_register", LoginByAllActivity.LOGIN_MODE_TYPE_BIGO_EMAIL);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        final LoginByAllActivity login = Robolectric.buildActivity(LoginByAllActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.et_id)).setText(name);
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret");
        // The click starts the login asynchronously; the screen finishing itself is the only sign
        // of success the test waits for, so a failed login leaves it open and waitUntil never
        // returns early.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);

        // The finished screen must have started the main tabs, and status 4 with a connected link
        // shows the session is really up.
        assertEquals(FragmentTabs.class.getName(), nextStartedActivity());
        assertEquals(4, SharePrefMagager.loadRunningStatus(mApp));
        assertTrue(LinkdLet.isConnected());
    }

    @Test
    public void aPinSignUpRegistersThePhoneAndReachesTheMainScreen() throws Exception {
        // invited by another user: the activation code is that user's invite code
        String actCode = SignInServer.inviteCodeOf(temporaryAccount());
        ClientLet.logoutLocal(mApp);
        // as the splash's sign-up button opens it
        Intent signUp = new Intent(mApp, FillPhoneNumberActivity.class)
                .putExtra(FillPhoneNumberActivity.EXTRA_OPERATION, FillPhoneNumberActivity.OPERATION_SIGNUP);
        final FillPhoneNumberActivity fill = Robolectric.buildActivity(FillPhoneNumberActivity.class, signUp)
                .setup().get();
        ((EditText) fill.findViewById(R.id.et_num)).setText("13800138000");
        ((EditText) fill.findViewById(R.id.et_act_code)).setText(actCode);
        // A valid activation code lets the fill screen finish and start the SMS screen, which is
        // what waitUntil and the next assertion rely on.
        fill.findViewById(R.id.btn_check_and_register).performClick();
        waitUntil(fill::isFinishing);

        // Read through the shadow rather than nextStartedActivity because the whole Intent, with
        // its extras, is needed to build the SMS screen.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginBySmsActivity.class.getName(), next.getComponent().getClassName());
        final LoginBySmsActivity sms = Robolectric.buildActivity(LoginBySmsActivity.class, next).setup().get();
        // the screen asks for the PIN once the service is there; the stand-in "sends" it by SMS
        final long phone = 8613800138000L;
        // The screen requests the PIN by itself once the service is there, so the test waits until
        // SignInServer holds one for the number.
        waitUntil(() -> SignInServer.pinFor(phone) != null);

        ((EditText) sms.findViewById(R.id.et_pin)).setText(SignInServer.pinFor(phone));
        // Submitting the PIN makes the screen register the phone and finish; the assertions below
        // then check the new account.
        sms.findViewById(R.id.btn_sms_checking).performClick();
        waitUntil(sms::isFinishing);

        assertEquals(FragmentTabs.class.getName(), nextStartedActivity());
        assertEquals(4, SharePrefMagager.loadRunningStatus(mApp));
        // A nonzero uid shows registration assigned one, and the stored phone is the full number
        // with the 86 prefix.
        assertNotEquals(0, ConfigLet.myUid());
        assertEquals(String.valueOf(phone), ConfigLet.phoneNo());
        assertTrue(LinkdLet.isConnected());
    }

    @Test
    public void aPinArrivingBySmsFillsThePinField() throws Exception {
        // as the sign-up screen opens it once the activation code is checked
        final LoginBySmsActivity sms = openSignUpSms();

        // the SMS the stand-in's template makes, as the phone's radio delivers it
        String pin = SignInServer.pinFor(8613800138000L);
        // A GSM submit PDU is built with a null service centre, so the encoded message carries no
        // service-centre field of its own.
        SubmitPdu submit = SmsMessage.getSubmitPdu(null, "10690000", "[DuanXiu] your code is " + pin, false);
        // The array is one byte longer and the message is copied from index 1, so byte 0 keeps
        // Java's default 0, a zero-length service-centre field ahead of the message.
        byte[] pdu = new byte[submit.encodedMessage.length + 1]; // no service centre address
        System.arraycopy(submit.encodedMessage, 0, pdu, 1, submit.encodedMessage.length);
        // Same action and "pdus" extra as the system's SMS broadcast, so the screen's receiver
        // handles it as an SMS from the radio.
        mApp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}));
        // Passes only once the screen has parsed the SMS and put exactly that PIN into the field.
        waitUntil(() -> pin.equals(((EditText) sms.findViewById(R.id.et_pin)).getText().toString()));
    }

    @Test
    public void aPinTooLongForTheCheckIsRefusedWithAHint() throws Exception {
        // The screen is opened only after a PIN has been issued, so a refusal can't come from a
        // missing one.
        final LoginBySmsActivity sms = openSignUpSms();

        // eleven digits typed where the PIN goes
        ((EditText) sms.findViewById(R.id.et_pin)).setText("99999999999");
        // The assertions run right after the click without looping the main looper, so the refusal
        // must happen synchronously in the click handler.
        sms.findViewById(R.id.btn_sms_checking).performClick();

        assertEquals(sms.getString(R.string.pin_input_hint), ShadowToast.getTextOfLatestToast());
        // No dialog may be left showing, and the screen must stay open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void theReloginLinksOpenTheirScreens() throws Exception {
        // Built without an Intent, as the screen needs no extras to show its links.
        ReloginActivity relogin = Robolectric.buildActivity(ReloginActivity.class).setup().get();
        // Each link is clicked and its started screen is checked before the next click, so each
        // assertion belongs to one link.
        relogin.findViewById(R.id.tv_signup).performClick();
        assertEquals(FillPhoneNumberActivity.class.getName(), nextStartedActivity());
        relogin.findViewById(R.id.tv_change).performClick();
        assertEquals(LoginByAllActivity.class.getName(), nextStartedActivity());
        relogin.findViewById(R.id.tv_forget).performClick();
        // The by-email choice of the dialog that the forget link opens is found under the id
        // tv_take_photo.
        TextView byEmail = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo);
        assertEquals(relogin.getString(R.string.found_by_email), byEmail.getText().toString());
    }

    /** A temporary account given a password, then logged out locally; returns its login name. */
    private String accountWithPassword(String password) throws Exception {
        // The new account stays logged in, so updatePassword applies to that session.
        temporaryAccount();
        Result set = new Result();
        // The password goes as the bytes of the string Utils.md5 returns for it; the result comes
        // back on set.
        AppUserLet.updatePassword(null, Utils.md5(password).getBytes(), set);
        waitUntil(() -> set.done);
        // On failure ok stays false and code holds the reason passed to onOpFailed, which the
        // message shows.
        assertTrue("password not set: " + set.code, set.ok);
        // The login name is read while still logged in, before logoutLocal ends the session.
        String name = ConfigLet.loginedUserName();
        ClientLet.logoutLocal(mApp);
        return name;
    }

    /** Registers a temporary account as the first start does and returns its uid (logged in). */
    private int temporaryAccount() throws Exception {
        Result reg = new Result();
        // The result arrives through reg, so the method blocks in waitUntil until a callback sets
        // done.
        ClientLet.registerPhoneAndLogin(0L, false, new HashMap<String, String>(), 2,
                SDKUserData.roletype_child, reg);
        waitUntil(() -> reg.done);
        assertTrue("register failed: " + reg.code, reg.ok);
        // The uid is read from ConfigLet once the registration has logged the account in.
        return ConfigLet.myUid();
    }

    /**
     * Bridges the SDK's callbacks to the polling tests; the fields are volatile so values written
     * by a callback on another thread are seen by the waitUntil lambdas.
     */
    private static final class Result implements IResultListener {
        volatile boolean done;
        volatile boolean ok;
        volatile int code;

        @Override
        public void onOpSuccess() {
            // done is written last in both callbacks, so a poller that sees it set also sees ok or
            // code.
            ok = true;
            done = true;
        }

        @Override
        public void onOpFailed(int reason) {
            code = reason;
            done = true;
        }

        @Override
        public IBinder asBinder() {
            // The tests only hand this object directly to the outlet calls, and asBinder returns
            // null.
            return null;
        }
    }

    /** The sign-up SMS screen for 8613800138000, once the replacement server has made its PIN. */
    private LoginBySmsActivity openSignUpSms() throws Exception {
        // The phone goes in with its 86 country code, with a fixed invite code and the sign-up
        // origin, as the sign-up screen passes them.
        Intent intent = new Intent(mApp, LoginBySmsActivity.class)
                .putExtra(LoginBySmsActivity.EXTRA_PHONE, "8613800138000")
                .putExtra(LoginBySmsActivity.EXTRA_COUNTRY_CODE, "86")
                .putExtra(LoginBySmsActivity.EXTRA_INVITE_CODE, "ABCD12")
                .putExtra(LoginBySmsActivity.EXTRA_FROM, LoginBySmsActivity.FROM_SIGNUP);
        LoginBySmsActivity sms = Robolectric.buildActivity(LoginBySmsActivity.class, intent).setup().get();
        // Waiting here lets callers read SignInServer.pinFor for the number straight away without
        // a wait of their own.
        waitUntil(() -> SignInServer.pinFor(8613800138000L) != null);
        return sms;
    }
}
