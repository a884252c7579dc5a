/*
 * Checks a server for a newer app version and prompts the user to upgrade. checkVersion reads the
 * installed version, picks a release or snapshot lookup from the channel meta-data, and its
 * callback passes the result to handleCheckVersionSucceed. That method stores the server version,
 * compares versions and opens a forced or optional dialog through one of the show overloads.
 * mStatus records progress through these steps, and the SharedPreferences file
 * CLIENT_VERSION_CHRECK holds the last reminder time that limits reminders to one per 12 hours.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.FragmentTabs;
import com.priveria.duanxiu.child.mysetting.update.UpdateManager;
import com.priveria.duanxiu.view.UpdateAlertDialog;
import com.priveria.yy.sdk.config.AppVersion;
import com.priveria.yy.sdk.config.YYConfig;

public class VersionChecker {
	
	private final static String TAG = "VersionChecker";
	
	/**
	 * Name of the private preferences file; the three constants below are keys inside it.
	 */
	public static final String CLIENT_VERSION_CHRECK = "CLIENT_VERSION_CHRECK";
	public static final String CLIENT_CHECK_MILLIS = "CLIENT_CHECK_MILLIS";
	public static final String LATEST_VERSION_CODE_ON_SERVER = "LATEST_VERSION_CODE_ON_SERVER";
	public static final String LATEST_VERSION_NAME_ON_SERVER = "LATEST_VERSION_NAME_ON_SERVER";
	
	/**
	 * Progress values held in mStatus and exposed through getStatus; a run moves from CHECKING to
	 * CHECK_DONE or FAILED, then possibly to DIALOG, UPDATE or DISMISSED.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_CHECKING = 1;
	public static final int STATUS_CHECK_DONE = 2;
	public static final int STATUS_DIALOG = 3;
	public static final int STATUS_DISMISSED = 4;
	public static final int STATUS_LATEST = 5;
	public static final int STATUS_UPDATE = 6;
	public static final int STATUS_FAILED = 7;

	public static final int LATEST_VERSION = -1;

	/**
	 * 12 * 3600 * 1000 = 43,200,000 ms, which is 12 hours and fits in int arithmetic before
	 * widening to long.
	 */
	public static final long VERSION_CHECK_INTERVAL = 12 * 3600 * 1000;
	
	private Context mContext;
	private BaseActivity mActivity;
	private CheckVersionListener mListener;
	private UpdateAlertDialog mUpgradeDlg = null;

    private int mStatus = STATUS_NONE;
    /**
     * Defaults to true, in which case the optional-upgrade dialog appears on every check
     * regardless of the 12-hour interval.
     */
    private boolean mAlwaysNotify = true;
    
    /**
     * The cast requires the context to be a BaseActivity, else a ClassCastException is thrown;
     * both fields then refer to the same object.
     */
    public VersionChecker(Context context) {
        mContext = context;
        mActivity = (BaseActivity) context;
    }

    public void setListener(CheckVersionListener listener) {
        mListener = listener;
    }
    
    public void setAlwaysNotify(boolean alwaysNotify) {
  	  mAlwaysNotify = alwaysNotify;
    }

    public int getStatus() {
    	return mStatus;
    }

    /**
     * 是否需要通知用户更新：支持用户在一段时间内不再更新提醒
     */
    public static boolean needNotifyUpdate(Context context) {
  	  // Reads the time last written by saveCheckTime or by the later button in the optional
  	  // dialog.
  	  SharedPreferences sp = context.getSharedPreferences(CLIENT_VERSION_CHRECK, Context.MODE_PRIVATE);
  	  long last_check = sp.getLong(CLIENT_CHECK_MILLIS, 0);
  	  long currentInterval = System.currentTimeMillis() - last_check;
  	  long checkInterval = VERSION_CHECK_INTERVAL;

  	  // A stored 0 means never checked or explicitly reset; e.g. last check at T and now T+11h
  	  // gives 39,600,000 < 43,200,000, so false, while at T+12h it returns true.
  	  if (last_check == 0 || currentInterval >= checkInterval)
  		  return true;
  	  else
  		  return false;
    }

    public static void saveCheckTime(Context context, long time) {
  	  SharedPreferences sp = context.getSharedPreferences(CLIENT_VERSION_CHRECK, Context.MODE_PRIVATE);
  	  SharedPreferences.Editor editor = sp.edit();
  	  editor.putLong(CLIENT_CHECK_MILLIS, time);
  	  // commit writes synchronously, so a following needNotifyUpdate sees the new time; passing 0
  	  // forces the next check to notify.
  	  editor.commit();
    }

    public static PackageInfo getAppVersion(Context context) {
  	  PackageInfo packageInfo = null;
  	  try {
  		  packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
  				  PackageManager.GET_CONFIGURATIONS);
  	  } catch (PackageManager.NameNotFoundException e) {
  		  e.printStackTrace();
  	  }
  	  // Null when the package lookup throws, so callers must handle null.
  	  return packageInfo;
    }

	public static String readChannelFromApplication(Context cx) {
		// "official" remains only if the lookup throws; otherwise the UMENG_CHANNEL meta-data
		// value is returned as is.
		String CHANNEL = "official";
		try {
			ApplicationInfo ai = cx.getPackageManager().getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
			CHANNEL = ai.metaData.getString("UMENG_CHANNEL");
			Log.e(TAG, "UMENG_CHANNEL=" + CHANNEL);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return CHANNEL;
	}

    public void checkVersion() {
  	  int versionCode = 0;
  	  String versionName = "";
  	  try {
  	      PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
  	    		  PackageManager.GET_CONFIGURATIONS);
  	      versionCode = pi.versionCode;
  	      versionName = pi.versionName;
  	  } catch (PackageManager.NameNotFoundException e) {
	  	  e.printStackTrace();
	  	  // Fails without contacting the server, since no local version is known to compare
	  	  // against.
	  	  mStatus = STATUS_FAILED;
		  if (mListener != null) {
			  mListener.onCheckVersionFailed();
		  }
	  	  return;
  	  }
  	  mStatus = STATUS_CHECKING;

	  String channel = readChannelFromApplication(mContext);
	  Log.e(TAG, "channel:" + channel + ",versionName:" + versionName + ",versionCode:" + versionCode);
	  // Channels containing "snapshort" use the snapshot lookup; all others use the release
	  // lookup, with identical callbacks.
	  if (!channel.contains("snapshort")) {
		  SnapshotUpdateUtil.checkReleaseVersion(channel, versionName, new SnapshotUpdateUtil.ICheckSnapVersionListener() {
			  @Override
			  public void onCheckSucceed(final AppVersion appVersion) {
				  // Status is set before the finishing check, so getStatus reflects the outcome
				  // even when no dialog or listener call follows.
				  mStatus = STATUS_CHECK_DONE;
				  if (mActivity.isFinished() || mActivity.isFinishing()) {
					  return;
				  }
				  // Runs before the listener, so the listener sees stored server values and an
				  // mStatus already moved to DIALOG or FAILED.
				  handleCheckVersionSucceed(appVersion);
				  if (mListener != null) {
					  if (appVersion == null)
						  mListener.onCheckVersionFailed();
					  else
						  mListener.onCheckVersionSuccess(appVersion.getVersionCode());
				  }
			  }

			  @Override
			  public void onCheckFailed() {
				  mStatus = STATUS_FAILED;
				  if (mActivity.isFinished() || mActivity.isFinishing()) {
					  return;
				  }
				  if (mListener != null) {
					  mListener.onCheckVersionFailed();
				  }
			  }
		  });
	  } else {
		  SnapshotUpdateUtil.checkSnapshotVersion(channel, versionName, new SnapshotUpdateUtil.ICheckSnapVersionListener() {
			  @Override
			  public void onCheckSucceed(final AppVersion appVersion) {
				  mStatus = STATUS_CHECK_DONE;
				  if (mActivity.isFinished() || mActivity.isFinishing()) {
					  return;
				  }
				  handleCheckVersionSucceed(appVersion);
				  if (mListener != null) {
					  if (appVersion == null)
						  mListener.onCheckVersionFailed();
					  else
						  mListener.onCheckVersionSuccess(appVersion.getVersionCode());
				  }
			  }

			  @Override
			  public void onCheckFailed() {
				  mStatus = STATUS_FAILED;
				  if (mActivity.isFinished() || mActivity.isFinishing()) {
					  return;
				  }
				  if (mListener != null) {
					  mListener.onCheckVersionFailed();
				  }
			  }
		  });
	  }
    }

    private void handleCheckVersionSucceed(final AppVersion appVersion) {
		// A null result stores nothing; the callback still reports it to the listener as a
		// failure.
		if (appVersion == null) {
			mStatus = VersionChecker.STATUS_FAILED;
			return;
		}
	     final SharedPreferences sp = mContext.getSharedPreferences(CLIENT_VERSION_CHRECK, Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = sp.edit();
	     // Stored before any comparison so the latest server version is kept even when no dialog
	     // appears.
	     editor.putInt(LATEST_VERSION_CODE_ON_SERVER, appVersion.getVersionCode());
	     editor.putString(LATEST_VERSION_NAME_ON_SERVER, appVersion.getVersionName());
	     editor.commit();
	     
	     String explain = appVersion.getExplain();
		 if (explain == null) {
			 explain = "";
		  }

		  // The comparison uses YYConfig's version code rather than the PackageInfo code read in
		  // checkVersion.
		  final int curVersionCode = YYConfig.getAppVersionCode(mContext);
		  //有升级
		  if (curVersionCode < appVersion.getVersionCode()) {
			  final UpdateManager updateManager = UpdateManager.getInstance(mContext);
			  //检测是否有补丁更新
			  final AppVersion.PatchInfo patchInfo = updateManager.checkPatchCondition(appVersion, curVersionCode);
			  if (patchInfo != null && !TextUtils.isEmpty(patchInfo.getPatchSizeText())) {
				  // The patch size line is appended with an HTML break because explain is later
				  // rendered through Html.fromHtml.
				  explain += "<br> " + mContext.getString(R.string.patch_download_tip, patchInfo.getPatchSizeText());
			  }
			  // 版本过低
			  if (curVersionCode < appVersion.getMiniVersionCode()) {
				  // Below the minimum version: resetting the saved time to 0 and the tab timestamp
				  // makes the next check prompt again.
				  VersionChecker.saveCheckTime(mContext, 0);
				  FragmentTabs.sLastCheckUpdate = 0;

					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.btn_positive) {
								mStatus = STATUS_UPDATE;
								// Installs an already available package when checkToInstall
								// succeeds; otherwise starts a download and shows a toast only if
								// it started.
								if (!updateManager.checkToInstall(appVersion, curVersionCode)) {
									if (updateManager.downloadNewVersion(appVersion, patchInfo)) {
										Toast.makeText(mContext, R.string.download_on_back, Toast.LENGTH_LONG).show();
									}
								}
							}
							// Every click in the forced dialog dismisses it and then finishes the
							// activity, whether or not an update began.
							mUpgradeDlg.dismiss();
							if (mContext instanceof BaseActivity) {
								((BaseActivity) mContext).finish();
							}
						}
					};
					DialogInterface.OnKeyListener keyEvent = new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Returning false leaves keys to the dialog, which show makes
							// non-cancelable so back does not close it.
							return false;
						}
					};

					mStatus = STATUS_DIALOG;
					show(R.string.version_too_low, Html.fromHtml(explain), R.string.update_now, clickListener, keyEvent, mDismissListener);
				} else { // 正常升级
					  long cur = System.currentTimeMillis();
					  FragmentTabs.sLastCheckUpdate = cur;
					  boolean needNotify = VersionChecker.needNotifyUpdate(mContext);
					  // The time is saved whenever the optional dialog is shown, restarting the
					  // 12-hour interval.
					  if (mAlwaysNotify || needNotify) {
						  // save check time
						  VersionChecker.saveCheckTime(mContext, cur);

						  View.OnClickListener clickListener = new View.OnClickListener() {
							  @Override
							  public void onClick(View v) {
								  if (v.getId() == R.id.btn_positive) {
									  mStatus = STATUS_UPDATE;
									  if (!updateManager.checkToInstall(appVersion, curVersionCode)) {
										  if (updateManager.downloadNewVersion(appVersion, patchInfo)) {
											  Toast.makeText(mContext, R.string.download_on_back, Toast.LENGTH_LONG).show();
										  }
									  }
								  }
								  if (v.getId() == R.id.btn_negative) {
									  // Choosing later records the current time again, so
									  // needNotifyUpdate stays false for the next 12 hours.
									  mStatus = STATUS_DISMISSED;
									  long currentTime = System.currentTimeMillis();
									  SharedPreferences.Editor editor = sp.edit();
									  editor.putLong(CLIENT_CHECK_MILLIS, currentTime);
									  editor.commit();
								  }
								  mUpgradeDlg.dismiss();
							  }
						  };
						  mStatus = STATUS_DIALOG;
						  show(R.string.new_version_detected, appVersion.getVersionName(), Html.fromHtml(explain), R.string.update_now, R.string.update_later, clickListener, mDismissListener);
					  }
				  }
			  } else { // 已是最新
				  // Already current: records the check time so the next reminder waits the full
				  // interval.
				  long cur = System.currentTimeMillis();
				  FragmentTabs.sLastCheckUpdate = cur;
				  VersionChecker.saveCheckTime(mContext, cur);
			  }
    }

    public interface CheckVersionListener {
  	  /**
  	   * @param serverVersionCode
  	   *            Latest version code on the server
  	   */
		void onCheckVersionSuccess(int serverVersionCode);

		void onCheckVersionFailed();
	}

    DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
  	  @Override
  	  public void onDismiss(DialogInterface dialog) {
  		  // Only DIALOG or CHECKING become DISMISSED, so UPDATE set by a positive click before
  		  // dismiss() is kept.
  		  if (mStatus == STATUS_DIALOG || mStatus == STATUS_CHECKING) {
  			  mStatus = STATUS_DISMISSED;
  		  }
  	  }
    };

    private void show(int titleResId, CharSequence msg, int posTxtResId, View.OnClickListener clickListener, DialogInterface.OnKeyListener keyEvent, DialogInterface.OnDismissListener dismiss) {
  	  // One dialog instance is reused by both overloads; whichever overload creates it first fixes
  	  // its constructor form.
  	  if (mUpgradeDlg == null) {
		  mUpgradeDlg = new UpdateAlertDialog(mContext);
  		}
  	  // If a dialog is already visible the call changes nothing, so a later result cannot replace
  	  // its content.
  	  if (!mUpgradeDlg.isShowing()) {
  		  if (titleResId != 0)
  			  mUpgradeDlg.setTitle(mContext.getText(titleResId));
  		  mUpgradeDlg.setMessage(msg);
  		  mUpgradeDlg.setMessageGravity(Gravity.CENTER_VERTICAL);
  		  mUpgradeDlg.setPositiveButton(mContext.getString(posTxtResId), clickListener);
  		  mUpgradeDlg.setOnKeyListener(keyEvent);
  		  mUpgradeDlg.setOnDismissListener(dismiss);
  		  mUpgradeDlg.setCancelable(false);
		  mUpgradeDlg.setCanceledOnTouchOutside(false);
  		  mUpgradeDlg.show();
  	  }
    }

	/**
	 * Unlike the other overload this one sets no key listener and does not call setCancelable; a
	 * zero title or empty version name leaves those fields as previously set.
	 */
	private synchronized void show(int titleResId, String versionName, CharSequence msg, int posTxtResId, int nagTxtResId, View.OnClickListener clickListener, DialogInterface.OnDismissListener dismiss) {
		if (mUpgradeDlg == null) {
			mUpgradeDlg = new UpdateAlertDialog(mContext, 1);
		}
		if (!mUpgradeDlg.isShowing()) {
			if (titleResId != 0)
				mUpgradeDlg.setTitle(mContext.getText(titleResId));
			if (!TextUtils.isEmpty(versionName)) {
				mUpgradeDlg.setVersionName(versionName);
			}
			mUpgradeDlg.setMessage(msg);
			mUpgradeDlg.setMessageGravity(Gravity.CENTER_VERTICAL);
			mUpgradeDlg.setPositiveButton(mContext.getString(posTxtResId), clickListener);
			mUpgradeDlg.setOnDismissListener(dismiss);
			mUpgradeDlg.setCanceledOnTouchOutside(false);
			mUpgradeDlg.show();
		}
	}
}
