/*
 * Lets a user whose account is already known sign in again by entering only a password, and keeps
 * the login button in view while the soft keyboard opens and closes. onYYCreate reads the dial and
 * share flags from the intent, and the login success callback reads them to pick the next screen.
 * doLogin sends an MD5 of the password through ClientLet.loginWithPassword and, on success, stores
 * that hash, then opens the tab screen or the main UI before finishing. Layout alignment sizes the
 * mPlaceHolder spacer and scrolls mScrollView, using the root view that onResume caches in
 * mActivityRootView.
 */
package com.priveria.duanxiu.child.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYError;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.CountryUtil;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.duanxiu.child.widget.ResizeNotifyScrollView;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Utils;

public class ReloginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ResizeNotifyScrollView.ResizeNotifyScrollViewCallback{
	private static final String TAG = ReloginActivity.class.getSimpleName();
	private Button mBtnLogin;

	private TextView mTvName;
	private EditText mEtPass;

	private ResizeNotifyScrollView mScrollView;
	private RelativeLayout mBackgLayout;
	private TextView mPlaceHolder;

	private ViewGroup mActivityRootView;
	private boolean mHidden;
	/**
	 * Read from the intent in onYYCreate; when set, a successful login finishes without opening
	 * the main UI.
	 */
	private boolean mIsShareContent = false;
	/**
	 * Read from the intent in onYYCreate; when set, a successful login routes through
	 * handleDialAction instead of the main UI.
	 */
	private boolean mIsDial = false;

	private TextView mTvForget;
	private TextView mTvSignup;
	private TextView mTvChange;

