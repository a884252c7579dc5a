/*
 * Checks for a newer app version through VersionChecker, either 5 seconds after
 * parentUpdataVersion or at once after checkVersion, by posting a message to a Handler that starts
 * the check. mCheckStatus goes from CHECK_INIT to CHECK_START when a check is posted, to
 * CHECK_ACTION when it runs, and back to CHECK_INIT when a result arrives or the progress dialog
 * is cancelled. A result callback acts only if its getAndSet finds CHECK_ACTION. The delayed path
 * only logs, while the immediate path toasts either the latest-version or the failure message.
 */
package com.priveria.duanxiu.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.mysetting.update.UpdateManager;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.util.Daemon;

import java.util.concurrent.atomic.AtomicInteger;

public class UpdataVersion {
	private final int UPDATE_MSG = 5;
	private final int UPDATE_MSG_DELAY = 5000;
	private final int CHECK_VERSION = 6;
	/**
	 * Static, so it holds the version code from the most recent successful check across all
	 * instances.
	 */
	public static int version_Code = 0;
	BaseActivity mContext;
	private Toast mToast;
	long currentTime;

	public UpdataVersion(BaseActivity context) {
		this.mContext = context;
	}
	

	public UpdataVersion(BaseActivity context,long currentTime) {
		this.mContext = context;
		this.currentTime = currentTime;
	}
	/**
	 * currentTime is set only by the two-argument constructor; after the one-argument constructor
	 * this stores 0.
	 */
	public void setUpDataTime(){
		SpTools.putLong(mContext, "updataVersion", currentTime);
	}
	private static final int CHECK_INIT = 0;
	private static final int CHECK_START = 1;
	private static final int CHECK_ACTION = 2;

	private ProgressDialog mCheckProgressDlg = null;
	private AtomicInteger mCheckStatus = new AtomicInteger(CHECK_INIT);

	public void parentUpdataVersion() {
		// While a download runs nothing is scheduled, and a check already in CHECK_START or
		// CHECK_ACTION is not scheduled again.
		if (UpdateManager.getInstance(mContext).isDownloading()) {
			Toast.makeText(mContext, R.string.setting_about_update_downloading,
					Toast.LENGTH_SHORT).show();
		} else {
			if (mCheckStatus.get() == CHECK_INIT) {
				mCheckStatus.set(CHECK_START);
				Message msg = mHandler.obtainMessage(UPDATE_MSG);
				mHandler.sendMessageDelayed(msg, UPDATE_MSG_DELAY);
			}
		}
	}

	public void checkVersion() {
		// Unlike parentUpdataVersion there is no status guard, so each call posts its own check.
		mCheckStatus.set(CHECK_START);
		Message msg = mHandler.obtainMessage(CHECK_VERSION);
		mHandler.sendMessageDelayed(msg, 0);
	}

	public synchronized void showCheckProcess() {
		if (mCheckProgressDlg == null) {
			Log.i("TAG", "showCheckProcess");
			mCheckProgressDlg = new ProgressDialog(mContext);
			mCheckProgressDlg.setCancelable(true);
			mCheckProgressDlg.setCanceledOnTouchOutside(false);
			mCheckProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Resetting to CHECK_INIT here makes the later result callback get CHECK_INIT
					// from getAndSet and skip its toast.
					mCheckStatus.set(CHECK_INIT);
					Daemon.handler().removeCallbacks(mCheckTask);
					Log.i("TAG", "setOnCancelListener");
				}
			});
			mCheckProgressDlg
					.setMessage(mContext.getText(R.string.setting_item_about_get_latest));

			mCheckProgressDlg.show();
		}
	}

	public synchronized void hideCheckProcess() {
		Log.e("TAG", "hideCheckProcess");
		if (mCheckProgressDlg != null) {
			if (mCheckProgressDlg.isShowing()) {
				mCheckProgressDlg.dismiss();
				mCheckProgressDlg.setProgress(0);
			}
			// Nulling the field lets the next showCheckProcess build a fresh dialog.
			mCheckProgressDlg = null;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object, which must have one.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATE_MSG: {
				mCheckStatus.set(CHECK_ACTION);
				doCheckVersion();
			}
				break;
			case CHECK_VERSION: {
				mCheckStatus.set(CHECK_ACTION);
				doCheck();
			}
				break;
			default:
				break;
			}

		}
	};

	private Runnable mCheckTask = new Runnable() {
		@Override
		public void run() {
			mCheckStatus.set(CHECK_ACTION);
			doCheckVersion();
		}
	};

	/**
	 * Silent check: the result is only logged, with no toast.
	 */
	private void doCheckVersion() {

		VersionChecker versionChecker = new VersionChecker(mContext);
		versionChecker
				.setListener(new VersionChecker.CheckVersionListener() {

					@Override
					public void onCheckVersionSuccess(int versionCode) {
						hideCheckProcess();
						version_Code = versionCode;
						int curVersionCode = YYConfig
								.getAppVersionCode(mContext);
						if (mCheckStatus.getAndSet(CHECK_INIT) == CHECK_ACTION
								&& (versionCode == -1 || curVersionCode >= versionCode)) {
							com.priveria.yy.sdk.util.Log.i("TAG", "versionCode  =  " + versionCode + "   -1 curVersionCode  " + curVersionCode);
						} else {
						}
					}

					@Override
					public void onCheckVersionFailed() {
						hideCheckProcess();
						if (mCheckStatus.getAndSet(CHECK_INIT) == CHECK_ACTION) {

						} else {
						}
					}
				});

		versionChecker.checkVersion();

	}

	private void doCheck() {
		VersionChecker versionChecker = new VersionChecker(mContext);
		versionChecker
				.setListener(new VersionChecker.CheckVersionListener() {

					@Override
					public void onCheckVersionSuccess(int versionCode) {
						hideCheckProcess();
						version_Code = versionCode;
						int curVersionCode = YYConfig
								.getAppVersionCode(mContext);
						// Example: with installed version 20, a reported 20 or -1 enters this
						// branch and toasts the latest message; a reported 21 does not.
						if (mCheckStatus.getAndSet(CHECK_INIT) == CHECK_ACTION
								&& (versionCode == -1 || curVersionCode >= versionCode)) {
							// there is not a new version
							com.priveria.yy.sdk.util.Log.i("TAG", "versionCode  =  " + versionCode + "   -1 curVersionCode  " + curVersionCode);
							// One Toast is created lazily and reused, with its text replaced on
							// each result.
							if (mToast == null) {
								mToast = Toast.makeText(mContext, "",
										Toast.LENGTH_SHORT);
							}
							mToast.setText(R.string.setting_about_update_toast_latest);
							mToast.show();	
						} else {
						}
					}

					@Override
					public void onCheckVersionFailed() {
						hideCheckProcess();
						if (mCheckStatus.getAndSet(CHECK_INIT) == CHECK_ACTION) {

							if (mToast == null) {
								mToast = Toast.makeText(mContext, "",
										Toast.LENGTH_SHORT);
							}
							mToast.setText(R.string.load_version_fail);
							mToast.show();							
						} else {
						}
					}
				});

		versionChecker.checkVersion();
	}
}
