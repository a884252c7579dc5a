/*
 * Runs the password login screen. It switches between phone-number entry and ID/email entry
 * according to mLoginType, which comes from an intent extra or from the clickable mode links.
 * doLogin builds the user name, records the phone number in the "app_status" preferences, hashes
 * the password with MD5 and hands both to ClientLet.loginWithPassword. On success the hash is
 * persisted, the main UI is started and this activity finishes. The screen also hosts a
 * forgot-password chooser and a sign-up handoff to FillPhoneNumberActivity, and it scrolls the
 * form with a delay when an input field takes focus or is touched.
 */
package com.priveria.duanxiu.child.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LbsLet;
import com.priveria.duanxiu.child.outlets.YYError;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.util.Country;
import com.priveria.duanxiu.child.util.CountryUtil;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.duanxiu.child.widget.ClickSpan;
import com.priveria.duanxiu.child.widget.ResizeNotifyScrollView;
import com.priveria.duanxiu.child.widget.dialog.CommonAlertDialog;
import com.priveria.duanxiu.child.widget.topbar.DefaultRightTopBar;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

public class LoginByAllActivity extends BaseActivity implements View.OnClickListener, ResizeNotifyScrollView.ResizeNotifyScrollViewCallback {
    private static final String TAG = LoginByAllActivity.class.getSimpleName();
    // 3: huanjuid or email
    // 1: direct from Register to bigo-id and password
    // 2: direct from Register to phone number
    // 4: phone

    public static final int LOGIN_MODE_TYPE_BIGO_EMAIL_FROMREG = 1;
    public static final int LOGIN_MODE_TYPE_EXIT_PHONE_FROMREG = 2;
    public static final int LOGIN_MODE_TYPE_BIGO_EMAIL = 3;
    public static final int LOGIN_MODE_TYPE_PHONE = 4;
    /**
     * Starts as phone mode, then is overwritten in onCreate from the intent extra and later by the
     * mode links; isLoginByPhone treats both 4 and 2 as phone modes.
     */
    private int mLoginType = LOGIN_MODE_TYPE_PHONE;

    private DefaultRightTopBar mTopbar;
    private RelativeLayout mRlSelectCountry;
    private LinearLayout mLlPhoneNumber;
    private TextView mTvCode;
    private TextView mTvCountry;

    private EditText mEtPhone;
    private EditText mEtPw;
    private EditText mEtId;

    private TextView mTvLoginByPhone;
    private TextView mTvLoginByHuanjuIdOrEmail;
    private TextView mTvForget;
    private TextView mTvSignup;

    private Button mBtnLogin;

    private Country mCurrentCountry;
    /**
     * Full phone string received through the intent extras; doLogin uses it verbatim only while
     * the phone field still holds exactly this text, and the forget-password flow passes it on.
     */
    private String mFormattedPhoneNum;
    private UserRegisterInfo mRegisterInfo;
    private ResizeNotifyScrollView mScrollView;
    /**
     * Flipped by every onShowPassword call; onCreate sets it to true and then calls onShowPassword
     * once, so the field starts masked with this flag false.
     */
    private boolean mShowPwd = true;
    /**
     * Kept as a field rather than a local because the asynchronous onOpSuccess callback reads it
     * after loginWithPassword returns; doLogin resets and recomputes it on each attempt.
     */
    private String passwdMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("LoginByAllActivity", "-----------------------------");
        addToList(this);
        setContentView(R.layout.activity_login_by_huanjuid);

