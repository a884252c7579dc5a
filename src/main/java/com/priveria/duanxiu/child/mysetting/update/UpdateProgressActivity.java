/*
 * Full-screen update screen with two modes chosen by the KEY_VIEW_TYPE extra. In market mode it
 * shows an update request layout and at once starts the store intent handed over by
 * GPlayEnvChecker, or one it builds itself, with buttons to launch it again or open the home page.
 * In default mode it mirrors UpdateManager's download progress and status, subscribing while
 * resumed and unsubscribing on pause, and its one action button either reruns the version check or
 * installs the downloaded APK. The back key is consumed in both modes.
 */
package com.priveria.duanxiu.child.mysetting.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.child.widget.topbar.DefaultRightTopBar;

import java.util.Observable;
import java.util.Observer;

public class UpdateProgressActivity extends BaseActivity implements View.OnClickListener {
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_MARKET = 1;
    public static final String KEY_VIEW_TYPE = "view_type";
    public static final String KEY_LAUNCH_INTENT = "launch_intent";

    private DefaultRightTopBar mTopbar;
    private TextView mTvUpdateStatus;
    private ProgressBar mPbProgress;
    private TextView mTvUpdate;
    /**
     * Created only in default mode, so its null checks in the lifecycle methods tell the two modes
     * apart.
     */
    private UpdateObserver mUpdateObserver;
    private LinearLayout mLlUpdateBg;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int type = VIEW_TYPE_DEFAULT;

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(KEY_VIEW_TYPE, VIEW_TYPE_DEFAULT);
        }

        // Market mode never creates mUpdateObserver and never looks up the progress views, so
        // setUpdateStatus is not reached in this mode.
        if (type == VIEW_TYPE_MARKET) {
            try {
                // A missing or unreadable extra leaves mIntent null, and launchUpdate then builds
                // its own.
                mIntent = (Intent) intent.getParcelableExtra(KEY_LAUNCH_INTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setContentView(R.layout.activity_update_request);
            findViewById(R.id.tv_goto_home_page).setOnClickListener(this);
            findViewById(R.id.btn_update_now).setOnClickListener(this);

            launchUpdate();
        } else {
            setContentView(R.layout.activity_update_progress);
            mTvUpdateStatus = (TextView) findViewById(R.id.tv_update_status);
            mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);

            mTopbar = (DefaultRightTopBar) findViewById(R.id.ll_update_topbar);
            mTopbar.setBackBtnVisibility(View.GONE);
            mTopbar.setTitle(R.string.download_new_version);

            mLlUpdateBg = (LinearLayout) findViewById(R.id.ll_update_bg);
            mTvUpdate = (TextView) findViewById(R.id.tv_update);
            mTvUpdate.setOnClickListener(UpdateProgressActivity.this);

            mUpdateObserver = new UpdateObserver();
        }
    }

    public void setUpdateStatus() {
        UpdateManager updateManager = UpdateManager.getInstance(getApplicationContext());
        int progress = updateManager.getDownloadProgress();
        // A progress of -1 switches the bar to indeterminate; any other value is drawn on a 0 to
        // 100 scale, so 42 fills 42 percent.
        if (progress == -1) {
            mPbProgress.setIndeterminate(true);
        } else {
            mPbProgress.setIndeterminate(false);
            mPbProgress.setMax(100);
            mPbProgress.setProgress(progress);
        }
        // Downloading hides the action row; finished and error show it with install or retry text.
        // Any other status leaves the views as they were.
        int status = updateManager.getDownloadStatus();
        // 2: downloading, 0: completed, 3: failed
        if (status == UpdateManager.UpdateStatus.STATUS_DOWNLOADING) {
            mLlUpdateBg.setVisibility(View.GONE);
            mTvUpdateStatus.setText(R.string.downloading);
        } else if (status == UpdateManager.UpdateStatus.STATUS_FINISHED) {
            mTvUpdateStatus.setText(R.string.notification_download_complete);
            mTvUpdate.setText(R.string.install_new_version);
            mLlUpdateBg.setVisibility(View.VISIBLE);
        } else if (status == UpdateManager.UpdateStatus.STATUS_ERROR) {
            mTvUpdateStatus.setText(R.string.notification_download_failed);
            mTvUpdate.setText(R.string.retry);
            mLlUpdateBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Returning true consumes the back key so this screen cannot be left that way; other keys
        // get the default handling.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keycode, event);
        }
    }

    @Override
    protected void onYYCreate() {
        super.onYYCreate();
        // The views are refreshed before subscribing, so they are current even if no change
        // notification follows.
        if (mUpdateObserver != null) {
            setUpdateStatus();
            UpdateManager.getInstance(getApplicationContext()).addObserver(mUpdateObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUpdateObserver != null) {
            UpdateManager.getInstance(getApplicationContext()).deleteObserver(mUpdateObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUpdateObserver != null) {
            setUpdateStatus();
            UpdateManager.getInstance(getApplicationContext()).addObserver(mUpdateObserver);
        }
    }

    public class UpdateObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // update() runs on whichever thread notified, and views may only be touched on the
            // main thread, so the refresh is posted to the main looper.
            Handler h = new Handler(getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    setUpdateStatus();
                }
            });
        }
    }

    /**
     * Prefers the intent passed in the extras, else builds one through GPlayEnvChecker. If
     * starting fails, mIntent is replaced by a freshly built market intent, and the next tap on
     * btn_update_now uses that one.
     */
    private void launchUpdate() {
        if (mIntent == null) {
            mIntent = getMarketIntent();
        }

        try {
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            mIntent = getMarketIntent();
        }
    }

    private Intent getMarketIntent() {
        return GPlayEnvChecker.getGoogleMarketIntent();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_update_now) {
            launchUpdate();
        } else if (vId == R.id.tv_goto_home_page) {
            // The catch keeps the screen up when no app handles the home page URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.home_page_url)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached from tv_update in default mode. The status is read again instead of relying
            // on the label, so a tap while downloading does nothing.
            UpdateManager updateManager = UpdateManager.getInstance(getApplicationContext());
            int status = updateManager.getDownloadStatus();
            if (status == UpdateManager.UpdateStatus.STATUS_ERROR) {
                new VersionChecker(this).checkVersion();
            } else if (status == UpdateManager.UpdateStatus.STATUS_FINISHED) {
                updateManager.convertAndInstallApk();
            }
        }
    }
}
