/*
 * Verifies a phone number with a PIN sent by SMS or by audio call, then either registers and logs
 * in, logs in, or rebinds the account's phone, depending on the EXTRA_FROM value. onCreate reads
 * the country code, phone and invite code from the intent and sets up SMS listening; onYYCreate
 * requests the PIN, and a one-second Handler countdown keeps the resend button disabled. Incoming
 * SMS are parsed against the template returned by the PIN request, which fills the field and
 * submits it. onClick then routes by mFrom to doLogin, checkPinForRegister followed by
 * gotoProfileActivity, or rebindPhone followed by regetCookie. These paths share
 * mPhoneWithCountry, parsed as a long, and the mIsPinAutoFilled flag.
 */
package com.priveria.duanxiu.child.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.contacts.processor.FriendRequestHelper;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LbsLet;
import com.priveria.duanxiu.child.outlets.YYError;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTextUtil;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.duanxiu.child.widget.SmsVerifyButton;
import com.priveria.duanxiu.child.widget.dialog.CommonAlertDialog;
import com.priveria.duanxiu.child.widget.topbar.MultiWidgetRightTopbar;
import com.priveria.yy.sdk.lbs.ICheckPhoneListener;
import com.priveria.yy.sdk.lbs.IGetPINListener;
import com.priveria.yy.sdk.service.IResultListener;

/**
 * Screen that shows where the PIN went, takes the PIN and drives the follow-up request; it also
 * handles the left topbar button and the hardware back key by asking before leaving.
 */
