/*
 * Launch screen that decides when to move on to the parent home screen. onCreate wires the signup
 * and login buttons, arms a 10-second watchdog, runs doInit (shortcut check, kick-off notice,
 * version record) and makes a first attempt through mShowNextRun. That runnable proceeds only once
 * global background init is done, so it is retried from onUIGlobalInitChange and onYYCreate.
 * showNextPage then posts message 0, and 1800 ms later the handler calls getHome, which starts
 * ParentActivity and finishes. onYYCreate cancels the watchdog, and onDestroy cancels both the
 * watchdog and any pending message.
 */
package com.priveria.duanxiu.child.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.login.FillPhoneNumberActivity;
import com.priveria.duanxiu.child.login.LoginByAllActivity;
import com.priveria.duanxiu.child.login.UserRegisterInfo;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYError;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.util.AsyncTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "SplashActivity";
	public static final String EXTRA_SHARE_CONTENT = "ExtraShareContent";
	public static final String EXTRA_DIAL_FLAG = "ExtraDialFlag";
	public static final String EXTRA_DIAL_ACTION = "ExtraDialAction";

	/** 记录当前程序版本 */
	public static final String LAUNCH_CONFIG_FILE_NAME = "LaunchConfig";
	/**
	 * Keys in the LaunchConfig preferences. CONFIG_FILE_NOT_EXIST is the default read back when no
	 * version name has been stored yet.
	 */
	public static final String APP_VERSION_NAME = "AppVersionName";
	public static final String FIRST_LAUNCH = "FirstLaunch";
	public static final String CONFIG_FILE_NOT_EXIST = "ConfigFileNotExist";
	private Button mBtnSignup;
	private Button mBtnLogin;
	private boolean mIsShareContent = false;
	private boolean mIsDial = false;
	private UserRegisterInfo mRegisterInfo = new UserRegisterInfo();
	private String passwdMd5 = "";

	/**
	 * 10 * 1000 = 10 000 ms, counted from onCreate, for the service to bind before the watchdog
	 * kills both processes.
	 */
	private static final long WATCHDOG_INTERVAL = 10 * 1000;
	/**
	 * Runs from onCreate, onUIGlobalInitChange and onYYCreate; once background init is done the
	 * first of them posts the delayed getHome message, and later runs find it pending or done.
	 */
	private Runnable mShowNextRun = new Runnable() {
		@Override
		public void run() {
			if (isUIGlobalBgInitDone()) {
				showNextPage();
			}
		}
	};
	private Runnable mWatchDog = new Runnable() {
		@Override
		public void run() {
			// Does nothing once the activity is finished. Otherwise it stops the bound service,
			// then kills the service process and finally this one.
			if (!isFinished()) {
				Log.e("mark", "### [watchdog]bind YYService timeout, killing.");
				ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// Checks at most 200 running services and keeps the first whose class name is
				// YYService.
				List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(200);
				ActivityManager.RunningServiceInfo svc = null;
				for (ActivityManager.RunningServiceInfo info : services) {
					if (TextUtils.equals(YYService.class.getName(), info.service.getClassName())) {
						svc = info;
						break;
					}
				}
				if (null != svc) {
					Log.e("mark", "### found YYService-> pid:" + svc.pid + ",process:" + svc.process + ",clientCount:"
							+ svc.clientCount + ",clientPack:" + svc.clientPackage + "," + svc.started + ","
							+ svc.restarting);
					// Unbinding and stopping run only when the service was found in the list.
					YYGlobals.unbindAndStop(MyApplication.getContext());
				}
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
				if (processes != null) {
					// Kills every process with the service process name, not just the first one
					// found.
					for (ActivityManager.RunningAppProcessInfo info : processes) {
						if (TextUtils.equals(info.processName, "com.priveria.duanxiu:service")) {
							Log.e("mark", "### got service pid:" + info.pid + ",pkgs:" + Arrays.toString(info.pkgList));
							android.os.Process.killProcess(info.pid);
						}
					}
				}
				Log.e("mark", "### killing my self:" + android.os.Process.myPid());
				// Killing itself comes last, so the service cleanup above has already run.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			getHome();
			super.handleMessage(msg);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the watchdog and any pending getHome message, so neither acts on a destroyed
		// activity.
		mUIHandler.removeCallbacks(mWatchDog);
		handler.removeMessages(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("mark", "SplashActivity#onCreate(),taskId:" + getTaskId());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.layout_splash);
		mBtnSignup = (Button) findViewById(R.id.btn_signup);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnSignup.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		// Kill the service and this process if the service isn't bound in time;
		// onYYCreate() cancels this.
		mUIHandler.postDelayed(mWatchDog, WATCHDOG_INTERVAL);
		doInit();
		mShowNextRun.run();
	}

	private void doInit() {
		new CheckShortcutTask().execute();
		// On a kick-off, TELEPHONE_UNBIND shows the phone-unbind message and every other reason
		// shows the generic kick-off message. The flag file is then cleared so the notice appears
		// once, and the running status becomes 3.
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
			}
			Toast.makeText(this, kickMsg, Toast.LENGTH_SHORT).show();
			YYClient.clearKickFlagFile(this);
			SharePrefMagager.setRunningStatus(this, 3);
		}
		checkAndReportUpdateEvent();
	}

	/**
	 * Registers as a listener before starting either init, so a completion is delivered to
	 * onUIGlobalInitChange. Each init starts only if it is not already done.
	 */
	@Override
	protected void showInitingIfNeed() {
		// no need to show initing progress.
		if (!isUIGlobalBgInitDone()) {
			UIGlobalInit.addListener(this);
		}
		if (!UIGlobalInit.isInitWoLoginUIDone()) {
			UIGlobalInit.initWoLoginUI(MyApplication.instance());
		}
		if (!UIGlobalInit.isInitWoLoginBgDone()) {
			UIGlobalInit.initWoLoginBg(MyApplication.instance());
		}
	}

	@Override
	public void onUIGlobalInitChange() {
		// The listener is removed once background init is done, so later change events don't
		// trigger this again.
		if (isUIGlobalBgInitDone()) {
			UIGlobalInit.removeListener(this);
			mShowNextRun.run();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, final android.view.KeyEvent event) {
		// Back finishes only on the first press event; key-repeat events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onYYCreate() {
		super.onYYCreate();
		mIsShareContent = getIntent().getBooleanExtra(EXTRA_SHARE_CONTENT, false);
		mIsDial = getIntent().getBooleanExtra(EXTRA_DIAL_FLAG, false);
		// The service is bound by now, so the watchdog is no longer needed.
		mUIHandler.removeCallbacks(mWatchDog);
		mShowNextRun.run();
	}

	/**
	 * Static so the guide screen can reuse it. If the service is unbound, the call that throws
	 * stops the saves after it.
	 */
	public static void saveLoginedInfo(UserRegisterInfo info, String passwdMd5) throws YYServiceUnboundException {
		ConfigLet.setNickName(info.nickName);
		ConfigLet.setPhoneNo(info.phoneNo);
		ConfigLet.setPasswordMd5(passwdMd5);
		ConfigLet.bindStatus();
	}

	private void showNextPage() {
		SharePrefMagager.loadRunningStatus(SplashActivity.this);
		try {
			ConfigLet.myUid();
			ConfigLet.phoneNo();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		// The finished check keeps a call that arrives after getHome from queueing a second launch
		// of the home screen.
		if (!handler.hasMessages(0) && !isFinished()) {
			handler.sendEmptyMessageDelayed(0, 1800);
		}
	}

	@Override
	public void onClick(View v) {
		// Signup opens the phone-number screen in signup mode and login opens the login screen;
		// the splash is not finished, so it stays in the back stack.
		if (v.getId() == R.id.btn_signup) {
			Intent intent = new Intent(this, FillPhoneNumberActivity.class);
			
			intent.putExtra("extra_operation", FillPhoneNumberActivity.OPERATION_SIGNUP);
			
			startActivity(intent);
		} else if (v.getId() == R.id.btn_login) {
			Intent intent = new Intent(this, LoginByAllActivity.class);
			startActivity(intent);
		}
	}

	public void getHome() {
		Intent intent = new Intent(this, ParentActivity.class);
		startActivity(intent);
		finish();
		// The fade transition is set right after startActivity and finish, as
		// overridePendingTransition requires.
		this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out_1000);
	}

	/**
	 * Same direct login as on the guide screen, except that a failure also passes the error code,
	 * as text, to statisticsLoginTempAccountFailed.
	 */
	private void loginTempAccount() {

		String name = "";
		ClientLet.loginLinkdDirectly(name, new IResultListener() {
			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onOpSuccess() throws RemoteException {

				try {
					ConfigLet.setLoginIMSI(SplashActivity.this.getApplicationContext(), 0);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						try {
							ConfigLet.myUid();
						} catch (YYServiceUnboundException e) {
							e.printStackTrace();
						}
						FragmentTabs.startMainUiAfterLogin(SplashActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onOpFailed(final int code) throws RemoteException {
				hideProgress();
				Log.i(TAG, "login with error " + code);
				if (code == YYError.USER_AUTH_FAIL) {
					showCommonAlert(0, R.string.user_or_pwd_err, null);
				} else {
					showCommonAlert(0, ResUtil.error2String(SplashActivity.this, code), null);
				}
				statisticsLoginTempAccountFailed(code + "");

			}
		});
	}

	private void statisticsLoginTempAccountFailed(String code) {

		long logTime = System.currentTimeMillis();
		long appId = 0;
		long uid = 0;
		try {
			appId = ConfigLet.appId();

			// The mask keeps the low 32 bits as a non-negative long, so a uid read as -1 becomes
			// 4294967295.
			uid = ConfigLet.myUid() & 0xFFFFFFFFL;
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Asks the launcher, through its install-shortcut broadcast, for a home-screen shortcut that
	 * reopens this activity as the launcher entry; duplicate=false asks it not to add a second
	 * one.
	 */
	private void createShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, SplashActivity.class);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	/**
	 * Reads FIRST_LAUNCH with a default of true. Once it is false, the task returns true and
	 * nothing happens. On the first launch it stores false and returns false, so onPostExecute
	 * creates the shortcut once for as long as the stored preferences last.
	 */
	private class CheckShortcutTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... in) {
			SharedPreferences configFile = getSharedPreferences(LAUNCH_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
			Boolean firstLaunchOfThisInstall = configFile.getBoolean(FIRST_LAUNCH, true);
			if (!firstLaunchOfThisInstall) {
				return true;
			} else {
				SharedPreferences.Editor editor = configFile.edit();
				editor.putBoolean(FIRST_LAUNCH, false);
				// commit blocks until the value is written; here it runs on the background thread.
				editor.commit();
				return firstLaunchOfThisInstall ? false : true;
			}
		}

		@Override
		protected void onPostExecute(Boolean exist) {
			if (!exist) {
				createShortcut();
			}
		}

		@Override
		protected String getTaskFlag() {
			return "SplashActivity##checkShortcutTask";
		}
	}

	/**
	 * Registers a temporary account in the child role with phone 0 and empty info. On success it
	 * saves the empty nickname and password, sets the running status to 4 and opens the main tabs.
	 * On failure it toasts the mapped error.
	 */
	private void saveLoginedInfo() {

		Long phoneTemp = new Long(""+0);
		HashMap<String, String> infos = new HashMap<String, String>();
		
		mRegisterInfo.nickName = "";

		ClientLet.registerPhoneAndLogin(phoneTemp, false, infos, 2, SDKUserData.roletype_child, new IResultListener() {
			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onOpSuccess() throws RemoteException {
				try {
					saveLoginedInfo(mRegisterInfo, passwdMd5);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				SharePrefMagager.setRunningStatus(SplashActivity.this, 4);
				hideProgress();
				FragmentTabs.startMainUiAfterLogin(SplashActivity.this);
			}

			@Override
			public void onOpFailed(final int error) throws RemoteException {
				hideProgress();
				Toast.makeText(SplashActivity.this, ResUtil.error2String(SplashActivity.this, error),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Keeps the stored version name in step with the installed one. When nothing is stored, the
	 * sentinel default is read back and the current version is written; after that, the stored
	 * value is rewritten only when it differs from the installed version name.
	 */
	private void checkAndReportUpdateEvent() {
		Context context = this.getBaseContext();
		JSONObject jsonObject = new JSONObject();
		SharedPreferences configFile = getSharedPreferences(LAUNCH_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
		String apkVersionName = null;
		String packageName = context.getApplicationInfo().packageName;
		try {
			apkVersionName = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String curVersionName = configFile.getString(APP_VERSION_NAME, CONFIG_FILE_NOT_EXIST);
		if (curVersionName.equals(CONFIG_FILE_NOT_EXIST)) {

			// first install
			SharedPreferences.Editor editor = configFile.edit();
			editor.putString(APP_VERSION_NAME, apkVersionName);
			editor.commit();

		} else {

			if (!apkVersionName.equals(curVersionName)) {
				// updated
				SharedPreferences.Editor editor = configFile.edit();
				editor.putString(APP_VERSION_NAME, apkVersionName);
				editor.commit();
			}
		}
	}

}
