/*
 * Shows a phone-entry screen whose title, visible rows and button label depend on an operation
 * code from the launching Intent: sign-up, forgotten password, rebinding a phone, or registering
 * again. onCreate sets up the views for that operation, then checkPhoneNumFromIntent may fill in
 * the country and number from Intent extras. Tapping the main or next button prefixes the number
 * with 86 and sends it, with an activation code, to LbsLet.checkActCode; on success
 * LoginBySmsActivity opens and this screen finishes. validateFinished saves the number and
 * country, then branches on mOperation to show an alert, relabel the button or call gotoSendSms. A
 * TextWatcher greys the main button while the entered text is short.
 */
package com.priveria.duanxiu.child.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.outlets.LbsLet;
import com.priveria.duanxiu.child.outlets.YYError;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.util.Country;
import com.priveria.duanxiu.child.util.CountryUtil;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.duanxiu.child.widget.ClickSpan;
import com.priveria.duanxiu.child.widget.topbar.DefaultRightTopBar;
import com.priveria.yy.sdk.lbs.ICheckPhoneListener;

/**
 * 注册、忘记密码第一个步骤界面
 */

public class FillPhoneNumberActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "FillPhoneNumberActivity";
    /**
     * Intent extra keys. The country-code and phone-number keys are read by
     * checkPhoneNumFromIntent, and the from-register key goes on the Intent that opens
     * LoginByAllActivity.
     */
    public static final String LOGIN_MODE_COUNTRY_CODE = "login_mode_country_code";
    public static final String LOGIN_MODE_PHONE_NUMBER = "login_mode_phone_number";
    public static final String LOGIN_MODE_FROM_REGISTER = "login_mode_from_register";
    public final static String EXTRA_OPERATION = "extra_operation";
    /**
     * Operation codes carried under EXTRA_OPERATION. onCreate falls back to OPERATION_SIGNUP when
     * the extra is absent, but checkPhoneNumFromIntent falls back to 0, which matches none of
     * them.
     */
    public final static int OPERATION_SIGNUP = 0x1;
    public final static int OPERATION_FORGET_PASSWORD = 0x2;
    public final static int OPERATION_REBIND_PHONE = 0x3;
    public final static int OPERATION_RE_REGISTER = 0x4;
    public final static int GET_PIN_FROM_SIGNUP = 0x1;

    private RelativeLayout mBackgLayout;
    private DefaultRightTopBar mTopbar;
    private TextView mTvCountry;
    private TextView mTvCode;
    private EditText mEditPhone;

    private Button mBtnRegister;
    /**
     * Holds -1 until onCreate reads the operation extra. Every later branch in the activity keys
     * off this value.
     */
    private int mOperation = -1;

    private TextView mTvAgreement;
    private TextView mTvResetPwByEmail;

    private CheckBox mCbUserAgreement;

    private InputMethodManager imm;

    private ScrollView mSV = null;

    /**
     * Starts with all fields empty and is replaced only when checkPhoneNumFromIntent resolves an
     * ISO code from the Intent. validateFinished saves its code and prefix.
     */
    private Country mCurrentCountry = new Country("", "", "", "");

    private RelativeLayout mRlSelectCountry;
    /** 邮箱登陆 */
    private TextView mTvLoginByEmail;
    private String mFormattedPhone;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int enterCnt = 0;

    public FillPhoneNumberActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_fill_phone);
        mTopbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mBackgLayout = (RelativeLayout) findViewById(R.id.background);
        mBackgLayout.setOnTouchListener(this);
        mTvCode = (TextView) findViewById(R.id.tv_country_code);
        mTvCountry = (TextView) findViewById(R.id.tv_country);
        mEditPhone = (EditText) findViewById(R.id.et_num);

        // Gives the phone field focus from the start, whatever the operation.
        mEditPhone.requestFocus();
        mBtnRegister = (Button) findViewById(R.id.btn_check_and_register);
        mBtnRegister.setText(getString(R.string.register_get_now));
        mBtnRegister.setOnClickListener(this);
        mTvLoginByEmail = (TextView) findViewById(R.id.btn_login_by_email);
        if (mTvLoginByEmail != null)
            mTvLoginByEmail.setOnClickListener(this);
        mTvResetPwByEmail = (TextView) findViewById(R.id.tv_reset_pw_by_email);
        mOperation = getIntent().getIntExtra(EXTRA_OPERATION,
                OPERATION_SIGNUP);
        // Each branch sets the title and the controls for one operation. An unknown code
        // configures nothing here.
        if (OPERATION_FORGET_PASSWORD == mOperation) {
            mTopbar.setTitle(R.string.login_by_sms_title);
            mTopbar.setVisibility(View.VISIBLE);
            mBtnRegister.setText(getString(R.string.get_pincode_from_server));
            String resetPwByEmail = getString(
                    R.string.found_by_email);
            // Makes the found-by-email text clickable. The click opens ResetPwByEmailActivity and
            // finishes this screen, so Back does not come back to it.
            ClickSpan.clickify(mTvResetPwByEmail,
                    resetPwByEmail,
                    new ClickSpan.OnClickListener() {

                        @Override
                        public void onClick() {
                            Intent intent = new Intent(FillPhoneNumberActivity.this, ResetPwByEmailActivity.class);
                            FillPhoneNumberActivity.this.startActivity(intent);
                            FillPhoneNumberActivity.this.finish();

                        }
                    });
            mTvResetPwByEmail.setVisibility(View.VISIBLE);

        } else if (OPERATION_SIGNUP == mOperation) {
            mTopbar.setVisibility(View.VISIBLE);
            mTopbar.setTitle(R.string.setting_enter_phone_title);
            mTvResetPwByEmail.setVisibility(View.GONE);
            // The agreement row and mCbUserAgreement are only set up in sign-up mode.
            // validateFinished reads the checkbox only in that same mode.
            findViewById(R.id.ll_user_agreement).setVisibility(View.VISIBLE);
            mCbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);
            mTvAgreement = (TextView) findViewById(R.id.tv_user_agreement);
            String prefix = getString(R.string.agreement_prefix);
            String suffix = getString(R.string.user_agreement);
            mTvAgreement.setText(prefix + " " + suffix);
            ClickSpan.clickify(mTvAgreement, suffix, new ClickSpan.OnClickListener() {
                @Override
                public void onClick() {
                }
            });
            mEditPhone.setOnClickListener(this);
            mSV = (ScrollView) findViewById(R.id.sv_register_info);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the scroll view has
            // room to scroll. STATE_HIDDEN keeps the keyboard closed on entry.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        autoAlignLayoutWithIME();
                }

            });
            // Counts touches so that the first touch does not scroll and every later one does. For
            // example, touch 1 sets the count to 1; touch 2 sets it to 2, resets it to 1 and
            // scrolls; touch 3 does the same. Returning false lets the EditText still handle the
            // touch.
            mEditPhone.setOnTouchListener(new View.OnTouchListener() {
                int touch_flag = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touch_flag++;
                    if (touch_flag == 2) {
                        touch_flag = 1;
                        autoAlignLayoutWithIME();
                    }
                    return false;
                }
            });
        } else if (OPERATION_REBIND_PHONE == mOperation) {
            // Rebinding uses a separate next button and hides the main one. onClick handles both
            // buttons the same way.
            Button mBtnNext = (Button) findViewById(R.id.btn_next);
            mBtnNext.setVisibility(View.VISIBLE);
            mBtnNext.setOnClickListener(this);
            ImageView imgArrow = (ImageView) mTopbar.findViewById(R.id.img_next_arrow);
            if (imgArrow != null) {
                imgArrow.setVisibility(View.VISIBLE);
            }
            mBtnRegister.setVisibility(View.GONE);
            mTopbar.setVisibility(View.VISIBLE);
            mTopbar.setTitle(R.string.setting_phone_title);
            mTvResetPwByEmail.setVisibility(View.GONE);
        } else if (OPERATION_RE_REGISTER == mOperation) {
            mTopbar.setVisibility(View.VISIBLE);
            mTopbar.setTitle(getString(R.string.register_again_title));
            mBtnRegister.setText(getString(R.string.register_check_phone));
            mTvResetPwByEmail.setVisibility(View.GONE);
            findViewById(R.id.tv_register_again).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_3).setVisibility(View.VISIBLE);
        }
        // Prefilling from the Intent takes the place of performPhone.
        if (!checkPhoneNumFromIntent()) {
            performPhone();
        }

        // The watcher is added after any prefill, so the setText call in setCountryAndPhone does
        // not trigger it.
        mEditPhone.addTextChangedListener(new EditChangedListener());

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs when the Activity is recreated from saved state, after that state has been applied.
        finishIfLogin();
    }

    /**
     * Returns true only when the operation is sign-up, forgot-password or re-register, both extras
     * are non-empty, and CountryUtil resolves the ISO code. Rebinding never prefills. The
     * phone-number extra is blanked on the Intent before the lookup, so a later check of the same
     * Intent finds it empty and does not prefill again.
     */
    private boolean checkPhoneNumFromIntent() {
        boolean rs = false;
        Intent intent = getIntent();
        if (null == intent) {
            return false;
        }
        int op = intent.getIntExtra(EXTRA_OPERATION, 0);
        String phoneNum = intent
                .getStringExtra(FillPhoneNumberActivity.LOGIN_MODE_PHONE_NUMBER);
        String iso = intent
                .getStringExtra(FillPhoneNumberActivity.LOGIN_MODE_COUNTRY_CODE);

        if (op == FillPhoneNumberActivity.OPERATION_RE_REGISTER
                || op == FillPhoneNumberActivity.OPERATION_SIGNUP
                || op == FillPhoneNumberActivity.OPERATION_FORGET_PASSWORD) {

            // 表明为手机注册成功后回跳,重用当前界面，填充国家、手机号码到界面
            Pair<String, String> phoneInfo = null;
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(iso)) {
                phoneInfo = new Pair<String, String>(iso, phoneNum);
                phoneNum = "";
                intent.putExtra(
                        FillPhoneNumberActivity.LOGIN_MODE_PHONE_NUMBER,
                        phoneNum);
                Country country = CountryUtil
                        .countryByISOCode(this, iso);
                if (null != phoneInfo && null != country) {
                    mCurrentCountry = country;
                    setCountryAndPhone(phoneInfo, country);
                    rs = true;
                    return rs;
                }
            }
        }
        return rs;
    }

    /**
     * Waits 300 ms so the keyboard can resize the window, then scrolls the form to y = 300. mSV is
     * set only in the sign-up branch of onCreate, which is also where the focus and touch
     * listeners that call this are installed.
     */
    private void autoAlignLayoutWithIME() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mSV.scrollTo(0, 300);
            }
        }, 300);
    }

    /**
     * A touch on the background makes that layout focusable and moves focus to it, taking focus
     * off the phone field. The focused view is then passed to hideKeyboard. Returning false lets
     * the touch carry on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.background:
                mBackgLayout.setFocusable(true);
                mBackgLayout.setFocusableInTouchMode(true);
                mBackgLayout.requestFocus();
                hideKeyboard(getCurrentFocus());
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onKickOff() {
    }

    @Override
    protected void onYYCreate() {
        super.onYYCreate();
        mTopbar.monitorCallState();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Puts the default button label back each time the screen returns to the foreground. This
        // undoes the in-progress labels that validateFinished sets.
        if (OPERATION_FORGET_PASSWORD == mOperation) {
            mBtnRegister.setText(getString(R.string.get_pincode_from_server));
        } else if (OPERATION_SIGNUP == mOperation) {
            mBtnRegister.setText(getString(R.string.register_get_now));
            mTvAgreement = (TextView) findViewById(R.id.tv_user_agreement);
            mTvAgreement.setVisibility(View.GONE);
        } else if (OPERATION_RE_REGISTER == mOperation) {
            mBtnRegister.setText(getString(R.string.register_check_phone));

        } else if (OPERATION_REBIND_PHONE == mOperation) {


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sv_register_info:
                autoAlignLayoutWithIME();
                break;

            case R.id.btn_check_and_register:
            case R.id.btn_next: {

                // The activation code comes from et_act_code. The number is built as the string
                // "86" plus the typed digits, so 13800000000 becomes "8613800000000".
                EditText editActCode = (EditText) findViewById(R.id.et_act_code);
                String actCode = editActCode.getText().toString().trim();
                String phone = "86" + mEditPhone.getText().toString().trim();

                // The code check starts before validateInput runs.
                checkActCodeForRegister(actCode, phone);
                validateInput(phone);

                break;
            }

            case R.id.btn_login_by_email: {
                Intent i = new Intent(this, LoginByAllActivity.class);
                // Marks the login screen as reached from registration so that it can open in its
                // email mode.
                i.putExtra(LOGIN_MODE_FROM_REGISTER, LoginByAllActivity.LOGIN_MODE_TYPE_BIGO_EMAIL_FROMREG);
                startActivity(i);
                break;

            }

            default:
                break;
        }
    }

    private void performPhone() {
    }

    /**
     * Shows progress before the asynchronous check, and every outcome hides it. Long.parseLong
     * throws NumberFormatException for non-digit input, and this method does not catch it. If the
     * service is unbound, progress is hidden and nothing else happens.
     */
    private void checkActCodeForRegister(final String actCode, final String phone) {
        showProgress(R.string.login_authing);
        long phoneNo = Long.parseLong(phone);
        try {
            LbsLet.checkActCode(phoneNo, actCode, new ICheckPhoneListener() {
                @Override
                public void onCheckSucceed(byte[] cookie) throws RemoteException {
                    Log.i("FillPhone", "register phone and login by pin success");
                    hideProgress();
                    // On success this opens the SMS screen, passing the full number with its 86
                    // prefix, country code "86", the activation code as the invite code and the
                    // sign-up origin. Then this screen finishes.
                    Intent i = new Intent(FillPhoneNumberActivity.this, LoginBySmsActivity.class);
                    i.putExtra("extra_phone", phone);
                    i.putExtra("extra_country_code", "86");
                    i.putExtra("extra_invite_code", actCode);
                    i.putExtra("extra_from", LoginBySmsActivity.FROM_SIGNUP);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onCheckFailed(int reason, byte[] tempCookie) throws RemoteException {
                    Log.i("FillPhoneNumberActivity", "register phone and login by pin failed " + reason);
                    // Failures that arrive after the screen has finished are ignored. The
                    // RES_ECONFLICT reason hides progress but shows no toast.
                    if (!isFinished()) {
                        hideProgress();
                        if (reason != YYError.RES_ECONFLICT) {
                            Toast.makeText(FillPhoneNumberActivity.this, ResUtil.error2String(FillPhoneNumberActivity.this, reason), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    private void setCountryAndPhone(Pair<String, String> phoneInfo, Country country) {
        // In rebind mode the phone field is left as typed. Otherwise it gets the number from
        // phoneInfo, or is cleared when either part of the pair is empty.
        if (OPERATION_REBIND_PHONE != mOperation) {
            if (null != phoneInfo && !(TextUtils.isEmpty(phoneInfo.first))
                    && !(TextUtils.isEmpty(phoneInfo.second))) {
                mEditPhone.setText(phoneInfo.second);
            } else {
                mEditPhone.setText("");
            }

        }
        if (null != country) {
            // An empty country code hides the country name and shows the choose-country prompt
            // instead of a prefix. Otherwise the country is looked up again by its code and shown
            // with its prefix, so prefix 86 displays as "+86".
            if (TextUtils.isEmpty(country.code)) {
                mTvCountry.setVisibility(View.GONE);
                mTvCode.setText(R.string.choose_country);
            } else {
                Country curCountry = CountryUtil
                        .countryByISOCode(this, country.code);
                mTvCountry.setText(curCountry.name);
                mTvCountry.setVisibility(View.VISIBLE);
                mTvCode.setText("+" + curCountry.prefix);
            }
        }
    }

    private void validateInput(String phone) {
    }

    /**
     * 格式化后的手机号码
     */
    private void validateFinished(final String phone, final String formattedPhone) {

        // The formatted number is kept in a field and written to the "app_status" preferences
        // under "phoneno". commit writes it synchronously before the next step. The country is
        // saved through CountryUtil at the same point.
        mFormattedPhone = formattedPhone;
        CountryUtil.saveCountryCode(this, mCurrentCountry.code);
        CountryUtil.setCurCountry(mCurrentCountry);
        SharedPreferences.Editor editor = getSharedPreferences("app_status", MODE_PRIVATE)
                .edit();
        editor.putString("phoneno", formattedPhone);
        editor.commit();
        // Nothing after saving happens unless the network check passes.
        if (checkNetworkStatOrAlert()) {
            if (OPERATION_FORGET_PASSWORD == mOperation) {
                // Asks the user to confirm the number, shown as "+prefix number". Only the
                // positive button opens ForgetPasswordActivity with the formatted number, and
                // either button closes the alert.
                showCommonAlert(0,
                        getString(
                                R.string.pin_code_info,
                                "+" + mCurrentCountry.prefix + " " + phone),
                        R.string.ok, R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btn_positive) {
                                    Intent i = new Intent(FillPhoneNumberActivity.this, ForgetPasswordActivity.class);
                                    i.putExtra("extra_phone", formattedPhone);
                                    startActivity(i);
                                }
                                hideCommonAlert();
                            }

                        });
            } else if (OPERATION_SIGNUP == mOperation) {
                // An unchecked agreement box stops sign-up with an info alert. A checked box only
                // changes the button label here.
                if (!mCbUserAgreement.isChecked()) {
                    showCommonAlert(R.string.info,
                            R.string.tip_user_agreement_unread, null);
                } else {
                    mBtnRegister.setText(getString(R.string.register_getting_now));
                }
            } else if (OPERATION_REBIND_PHONE == mOperation) {
                gotoSendSms(mCurrentCountry, formattedPhone);
            } else if (OPERATION_RE_REGISTER == mOperation) {
                // The label changes before gotoSendSms, which in this mode shows a toast instead
                // of opening a screen.
                mBtnRegister.setText(getString(R.string.register_check_phone_now));
                gotoSendSms(mCurrentCountry, formattedPhone);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach BaseActivity. Canceled results are dropped here.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sign-up and rebind both open LoginBySmsActivity with the country code and formatted number;
     * they differ only in the extra_from flag. Only the rebind path finishes this screen, so
     * sign-up leaves it on the back stack.
     */
    private void gotoSendSms(Country country, String formmatedPhone) {

        if (mOperation == OPERATION_SIGNUP) {
            Intent i = new Intent(this, LoginBySmsActivity.class);
            i.putExtra("extra_country_code", country.code);
            i.putExtra("extra_phone", formmatedPhone);
            i.putExtra("extra_from", LoginBySmsActivity.FROM_SIGNUP);
            startActivity(i);
        } else if (mOperation == OPERATION_REBIND_PHONE) {
            Intent i = new Intent(this, LoginBySmsActivity.class);
            i.putExtra("extra_country_code", country.code);
            i.putExtra("extra_phone", formmatedPhone);
            i.putExtra("extra_from", LoginBySmsActivity.FROM_REBIND_PHONE);
            startActivity(i);
        } else if (mOperation == OPERATION_RE_REGISTER) {
            Toast.makeText(this, "FillPhoneNumberActivity", Toast.LENGTH_SHORT).show();
        }

        if (mOperation == OPERATION_REBIND_PHONE) {
            finish();
        }
    }

    /**
     * Wraps each occurrence of numText in wholeText in a font tag with colour #ff0000, then parses
     * the result as HTML. For example, "Send to 123" with "123" becomes "Send to <font
     * color=\"#ff0000\">123</font>". A null wholeText gives just the coloured number.
     */
    private Spanned getNumberGreenHtmlText(String wholeText, String numText) {
        Spanned result;
        if (wholeText != null) {
            result = Html.fromHtml(wholeText.replace(numText, getColorNumText(numText, "#ff0000")));
        } else {
            result = Html.fromHtml(getColorNumText(numText, "#ff0000"));
        }
        return result;
    }

    /**
     * Fills a font-tag template by string replacement. A null colour leaves #000000 in place, and
     * a null number leaves the literal XX.
     */
    private String getColorNumText(String numberText, String colorText) {
        String htmlString = "<font color=\"#000000\">XX</font>";
        if (colorText != null) {
            htmlString = htmlString.replace("#000000", colorText);
        }
        if (numberText != null) {
            htmlString = htmlString.replace("XX", numberText);
        }
        return htmlString;
    }

    /**
     * 输入监听
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Set in beforeTextChanged to the text passed in, and read for its length in
         * afterTextChanged.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;
        /**
         * Captured when the watcher is constructed, which is after mBtnRegister is found in
         * onCreate. This lets the button's original drawable be restored after it has been greyed.
         */
        private final Drawable defaultBackground = mBtnRegister.getBackground();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEditPhone.getSelectionStart();
            editEnd = mEditPhone.getSelectionEnd();
            // Under 5 characters the button turns gray, so "1234" grays it and "12345" restores its
            // original background.
            if (temp.length() < 5) {
                mBtnRegister.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                mBtnRegister.setBackgroundDrawable(defaultBackground);
            }
        }
    }

}