public class LoginBySmsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginBySmsActivity.class.getSimpleName();
    /**
     * Resend countdown length in seconds: the resend button stays disabled while mValidSeconds
     * counts down from this value to 0.
     */
    private static final int TIMEOUT = 60;
    /**
     * Values of EXTRA_FROM. onCreate defaults to FROM_SIGNUP, and onClick picks the submit path
     * from this value.
     */
    public static final int FROM_SIGNUP = 1;
    public static final int FROM_LOGIN = 2;
    public static final int FROM_REBIND_PHONE = 3;
    public static final int FROM_RE_REGISTER = 4;
    public static final int FROM_FORGET_PASSWORD = 5;

    /**
     * Chooses how the countdown is shown and what the resend button says: with SMS it shows the
     * formatted pin_code_resend text and then verify_resend; with audio call it shows "<n>s" and
     * then retry.
     */
    private static final int SMS_PIN_CODE_TYPE = 1;
    private static final int AUDIO_CALL_PIN_CODE_TYPE = 2;

    /**
     * Flag values for LbsLet.getPinCode; getPinCodeForLogin passes GET_PIN_FROM_SIGNUP.
     */
    public static final int GET_PIN_FROM_SIGNUP = 1;
    public static final int GET_PIN_FROM_FORGET_PASSWORD = 2;
    public static final int GET_AUDIO_CALL_PIN_FROM_SIGNUP = 4;

    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_PIN_CODE = "extra_pin_code";
    public static final String EXTRA_INVITE_CODE = "extra_invite_code";
    public static final String EXTRA_FROM = "extra_from";

    private MultiWidgetRightTopbar mTopbar;
    private TextView mTvPincodeSended;
    private EditText mEtPin;
    private Button mSmsCheck;
    private Button mBtnLogin;
    private SmsVerifyButton mBtnResend;
    /**
     * Set once the SMS receiver and content observer are registered, so that onResume registers
     * them only once and cleanUp unregisters only what was registered.
     */
    private boolean mHasRegister = false;
    private String mCountryCode;
    private String mPhoneWithCountry;
    private String mInviteCode;
    private String mPinCode;
    private int mGetPinCodeType = SMS_PIN_CODE_TYPE;

    private Handler mHandler = new Handler();
    /**
     * Seconds left on the resend countdown. It is reset to TIMEOUT when the countdown ends or is
     * stopped, so the next getPinCode starts from 60.
     */
    private long mValidSeconds;

    private int mFrom = -1;
    /**
     * True once a PIN came from an SMS rather than from typing. It selects REG_MODE_PIN_AUTO or
     * setCurActivePhone, and each success path that reads it resets it to false.
     */
    private boolean mIsPinAutoFilled = false;
    private SmsPinCodeManager.SmsObserver mSmsObserver;
    // used for sms verification code filling automatically
    private SmsPinCodeManager.OnGetAndSetPinListener mListener;
    private SmsPinCodeManager mSmsPinCodeManager;
    private BroadcastReceiver mReceiver;
    // used for get pin code from sms automatically
    private String mSmsTemplate;
    /**
     * Wall-clock time of the first PIN request in milliseconds, 0 until then. The SMS listener
     * uses it to ignore messages received earlier.
     */
    private long mGetPinTS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        mTopbar = (MultiWidgetRightTopbar) findViewById(R.id.tb_topbar);
        mTopbar.setLeftClickListener(this);
        mBtnLogin = (Button) findViewById(R.id.btn_next);
        mBtnLogin.setVisibility(View.VISIBLE);
        mBtnLogin.setOnClickListener(this);
        ImageView imgArrow = (ImageView) mTopbar.findViewById(R.id.img_next_arrow);
        if (imgArrow != null) {
            imgArrow.setVisibility(View.VISIBLE);
        }
        mBtnResend = (SmsVerifyButton) findViewById(R.id.btn_resend);
        mBtnResend.setOnClickListener(this);
        mEtPin = (EditText) findViewById(R.id.et_pin);
        mTvPincodeSended = (TextView) findViewById(R.id.tv_pincode_sended);

        // The country code, phone and invite code are all required; if any one is empty, the
        // screen closes and none of the SMS listening objects are created.
        Intent intent = getIntent();
        mCountryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE);
        mPhoneWithCountry = getIntent().getStringExtra(EXTRA_PHONE);
        mInviteCode = getIntent().getStringExtra(EXTRA_INVITE_CODE);
        if (TextUtils.isEmpty(mCountryCode) || TextUtils.isEmpty(mPhoneWithCountry)
                || TextUtils.isEmpty(mInviteCode)) {
            Log.e(TAG, "some info last phone:" + mPhoneWithCountry);
            finish();
        } else {
            mPinCode = intent.getStringExtra(EXTRA_PIN_CODE);
            TextView tv_phonenum = (TextView) findViewById(R.id.tv_phone_number);
            tv_phonenum.setText(mPhoneWithCountry);
            // A missing EXTRA_FROM is treated as FROM_SIGNUP.
            mFrom = getIntent().getIntExtra(EXTRA_FROM, FROM_SIGNUP);

            // rebind phone uses its own title and next button text
            if (mFrom == FROM_REBIND_PHONE) {
                mTopbar.setTitle(R.string.setting_phone_title);
                mBtnLogin.setText(R.string.ok);
                if (imgArrow != null) {
                    imgArrow.setVisibility(View.GONE);
                }
            } else if (mFrom == FROM_SIGNUP || mFrom == FROM_RE_REGISTER) {
                mTopbar.setTitle(R.string.fast_signup_step2);
                mBtnLogin.setVisibility(View.GONE);
                if (imgArrow != null) {
                    imgArrow.setVisibility(View.GONE);
                }

                mSmsCheck = (Button) findViewById(R.id.btn_sms_checking);
                mSmsCheck.setVisibility(View.VISIBLE);
                mSmsCheck.setOnClickListener(this);
                // Signup and re-register use the separate check button, and it is only enabled for
                // a trimmed PIN of at least four characters: "123" keeps it disabled, while "1234"
                // enables it.
                mEtPin.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        String strPin = mEtPin.getText().toString().trim();
                        if (TextUtils.isEmpty(strPin) || strPin.length() < 4) {
                            mSmsCheck.setEnabled(false);
                        } else {
                            mSmsCheck.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String strPin = s.toString().trim();
                        if (!TextUtils.isEmpty(strPin)) {
                        }
                    }
                });
            }
            // Called by SmsPinCodeManager for each candidate SMS. Returning false means no PIN was
            // taken from that message.
            mListener = new SmsPinCodeManager.OnGetAndSetPinListener() {
                @Override
                public boolean onGetAndSetPinFromSms(String content, long receiveTs) {
                    // Drops messages that arrived before the first PIN request. For example, with
                    // mGetPinTS = 5000 and receiveTs = 4000 the message is skipped; if either
                    // timestamp is 0 the check is bypassed and the text is parsed.
                    if (receiveTs > 0 && mGetPinTS > 0 && mGetPinTS > receiveTs) {
                        return false;
                    }
                    return getAndSetPinFromSms(content, mSmsTemplate);
                }
            };
            // The broadcast receiver and the content observer both come from this manager and
            // share its listener, so an SMS is handled through the same callback whether it comes
            // from the SMS_RECEIVED broadcast or from a change in the SMS content provider.
            mSmsPinCodeManager = new SmsPinCodeManager(this);
            mSmsPinCodeManager.setGetAndSetPinListener(mListener);
            mSmsPinCodeManager.setHasReceivedSms(false);
            mReceiver = mSmsPinCodeManager.getBroadcastReceiver();
            mSmsObserver = mSmsPinCodeManager.new SmsObserver();
        }
    }

    @Override
    public void onYYCreate() {
        // The PIN is requested here rather than in onCreate, because getPinCode goes through
        // LbsLet, which can throw YYServiceUnboundException until the service is bound.
        super.onYYCreate();
        mTopbar.monitorCallState();
        getPinCode();
    }

    /**
     * Starts the 60-second countdown and sends the PIN request for the current flow. Only
     * signup/re-register and rebind send a request from here.
     */
    private void getPinCode() {
        if (TextUtils.isEmpty(mPhoneWithCountry)) {
            Toast.makeText(this, R.string.invalid_phone_no, Toast.LENGTH_LONG).show();
        } else {
            // Only the first request sets the timestamp, so an SMS answering an earlier request is
            // still accepted after a resend.
            if (mGetPinTS == 0) {
                mGetPinTS = System.currentTimeMillis();
            }
            mValidSeconds = TIMEOUT;
            startCountDown();
            if (mFrom == FROM_SIGNUP || mFrom == FROM_RE_REGISTER) {
                getPinCodeForLogin();
            } else if (mFrom == FROM_REBIND_PHONE) {
                getPinCodeForRebindPhone();
            }
        }
    }

    private void getPinCodeForLogin() {
        // Asks the server to send a PIN to the phone, whose digits are parsed as a long. A
        // non-numeric phone string makes Long.parseLong throw NumberFormatException, which the
        // catch here does not handle.
        int nFlag = GET_PIN_FROM_SIGNUP;
        try {
            LbsLet.getPinCode(Long.parseLong(mPhoneWithCountry), nFlag, new IGetPINListener() {
                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onGetPINSucceed(int seq, String data, int c_code) throws RemoteException {
                    Log.i(TAG, "get pin code success, SMS template:" + data);
                    // The returned data is the SMS template that getAndSetPinFromSms later uses to
                    // extract the PIN from message text.
                    mSmsTemplate = data;
                }

                @Override
                public void onGetPINFailed(int seq, int code) throws RemoteException {
                    Log.i(TAG, "get pin code failed " + code);
                    // If the error is RES_PIN_EXISTS, the countdown keeps running. Any other error
                    // stops it and re-enables resend at once, with the label that matches the PIN
                    // delivery type.
                    if (code != YYError.RES_PIN_EXISTS) {
                        Toast.makeText(LoginBySmsActivity.this, ResUtil.error2String(LoginBySmsActivity.this, code), Toast.LENGTH_LONG )
                             .show();
                        stopCountDown();
                        mBtnResend.setEnabled(true);
                        if (mGetPinCodeType == SMS_PIN_CODE_TYPE) {
                            mBtnResend.setText(getString(R.string.verify_resend));
                        } else if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE){
                            mBtnResend.setText(getString(R.string.retry));
                        }
                    }
                }
            });
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    private void getPinCodeForRebindPhone() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps repeated resumes from registering the same receiver and observer twice;
        // they stay registered until cleanUp runs in onDestroy.
        if (!mHasRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // The high priority places this receiver early among receivers of the SMS_RECEIVED
            // broadcast.
            intentFilter.setPriority(999);
            registerReceiver(mReceiver, intentFilter);
            // Also watches the SMS content provider, including descendant URIs, so a PIN can still
            // be read when the message shows up there rather than through the broadcast.
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsObserver);
            mHasRegister = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press asks for confirmation through checkFinish instead of closing.
        // Repeated key events and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkFinish();
        } else {
            super.onKeyDown(keyCode, event);
        }
        // Always reports the key as not consumed, even when the confirmation dialog was shown.
        return false;
    }

    @Override
    public void onDestroy() {
        // Removes the pending countdown tick before teardown, so it cannot update the resend
        // button after the activity is destroyed.
        mHandler.removeCallbacks(mCountDownRunner);
        cleanUp();
        super.onDestroy();
    }

    private void checkFinish() {
        // Asks before leaving, with a different warning for rebinding than for registration; only
        // the positive button finishes the screen.
        int msgResId = R.string.warning_quit_when_registering;
        if (mFrom == FROM_REBIND_PHONE) {
            msgResId = R.string.warning_quit_when_rebinding_phone;
        }
        showCommonAlert(0, msgResId, R.string.ok, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_positive) {
                    finish();
                }
                hideCommonAlert();
            }
        });
    }

    /**
     * Shows the current count and, while it is above 0, disables resend and schedules the first
     * tick one second later. Called with 0, it instead enables resend and resets the count to
     * TIMEOUT.
     */
    private void startCountDown() {
        String content = String.format(getString(R.string.pin_code_resend), mValidSeconds);
        if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
            mBtnResend.setText(Integer.toString((int)mValidSeconds) + "s");
        } else {
            mBtnResend.setText(content);
        }
        if (mValidSeconds > 0) {
            mBtnResend.setEnabled(false);
            mHandler.postDelayed(mCountDownRunner, 1000);
        } else {
            mBtnResend.setEnabled(true);
            if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
                mBtnResend.setText(getString(R.string.retry));
            } else {
                mBtnResend.setText(getString(R.string.verify_resend));
            }
            mValidSeconds = TIMEOUT;
        }
    }
    
    /**
     * Cancels the scheduled tick and resets the count. Callers re-enable the resend button and set
     * its label themselves.
     */
    private void stopCountDown() {
        mHandler.removeCallbacks(mCountDownRunner);
        mValidSeconds = TIMEOUT;
    }

    /**
     * One tick per second: it decrements the count, updates the label and reschedules itself.
     * Starting from 60, the label reads 59 after one second, and after sixty ticks the count
     * reaches 0, resend is enabled, and the count goes back to 60.
     */
    private Runnable mCountDownRunner = new Runnable() {
        @Override
        public void run() {
            mValidSeconds--;
            String content = String.format(getString(R.string.pin_code_resend), mValidSeconds);
            if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
                mBtnResend.setText(Integer.toString((int)mValidSeconds) + "s");
            } else {
                mBtnResend.setText(content);
            }
            if (mValidSeconds > 0) {
                mHandler.postDelayed(mCountDownRunner, 1000);
            } else {
                mBtnResend.setEnabled(true);
                if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
                    mBtnResend.setText(getString(R.string.retry));
                } else {
                    mBtnResend.setText(getString(R.string.verify_resend));
                }
                mValidSeconds = TIMEOUT;
            }
        }
    };

    /**
     * Registration errors are swallowed so that teardown always finishes, and the flag is cleared
     * in every case.
     */
    private void cleanUp() {
        if (mHasRegister) {
            try {
                unregisterReceiver(mReceiver);
                getContentResolver().unregisterContentObserver(mSmsObserver);
            } catch (Exception e) {
                // ignore
            }
            mHasRegister = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The next button and the SMS check button both submit the PIN. Which request follows
        // depends on mFrom.
        if (v.getId() == R.id.btn_next || v.getId() == R.id.btn_sms_checking) {
            if (mFrom == FROM_LOGIN) {
                try {
                    doLogin();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            } else if (mFrom == FROM_SIGNUP || mFrom == FROM_RE_REGISTER) {
                String pinCode = mEtPin.getText().toString().trim();
                // A non-empty, digit-only PIN is required. checkPinForRegister then refuses
                // digit strings past int range, such as "99999999999", with the same hint.
                if (!TextUtils.isEmpty(pinCode) && TextUtils.isDigitsOnly(pinCode)) {
                    mPinCode = pinCode;
                    checkPinForRegister(mPinCode);
                } else {
                    Toast.makeText(this, R.string.pin_input_hint, Toast.LENGTH_LONG).show();
                }
            } else if (mFrom == FROM_REBIND_PHONE) {
                rebindPhone();
            }
        } else if (v.getId() == R.id.btn_resend) {
            // When the PIN is delivered by audio call, a confirmation showing the phone number
            // comes first and the call is only requested on the positive button; an SMS resend is
            // sent at once. Both clear the manager's received-SMS state so that a new message can
            // be parsed.
            if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
                String strTip = String.format(getString(R.string.register_audio_pin_call_tip), mPhoneWithCountry);
                showCommonAlert(0, strTip, R.string.register_audio_pin_call_btn_ok, R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_positive) {
                            mSmsPinCodeManager.setHasReceivedSms(false);
                            mGetPinCodeType = AUDIO_CALL_PIN_CODE_TYPE;
                            getPinCode();
                        }
                        hideCommonAlert();
                    }

                });
            } else {
                mSmsPinCodeManager.setHasReceivedSms(false);
                getPinCode();
            }
        } else if (v.getId() == R.id.layout_left) {
            checkFinish();
        }
    }

    private void checkPinForRegister(final String pinCode) {
        // The progress indicator is shown before parsing, so every early exit below has to hide it
        // again.
        showProgress(R.string.login_authing);
        // Both parses need digit-only input; a PIN past int range is reported as invalid.
        final long phoneNo = Long.parseLong(mPhoneWithCountry);
        int pinCodeNum;
        try {
            pinCodeNum = Integer.parseInt(pinCode);
        } catch (NumberFormatException e) {
            hideProgress();
            Toast.makeText(this, R.string.pin_input_hint, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            LbsLet.checkPinCode(phoneNo, pinCodeNum, new ICheckPhoneListener() {

                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onCheckSucceed(byte[] cookie) throws RemoteException {
                    Log.i(TAG, "register phone and login by pin success");
                    stopCountDown();
                    hideProgress();

                    // put phone and pin code into register info
                    final UserRegisterInfo regInfo = new UserRegisterInfo();
                    regInfo.phoneNo = phoneNo;
                    regInfo.countryCode = mCountryCode;
                    regInfo.pinCode = pinCode;
                    if (cookie != null) {
                        regInfo.tempCookie = cookie;
                    }
                    if (mIsPinAutoFilled) {
                        regInfo.regMode = UserRegisterInfo.REG_MODE_PIN_AUTO;
                    } else {
                        regInfo.regMode = UserRegisterInfo.REG_MODE_PIN;
                    }
                    // Reset here so that an autofilled PIN does not mark a later, typed attempt as
                    // auto.
                    mIsPinAutoFilled = false;
                    regInfo.inviteCode = mInviteCode;

                    Log.i(TAG, "gotoProfileActivity "
                           + "inviteCode(" + mInviteCode + ")");

                    gotoProfileActivity(regInfo);
                }

                @Override
                public void onCheckFailed(final int reason, final byte[] tempCookie) throws RemoteException {
                    Log.i(TAG, "register phone and login by pin failed " + reason);
                    // Callbacks that arrive after the screen has finished are ignored.
                    if (!isFinished()) {
                        hideProgress();
                        // On RES_ECONFLICT, re-register continues straight to a forced
                        // registration, while other flows let the user choose between logging in
                        // and registering anew.
                        if (reason == YYError.RES_ECONFLICT) {
                            if (mFrom == FROM_RE_REGISTER) {
                                UserRegisterInfo userInfo = new UserRegisterInfo();
                                fillUserRegisterInfo(userInfo, mPhoneWithCountry, true, tempCookie);
                                gotoProfileActivity(userInfo);
                            } else {
                                handleRegisteredPhone(mPhoneWithCountry, true, tempCookie);
                            }
                        } else {
                            Toast.makeText(LoginBySmsActivity.this, ResUtil.error2String(LoginBySmsActivity.this, reason), Toast.LENGTH_LONG).show();
                            // For RES_PIN_NOEXIST the countdown is cut short, so the user can
                            // request a new PIN right away.
                            if (reason == YYError.RES_PIN_NOEXIST) {
                                stopCountDown();
                                mBtnResend.setEnabled(true);
                                if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
                                    mBtnResend.setText(getString(R.string.retry));
                                } else {
                                    mBtnResend.setText(getString(R.string.verify_resend));
                                }
                            }
                        }
                    }
                }

            });
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Dialog offered when the phone conflicts during signup. Log in runs doLogin with the typed
     * PIN, and register builds forced register info from the same phone and cookie and registers.
     */
    private void handleRegisteredPhone(final String formattedPhone, final boolean usePinCode, final byte[] tempCookie) {
        View chooseView = View.inflate(this, R.layout.layout_already_register_dialog, null);
        final Dialog chooseDialog = new Dialog(this, R.style.AlertDialog);
        chooseDialog.setContentView(chooseView);
        chooseDialog.setCancelable(true);
        chooseView.findViewById(R.id.btn_reg_confirm_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    doLogin();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    hideProgress();
                }
                chooseDialog.dismiss();
            }
        });
        chooseView.findViewById(R.id.btn_reg_confirm_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRegisterInfo regInfo = new UserRegisterInfo();
                fillUserRegisterInfo(regInfo, formattedPhone, usePinCode, tempCookie);
                chooseDialog.dismiss();
                gotoProfileActivity(regInfo);
            }
        });
        chooseDialog.show();
    }

    /**
     * Fills register info for a forced registration. With usePinCode, it takes mPinCode and the
     * auto/typed mode and clears the autofill flag; without it, there is no PIN and the mode is
     * REG_MODE_PHONE_DETECTED.
     */
    private void fillUserRegisterInfo(UserRegisterInfo info, String formattedPhone, boolean usePinCode, final byte[] tempCookie) {
        info.countryCode = mCountryCode;
        if (tempCookie != null) {
            info.tempCookie = tempCookie;
        }
            info.forceRegister = 1;
            if (usePinCode) {
                info.pinCode = mPinCode;
                if (mIsPinAutoFilled) {
                    info.regMode = UserRegisterInfo.REG_MODE_PIN_AUTO;
                } else {
                    info.regMode = UserRegisterInfo.REG_MODE_PIN;
                }
                mIsPinAutoFilled = false;
            } else {
                info.pinCode = null;
                info.regMode = UserRegisterInfo.REG_MODE_PHONE_DETECTED;
            }
            info.inviteCode = mInviteCode;
    }

    /**
     * There is no profile screen in this app: the account is registered at once with the checked
     * PIN, without profile fields, and the main screen opens logged in.
     */
    private void gotoProfileActivity(final UserRegisterInfo registerInfo) {
        showProgress(R.string.login_authing);
        // The phone is parsed again from mPhoneWithCountry rather than taken from registerInfo,
        // which fillUserRegisterInfo never sets.
        final long phone = Long.parseLong(mPhoneWithCountry);
        // The PIN is sent as the bytes of its string, or null when the info has no PIN.
        byte[] pin = registerInfo.pinCode == null ? null : registerInfo.pinCode.getBytes();
        // forceRegister holds 1 for forced registration, which this call receives as true.
        ClientLet.registerPhoneAndLoginWithPinCode(phone, pin, registerInfo.forceRegister == 1, null,
                registerInfo.inviteCode, new IResultListener() {
                    @Override
                    public IBinder asBinder() {
                        return null;
                    }

                    @Override
                    public void onOpSuccess() throws RemoteException {
                        // After success, the phone number and login IMSI are stored before the
                        // main screen opens; a failure to store them is logged, and the login
                        // still goes ahead.
                        try {
                            ConfigLet.setPhoneNo(phone);
                            ConfigLet.setLoginIMSI(getApplicationContext(), phone);
                        } catch (YYServiceUnboundException e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                        FragmentTabs.startMainUiAfterLogin(LoginBySmsActivity.this);
                        finish();
                    }

                    @Override
                    public void onOpFailed(int code) throws RemoteException {
                        hideProgress();
                        Toast.makeText(LoginBySmsActivity.this, ResUtil.error2String(LoginBySmsActivity.this, code), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Non-cancelable prompt shown when a different account logged in. Either answer sets contact
     * syncing through ClientLet and then opens the main screen.
     */
    private void showSyncContactChoice() {
        final CommonAlertDialog alertDlg = new CommonAlertDialog(this);
        alertDlg.setTitle(R.string.str_dialog_title_tip);
        alertDlg.setMessage(R.string.str_dialog_enable_contact_sync);
        alertDlg.setCancelable(false);
        alertDlg.setNegativeButton(getString(R.string.no), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // disable syncing contacts
                ClientLet.enableSyncContact(getApplicationContext(), false);
                FragmentTabs.startMainUiAfterLogin(LoginBySmsActivity.this);
                finish();
            }
        });
        alertDlg.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enable syncing contacts
                ClientLet.enableSyncContact(getApplicationContext(), true);
                FragmentTabs.startMainUiAfterLogin(LoginBySmsActivity.this);
                finish();
            }
        });
        alertDlg.show();
    }

    /**
     * Logs in with the untrimmed text of the PIN field, sent as bytes. The uid is read before the
     * call so it can be compared afterwards.
     */
    private void doLogin() throws YYServiceUnboundException {
        String pinCode = mEtPin.getText().toString();
        if (TextUtils.isEmpty(pinCode)) {
            Toast.makeText(this, R.string.pin_input_hint, Toast.LENGTH_LONG).show();
        } else {
            showProgress(R.string.logining);
            final int lastUserId = ConfigLet.myUid();
            final long phoneNumber = Long.parseLong(mPhoneWithCountry);
            ClientLet.loginWithPinCode(phoneNumber, pinCode.getBytes(), false, new IResultListener() {

                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    Log.i(TAG, "login with pin code success");
                    try {
                        ConfigLet.setLoginIMSI(getApplicationContext(), Long.parseLong(mPhoneWithCountry));
                    } catch (YYServiceUnboundException e1) {
                        e1.printStackTrace();
                    }

                    // The phone is recorded as active only when the PIN came from an SMS.
                    if (mIsPinAutoFilled) {
                        try {
                            ConfigLet.setCurActivePhone(getApplicationContext(), phoneNumber);
                        } catch (YYServiceUnboundException e) {
                            e.printStackTrace();
                        }
                        mIsPinAutoFilled = false;
                    }

                    stopCountDown();
                    hideProgress();

                    int curUserId = 0;
                    try {
                        curUserId = ConfigLet.myUid();
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                    android.util.Log.d("mark", "logined, last uid:" + lastUserId + ",cur uid:" + curUserId);
                    // A changed uid means another account is now logged in on the device, so the
                    // user is asked about contact syncing before the main screen opens.
                    if (curUserId != lastUserId) {
                        showSyncContactChoice();
                    } else {
                        FragmentTabs.startMainUiAfterLogin(LoginBySmsActivity.this);
                        finish();
                    }
                }

                @Override
                public void onOpFailed(int code) throws RemoteException {
                    Log.i(TAG, "login with pin code failed " + code);
                    hideProgress();
                    Toast.makeText(LoginBySmsActivity.this, ResUtil.error2String(LoginBySmsActivity.this, code), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Extracts a PIN from the message text with the template from the PIN request. If none is
     * found, it returns false and the field is left alone.
     */
    private boolean getAndSetPinFromSms(final String content, String smsTemplate) {
        boolean result = true;
        Log.i(TAG, "parse sms content, smsTemplate = " + smsTemplate);
        String pinCode = MyTextUtil.parsePinCodeFromSms(content, smsTemplate);
        if (TextUtils.isEmpty(pinCode)) { // not get pin from sms
            result = false;
        } else { // get pin from sms
            mIsPinAutoFilled = true;
            // Filling the field and clicking next submits it on the same path as a tap, with the
            // button id btn_next, so onClick routes it by mFrom.
            mEtPin.setText(pinCode);
            if (mBtnLogin != null) {
                mBtnLogin.performClick();
            }
        }
        return result;
    }

    /**
     * Changes the account's phone to the PIN-verified number. After success, regetCookie logs in
     * again with the new number.
     */
    private void rebindPhone () {
        final String pin = mEtPin.getText().toString().trim();
        if (TextUtils.isEmpty(pin)) {
            Toast.makeText(this, R.string.pin_input_hint, Toast.LENGTH_LONG).show();
        } else {
            showProgress(R.string.login_authing);
            final long phoneNumber = Long.parseLong(mPhoneWithCountry);
            try {
                // The PIN must fit in an int; otherwise the NumberFormatException catch below
                // shows the input hint.
                AppUserLet.updateTelephone(phoneNumber, Integer.parseInt(pin), new IResultListener() {
                    @Override
                    public IBinder asBinder() {
                        return null;
                    }

                    @Override
                    public void onOpSuccess() throws RemoteException {
                        try {
                            // Local contact data and the stored phone/IMSI are updated before the
                            // new login, so both reflect the new number.
                            ContactInfoUtils.updateMyPhone(LoginBySmsActivity.this, ConfigLet.myUid(), mPhoneWithCountry);
                            ConfigLet.setPhoneNo(Long.parseLong(mPhoneWithCountry));
                            ConfigLet.setLoginIMSI(getApplicationContext(), Long.parseLong(mPhoneWithCountry));
                            if (mIsPinAutoFilled) {
                                ConfigLet.setCurActivePhone(getApplicationContext(), phoneNumber);
                                mIsPinAutoFilled = false;
                            }
                        } catch (YYServiceUnboundException e) {
                            e.printStackTrace();
                        }
                        // The progress indicator stays visible here; regetCookie hides it when its
                        // login call finishes.
                        regetCookie(mPhoneWithCountry, pin);
                    }

                    @Override
                    public void onOpFailed(int error) throws RemoteException {
                        Log.i(TAG, "getPinCodeForRebindPhone onOpFailed " + error);
                        hideProgress();
                        Toast.makeText(LoginBySmsActivity.this, ResUtil.error2String(LoginBySmsActivity.this, error), Toast.LENGTH_SHORT).show();
                        if (error == YYError.RES_PIN_NOEXIST) {
                            stopCountDown();
                            mBtnResend.setEnabled(true);
                            if (mGetPinCodeType == AUDIO_CALL_PIN_CODE_TYPE) {
                                mBtnResend.setText(getString(R.string.retry));
                            } else {
                                mBtnResend.setText(getString(R.string.verify_resend));
                            }
                        }
                    }

                });
            } catch (YYServiceUnboundException e) {
                Log.e(TAG, "LoginBySmsActivity.rebindPhone error", e);
                hideProgress();
            } catch (NumberFormatException e) {
                hideProgress();
                Toast.makeText(this, R.string.pin_input_hint, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void regetCookie(final String phone, String pin) {

        // Logs in with the new phone and the same PIN, with the boolean set to true. Success opens
        // the main tabs and closes this screen.
        ClientLet.loginWithPinCode(Long.parseLong(phone), pin.getBytes(), true, new IResultListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onOpSuccess() throws RemoteException {
                Log.i(TAG, "regetCookie success");
                try {
                    ConfigLet.setLoginIMSI(LoginBySmsActivity.this.getApplicationContext(), Long.parseLong(phone));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                hideProgress();
                Intent intent = new Intent(LoginBySmsActivity.this, FragmentTabs.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onOpFailed(int code) throws RemoteException {
                Log.i(TAG, "regetCookie failed " + code);
                // When the new login fails, the local session ends: connection display off, login
                // IMSI cleared, local logout, and caches reset. The alert then leads only to
                // ReloginActivity.
                mTopbar.setShowConnectionEnabled(false);
                SharePrefMagager.setRunningStatus(LoginBySmsActivity.this, 3);
                try {
                    ConfigLet.clearLoginIMSI();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                ClientLet.logoutLocal(getApplicationContext());
                clearContactRelatedDatas();
                hideProgress();
                showCommonAlert(0, R.string.setting_phone_rebind_reget_cookie_failed, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(LoginBySmsActivity.this, ReloginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                });
            }
        });
    }

    /**
     * Resets the in-memory friend request, contact pool, tab and global UI state after a local
     * logout, so that no data from the previous session is left.
     */
    private void clearContactRelatedDatas() {
        FriendRequestHelper.getInstance().resetAll();
        ContactPool.getInstance().resetAll();
        FragmentTabs.resetStates();
        UIGlobalInit.resetForLogout();
    }
}
