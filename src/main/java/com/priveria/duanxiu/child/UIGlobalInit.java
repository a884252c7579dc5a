/*
 * Runs the app's global startup in four stages: setup that needs no login and setup that needs a
 * logged-in account, each split into a main-thread part and a background part, with a static done
 * flag per stage. The background parts post their work to Daemon.handler() and, when it finishes,
 * set their flag and notify registered listeners on the main thread. initWithLoginUI reads the
 * stored running status: for 0 to 2 it registers or logs in a temporary account, and only status 4
 * lets the login stages run. resetForLogout clears the two login flags so those stages can run
 * again for the next account.
 */
package com.priveria.duanxiu.child;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.contacts.processor.FriendRequestHelper;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.image.YYImageManager;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.LogSender;
import com.priveria.duanxiu.diagnosis.NetworkReport;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.ExceptionCatcher;
import com.priveria.yy.sdk.util.RomProperty;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.HashMap;
import java.util.HashSet;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConstants;
import org.acra.ReportField;

public class UIGlobalInit {
	private static final String TAG = UIGlobalInit.class.getSimpleName();
	/**
	 * Each flag is set only after its stage's work has run, and the check at the top of each init
	 * method turns later calls into no-ops.
	 */
	private static boolean sIsInitWoLoginUIDone = false;
	private static boolean sIsInitWoLoginBgDone = false;
	private static boolean sIsInitWithLoginUIDone = false;
	private static boolean sIsInitWithLoginBgDone = false;
	/**
	 * True while a no-login background job is queued or running, so a second call before it
	 * finishes does not queue another one.
	 */
	private static boolean sIsInitWoLoginBgWorking = false;
	/**
	 * Listeners told when a background stage finishes; callers add and remove them, and the set is
	 * shared static state.
	 */
	private static HashSet<OnUIGlobalInitChangeListener> sListeners = new HashSet<OnUIGlobalInitChangeListener>();
	/**
	 * Main-looper handler that delivers listener callbacks and schedules delayed registration
	 * retries.
	 */
	private static Handler sUIHandler = new Handler(Looper.getMainLooper());

	public static interface OnUIGlobalInitChangeListener {
		void onUIGlobalInitChange();
	}

	public static boolean isInitWoLoginUIDone() {
		return sIsInitWoLoginUIDone;
	}

	public static boolean isInitWoLoginBgDone() {
		return sIsInitWoLoginBgDone;
	}

	public static boolean isInitWithLoginUIDone() {
		return sIsInitWithLoginUIDone;
	}

	public static boolean isInitWithLoginBgDone() {
		return sIsInitWithLoginBgDone;
	}

	public static void addListener(OnUIGlobalInitChangeListener l) {
		sListeners.add(l);
	}

	public static void removeListener(OnUIGlobalInitChangeListener l) {
		sListeners.remove(l);
	}

