/*
 * Collects an email address for password reset, enabling OK only when the field holds non-blank
 * text and rejecting malformed addresses with a toast via RegExUtil.isEmail. A link switches to
 * SMS recovery by opening FillPhoneNumberActivity in forget-password mode and closing this screen.
 * Touching the background takes focus from the field and hides the keyboard.
 */
package com.priveria.duanxiu.child.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.util.NetworkStatUtils;
import com.priveria.duanxiu.child.util.RegExUtil;
import com.priveria.duanxiu.child.widget.ClearableEditText;
import com.priveria.duanxiu.child.widget.ClickSpan;
import com.priveria.duanxiu.child.widget.topbar.DefaultRightTopBar;

public class ResetPwByEmailActivity extends BaseActivity {

	private DefaultRightTopBar mTopbar;
	private LinearLayout mBackgLayout;
	private ClearableEditText mEtEmail;
	private TextView mTvLoginByPinCode;
	private Button mBtnOk;

	private InputMethodManager imm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset_password_by_email);

		mTopbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopbar.setTitle(R.string.reset_pw_by_email_title);

		mBackgLayout = (LinearLayout) findViewById(R.id.background);
		// Making the background focusable and taking focus pulls it off the email field before
		// hiding the keyboard; returning false leaves the touch unconsumed.
		mBackgLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
					case R.id.background:
						mBackgLayout.setFocusable(true);
						mBackgLayout.setFocusableInTouchMode(true);
						mBackgLayout.requestFocus();
						View view = getCurrentFocus();
						hideKeyboard(view);
						break;
					default:
						break;
				}
				return false;
			}

		});

		mEtEmail = (ClearableEditText) findViewById(R.id.et_email);
		mEtEmail.requestFocus();
		// The watcher refers to mBtnOk, which is assigned a few lines later; it only runs on text
		// changes, which come after onCreate has set the button.
		mEtEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input counts as empty, e.g. "   " disables the button.
				if (TextUtils.isEmpty(s.toString().trim())) {
					mBtnOk.setEnabled(false);
				} else {
					mBtnOk.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		mBtnOk = (Button) findViewById(R.id.btn_ok);
		// The initial state is set from the untrimmed text, so it can differ from the watcher's
		// trimmed rule until the text changes.
		mBtnOk.setEnabled(!TextUtils.isEmpty(mEtEmail.getText().toString()));
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String email = mEtEmail.getText().toString();
				if (!TextUtils.isEmpty(email)) {
					if (!RegExUtil.isEmail(email)) {
						Toast.makeText(ResetPwByEmailActivity.this,
								R.string.invalid_email_address,
								Toast.LENGTH_SHORT).show();
					} else {
						if (!NetworkStatUtils.isNetworkAvailable(ResetPwByEmailActivity.this)) {
						}
					}
				}
			}

		});

		mTvLoginByPinCode = (TextView) findViewById(R.id.tv_found_by_sms);
		String loginByPinCode = getString(R.string.found_by_sms);
		ClickSpan.clickify(mTvLoginByPinCode, loginByPinCode, new ClickSpan.OnClickListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(ResetPwByEmailActivity.this, FillPhoneNumberActivity.class);
				intent.putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_FORGET_PASSWORD);
				startActivity(intent);

				// This screen is finished so going back from SMS recovery does not return to the
				// email form.
				finish();
			}
		});

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

}