        // Tapping the background hides the soft keyboard of whichever view has focus; returning
        // false lets the touch continue to other handlers.
        findViewById(R.id.background).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusedView = getCurrentFocus();
                if (imm != null && focusedView != null) {
                    imm.hideSoftInputFromWindow(
                        focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // Falls back to phone mode when the caller passed no mode extra.
        mLoginType = getIntent().getIntExtra("login_mode_from_register", LOGIN_MODE_TYPE_PHONE);
        mScrollView = (ResizeNotifyScrollView) findViewById(R.id.sv_loginmain);
        mScrollView.setCallback(this);

        mTopbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopbar.setTitle(R.string.login);
        mTopbar.setBackBtnVisibility(View.GONE);

        mRlSelectCountry = (RelativeLayout) findViewById(R.id.rl_select_country);
        mRlSelectCountry.setOnClickListener(this);
        mLlPhoneNumber = (LinearLayout) findViewById(R.id.ll_phone_number);

        mTvCode = (TextView) findViewById(R.id.tv_country_code);
        mTvCountry = (TextView) findViewById(R.id.tv_country_name);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPhone.setOnFocusChangeListener(mEditFocusChangeListener);
        mEtPhone.setOnTouchListener(mEditTouchListener);
        mEtId = (EditText) findViewById(R.id.et_id);
        mEtId.setOnFocusChangeListener(mEditFocusChangeListener);
        mEtId.setOnTouchListener(mEditTouchListener);
        mEtPw = (EditText) findViewById(R.id.et_passwd);
        mEtPw.setText("123456");
        mEtPw.setOnFocusChangeListener(mEditFocusChangeListener);
        mEtPw.setOnTouchListener(mEditTouchListener);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        // A long press opens the server selector only when YYDebug.RELEASE_VER is false; in
        // release builds it returns false, so the long press is left unhandled.
        mBtnLogin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (YYDebug.RELEASE_VER) {
                    return false;
                }
                onLongClickToSelLbs(v);
                return true;
            }
        });

        mTvLoginByPhone = (TextView) findViewById(R.id.tv_login_by_phone);
        String loginByPhone = getString(R.string.login_by_telephone);
        // Each mode link sets mLoginType and then re-runs performLoginMode, which also clears the
        // password field.
        ClickSpan.clickify(mTvLoginByPhone, loginByPhone, new ClickSpan.OnClickListener() {

            @Override
            public void onClick() {
                mLoginType = LOGIN_MODE_TYPE_PHONE;
                performLoginMode();
            }
        });
        mTvLoginByHuanjuIdOrEmail = (TextView) findViewById(R.id.tv_login_by_huanjuid_email);
        String loginByHuanjuIdOrEmail = getString(R.string.login_by_nicemeet_id_email);
        ClickSpan.clickify(mTvLoginByHuanjuIdOrEmail, loginByHuanjuIdOrEmail, new ClickSpan.OnClickListener() {

            @Override
            public void onClick() {
                mLoginType = LOGIN_MODE_TYPE_BIGO_EMAIL;
                performLoginMode();
            }
        });
        String forget = getString(R.string.forget_password);
        mTvForget = (TextView) findViewById(R.id.tv_forget);
        ClickSpan.clickify(mTvForget, forget, new ClickSpan.OnClickListener() {

            @Override
            public void onClick() {
                showChoice();
            }
        });

        String signup = getString(R.string.sign_up);
        mTvSignup = (TextView) findViewById(R.id.tv_signup);
        ClickSpan.clickify(mTvSignup, signup, new ClickSpan.OnClickListener() {

            @Override
            public void onClick() {
                // The sign-up screen is prefilled only when the phone field is non-empty and a
                // country is known, e.g. prefix "86" and text "1234567" give "+861234567" plus the
                // country's code. Any exception is logged and the activity still starts without
                // the prefill.
                Intent i = new Intent(LoginByAllActivity.this, FillPhoneNumberActivity.class);
                try {
                    final String phone;
                    String prefix = "";
                    if (mEtPhone != null) {
                        phone = mEtPhone.getText().toString().trim();
                    } else {
                        phone = "";
                    }
                    if (!TextUtils.isEmpty(phone) && mCurrentCountry != null) {
                        prefix = "+" + mCurrentCountry.prefix;
                        String phoneNum = prefix + phone;
                        i.putExtra("login_mode_phone_number", phoneNum);
                        i.putExtra("login_mode_country_code", mCurrentCountry.code);
                    }
                } catch (Exception e) {
                    Log.d(TAG,"exception "+e);
                }

                i.putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_SIGNUP);

                startActivity(i);
            }
        });
        // Applies the view visibility for the chosen mode before the extras below fill in the
        // phone and country fields.
        performLoginMode();

        // Phone and country are prefilled only when both extras are non-empty; the full phone
        // string is also kept in mFormattedPhoneNum so that doLogin can recognise it unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String str_phone = extras.getString("login_mode_phone_number");
            String str_code = extras.getString("login_mode_country_code");
            if (TextUtils.isEmpty(str_phone) || TextUtils.isEmpty(str_code)) {
                performPhone();
            } else {
                mFormattedPhoneNum = str_phone;
                mEtPhone.setText(str_phone);
                mCurrentCountry = CountryUtil.countryByISOCode(this, str_code);
                setCountry(mCurrentCountry);
            }
        } else {
            performPhone();
        }

        // Sets the flag to true and then toggles it once, which leaves the password masked and the
        // flag false.
        ImageButton Ib = (ImageButton) findViewById(R.id.btn_show_password);
        Ib.setOnClickListener(this);
        mShowPwd = true;
        onShowPassword();

        // When the client was kicked off, the reason picks the message: a telephone unbind has its
        // own text and every other reason uses the generic kick text. The flag file is cleared
        // after showing it, so the notice appears once per kick.
        if (YYClient.isKickedOff(this)) {
            int kickOffReason = YYClient.getKickedReason(this);
            int kickMsg;

            switch (kickOffReason) {
                case YYError.TELEPHONE_UNBIND:
                    kickMsg = R.string.phone_unbind_msg;
                    break;
                case YYError.GLOBAL_KICK:
                default:
                    kickMsg = R.string.kickoff_msg;
                    break;
            }

            showCommonAlert(R.string.info, kickMsg, null);
            YYClient.clearKickFlagFile(this);
        }
        closeOtherUI(this, LoginByAllActivity.class.getName());
    }

    protected void onDestroy() {
        removeFromList(this);
        super.onDestroy();
    }

    /**
     * Clears the password on every mode change, then shows or hides views for the mode; an unknown
     * type leaves the layout as it was. Each per-mode method hides the link for the mode it
     * enters.
     */
    private void performLoginMode() {
        mEtPw.setText("");
        switch(mLoginType) {
        case LOGIN_MODE_TYPE_BIGO_EMAIL_FROMREG:
            performLoginFromReg(LOGIN_MODE_TYPE_BIGO_EMAIL_FROMREG);
            break;
        case LOGIN_MODE_TYPE_EXIT_PHONE_FROMREG:
            performLoginFromReg(LOGIN_MODE_TYPE_EXIT_PHONE_FROMREG);
            break;
        case LOGIN_MODE_TYPE_BIGO_EMAIL:
            performLoginByHuanjuIdOrEmail();
            break;
        case LOGIN_MODE_TYPE_PHONE:
            performLoginByPhone();
            break;
        default:
            break;
        }
    }

    /**
     * Layout for arrival from registration: sign-up, the inline forget link, the country row and
     * the phone row are hidden, and the separate action bar with its own forget-password link
     * (routed through onClick) is shown instead.
     */
    private void performLoginFromReg(int nType) {
        mTvSignup.setVisibility(View.GONE);
        mTvForget.setVisibility(View.GONE);
        mRlSelectCountry.setVisibility(View.GONE);
        mLlPhoneNumber.setVisibility(View.GONE);
        findViewById(R.id.divider_1).setVisibility(View.GONE);

        LinearLayout actionsel = (LinearLayout) findViewById(R.id.layout_action_sel);
        actionsel.setVisibility(View.VISIBLE);

        mTvLoginByHuanjuIdOrEmail.setVisibility(View.GONE);
        mTvLoginByPhone.setVisibility(View.GONE);

        TextView TvForgetPwd = (TextView) findViewById(R.id.tv_forget_password);
        TvForgetPwd.setVisibility(View.VISIBLE);
        TvForgetPwd.setText(getText(R.string.forget_password));
        TvForgetPwd.setOnClickListener(this);

        // Type 1 shows both the phone and ID fields and hides the "not registered" link. Type 2
        // keeps the phone field's space (INVISIBLE) but removes the ID field, and wires the "not
        // registered" link to sign-up through onClick.
        if (nType == LOGIN_MODE_TYPE_BIGO_EMAIL_FROMREG) {
            mEtPhone.setVisibility(View.VISIBLE);
            mEtId.setVisibility(View.VISIBLE);
            TextView TvNoneRegister = (TextView) findViewById(R.id.tv_none_register);
            TvNoneRegister.setVisibility(View.GONE);
        } else if (nType == LOGIN_MODE_TYPE_EXIT_PHONE_FROMREG) {
            mEtPhone.setVisibility(View.INVISIBLE);
            mEtId.setVisibility(View.GONE);
            TextView TvNoneRegister = (TextView) findViewById(R.id.tv_none_register);
            TvNoneRegister.setOnClickListener(this);
        }
    }

    private void performLoginByHuanjuIdOrEmail() {
        mEtId.setVisibility(View.VISIBLE);
        mRlSelectCountry.setVisibility(View.GONE);
        mLlPhoneNumber.setVisibility(View.GONE);
        findViewById(R.id.divider_1).setVisibility(View.GONE);
        mTvLoginByHuanjuIdOrEmail.setVisibility(View.GONE);
    }

    private void performLoginByPhone() {
        mEtId.setVisibility(View.GONE);
        mLlPhoneNumber.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_1).setVisibility(View.VISIBLE);
        mTvLoginByPhone.setVisibility(View.GONE);
    }

    /**
     * After the base class handles the service creation, the top bar starts monitoring call state.
     */
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        mTopbar.monitorCallState();
    }

    /**
     * Dispatches the clicks of the views registered with this activity. If doLogin throws because
     * the service is unbound, the progress dialog it may already have shown is hidden here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_password:
                onShowPassword();
                break;
            case R.id.btn_login:
                try {
                    doLogin();
                } catch (YYServiceUnboundException e) {
                    hideProgress();
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forget_password :
                showChoice();
                break;
            case R.id.tv_none_register:
                startActivity(new Intent(this, FillPhoneNumberActivity.class).putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_SIGNUP));
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between masked and visible password input. Changing the input type resets the
     * cursor, so the selection is moved back to the end whenever there is text.
     */
    private void onShowPassword() {
        ImageButton button = (ImageButton) findViewById(R.id.btn_show_password);
        if (mShowPwd) {
            mShowPwd = false;
            mEtPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mShowPwd = true;
            mEtPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        if (mEtPw.getText().length() > 0) {
            mEtPw.setSelection(mEtPw.getText().length());
        }
    }

    private void performPhone() {
    }

    /**
     * Fills the phone field only when both parts of the pair are non-empty and uses the second
     * part as the number; otherwise it clears the field. The country is applied in either case.
     */
    private void setCountryAndPhone(Pair<String, String> phoneInfo, Country country) {
        if (phoneInfo == null || TextUtils.isEmpty(phoneInfo.first) || TextUtils.isEmpty(phoneInfo.second)) {
            mEtPhone.setText("");
        } else {
            mEtPhone.setText(phoneInfo.second);
        }
        setCountry(country);
    }

    /**
     * A null country is ignored. A country with an empty name hides the name label and shows the
     * choose-country prompt. Otherwise the country is looked up again by its ISO code, and its
     * name and "+"-prefixed dialing prefix are shown.
     */
    private void setCountry(Country country) {
        if ((country != null)) {

            if (TextUtils.isEmpty(country.name)) {
                mTvCountry.setVisibility(View.GONE);
                mTvCode.setText(R.string.choose_country);
            } else {
                Country curCountry = CountryUtil.countryByISOCode(this, country.code);
                mTvCountry.setText(curCountry.name);
                mTvCountry.setVisibility(View.VISIBLE);
                mTvCode.setText("+" + curCountry.prefix);
            }
        }
    }

    /**
     * Forwards only RESULT_OK results to the base class; cancelled or failed results are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isLoginByPhone(int type) {
        return type == LOGIN_MODE_TYPE_PHONE || type == LOGIN_MODE_TYPE_EXIT_PHONE_FROMREG;
    }

    /**
     * Builds the user name for the current mode. In phone mode, text shorter than 5 characters is
     * rejected. Text that differs from mFormattedPhoneNum gets "86" prepended, e.g. "1234567"
     * becomes "861234567". In ID/email mode the raw field text is used and must be non-empty.
     */
    private void doLogin() throws YYServiceUnboundException {
        String userName;
        String phoneNo = "";
        if (isLoginByPhone(mLoginType)) {
            String phone = mEtPhone.getText().toString().trim();
            if (phone.length() < 5) {
                Toast.makeText(this, R.string.input_correct_phone_no, Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(mFormattedPhoneNum) || !mFormattedPhoneNum.equals(phone)) {
                phoneNo = "86" + phone;
            } else {
                phoneNo = mFormattedPhoneNum;
            }
            userName = phoneNo;

        } else {
            userName = mEtId.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(this, R.string.input_nicemeet_id_or_email, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The phone number is stored before the password check, so it is written even when the
        // login is then refused; for ID/email logins an empty string is stored. commit writes
        // synchronously.
        SharedPreferences preferences = getSharedPreferences("app_status", MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("phoneno", phoneNo);
        editor.commit();

        final String password = mEtPw.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.setting_pw_hint_pw, Toast.LENGTH_SHORT).show();
        } else {
            // The progress dialog is shown before the asynchronous call; each callback below hides
            // it.
            showProgress(R.string.logining);
            passwdMd5 = null;
            if(!TextUtils.isEmpty(password)) {
                passwdMd5 = Utils.md5(password);
            }
            // The uid before login is captured so it can be compared after success; in both
            // branches of that comparison the main UI starts and this activity finishes.
            final int lastUserId = ConfigLet.myUid();
            ClientLet.loginWithPassword(userName, passwdMd5, new IResultListener(){
                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onOpFailed(int err) throws RemoteException {
                    hideProgress();
                    Log.i(TAG, "login with error " + err);
                    if (err == YYError.USER_AUTH_FAIL) {
                        showCommonAlert(0, R.string.user_or_pwd_err, null);
                    } else {
                        showCommonAlert(0, ResUtil.error2String(LoginByAllActivity.this, err), null);
                    }
                }
                @Override
                public void onOpSuccess() throws RemoteException {
                    // Stores the password hash and resets the login IMSI to 0 before switching
                    // threads. If the service is unbound this is only logged, and navigation still
                    // proceeds.
                    try {
                        ConfigLet.setPasswordMd5(passwdMd5);
                        ConfigLet.setLoginIMSI(getApplicationContext(), 0);
                    } catch (YYServiceUnboundException e1) {
                        e1.printStackTrace();
                    }
                    // Views and activity navigation are updated on the UI thread, since this
                    // callback is not assumed to arrive there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            int curUserId = 0;
                            try {
                                curUserId = ConfigLet.myUid();
                            } catch (YYServiceUnboundException e) {
                                e.printStackTrace();
                            }
                            if (curUserId != lastUserId) {
                                FragmentTabs.startMainUiAfterLogin(LoginByAllActivity.this);
                                LoginByAllActivity.this.finish();
                            } else {
                                FragmentTabs.startMainUiAfterLogin(LoginByAllActivity.this);
                                LoginByAllActivity.this.finish();
                            }
                        }
                    });
                }

            });
        }
    }

    /**
     * Reuses a two-entry selection layout and relabels its entries as email and SMS recovery.
     * Tapping outside cancels the dialog, and any tap on either entry dismisses it after acting.
     */
    private void showChoice() {
        final AlertDialog alertDlg = new AlertDialog.Builder(this).create();
        alertDlg.show();
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.layout_select_photo_source);

        TextView tv = (TextView) window.findViewById(R.id.tv_take_photo);
        final TextView tvMail = tv;
        tv.setText(getResources().getString(R.string.found_by_email));
        tv = (TextView) window.findViewById(R.id.tv_select_from_album);
        final TextView tvSms = tv;
        tv.setText(getResources().getString(R.string.found_by_sms));
        alertDlg.setCanceledOnTouchOutside(true);

        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (v == tvMail) {
                        Intent intent = new Intent(LoginByAllActivity.this, ResetPwByEmailActivity.class);
                        startActivity(intent);
                 } else if (v == tvSms) {
                     // The SMS path writes the account's phone number from ConfigLet into
                     // "app_status" before opening the forget-password screen; an unbound service
                     // skips that value but still commits and continues.
                     final SharedPreferences sp = getSharedPreferences("app_status", MODE_PRIVATE);
                     Editor editor = sp.edit();
                     try {
                        editor.putString("phoneno", ConfigLet.phoneNo());
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                     editor.commit();
                     String code = null;
                     if (! TextUtils.isEmpty(code)) {
                         CountryUtil.saveCountryCode(LoginByAllActivity.this, code);
                     }
                     Intent i = new Intent(LoginByAllActivity.this, FillPhoneNumberActivity.class);
                     i.putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_FORGET_PASSWORD);
                     // The phone and country are passed on only when both are known, in the same
                     // extra keys that onCreate reads.
                     if (!TextUtils.isEmpty(mFormattedPhoneNum) && mCurrentCountry != null) {
                         i.putExtra("login_mode_phone_number", mFormattedPhoneNum);
                         i.putExtra("login_mode_country_code", mCurrentCountry.code);
                     }
                     startActivity(i);
                 }
                alertDlg.dismiss();
            }
        };

        tvMail.setOnClickListener(l);
        tvSms.setOnClickListener(l);
    }

    /**
     * Offers contact syncing; either button records the choice through ClientLet and then starts
     * the main UI and finishes. The dialog cannot be cancelled, so the user must pick one.
     */
    private void showSyncContactChoice() {
        CommonAlertDialog alertDlg = new CommonAlertDialog(this);
        alertDlg.setTitle(R.string.str_dialog_title_tip);
        alertDlg.setMessage(R.string.str_dialog_enable_contact_sync);
        alertDlg.setCancelable(false);
        alertDlg.setNegativeButton(getString(R.string.no), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientLet.enableSyncContact(getApplicationContext(), false);
                FragmentTabs.startMainUiAfterLogin(LoginByAllActivity.this);
                LoginByAllActivity.this.finish();

            }
        });
        alertDlg.setPositiveButton(getString(R.string.yes), new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientLet.enableSyncContact(getApplicationContext(), true);
                FragmentTabs.startMainUiAfterLogin(LoginByAllActivity.this);
                LoginByAllActivity.this.finish();
            }
        });
        alertDlg.show();
    }

    @Override
    public void onResizeNotifyScrollViewSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * The ID and phone fields scroll the form to the top, while the password field scrolls it down
     * so the field stays above the keyboard.
     */
    private OnFocusChangeListener mEditFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (v == mEtId) {
                autoAlignLayoutWithIME(true);
            } else if (v == mEtPhone) {
                autoAlignLayoutWithIME(true);
            }  else if (v == mEtPw) {
                autoAlignLayoutWithIME(false);
            }

        }
    };

    /**
     * Waits 300 ms so the keyboard can resize the window before scrolling. toTop scrolls to y 0,
     * otherwise to y 300 pixels. The Handler is bound to the calling thread's looper, which here
     * is the UI thread.
     */
    private void autoAlignLayoutWithIME(final boolean toTop) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int scrollY = toTop ? 0 : 300;
                mScrollView.scrollTo(0, scrollY);
            }
        }, 300);
    }

    private OnTouchListener mEditTouchListener = new OnTouchListener() {
        // the first touch is skipped; every later touch re-aligns the layout
        int touch_flag = 0;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean toTop = true;
            if (v == mEtPw) {
                toTop = false;
            }
            touch_flag++;
            // After the first touch the counter stays at 1, so each later touch raises it to 2,
            // resets it to 1 and realigns the layout.
            if (touch_flag == 2) {
                touch_flag = 1;
                autoAlignLayoutWithIME(toTop);
            }

            return false;
        }
    };

    /**
     * Lets non-release builds switch the server. The local session and app user data are cleared
     * first, then the chosen list index is mapped to an LbsLet selector: index 0 to 3, index 1 to
     * 2 and index 2 to 4. An unbound service is only logged.
     */
    private void onLongClickToSelLbs(View v) {

        if (YYDebug.RELEASE_VER) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        adapter.add("线上服务器");
        adapter.add("测试服务器 - 203.0.113.10");
        adapter.add("XIAOMI服务器 - 203.0.113.20");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ClientLet.logoutLocal(getApplicationContext());
                    ConfigLet.clearAppUserData();
                    if (which == 0) {
                        LbsLet.selectLbs(3);
                    } else if (which == 1) {
                        LbsLet.selectLbs(2);
                    } else if (which == 2) {
                        LbsLet.selectLbs(4);
                    }
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }

            }
        };
        Builder builder = new Builder(this).setTitle("切换服务器").setAdapter(adapter, listener);
        builder.create().show();
    }

}