	private static void notifyListeners() {
		if (sListeners.isEmpty())
			return;
		// The set is copied so that changes to sListeners before or during the posted run cannot
		// disturb the loop or throw ConcurrentModificationException.
		final HashSet<OnUIGlobalInitChangeListener> tmp = new HashSet<OnUIGlobalInitChangeListener>(
				sListeners);
		// Posted rather than called directly because notifyListeners is reached from the Daemon
		// background thread.
		sUIHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnUIGlobalInitChangeListener l : tmp) {
					l.onUIGlobalInitChange();
				}
			}
		});
	}

	/**
	 * Only the login flags are cleared; the no-login setup stays done because it does not depend
	 * on the account.
	 */
	public static void resetForLogout() {
		sIsInitWithLoginUIDone = false;
		sIsInitWithLoginBgDone = false;
	}

	/**
	 * Runs on the caller's thread, starting each module with the application in the order below;
	 * the flag is set last, so if any init throws, the stage stays undone.
	 */
	public static void initWoLoginUI(final MyApplication application) {
		if (sIsInitWoLoginUIDone)
			return;
		Log.i(TAG, "init GUI modules");
		{ // YYImageManager
			YYImageManager.getInstance().init(application);
		}

		{ // DatabaseFactory
			YYCallDatabaseFactory.Init(application);
		}

		{ // Http
			VolleyHttpManager.getInstance().init(application);
		}

		{ // Contact pool
			ContactPool.getInstance().init(application);
		}

		{ // FriendRequest helper
			FriendRequestHelper.getInstance().init(application);
		}

		{ // init RomProperty
			RomProperty.init(application);
		}

		{ // distribution channel
			// The channel name is read from resources only for the debug log that follows.
			final String channem = application.getString(R.string.channelname);

			Log.d(TAG, "isRelease=" + YYDebug.RELEASE_VER + ", isDebug="
					+ YYDebug.DEBUG + ", channem=" + channem);
		}

		sIsInitWoLoginUIDone = true;
	}

	public static void initWoLoginBg(final MyApplication application) {
		if (sIsInitWoLoginBgDone || sIsInitWoLoginBgWorking)
			return;
		// Set before posting so that repeat calls return until the job has run.
		sIsInitWoLoginBgWorking = true;

		Daemon.handler().post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the background thread because the flag may have been set after
				// the post.
				if (sIsInitWoLoginBgDone) {
					sIsInitWoLoginBgWorking = false;
					return;
				}
				doInitWoLoginBg(application);
				// The done flag is set before listeners are notified, so a listener sees
				// isInitWoLoginBgDone() as true.
				sIsInitWoLoginBgDone = true;
				sIsInitWoLoginBgWorking = false;
				notifyListeners();
			}
		});
	}

	/**
	 * Sets up crash catching, network reporting and ACRA reporting, then runs the application's
	 * own background init last.
	 */
	private static void doInitWoLoginBg(MyApplication application) {
		Log.i(TAG, "doInitWoLoginBg");
		ExceptionCatcher.initForUIProcess(application);
		NetworkReport.init(application);
		ACRA.init(application);
		LogSender sender = new LogSender(application);
		// Crash reports go out through LogSender instead of ACRA's default sender.
		ACRA.getErrorReporter().setReportSender(sender);
		ACRAConfiguration acraConfiguration = new ACRAConfiguration(
				ACRA.getConfig());
		// default report fields plus the application log
		int id = 0;
		// One slot longer than the default list so the application log can be appended: with N
		// default fields, indexes 0 to N-1 hold them and index N holds APPLICATION_LOG.
		ReportField[] fields = new ReportField[ACRAConstants.DEFAULT_REPORT_FIELDS.length + 1];
		for (ReportField field : ACRAConstants.DEFAULT_REPORT_FIELDS)
			fields[id++] = field;
		fields[id] = ReportField.APPLICATION_LOG;
		acraConfiguration.setCustomReportContent(fields);
		ACRA.setConfig(acraConfiguration);

		application.doInitWoLoginBg();
	}

	public static void initWithLoginUI(MyApplication application) {
		Log.w(TAG, "[UIGlobalInit] initWithLoginUI enter"
				+ sIsInitWithLoginUIDone);
		if (sIsInitWithLoginUIDone == true) {
			return;
		}
		// Stored running status; the checks below treat 4 as logged in.
		int ret = SharePrefMagager.loadRunningStatus(application);

		switch (ret) {
		// No logged-in account: the "fistinfmapp" flag, set after a registration succeeds, chooses
		// between registering a new temporary account and logging in with the existing one.
		case 0:
		case 1:
		case 2:
			// register a temp account on first run, otherwise log in with it
			boolean registed = SpTools.getBoolean(application,
					"fistinfmapp", false);
			if (registed == false) {
				registerTempAccount(application);
				android.util.Log.i("TAG", "\u6ce8\u518c\u8d26\u53f7");
			} else {
				android.util.Log.i("TAG", "\u767b\u5f55\u8d26\u53f7");
				loginTempAccount(application);
			}
			break;
		// Status 3 only logs, then reaches the not-logged-in return below.
		case 3:
			android.util.Log.i("TAG", " \u767b\u5f55\u5df2\u6ce8\u9500\u7684\u8d26\u6237");
			break;
		case 4:
			// Stays 0 if the service is unbound; it is used only for the log line.
			int uid = 0;
			try {
				uid = ConfigLet.myUid();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			android.util.Log.i("TAG", "\u8d26\u6237:" + uid + "\u5df2\u767b\u5f55");
			break;
		default:
			android.util.Log.e("mark", "SplashActivity.showNextPage() unknown running status:"
						+ ret);
			break;
		}

		// Registration and login finish asynchronously, so this call still returns without setting
		// the flag; a later call made once the status is 4 completes the stage.
		if (ret != 4) {
			Log.w(TAG, "[UIGlobalInit] initWithLoginUI but not login");
			return;
		}
		initManagerClient(application);
		sIsInitWithLoginUIDone = true;
	}

	public static void initWithLoginBg(final MyApplication application) {
		if (sIsInitWithLoginBgDone)
			return;
		Daemon.handler().post(new Runnable() {
			@Override
			public void run() {
				if (sIsInitWithLoginBgDone)
					return;
				// The status is checked on the background thread; if not logged in, the flag stays
				// false and a later call can try again.
				int ret = SharePrefMagager.loadRunningStatus(application);
				if (ret != 4) {
					Log.w(TAG, "initWithLoginBg but not login");
					return;
				}
				doInitWithLoginBg(application);
				// An unbound-service exception is only printed, and the stage is still marked
				// done.
				try {
					doInitAfterYYBound(application);
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				sIsInitWithLoginBgDone = true;
				notifyListeners();
			}
		});
	}

	private static void doInitWithLoginBg(MyApplication application) {
		Log.i(TAG, "doInitWithLoginBg");
		// Friend requests are loaded before contacts, both on the Daemon thread.
		FriendRequestHelper.getInstance().loadAll();

		ContactPool.getInstance().loadAll();
	}

	private static void initManagerClient(MyApplication application) {
		
	}

	private static void doInitAfterYYBound(Context appContext)
			throws YYServiceUnboundException {
		Log.i(TAG, "doInitAfterYYBound");
	}

	/**
	 * Settings are kept per user: if the stored uid matches the current one, the saved values are
	 * pushed to ConfigLet, defaulting to true except night mode; otherwise the preferences are
	 * wiped, the new uid is stored and the defaults are pushed.
	 */
	private static void initSvcSetting(Context context)
			throws YYServiceUnboundException {
		SharedPreferences preferences = context.getSharedPreferences(
				"setting_pref",
				Context.MODE_PRIVATE);
		int userUid = preferences
				.getInt("setting_user_uid", 0);
		if (userUid == ConfigLet.myUid()) {
			boolean message_notification = preferences.getBoolean(
					"message_notification", true);
			boolean message_ring = preferences.getBoolean(
					"message_ring", true);
			boolean group_message_ring = preferences
					.getBoolean("group_message_ring",
							true);
			boolean message_vibrate = preferences.getBoolean(
					"message_vibrate", true);
			boolean group_message_vibrate = preferences.getBoolean(
					"group_message_vibrate", true);
			boolean show_detailed = preferences.getBoolean(
					"show_detail", true);
			boolean night_mode = preferences.getBoolean(
					"night_mode", false);
			// The one-to-one media call setting is always forced on, both in the preferences and
			// in ConfigLet.
			preferences
					.edit()
					.putBoolean("enable_1v1_media_call",
							true).commit();
			boolean enable_group_media_call = preferences.getBoolean(
					"enable_group_media_call", true);
			boolean enable_volume_tone = preferences.getBoolean(
					"enable_keypad_tone", true);
			ConfigLet.enableMessageNotify(message_notification);
			ConfigLet.enableMessageRing(message_ring);
			ConfigLet.enableGroupRing(group_message_ring);
			ConfigLet.enableMessageVibate(message_vibrate);
			ConfigLet.enableGroupVibate(group_message_vibrate);
			ConfigLet.enableMsgDetailed(show_detailed);
			ConfigLet.enableNightMode(night_mode);
			ConfigLet.enable1v1MediaCall(true);
			ConfigLet.enableGroupMediaCall(enable_group_media_call);
			ConfigLet.enableKeypadTone(enable_volume_tone);
		} else {
			// settings belong to another user: reset them to the defaults
			preferences.edit().clear().commit();
			// The uid is written after the clear, so no value from the earlier user survives.
			preferences.edit()
					.putInt("setting_user_uid", ConfigLet.myUid())
					.commit();

			ConfigLet.enableMessageNotify(true);
			ConfigLet.enableMessageRing(true);
			ConfigLet.enableGroupRing(true);
			ConfigLet.enableMessageVibate(true);
			ConfigLet.enableGroupVibate(true);
			ConfigLet.enableMsgDetailed(true);
			ConfigLet.enableNightMode(false);
			ConfigLet.enable1v1MediaCall(true);
			ConfigLet.enableGroupMediaCall(true);
			ConfigLet.enableKeypadTone(true);
		}
	}

	/**
	 * The retry counter starts at 1 and is raised before each check: the first failure retries
	 * after 2 × 5000 = 10000 ms, and the eighth retries after 9 × 5000 = 45000 ms; once the count
	 * reaches 10, no retry is scheduled.
	 */
	private static int REG_TRY_REGISTER_TEMP_UID_CNT = 1;
	private static int REG_TRY_REGISTER_TEMP_UID_MAXCNT = 10;
	private static int REG_TRY_REGISTER_TEMP_UID_MSG_DELAY = 5000;

	private static void loginTempAccount(final MyApplication application) {
		// The login name is the decimal string form of Tools.getUid().
		final String userName = String.valueOf(Tools.getUid());
		ClientLet.loginLinkdDirectly(userName, new IResultListener() {
			@Override
			public void onOpFailed(int error) throws RemoteException {
				android.util.Log.i(TAG, "login with error " + error);

			}

			@Override
			public void onOpSuccess() throws RemoteException {
				int uid = 0;
				try {
					// On success the stored IMSI is set to 0 and the uid is read only for logging.
					ConfigLet.setLoginIMSI(application, 0L);
					uid = ConfigLet.myUid();
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				Log.i("mark", "loginTempAccount sus, uid is " + uid);
			}

			@Override
			public IBinder asBinder() {
				return null;
			}
		});
	}

	private static void registerTempAccount(final MyApplication application) {
		// Registration uses fixed values: number 0, empty params, response type 2 and the child
		// role type.
		Long number = new Long("0");
		HashMap<String, String> params = new HashMap<String, String>();
		int respType = 2;
		int roletype = SDKUserData.roletype_child;
		ClientLet.registerPhoneAndLogin(number, false,
				params, respType, roletype, new IResultListener() {
					@Override
					public IBinder asBinder() {
						return null;
					}

					public void onOpSuccess() throws RemoteException {						
						// Status 4 and the "fistinfmapp" flag make later starts take the login
						// path instead of registering again.
						SharePrefMagager.setRunningStatus(application,
								4);
						SpTools.putBoolean(application,
								"fistinfmapp", true);
						android.util.Log.i(TAG, "register success!");
					}

					public void onOpFailed(int errCode)
							throws RemoteException {
						REG_TRY_REGISTER_TEMP_UID_CNT++;
						android.util.Log.i(TAG, "register failed:" + errCode
								+ ",trycnt:" + REG_TRY_REGISTER_TEMP_UID_CNT);
						YYDebug.logfile(TAG, "register failed:" + errCode
								+ ",trycnt:" + REG_TRY_REGISTER_TEMP_UID_CNT);
						// Error 28 switches to logging in with the temporary account instead of
						// retrying registration.
						if (errCode == 28) {
							loginTempAccount(application);
						} else {
							// retry with a growing delay
							if (REG_TRY_REGISTER_TEMP_UID_MAXCNT > REG_TRY_REGISTER_TEMP_UID_CNT) {
								// Each retry is scheduled on the main looper, and each delay is
								// longer than the one before.
								sUIHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										registerTempAccount(application);
									}
								}, REG_TRY_REGISTER_TEMP_UID_MSG_DELAY
										* REG_TRY_REGISTER_TEMP_UID_CNT);
							}
						}
					}
				});
	}
}