	/**
	 * Registered on the root view's tree observer in onResume and removed in onPause, so it is
	 * only attached while the activity is in the foreground.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mKeyBoardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		private boolean wasOpened = false;

		private final Rect r = new Rect();

		@Override
		public void onGlobalLayout() {
			if (mActivityRootView == null || mHidden) {
				return;
			}
			mActivityRootView.getChildAt(0).getWindowVisibleDisplayFrame(r);
			// The keyboard counts as open when the root view is more than 100 px taller than the
			// visible frame, e.g. root 1920 and visible 1100 gives 820 > 100.
			boolean isOpen = mActivityRootView.getRootView().getHeight()
							- (r.bottom - r.top) > 100;
			if (isOpen == wasOpened) {
				return;
			}
		}
	};

	/**
	 * Gaining focus on the password field aligns the layout above the keyboard; losing focus sends
	 * it back to the top.
	 */
	private View.OnFocusChangeListener mEditFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == mEtPass) {
				autoAlignLayoutWithIME(!hasFocus);
			}
		}
	};

	/**
	 * A touch on the password field aligns the layout with the keyboard; any other view this is
	 * attached to scrolls to the top.
	 */
	private View.OnTouchListener mEditTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean toTop = true;
			if (v == mEtPass) {
				toTop = false;
			}
			autoAlignLayoutWithIME(toTop);
			// Returning false leaves the touch unconsumed, so the EditText still handles it and
			// the cursor and keyboard behave normally.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relogin);
		mScrollView = (ResizeNotifyScrollView) findViewById(R.id.scrollview);
		mScrollView.setCallback(this);
		mPlaceHolder = (TextView) findViewById(R.id.tv_place_holder);
		mBackgLayout = (RelativeLayout) findViewById(R.id.background);
		mBackgLayout.setOnTouchListener(this);

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);

		mTvName = (TextView) findViewById(R.id.tv_name);
		mEtPass = (EditText) findViewById(R.id.et_pw);
		mEtPass.setOnFocusChangeListener(mEditFocusChangeListener);
		mEtPass.setOnTouchListener(mEditTouchListener);

		// ADJUST_RESIZE makes the window shrink when the keyboard opens, which changes the scroll
		// view's size and triggers onResizeNotifyScrollViewSizeChanged.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// If the session was kicked off, the reason is shown once; the flag file is cleared right
		// after, so the alert does not reappear on the next launch.
		if (YYClient.isKickedOff(this)) {
			int kickMsg;
			switch (YYClient.getKickedReason(this)) {
				case YYError.TELEPHONE_UNBIND:
					kickMsg = R.string.phone_unbind_msg;
					break;
				case YYError.GLOBAL_KICK:
					kickMsg = R.string.kickoff_msg;
					break;
				default:
					kickMsg = R.string.kickoff_msg;
					break;
			}
			showCommonAlert(R.string.info, kickMsg, null);
			YYClient.clearKickFlagFile(this);
		}
		closeOtherUI(this, ReloginActivity.class.getName());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		finishIfLogin();
	}

	/**
	 * Runs on the main thread after a 50 ms delay, reading the view sizes at that point. It
	 * expects mActivityRootView to be set already, which onResume does.
	 */
	private void autoAlignLayoutWithIME(final boolean toTop) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 300 px is the scroll offset used when the keyboard is up; the toTop branch
				// resets it to 0.
				int scrollY = 300;
				if (toTop) {
					scrollY = 0;
					Rect r = new Rect();
					mActivityRootView.getChildAt(0).getWindowVisibleDisplayFrame(
							r);
					int total_height = mActivityRootView.getRootView().getHeight();
					Rect btnRect = new Rect();
					mBtnLogin.getGlobalVisibleRect(btnRect);
					float scale = getResources().getDisplayMetrics().density;
					// 70 dp converted to pixels and rounded, e.g. density 2.0 gives (int)(140 +
					// 0.5) = 140 px.
					int pxLoginHeight = (int) (70 * scale + 0.5f);
					// The spacer fills the room below the button minus 70 dp, e.g. root 1920,
					// button bottom 1000, density 2.0 gives 1920 - 1000 - 140 = 780.
					int placeHeight = total_height - btnRect.bottom - pxLoginHeight;
					mPlaceHolder.setHeight(placeHeight);
				} else {
					Rect btnRect = new Rect();
					mBtnLogin.getGlobalVisibleRect(btnRect);
					Rect viewRect = new Rect();
					mScrollView.getGlobalVisibleRect(viewRect);
					float scale = getResources().getDisplayMetrics().density;
					int pxLoginHeight = (int) (70 * scale + 0.5f);
					// With the keyboard up, the measurement uses the scroll view's visible bottom
					// instead of the full root height, so the spacer shrinks to fit the resized
					// window.
					int placeHeight = viewRect.bottom - btnRect.bottom
							- pxLoginHeight;
					mPlaceHolder.setHeight(placeHeight);
				}

				mScrollView.scrollTo(0, scrollY);
			}
		}, 50);
	}

	@Override
	protected void onYYCreate() {
		super.onYYCreate();
		// Both flags are read here rather than in onCreate, so they are set before any login
		// result arrives.
		mIsShareContent = getIntent().getBooleanExtra("ExtraShareContent", false);
		mIsDial = getIntent().getBooleanExtra("ExtraDialFlag", false);

		try {
			showHeadIcon();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// showHeadIcon throws when the service is unbound, so it is only tried when YYGlobals
		// reports a binding; onYYCreate covers the later binding.
		if (YYGlobals.isBound()) {
			try {
				showHeadIcon();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
		if (mActivityRootView == null) {
			mActivityRootView = (ViewGroup) findViewById(android.R.id.content);
		}
		if (mActivityRootView != null) {
			// Paired with the removal in onPause; each resume adds the listener once and each
			// pause removes it.
			mActivityRootView.getRootView().getViewTreeObserver()
					.addOnGlobalLayoutListener(mKeyBoardListener);
			Rect r = new Rect();
			mActivityRootView.getChildAt(0).getWindowVisibleDisplayFrame(r);
			int total_height = mActivityRootView.getRootView().getHeight();
			Rect btnRect = new Rect();
			mBtnLogin.getGlobalVisibleRect(btnRect);
			float scale = getResources().getDisplayMetrics().density;
			// Same 70 dp spacer calculation as the toTop branch of autoAlignLayoutWithIME, giving
			// the initial layout before any keyboard event.
			int pxLoginHeight = (int) (70 * scale + 0.5f);
			int placeHeight = total_height - btnRect.bottom - pxLoginHeight;
			mPlaceHolder.setHeight(placeHeight);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (mActivityRootView != null) {
			// Before API 16 only the older removeGlobalOnLayoutListener name exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mActivityRootView.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(mKeyBoardListener);
			} else {
				mActivityRootView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyBoardListener);
			}
		}
	}

	private void showHeadIcon() throws YYServiceUnboundException {
		mTvName.setText(ConfigLet.nickName());
	}

	private void doLogin() throws YYServiceUnboundException {
		final String password = mEtPass.getText().toString();
		// An empty password shows a hint toast and sends no request.
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this,
					getString(R.string.setting_pw_hint_pw),
					Toast.LENGTH_LONG)
					.show();
		} else {
			showProgress(R.string.logining);
			// The bound phone number is saved in "app_status" under "phoneno" before the request,
			// the same key the SMS password-reset path writes.
			String loginPhone = ConfigLet.phoneNo();
			SharedPreferences settings = getSharedPreferences(
					"app_status", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("phoneno", loginPhone);
			editor.commit();
			// Only the MD5 hex of the password is sent and stored; the plain text is not kept past
			// this method.
			final String passwordMd5 = Utils.md5(password);
			ClientLet.loginWithPassword(ConfigLet.loginedUserName(),
					passwordMd5,
					new IResultListener() {

						@Override
						public IBinder asBinder() {
							return null;
						}

						@Override
						public void onOpSuccess() throws RemoteException {
							try {
								// The hash is stored and the login IMSI reset to 0; if the service
								// is unbound here, the error is logged and navigation still
								// proceeds.
								ConfigLet.setPasswordMd5(passwordMd5);
								ConfigLet
										.setLoginIMSI(getApplicationContext(), 0L);
							} catch (YYServiceUnboundException e) {
								e.printStackTrace();
							}
							// Progress and navigation changes are posted through runOnUiThread
							// because they touch views.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideProgress();
									if (mIsDial) {// 用拨号触发打开应用
										SharePrefMagager.setRunningStatus(
												ReloginActivity.this,
												4);
										handleDialAction(getIntent().getStringExtra("ExtraDialAction"));
									} else if (!mIsShareContent) {
										// With neither the dial nor the share flag set, the main
										// UI is started; with the share flag, the activity just
										// finishes.
										FragmentTabs.startMainUiAfterLogin(ReloginActivity.this);
									}
									finish();
								}
							});
						}

						@Override
						public void onOpFailed(int reason)
								throws RemoteException {
							hideProgress();
							Log.i(TAG, "login with error " + reason);
							// A failed credential check gets a fixed wrong-user-or-password
							// message; any other code is turned into text by ResUtil.error2String.
							if (reason == YYError.USER_AUTH_FAIL) {
								showCommonAlert(0, R.string.user_or_pwd_err,
										null);
							} else {
								showCommonAlert(0, ResUtil.error2String(ReloginActivity.this, reason), null);
							}
						}
					});
		}
	}

	private void handleDialAction(String positiveMobileNumber) {
		Intent intent = new Intent(this, FragmentTabs.class);
		intent.putExtra("tab", "tab_cloud_circle");
		intent.putExtra("from_login", true);
		this.startActivity(intent);
	}

	private boolean handleViewDetailAction(String positiveMobileNumber) {
		return false;
	}

	/*
	 * 号码对应已有的联系人时返回true
	 */
	private boolean showContactDetailPage(String phoneNumber) {
		// An empty number returns false. A UID is looked up by formatted then original number;
		// failing that, a contact id is tried the same way, with -1 and 0 both meaning not found.
		boolean isContact = false;
		if (!TextUtils.isEmpty(phoneNumber)) {
			int uid = ContactPool.getInstance().getUidByFormatPhone(phoneNumber);
			if (uid == 0) {
				uid = ContactPool.getInstance().getUidByOriginPhone(phoneNumber);
			}
			if (uid != 0) {
				isContact = true;
			} else {
				long contactId = ContactPool.getInstance().getContactIdByFormatPhone(phoneNumber);
				if (contactId == -1 || contactId == 0) {
					contactId = ContactPool.getInstance().getContactIdByOriginPhone(phoneNumber);
				}
				if (contactId != -1 && contactId != 0) {
					isContact = true;
				}
			}
		}
		return isContact;
	}

	private void showChoice() {
		// The dialog is shown before its window content is replaced, then the two rows of the
		// reused photo-source layout are relabelled as email and SMS recovery.
		final AlertDialog alertDlg = new AlertDialog.Builder(this).create();
		alertDlg.show();
		Window window = alertDlg.getWindow();
		window.setContentView(R.layout.layout_select_photo_source);
		final TextView tvMail = (TextView) window.findViewById(R.id.tv_take_photo);
		tvMail.setText(getResources().getString(R.string.found_by_email));
		final TextView tvSms = (TextView) window.findViewById(R.id.tv_select_from_album);
		tvSms.setText(getResources().getString(R.string.found_by_sms));
		alertDlg.setCanceledOnTouchOutside(true);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == tvMail) {
					Intent intent = new Intent(ReloginActivity.this, ResetPwByEmailActivity.class);

					startActivity(intent);

				} else if (v == tvSms) {
					SharedPreferences settings = getSharedPreferences("app_status",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					try {
						editor.putString("phoneno", ConfigLet.phoneNo());
					} catch (YYServiceUnboundException e) {
						e.printStackTrace();
					}
					editor.commit();

					final String iso = null;
					if (!TextUtils.isEmpty(iso)) {
						CountryUtil.saveCountryCode(ReloginActivity.this, iso);
					}
					Intent intent = new Intent(ReloginActivity.this, FillPhoneNumberActivity.class);
					intent.putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_FORGET_PASSWORD);
					startActivity(intent);
				}
				// Either choice dismisses the dialog after starting its screen.
				alertDlg.dismiss();
			}
		};
		tvMail.setOnClickListener(l);
		tvSms.setOnClickListener(l);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				try {
					doLogin();
				} catch (YYServiceUnboundException e) {
					// If the service is unbound, doLogin may already have shown progress, so it is
					// hidden here.
					e.printStackTrace();
					hideProgress();
				}
				break;
			case R.id.tv_signup:
				// 跳转到注册页面
				Intent i = new Intent(ReloginActivity.this, FillPhoneNumberActivity.class);
				i.putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_SIGNUP);
				startActivity(i);
				break;
			case R.id.tv_forget:
				// 忘记密码，添加弹窗 一个通过 短信一个通过邮箱找回密码
				showChoice();
				break;
			case R.id.tv_change:
				// 更换号码登录
				Intent _i = new Intent(ReloginActivity.this, LoginByAllActivity.class);
				startActivity(_i);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.background:
				// Making the background focusable and taking focus pulls focus off the password
				// field, which fires mEditFocusChangeListener and scrolls the layout back to the
				// top before the keyboard is hidden.
				mBackgLayout.setFocusable(true);
				mBackgLayout.setFocusableInTouchMode(true);
				mBackgLayout.requestFocus();
				View view = getCurrentFocus();
				hideKeyboard(view);
				break;
			default:
				break;
		}
		// The touch is not consumed, so other handling of the event continues.
		return false;
	}

	@Override
	public void onResizeNotifyScrollViewSizeChanged(int w, int h, int oldw, int oldh) {
		// A taller scroll view means the keyboard closed, so the layout goes to the top; a shorter
		// one means it opened; equal heights do nothing.
		if (h > oldh) { // hidden
			autoAlignLayoutWithIME(true);
		} else if (h < oldh) {
			autoAlignLayoutWithIME(false);
		}
	}
}
