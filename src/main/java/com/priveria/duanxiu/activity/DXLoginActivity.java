/*
 * Runs the sign-in screen for WeChat and QQ accounts and returns the outcome to the caller through
 * the activity result. Tapping either button first clears the local session with doLogout, then
 * starts that SDK's authorization. The QQ result comes back through onActivityResult into
 * qqUIlistener. The WeChat result is read from SpTools preferences in onResume. Each path calls
 * ClientLet to register, and the register listeners retry as a plain login on errID 28. Every
 * outcome ends in disappearDialog, which waits, closes the progress dialog and calls goBack to
 * finish. The static loginIfNeeded is how other activities open this screen.
 */
package com.priveria.duanxiu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.contacts.processor.FriendRequestHelper;
import com.priveria.duanxiu.child.contacts.processor.PhonebookSyncher;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.DraftPreferencesUtil;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.YYDebug;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class DXLoginActivity extends BaseActivity {

	private final String TAG = "DXLoginActivity";

	private LinearLayout mBackLayout;

	private RelativeLayout mWeixinLayout;

	private RelativeLayout mQQLayout;

	private View mCoverView;

	private Dialog mDialog;
	private TextView mDialogText;

	/**
	 * Created in initData and used only by the QQ button handler to start the QQ login.
	 */
	private Tencent mTencent;
	private final String SCOPE = "all";

	/**
	 * Static, so the count is shared by all instances and outlives the activity; each failure in
	 * either register listener adds one to it.
	 */
	private static int REG_TRY_REGISTER_TEMP_UID_CNT = 1;
	private static int REG_TRY_REGISTER_TEMP_UID_MAXCNT = 10;
	private static int REG_TRY_REGISTER_TEMP_UID_MSG_DELAY = 5000;

	private static Handler sUIHandler = new Handler(Looper.getMainLooper());
	
	Toast toast ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dx_login);
		// initData must run before initEvent because the QQ click handler uses mTencent. initView
		// must also come first, since initEvent binds listeners to the views it finds.
		initStatusBar();
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The type defaults to the normal value and the code to empty when nothing is stored, so
		// an ordinary resume matches none of the branches below.
		int type = SpTools.getInt(getApplicationContext(), "type", Constant.WX_RESULT_TYPE_NORMAL_VALUE);
		String code = SpTools.getString(getApplicationContext(), "wxCode", "");

		// Here mDialog may still be null because no progress dialog has been shown yet; the text
		// is set only when one exists, but disappearDialog still finishes the activity with
		// loginStatus false after 300 ms.
		if (type == BaseResp.ErrCode.ERR_USER_CANCEL) {
			// 取消
			YYDebug.logfile(TAG, "取消微信登录");

			if (mDialog != null) {
				mDialogText.setText(getString(R.string.login_act_dialog_login_cancel_text));
			}
			disappearDialog(300, false);
		} else if (type == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			// 未授权
			YYDebug.logfile(TAG, "未授权微信登录");
			if (mDialog != null) {
				mDialogText.setText(getString(R.string.login_act_dialog_login_refuse_text));
			}
			disappearDialog(300, false);
		} else if (type == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("wxcode", code);
			int mUserType = 0;
			try {
				mUserType = ConfigLet.getAccountType();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Account types 0, 1 and 2 are the same set that loginIfNeeded treats as needing
			// login; for these the local session is dropped before binding.
			if(mUserType == 0 || mUserType == 1 || mUserType ==2){
				ClientLet.logoutLocal(this);
			}
			YYDebug.logfile(TAG, "微信授权成功，进行绑定");
			// Platform code 3 with the single key "wxcode"; the result goes to
			// wxRegisterResultListner, and the progress dialog is shown right after the request is
			// sent.
			ClientLet.registerAndLoginBy3rdPlatform(3, map, wxRegisterResultListner);
			showProcessDialog();
		}
		// 清除之前的数据
		SpTools.remove(getApplicationContext(), "type");
		SpTools.remove(getApplicationContext(), "wxCode");
		mCoverView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YYDebug.logfile(TAG, "onActivityResult");
		// Passes the QQ login result to qqUIlistener, which starts registration in doComplete.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqUIlistener);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		mTencent = Tencent.createInstance(MyApplication.APP_ID_QQ, this);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
		mWeixinLayout = (RelativeLayout) findViewById(R.id.layout_wx);
		mQQLayout = (RelativeLayout) findViewById(R.id.layout_qq);
		mCoverView = findViewById(R.id.view_cover);
	}

	private void initEvent() {
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(false);
			}
		});

		mWeixinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				YYDebug.logfile(TAG, "点击微信登录，开始调起微信授权界面");
				// Clearing local state before authorization means the new account starts from
				// empty contacts, drafts and status.
				doLogout();
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "duanxiu";
				MyApplication.wxApi.sendReq(req);
				// The cover stays visible while the external authorization screen is open;
				// onResume hides it again.
				mCoverView.setVisibility(View.VISIBLE);
			}
		});

		mQQLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YYDebug.logfile(TAG, "点击QQ登录，开始调起QQ授权界面");
				doLogout();
				mTencent.login(DXLoginActivity.this, SCOPE, qqUIlistener);
				mCoverView.setVisibility(View.VISIBLE);
			}
		});
	}


	private void doLogout() {		
		YYDebug.logfile(TAG, "doLogout");
		// Writes running status 3. loginIfNeeded treats any value other than 4 as signed out.
		SharePrefMagager.setRunningStatus(this, 3);
		
		// If the service is unbound, the exception is only printed and the rest of the logout
		// still runs.
		try {
			ConfigLet.clearLoginIMSI();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		ClientLet.logoutLocal(getApplicationContext());
		clearContactRelatedDatas();
		DraftPreferencesUtil.clear(getApplicationContext());

		PhonebookSyncher.getInstance(this).stopSync();

		YYCallDatabaseFactory.Init(this);
		
	}
	
	/**
	 * Resets the shared singletons and static state that hold friend requests, contacts, tab state
	 * and global UI state.
	 */
	private void clearContactRelatedDatas() {
		FriendRequestHelper.getInstance().resetAll();
		ContactPool.getInstance().resetAll();
		FragmentTabs.resetStates();
		UIGlobalInit.resetForLogout();
	}

	/**
	 * Used only as the fallback from qqRegisterResultListner when registration fails with errID
	 * 28.
	 */
	private com.priveria.yy.sdk.service.IResultListener qqLoginByResultListner = new IResultListener() {

		@Override
		public void onOpSuccess() throws RemoteException {
			YYDebug.logfile(TAG, "onOpSuccess QQ登录成功！");
			onLoginSus();
			disappearDialog(500, true);
		}

		@Override
		public void onOpFailed(int errID) throws RemoteException {
			YYDebug.logfile(TAG, "onOpSuccess QQ登录失败！reason =" + errID);
			mDialogText.setText(getString(R.string.login_act_dialog_login_failed_text));
			disappearDialog(300, false);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	};

	// qq 授权注册的监听器
	private com.priveria.yy.sdk.service.IResultListener qqRegisterResultListner = new IResultListener() {

		@Override
		public void onOpSuccess() throws RemoteException {
			YYDebug.logfile(TAG, "onOpSuccess QQ登录成功！");
			onLoginSus();
			if (mDialog != null) {
				mDialogText.setText("QQ登录成功！");
			}
			disappearDialog(500, true);
		}

		@Override
		public void onOpFailed(int errID) throws RemoteException {
			REG_TRY_REGISTER_TEMP_UID_CNT++;     
			// On errID 28 it calls loginBy3rdPlatform with code 12 and no map. The progress dialog
			// stays open until qqLoginByResultListner closes it.
			if (errID == 28) {
				// 可能是之前已经绑定过，直接调用登录
				YYDebug.logfile(TAG, "onOpFailed QQ绑定 reason = " + errID + ", 重新登录！");
				ClientLet.loginBy3rdPlatform(12, null, qqLoginByResultListner);
			} 
			else {
				YYDebug.logfile(TAG, "onOpFailed QQ绑定失败  =" + errID);
				if (mDialog != null) {
					mDialogText.setText(getString(R.string.login_act_dialog_login_failed_text));
				}
				disappearDialog(300, false);
			}
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	};

	private com.priveria.yy.sdk.service.IResultListener wxLoginByResultListner = new IResultListener() {

		@Override
		public void onOpSuccess() throws RemoteException {
			YYDebug.logfile(TAG, "onOpSuccess 微信登录成功！");
			onLoginSus();
			disappearDialog(500, true);
		}

		@Override
		public void onOpFailed(int errID) throws RemoteException {
			YYDebug.logfile(TAG, "onOpSuccess 微信登录失败！reason =" + errID);
			mDialogText.setText(getString(R.string.login_act_dialog_login_failed_text));
			disappearDialog(300, false);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

	};

	/**
	 * Unlike wxLoginByResultListner, the success path here replaces the text set by onLoginSus
	 * with a literal message before closing.
	 */
	private com.priveria.yy.sdk.service.IResultListener wxRegisterResultListner = new IResultListener() {

		@Override
		public void onOpSuccess() throws RemoteException {
			YYDebug.logfile(TAG, "onOpSuccess 登录微信成功！");
			onLoginSus();
			if (mDialog != null) {
				mDialogText.setText("登录微信成功！");
			}
			disappearDialog(500, true);
		}

		@Override
		public void onOpFailed(int errID) throws RemoteException {
			REG_TRY_REGISTER_TEMP_UID_CNT++;
			YYDebug.logfile(TAG, "onOpFailed 绑定微信失败！reason = " + errID);
			// Mirrors the QQ listener, but the fallback login uses platform code 11 and
			// wxLoginByResultListner.
			if (errID == 28) {
				// 可能是之前已经绑定过，直接调用登录
				ClientLet.loginBy3rdPlatform(11, null, wxLoginByResultListner);
			} else {
				YYDebug.logfile(TAG, "onOpFailed 需重新授权reson  =" + errID);
				if (mDialog != null) {
					mDialogText.setText(getString(R.string.login_act_dialog_login_failed_text));
				}
				disappearDialog(300, false);
			}
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

	};

	/**
	 * Receives the callbacks from both mTencent.login and Tencent.onActivityResultData.
	 */
	private IUiListener qqUIlistener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			try {
				// Any exception, including a failed cast, is only logged, so no dialog is shown
				// and the activity stays open.
				doComplete((JSONObject) response);
			} catch (Exception e) {
				e.printStackTrace();
				YYDebug.logfile(TAG, "onComplete error: " + e.toString());
			}
		}

		protected void doComplete(JSONObject values) {
			YYDebug.logfile(TAG, "QQ登录 doComplete");
			String openid = "";
			String access_token = "";
			String expires_in = "";
			try {
				// getString throws at the first missing key, leaving the later values empty. For
				// example, if "access_token" is absent, openid is set while access_token and
				// expires_in stay "".
				openid = values.getString("openid");
				access_token = values.getString("access_token");
				expires_in = values.getString("expires_in");
			} catch (Exception e) {
				e.printStackTrace();
				YYDebug.logfile(TAG, "doComplete error: " + e.toString());
			}

			// This check only logs; execution continues to the request below.
			if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(access_token) || TextUtils.isEmpty(expires_in)) {
				Log.i(TAG, "openid、access_token或者expires_in为空");
				YYDebug.logfile(TAG, "openid、access_token或者expires_in为空");
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("openid", openid);
			map.put("access_token", access_token);
			map.put("expires_in", expires_in);
			YYDebug.logfile(TAG, "doComplete map keys: " + map.keySet().toString());
			// Platform code 4 with the keys openid, access_token and expires_in.
			ClientLet.registerAndLoginBy3rdPlatform(4, map, qqRegisterResultListner);
			showProcessDialog();
		}

		@Override
		public void onError(UiError e) {
			YYDebug.logfile(TAG, "QQ登录 onError UiError=" + e.toString());
			// A dialog is shown first so the failure text has somewhere to appear; it closes after
			// 300 ms and the activity finishes with false.
			showProcessDialog();
			if (mDialog != null) {
				mDialogText.setText(getString(R.string.login_act_dialog_login_failed_text));
			}
			disappearDialog(300, false);
		}

		@Override
		public void onCancel() {
			YYDebug.logfile(TAG, "QQ登录 onCancel");
			showProcessDialog();
			if (mDialog != null) {
				mDialogText.setText(getString(R.string.login_act_dialog_login_cancel_text));
			}
			disappearDialog(300, false);
		}
	};

	/**
	 * Each call inflates a new view and replaces mDialog and mDialogText; disappearDialog
	 * dismisses whichever dialog is current.
	 */
	private void showProcessDialog() {
		YYDebug.logfile(TAG, "showProcessDialog");

		View v = getLayoutInflater().inflate(R.layout.loading_process_dialog_anim, null, false);
		mDialogText = (TextView) v.findViewById(R.id.text_loading);
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.getWindow().setDimAmount(0.0f);
		// The dialog cannot be dismissed by touch or back, so it closes only through
		// disappearDialog.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
		// Set after show(), which replaces the layout AlertDialog installs when it is shown.
		mDialog.getWindow().setContentView(v);
	}

	/**
	 * Sleeps for time milliseconds on a background thread, then dismisses the dialog and calls
	 * goBack on the main thread. Success paths pass 500 and failure paths pass 300.
	 */
	private void disappearDialog(final int time, final boolean loginStatus) {
		YYDebug.logfile(TAG, "disappearDialog");

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				goBack(loginStatus);
			}
		}.execute();
	}

	private void goBack(boolean loginStatus) {
		if (loginStatus) {
			// The same two flags that onLoginSus writes, set again here on a successful return.
			SpTools.putBoolean(getApplicationContext(), "follow_change", true);
			SpTools.putBoolean(getApplicationContext(), "follow_theme_change", true);
		}
		Intent i = new Intent();
		i.putExtra("loginStatus", loginStatus);
		// The caller reads the boolean extra "loginStatus" together with
		// Constant.RESULT_CODE_LOGIN.
		setResult(Constant.RESULT_CODE_LOGIN, i);
		finish();
		// Called after finish so this pair of animations applies to the closing transition.
		overridePendingTransition(R.anim.push_scale_in, R.anim.push_down_out);
	}

	/**
	 * mDialogText must already be set by showProcessDialog, which every path reaching here calls
	 * before its request.
	 */
	private void onLoginSus() {
		mDialogText.setText(getString(R.string.login_act_dialog_login_success_text));
		SharePrefMagager.setRunningStatus(getApplicationContext(), 4);
		SpTools.putBoolean(getApplicationContext(), "follow_change", true);
		SpTools.putBoolean(getApplicationContext(), "follow_theme_change", true);
	}

	/**
	 * Returns true only when it has started this activity for result. For example, after doLogout
	 * the status is 3, so on any channel other than "snapshort" it starts and returns true. With
	 * status 4 and an account type outside 0 to 2 it returns false.
	 */
	public static boolean loginIfNeeded(Activity activity, int requestCode) {
		boolean needShowLogin = false;
		Context applicationContext = activity.getApplicationContext();
		int mUserStatus = SharePrefMagager.loadRunningStatus(applicationContext);
		int mUserType = 0;
		try {
			// If reading the account type throws, mUserType stays 0, which counts as needing login
			// when the status is 4.
			mUserType = ConfigLet.getAccountType();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String tag = VersionChecker.readChannelFromApplication(applicationContext);
		Intent i = new Intent(activity, DXLoginActivity.class);

		if (mUserStatus != 4) {
			// On the "snapshort" channel the screen is never opened, whatever the status or
			// account type.
			if (!tag.equals("snapshort")) {
				activity.startActivityForResult(i, requestCode);
				activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
				needShowLogin = true;
			}
		} else if ((mUserType == 1 || mUserType == 2|| mUserType ==0) && !tag.equals("snapshort")) {
			activity.startActivityForResult(i, requestCode);
			activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
			needShowLogin = true;
		}

		return needShowLogin;
	}

}
