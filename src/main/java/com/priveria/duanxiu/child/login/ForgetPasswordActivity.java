/*
 * Shows the phone number passed in the launching intent, runs a 60-second resend countdown once
 * the YY side is created, and watches incoming SMS to fill in the pin automatically. onCreate
 * wires an SmsPinCodeManager whose listener drops messages received before the first pin request
 * and otherwise parses the pin and clicks the top-bar next button. onResume registers the SMS
 * broadcast receiver and content observer once, guarded by mHasRegister, and onDestroy cancels the
 * countdown and unregisters them. The countdown value mValidSeconds is shared by startCountDown,
 * the posted runnable and stopCountDown, all driven through the activity's Handler.
 */
package com.priveria.duanxiu.child.login;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTextUtil;
import com.priveria.duanxiu.child.widget.SmsVerifyButton;
import com.priveria.duanxiu.child.widget.topbar.MultiWidgetRightTopbar;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone number is required, or invalid if this value is null or empty.
     */
    public static final String EXTRA_PHONE = "extra_phone";

    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    private MultiWidgetRightTopbar mTopbar;
    private Button mBtnLogin;
    private SmsVerifyButton mBtnResend;
    private EditText mEtPin;

    private String mPhone;
    private boolean mIsPinAutoFilled = false;
    private boolean mHasRegister = false;
    /**
     * Wall-clock millis of the first pin request; it is set only while still zero, so a resend
     * keeps the original time and messages older than it stay ignored.
     */
    private long mGetPinTS = 0;

    /**
     * Seconds left on the resend countdown; put back to 60 whenever the countdown expires or is
     * stopped.
     */
    private long mValidSeconds;
    private Handler mHandler = new Handler();

    private BroadcastReceiver mReceiver;
    private SmsPinCodeManager.SmsObserver mSmsObserver;
    private String mSmsTemplate;
    private SmsPinCodeManager.OnGetAndSetPinListener mListener;
    private SmsPinCodeManager mSmsPinCodeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgetpassword);

        mTopbar = (MultiWidgetRightTopbar) findViewById(R.id.tb_topbar);
        mTopbar.setTitle(R.string.login_by_pincode_title);

        mBtnLogin = (Button) mTopbar.findViewById(R.id.btn_next);
        mBtnLogin.setVisibility(View.VISIBLE);
        mBtnLogin.setOnClickListener(this);

        ImageView imgArrow = (ImageView) mTopbar.findViewById(R.id.img_next_arrow);
        if (null != imgArrow) {
            imgArrow.setVisibility(View.VISIBLE);
        }

        mBtnResend = (SmsVerifyButton) findViewById(R.id.btn_resend);
        mBtnResend.setOnClickListener(this);
        mEtPin = (EditText) findViewById(R.id.et_pin);
        mPhone = getIntent().getStringExtra(EXTRA_PHONE);

        TextView tvPhonenum = (TextView) findViewById(R.id.tv_phone_number);
        tvPhonenum.setText(mPhone);

        mListener = new SmsPinCodeManager.OnGetAndSetPinListener() {

            @Override
            public boolean onGetAndSetPinFromSms(String smsStr, long recvTS) {
                // A message is rejected only when both timestamps are known (positive) and the
                // request came after receipt; e.g. request at 5000 and SMS at 4000 returns false,
                // while a recvTS of 0 always goes on to parsing.
                if (recvTS > 0 && mGetPinTS > 0 && mGetPinTS > recvTS) {
                    // Sms old, not receiver
                    return false;
                } else {
                    return getAndSetPinFromSms(smsStr, mSmsTemplate);
                }
            }
        };

        mSmsPinCodeManager = new SmsPinCodeManager(this);
        mSmsPinCodeManager.setGetAndSetPinListener(mListener);
        // Starts with no message received, so the first matching SMS can still be taken.
        mSmsPinCodeManager.setHasReceivedSms(false);

        mReceiver = mSmsPinCodeManager.getBroadcastReceiver();
        // Qualified creation binds the observer to this manager instance.
        mSmsObserver = mSmsPinCodeManager.new SmsObserver();
    }

    @Override
    protected void onYYCreate() {
        super.onYYCreate();
        mTopbar.monitorCallState();
        // The countdown starts here rather than in onCreate, so it begins only once the YY side is
        // created.
        getPinCode();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the foreground; the flag keeps the receiver and
        // observer from being registered twice, and cleanUp clears it again.
        if (!mHasRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // High priority places this receiver ahead of lower-priority receivers of the ordered
            // SMS broadcast.
            intentFilter.setPriority(999);
            registerReceiver(mReceiver, intentFilter);

            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsObserver);

            mHasRegister = true;
        }
    }

    @Override
    public void onDestroy() {
        stopCountDown();
        cleanUp();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A YYServiceUnboundException from doLogin is printed and hides the progress; it never
        // reaches the caller.
        if (v.getId() == R.id.btn_next) {
            try {
                doLogin();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                hideProgress();
            }
        } else if (v.getId() == R.id.btn_resend) {
            getPinAgain();
        }
    }

    private void getPinCode() {
        // A null or empty phone shows a toast and closes the activity, so no countdown is ever
        // started.
        if (TextUtils.isEmpty(mPhone)) {
            Toast.makeText(this, getString(R.string.invalid_phone_no, mPhone), Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (0 == mGetPinTS) {
                mGetPinTS = System.currentTimeMillis();
            }
            // Current pin code valid time
            mValidSeconds = 60;
            startCountDown();
        }
    }

    private void getPinAgain() {
        mSmsPinCodeManager.setHasReceivedSms(false);
        getPinCode();
    }

    private void doLogin() throws YYServiceUnboundException {
        String pinCode = mEtPin.getText().toString().trim();
        if (TextUtils.isEmpty(pinCode)) {
            Toast.makeText(this, R.string.pin_input_hint, Toast.LENGTH_LONG)
                    .show();
        } else {
            showProgress(R.string.logining);
            ConfigLet.myUid();

        }
    }

    private void startCountDown() {
        // Right after a request this formats 60 into the resend text; while the value is above
        // zero the button stays disabled and the next tick is posted a second later.
        String content = String.format(getString(R.string.pin_code_resend), mValidSeconds);
        mBtnResend.setText(content);
        if (mValidSeconds > 0) {
            mBtnResend.setEnabled(false);
            mHandler.postDelayed(mCountDownRunner, 1000);
        } else {
            // Reached only if the countdown was already at zero or below; resend is enabled at
            // once and the value restored to 60.
            mBtnResend.setEnabled(true);
            mBtnResend.setText(getString(R.string.verify_resend));
            mValidSeconds = 60;
        }
    }

    private void stopCountDown() {
        // Dropping the pending tick stops the runnable from touching the button after the activity
        // is gone.
        mHandler.removeCallbacks(mCountDownRunner);
        mValidSeconds = 60;
    }

    private Runnable mCountDownRunner = new Runnable() {
        @Override
        public void run() {
            // Decrements before displaying: from 60 the first tick shows 59, and the sixtieth tick
            // reaches 0, re-enables resend and restores 60 for the next request.
            mValidSeconds--;

            String content = String.format(getString(R.string.pin_code_resend), mValidSeconds);
            mBtnResend.setText(content);
            if (mValidSeconds > 0) {
                mHandler.postDelayed(mCountDownRunner, 1000);
            } else {
                // Reset count down data
                mBtnResend.setEnabled(true);
                mBtnResend.setText(getString(R.string.verify_resend));
                mValidSeconds = 60;
            }
        }
    };

    private void cleanUp() {
        if (mHasRegister) {
            // Unregister failures are swallowed so onDestroy still reaches super.onDestroy, and
            // the flag is cleared either way.
            try {
                unregisterReceiver(mReceiver);
                getContentResolver().unregisterContentObserver(mSmsObserver);
            } catch (Exception e) {
            }
            mHasRegister = false;
        }
    }

    private boolean getAndSetPinFromSms(final String smsContent, String smsTemplate) {
        boolean result = true;
        Log.i(TAG, "get content from sms, smsTemplate = " + smsTemplate);
        // An empty parse result means no pin was found, so the method returns false and leaves the
        // field untouched.
        String pinCode = MyTextUtil.parsePinCodeFromSms(smsContent, smsTemplate);
        if (TextUtils.isEmpty(pinCode)) {
            result = false;
        } else {
            mIsPinAutoFilled = true;
            mEtPin.setText(pinCode);
            if (null != mBtnLogin) {
                // performClick routes through onClick, so an auto-filled pin starts the same login
                // path as a manual tap on the next button.
                mBtnLogin.performClick();
            }
        }
        return result;
    }
}
