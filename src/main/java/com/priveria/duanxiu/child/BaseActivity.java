/*
 * Base class for the app's screens that ties each activity's lifecycle to shared, process-wide
 * state. Static counters of alive, started and resumed activities drive one-time global setup on
 * the first creation, a delayed teardown after the last destruction, and the visibility callbacks.
 * On create it shows a loading dialog until background init is done, then runs onYYCreate once the
 * YY service is bound, either right away or from the bind callback. It also registers receivers
 * for kick-off, close-all and login-result broadcasts, which cleanUp unregisters exactly once,
 * from finish or from onDestroy. Activity results that arrive before binding are held and replayed
 * in onYYCreate, and the dialog helpers may be called from any thread.
 */
package com.priveria.duanxiu.child;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priveria.duanxiu.Manifest;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.contacts.processor.FriendRequestHelper;
import com.priveria.duanxiu.child.image.YYImageManager;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.DraftPreferencesUtil;
import com.priveria.duanxiu.child.util.ExternalStorageUtil;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.NetworkReceiver;
import com.priveria.duanxiu.child.util.TaskLogger;
import com.priveria.duanxiu.child.widget.ViewServer;
import com.priveria.duanxiu.child.widget.dialog.CommonAlertDialog;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.module.msg.EmojiManager;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends FragmentActivity implements YYGlobals.ServiceBindListener,UIGlobalInit.OnUIGlobalInitChangeListener {
    private final String TAG = "BaseActivity";

    public static final int RESULT_GO_BACK_START_CHOOSE = 2;
    public static final String OFFICIAL_URL = "http://www.duanxiu.tv";
    /**
     * Incremented in onStart and decremented in onStop, so it counts started activities across the
     * whole process; isApplicationUIRunning reads it.
     */
    protected static int sRunningActivityCount;
    /**
     * Incremented in onCreate and decremented in onDestroy. The step to 1 triggers onUIFirstInit,
     * and sCheckUITerminate tears global state down only if this is still zero or less when it
     * runs.
     */
    protected static int sAliveActivityCount;
    /**
     * Counts resumed activities; going from 0 to 1 in onResume notifies the visibility listeners
     * with true, and reaching zero or less in onPause notifies them with false.
     */
    protected static int sVisibleActivityCount;
    /**
     * Created once in the static initializer and registered for connectivity changes by
     * onUIFirstInit; the same instance is registered again after each teardown.
     */
    protected static NetworkReceiver sNetworkReceiver;

    /**
     * True between onStart and onStop; onKickOff finishes the activity only while this holds.
     */
    protected boolean isRunning;
    /**
     * Set by the kick-off broadcast so that an activity that was stopped when it arrived still
     * finishes itself on its next onResume.
     */
    protected boolean mHasKicked;
    /**
     * Set by finish and by onDestroy; every dialog helper and the deferred onYYCreate post check
     * it so nothing is shown on a dying window.
     */
    protected boolean isFinished;
    /**
     * Set only when the close broadcast actually finishes this instance, so subclasses can tell
     * that path apart from a normal finish.
     */
    protected boolean mIsClosing;
    /**
     * Bound to the main looper in the constructor, so runnables posted from worker threads run on
     * the UI thread.
     */
    protected Handler mUIHandler;
    /**
     * Created lazily by progressDlg and set back to null by hideProgress, so the next show builds
     * a fresh dialog.
     */
    private ProgressDialog mProgressDlg;
    /**
     * Shared by all alert overloads. Some of them always build a new dialog into this field;
     * others reuse the existing instance until hideCommonAlert clears it.
     */
    private CommonAlertDialog mCommonAlertDlg;
    /**
     * Run by mProcessDlgTimeoutClose when the timeout set in showProgressTimeoutClose expires;
     * cleared by clearTimeoutAutoClearProgressDlg.
     */
    private PDTimeoutCallback mPDTimeoutCallback;
    private static final String CLOSE_ACTION = "com.priveria.fmtt.CLOSE_ACTION";
    /**
     * 不会被关闭的Activity类名
     */
    private static final String EXTRA_EXCULUDE = "EXTRA_EXCULUDE";
    /**
     * Guards cleanUp so its work runs once, even though both finish and onDestroy call it.
     */
    private boolean mHasCleaned;
    /**
     * Holds only the latest result; a second result arriving before the service binds overwrites
     * the first.
     */
    private PendingResult mPendingResult;

    static class PendingResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    /**
     * The handler uses the main looper rather than the constructing thread's looper, so posts
     * always reach the UI thread.
     */
    public BaseActivity() {
        isRunning = false;
        isFinished = false;
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the plain KICKOFF action does work here; the KICKOFF_FROM_ROOM action added to the same
     * filter in onCreate falls through this check with no effect.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.priveria.duanxiu.action.KICKOFF")) {
                try {
                    ConfigLet.clearLoginIMSI();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                try {
                    ConfigLet.clearLoginIMSI();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }

                // Local logout first, then contact-related state and drafts are wiped, and the
                // kicked flag is set before onKickOff so the flag is in place whether or not this
                // activity finishes now.
                ClientLet.logoutLocal(getApplicationContext());
                clearContactRelatedDatas();
                DraftPreferencesUtil.clear(getApplicationContext());
                mHasKicked = true;
                onKickOff();
            }
        }

        // Resets FragmentTabs and UIGlobalInit for the logged-out user.
        private void clearContactRelatedDatas() {
            FragmentTabs.resetStates();
            UIGlobalInit.resetForLogout();
        }

    };

    /**
     * Every alive BaseActivity receives the close broadcast; onCloseAction decides whether this
     * instance finishes.
     */
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onCloseAction(intent);
        }
    };

    /**
     * Sends one broadcast to every registered BaseActivity, including the sender unless its class
     * is excluded. Exclusion is by fully qualified class name, so, for example, closeOtherUI(this,
     * getClass().getName()) finishes every other screen but keeps all instances of the caller's
     * class. Only one name can be excluded per call.
     */
    public static void closeOtherUI(Activity activity, String appendingExclude) {
        Log.i("bigo-lifecycle", "BaseActivity#closeOtherUI from:" + activity + ",exclude:" + appendingExclude);
        Intent it = new Intent(CLOSE_ACTION);
        if (!TextUtils.isEmpty(appendingExclude)) {
            it.putExtra(EXTRA_EXCULUDE, appendingExclude);
        }
        // The broadcast is limited to receivers that hold the app broadcast permission.
        activity.sendBroadcast(it, Manifest.permission.APP_BROADCAST);
    }

    /**
     * Compares against the runtime class name, so a subclass is matched by its own name, not by
     * BaseActivity. A missing extra gives null, equals fails and the activity finishes. Returns
     * false when kept and true when finished.
     */
    protected boolean onCloseAction(Intent it) {
        boolean ret = true;
        String exclude = it.getStringExtra(EXTRA_EXCULUDE);
        String cls = this.getClass().getName();
        if (cls.equals(exclude)) {
            ret = false;
        } else {
            mIsClosing = true;
            finish();
        }
        return ret;
    }

    /**
     * Called directly from onActivityResult when the service is bound, otherwise later from
     * onYYCreate with the saved result.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // empty to  override
    }

    public boolean checkNetworkStatOrAlert() {
        return checkNetworkStatOrAlert(getString(R.string.nonetwork));
    }

    /**
     * Returns the network state as is; when offline it also shows an info alert with msgTip and no
     * button listener.
     */
    public boolean checkNetworkStatOrAlert(String msgTip) {
        boolean ret = Utils.isNetworkAvailable(this);
        if (ret == false) {
            showCommonAlert(R.string.info, msgTip, null);
        }
        return ret;
    }

    public boolean checkNetworkStatOrToast() {
        return checkNetworkStatOrToast(getString(R.string.nonetwork));
    }

    public boolean checkNetworkStatOrToast(String msgTip) {
        boolean ret = Utils.isNetworkAvailable(this);
        if (ret == false) {
            Toast.makeText(this, msgTip, Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    public boolean checkLinkdStatOrToast() {
        return checkLinkdStatOrToast(getString(R.string.nonetwork), getString(R.string.linkd_disconnected_tips));
    }

    /**
     * Checks in two stages and shows at most one toast. With no network, only noNetwork is toasted
     * and the linkd state is not read; with network, true comes back only if linkd reports
     * connected.
     */
    public boolean checkLinkdStatOrToast(String noNetwork, String linkdDisconnected) {
        boolean ret = Utils.isNetworkAvailable(this);
        if (!ret) {
            Toast.makeText(this, noNetwork, Toast.LENGTH_SHORT).show();
        } else {
            int state = LinkdLet.connectState();
            // 2 = linkd connected
            ret = state == LinkdManager.LINKD_STATE_CONNECTED;
            if (!ret) {
                Toast.makeText(this, linkdDisconnected, Toast.LENGTH_SHORT).show();
            }
        }
        return ret;
    }

    /**
     * The flag and cleanUp come before super.finish, so the receivers are unregistered at once and
     * no kick or close broadcast reaches a finishing activity; the cleanUp call in onDestroy then
     * does nothing.
     */
    @Override
    public void finish() {
        isFinished = true;
        cleanUp();
        super.finish();
    }

    /**
     * A null view is ignored; otherwise the keyboard is hidden using the view's window token.
     */
    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns early once finished. In the finish path cleanUp has already dismissed the dialog
     * before it calls this method.
     */
    public void hideProgress() {
        if (isFinished())
            return;
        if (mProgressDlg != null) {
            if (mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
                // Resets the progress of the dismissed dialog before the reference is dropped.
                mProgressDlg.setProgress(0);
            }
            // Dropping the reference means the next show call creates a new dialog in the default
            // spinner style.
            mProgressDlg = null;
        }
    }

    /**
     * Results are delivered to handleActivityResult only once the service is bound; before that
     * they are parked in mPendingResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (YYGlobals.isBound()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            mPendingResult = new PendingResult();
            mPendingResult.requestCode = requestCode;
            mPendingResult.resultCode = resultCode;
            mPendingResult.data = data;
        }
    }

    /**
     * Works as a one-shot listener, so it removes itself first. A failed bind throws
     * IllegalStateException on the thread that delivers the callback; a successful bind on an
     * already finished activity skips onYYCreate.
     */
    public void onYYServiceBound(boolean succ) {
        YYGlobals.removeBindListener(this);
        if (succ) {
            if (isFinished()) {// already finished, do nothing
                return;
            }
        } else {
            throw new IllegalStateException("fail to bind YY service");
        }
        onYYCreate();
    }

    /**
     * Like the other public dialog helpers, this runs the private variant at once on the main
     * thread and otherwise posts it to mUIHandler, so callers on any thread are served.
     */
    public void showCommonAlert(final int titleId, final int msgId,
                                final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlert(titleId, msgId, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlert(titleId, msgId, l);
                }

            });
        }
    }

    /**
     * Always builds a new dialog and replaces the field. A titleId of 0 leaves the title unset,
     * and the single button is a negative one labelled with the ok string.
     */
    private void _showCommonAlert(int titleId, int msgId,
                                  View.OnClickListener l) {
        if (isFinished())
            return;
        mCommonAlertDlg = new CommonAlertDialog(this);
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getText(titleId));
        }
        mCommonAlertDlg.setMessage(getText(msgId));
        mCommonAlertDlg.setNegativeButton(getString(R.string.ok), l);
        mCommonAlertDlg.show();
    }

    public void showCommonAlert(final int titleId, final String msg,
                                final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlert(titleId, msg, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlert(titleId, msg, l);
                }

            });
        }
    }

    /**
     * Same as the resource version but takes the message text as a plain string, without HTML
     * parsing.
     */
    private void _showCommonAlert(int titleId, String msg,
                                  View.OnClickListener l) {
        if (isFinished())
            return;
        mCommonAlertDlg = new CommonAlertDialog(this);
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getText(titleId));
        }
        mCommonAlertDlg.setMessage(msg);
        mCommonAlertDlg.setNegativeButton(getString(R.string.ok), l);
        mCommonAlertDlg.show();
    }

    /**
     * 直接显示 超链接
     *
     * @param titleId
     * @param msg
     * @param l
     */
    public void showCommonAlert(final int titleId, final String msg, final int okid,
                                final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlert(titleId, msg, okid, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlert(titleId, msg, okid, l);
                }

            });
        }
    }

    /**
     * The message is parsed with Html.fromHtml so markup such as links renders. There is a single
     * positive button labelled by okid, and touches outside the dialog do not dismiss it.
     */
    private void _showCommonAlert(int titleId, String msg,
                                  int okid, View.OnClickListener l) {
        if (isFinished())
            return;
        mCommonAlertDlg = new CommonAlertDialog(this);
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getText(titleId));
        }
        mCommonAlertDlg.setMessage(Html.fromHtml(msg));
        mCommonAlertDlg.setPositiveButton(getText(okid), l);
        mCommonAlertDlg.setCanceledOnTouchOutside(false);
        mCommonAlertDlg.show();
    }

    public void showCommonAlert(final int titleId, final int msgId, final int okid,
                                final boolean aCancel, final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlert(titleId, msgId, okid, aCancel, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlert(titleId, msgId, okid, aCancel, l);
                }

            });
        }
    }

    /**
     * Reuses any existing dialog, so a title or negative button set by an earlier call can remain
     * when titleId is 0 or no negative button is set here. cancelable controls only dismissal by
     * an outside touch, not the back key.
     */
    private void _showCommonAlert(int titleId, int msgId,
                                  int okid, boolean cancelable, View.OnClickListener l) {
        if (isFinished())
            return;
        if (mCommonAlertDlg == null) {
            mCommonAlertDlg = new CommonAlertDialog(this);
        }
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getString(titleId));
        }
        mCommonAlertDlg.setMessage(getString(msgId));
        mCommonAlertDlg.setPositiveButton(getString(okid), l);
        mCommonAlertDlg.setCanceledOnTouchOutside(cancelable);
        mCommonAlertDlg.show();
    }

    public void showCommonAlert(final int titleId, final int msgId, final int okId, final int noId,
                                final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlert(titleId, msgId, okId, noId, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlert(titleId, msgId, okId, noId, l);
                }

            });
        }
    }

    /**
     * Both buttons share listener l, so it must tell them apart by the clicked view.
     */
    private void _showCommonAlert(int titleId, int msgId,
                                  int okId, int noId, View.OnClickListener l) {
        if (isFinished())
            return;
        if (mCommonAlertDlg == null) {
            mCommonAlertDlg = new CommonAlertDialog(this);
        }
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getText(titleId));
        }
        mCommonAlertDlg.setMessage(getText(msgId));
        mCommonAlertDlg.setPositiveButton(getText(okId), l);
        mCommonAlertDlg.setNegativeButton(getText(noId), l);
        mCommonAlertDlg.show();
    }

    public void showCommonAlertForcely(final int titleId, final int msgId, final int okId,
                                       final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlertForcely(titleId, msgId, okId, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlertForcely(titleId, msgId, okId, l);
                }

            });
        }
    }

    /**
     * setCancelable(false) blocks both the back key and outside touches. Because the instance is
     * reused until hideCommonAlert clears it, the setting stays on the dialog for later overloads
     * that reuse it.
     */
    private void _showCommonAlertForcely(int titleId, int msgId,
                                         int okId, View.OnClickListener l) {
        if (isFinished())
            return;
        if (mCommonAlertDlg == null) {
            mCommonAlertDlg = new CommonAlertDialog(this);
        }
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getText(titleId));
        }
        mCommonAlertDlg.setMessage(getText(msgId));
        mCommonAlertDlg.setPositiveButton(getText(okId), l);
        mCommonAlertDlg.setCancelable(false);
        mCommonAlertDlg.show();
    }

    /**
     * 不可取消的对话框
     *
     * @param titleId
     * @param msgId
     * @param l
     */
    public void showCommonAlertForcely(final int titleId, final int msgId, final int okId, final int noId,
                                       final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlertForcely(titleId, msgId, okId, noId, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlertForcely(titleId, msgId, okId, noId, l);
                }

            });
        }
    }

    /**
     * Two-button form of the non-cancelable alert; both buttons report to the same listener.
     */
    private void _showCommonAlertForcely(int titleId, int msgId,
                                         int okId, int noId, View.OnClickListener l) {
        if (isFinished())
            return;
        if (mCommonAlertDlg == null) {
            mCommonAlertDlg = new CommonAlertDialog(this);
        }
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getText(titleId));
        }
        mCommonAlertDlg.setMessage(getText(msgId));
        mCommonAlertDlg.setPositiveButton(getText(okId), l);
        mCommonAlertDlg.setNegativeButton(getText(noId), l);
        mCommonAlertDlg.setCancelable(false);
        mCommonAlertDlg.show();
    }

    public void showCommonAlert(final int titleId, final String msg, final int okId, final int noId,
                                final View.OnClickListener l) {
        if (Utils.isMainThread()) {
            _showCommonAlert(titleId, msg, okId, noId, l);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showCommonAlert(titleId, msg, okId, noId, l);
                }

            });
        }
    }

    /**
     * Reuses the existing dialog and renders msg as HTML. The negative button is set before the
     * positive one, and both use l.
     */
    private void _showCommonAlert(int titleId, String msg,
                                  int okId, int noId, View.OnClickListener l) {
        if (isFinished())
            return;
        if (mCommonAlertDlg == null) {
            mCommonAlertDlg = new CommonAlertDialog(this);
        }
        if (titleId != 0) {
            mCommonAlertDlg.setTitle(getString(titleId));
        }
        mCommonAlertDlg.setMessage(Html.fromHtml(msg));
        mCommonAlertDlg.setNegativeButton(getString(noId), l);
        mCommonAlertDlg.setPositiveButton(getString(okId), l);
        mCommonAlertDlg.setCanceledOnTouchOutside(false);
        mCommonAlertDlg.show();
    }

    /**
     * Posts the timeout before showing the dialog. When it expires only the callback runs; the
     * dialog is not dismissed here. For example, with 10000 ms, cb.onRun runs ten seconds later
     * unless clearTimeoutAutoClearProgressDlg is called first. A second call before the first
     * fires posts the runnable again, so the latest callback can run twice.
     */
    public void showProgressTimeoutClose(final int msgId, long msecTimeout, PDTimeoutCallback l) {
        mPDTimeoutCallback = l;
        mUIHandler.postDelayed(mProcessDlgTimeoutClose, msecTimeout);
        if (Utils.isMainThread()) {
            _showProgress(msgId);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showProgress(msgId);
                }

            });
        }
    }

    /**
     * Clears the callback and removes the pending runnable, so neither fires afterwards.
     */
    public void clearTimeoutAutoClearProgressDlg() {
        this.mPDTimeoutCallback = null;
        mUIHandler.removeCallbacks(mProcessDlgTimeoutClose);
    }

    private Runnable mProcessDlgTimeoutClose = new Runnable() {

        @Override
        public void run() {
            // Reads the field once into a local; if it was cleared in the meantime nothing runs.
            PDTimeoutCallback callback = mPDTimeoutCallback;
            if (callback != null) {
                callback.onRun();
            }
        }
    };

    public interface PDTimeoutCallback {
        public void onRun();
    }

    public void showProgress(final int msgId) {
        if (Utils.isMainThread()) {
            _showProgress(msgId);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showProgress(msgId);
                }

            });
        }
    }

    /**
     * Builds the dialog on first use. Any exception from setting it up or showing it is printed
     * and swallowed.
     */
    private void _showProgress(int msgId) {
        if (isFinished()) {
            return;
        }
        try {
            progressDlg().setCancelable(false);
            progressDlg().setMessage(getText(msgId));
            progressDlg().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(final int msgId, final int max, final int progress) {
        if (Utils.isMainThread()) {
            _showProgress(msgId, max, progress);
        } else {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    _showProgress(msgId, max, progress);
                }

            });
        }
    }

    /**
     * A max of zero or less is ignored silently. Otherwise the shared dialog switches to
     * horizontal style; for example max 100 and progress 40 shows a bar at 40 of 100. The style
     * stays until hideProgress drops the dialog.
     */
    private void _showProgress(int msgId, int max, int progress) {
        if (isFinished()) {
            return;
        }
        if (max <= 0) {
            return;
        }
        progressDlg().setCancelable(false);
        progressDlg().setMessage(getText(msgId));
        progressDlg().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDlg().setIndeterminate(false);
        progressDlg().setMax(max);
        progressDlg().setProgress(progress);
        progressDlg().show();
    }

    /**
     * Dismisses only when the dialog is showing, then clears the field so the next alert builds a
     * new dialog.
     */
    public void hideCommonAlert() {
        if (mCommonAlertDlg != null) {
            if (mCommonAlertDlg.isShowing()) {
                mCommonAlertDlg.dismiss();
            }
            mCommonAlertDlg = null;
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    protected boolean isRunning() {
        return isRunning;
    }

    /**
     * showInitingIfNeed runs before the activity is counted. The first alive activity triggers
     * onUIFirstInit, which its sUIInited guard limits to once per setup and teardown cycle.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInitingIfNeed();
        if (YYDebug.DEBUG) {
            Log.d("bigo-lifecycle", "BaseActivity#onCreate:" + this);
        }
        sAliveActivityCount++;
        if (sAliveActivityCount == 1) {
            onUIFirstInit();
        }
        // When the service is already bound, onYYCreate is posted rather than called, so it runs
        // after the subclass's onCreate has returned; the finished check covers an activity closed
        // in between.
        if (YYGlobals.isBound()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinished())
                        return;
                    onYYCreate();
                }
            });
        } else {
            // Otherwise this registers as a bind listener before starting the bind, so
            // onYYServiceBound later triggers onYYCreate.
            YYGlobals.addBindListener(this);
            YYGlobals.bound(getApplicationContext());
        }
        if (YYDebug.DEBUG) {
            ViewServer.get(this).addWindow(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.priveria.duanxiu.action.KICKOFF");
        filter.addAction("com.priveria.duanxiu.action.KICKOFF_FROM_ROOM");
        // Each receiver is registered with the app broadcast permission, so only senders holding
        // it are delivered.
        registerReceiver(mReceiver, filter, Manifest.permission.APP_BROADCAST, null);
        IntentFilter closefilter = new IntentFilter();
        closefilter.addAction(CLOSE_ACTION);
        registerReceiver(mCloseReceiver, closefilter, Manifest.permission.APP_BROADCAST, null);
        IntentFilter loginfilter = new IntentFilter();
        loginfilter.addAction("action_login_result");
        registerReceiver(mLoginResultReceiver, loginfilter, Manifest.permission.APP_BROADCAST, null);
    }

    private BroadcastReceiver mLoginResultReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent it) {
            if (it.getAction().equals("action_login_result")) {
                it.getBooleanExtra("need_login_manual", false);
                // A missing extra defaults to 3. Only 3 and 4 are stored, logged as failed and
                // successful auto-login respectively; any other value is ignored.
                int runningStatus = it.getIntExtra("running_status", 3);
                if (runningStatus == 3) {
                    SharePrefMagager.setRunningStatus(getApplicationContext(), 3);
                    YYDebug.logfile("BaseActivity","收到广播，自动登录失败");
                } else if (runningStatus == 4) {
                    SharePrefMagager.setRunningStatus(getApplicationContext(), 4);
                    YYDebug.logfile("BaseActivity","收到广播，自动登录成功");
                }
            }
        }
    };

    protected void onNewIntent(Intent it) {
        if (YYDebug.DEBUG) {
            Log.d("bigo-lifecycle", "BaseActivity#onNewIntent:" + this + ",it:" + it);
        }
        super.onNewIntent(it);
    }

    /**
     * cleanUp runs first; it does nothing here if finish already ran it.
     */
    protected void onDestroy() {
        if (YYDebug.DEBUG) {
            Log.d("bigo-lifecycle", "BaseActivity#onDestroy:" + this);
        }
        cleanUp();

        sAliveActivityCount--;
        // Removing before posting leaves at most one pending check from this handler. The check
        // reads the count eight seconds later, so a new activity created in that window keeps the
        // global state alive.
        mUIHandler.removeCallbacks(sCheckUITerminate);
        mUIHandler.postDelayed(sCheckUITerminate, 8000L);
        isFinished = true;
        // In debug or non-release builds, the task logger is shut down when no activity remains
        // alive.
        if ((YYDebug.DEBUG || !YYDebug.RELEASE_VER) &&// debug mode
                sAliveActivityCount <= 0) {// no alive activity
            TaskLogger.deinit();
        }
        super.onDestroy();
    }

    /**
     * Only a started activity finishes now. Stopped activities do so on their next onResume,
     * because mHasKicked or YYClient.isKickedOff is checked there.
     */
    protected void onKickOff() {
        // finish activity only the app is on foreground
        if (isRunning) {
            FriendRequestHelper.getInstance().resetAll();
            android.util.Log.e("bigo-biz", "BaseActivity#onKickOff(),finish self.");
            finish();
        }
    }

    protected void onStart() {
        super.onStart();
        sRunningActivityCount++;
        isRunning = true;
    }

    /**
     * Reports the resume to the analytics agent, which onPause pairs.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
        ++sVisibleActivityCount;
        if (YYDebug.DEBUG) {
            ViewServer.get(this).setFocusedWindow(this);
        }
        // Cancels a teardown check posted through this handler, since a visible activity means the
        // UI is still in use.
        mUIHandler.removeCallbacks(sCheckUITerminate);
        if (mHasKicked || YYClient.isKickedOff(this)) {// has been kicked, finish self
            onKickOff();
        }

        // Going from 0 to 1 resumed activity notifies listeners that the app became visible.
        // During a switch, A's onPause runs before B's onResume, so the count goes 1, 0, 1 and
        // listeners briefly get false then true.
        if (sVisibleActivityCount == 1) {// application visible may be changed
            for (IApplicationVisibileChangeListener l : mAppVisibleChangeListeners) {
                if (l != null) {
                    l.onApplicationVisbleChange(true);
                }
            }
        }
        checkInitGroupListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
        // Listeners get false whenever the count drops to zero or below, which also happens during
        // a normal switch between two screens.
        sVisibleActivityCount--;
        if (sVisibleActivityCount <= 0 && //application visible may be changed
                mAppVisibleChangeListeners.size() > 0) {
            for (IApplicationVisibileChangeListener l : mAppVisibleChangeListeners) {
                if (l != null) {
                    l.onApplicationVisbleChange(false);
                }
            }
        }
    }

    /**
     * When no activity is resumed and MyApplication.isMIUISystem reports true, the badge is
     * refreshed, but only for a logged-in user. A valid cookie stands for login; an unbound
     * service leaves isLogined false.
     */
    protected void onStop() {
        super.onStop();
        isRunning = false;
        sRunningActivityCount--;
        if (!isApplicationVisible() && MyApplication.isMIUISystem()) {
            boolean isLogined = false;
            try {
                isLogined = ConfigLet.isCookieValid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            if (isLogined) {
                Log.e("mark", "updating UI badget now!!");
                NotifyUtil.updateMiuiBadgetImmediately(MyApplication.getContext());
            }
        }
    }

    /**
     * Replays a result that arrived before binding, then runs any login-dependent UI and
     * background init still pending. Subclasses that override this must call super to keep the
     * replay.
     */
    protected void onYYCreate() {
        if (mPendingResult != null) {
            handleActivityResult(mPendingResult.requestCode, mPendingResult.resultCode,
                    mPendingResult.data);
            mPendingResult = null;
        }
        checkInitGroupListeners();
        if (!UIGlobalInit.isInitWithLoginUIDone()) {
            // app中第一个activity启动时才会执行到这里。
            UIGlobalInit.initWithLoginUI(MyApplication.instance());
        }

        if (!UIGlobalInit.isInitWithLoginBgDone()) {
            // app中第一个activity启动时才会执行到这里。
            UIGlobalInit.initWithLoginBg(MyApplication.instance());
        }
    }

    private void checkInitGroupListeners() {
    }

    /**
     * Called from finish and onDestroy; mHasCleaned makes the second call a no-op. Errors from
     * unregistering are ignored, and removing the bind listener prevents a late onYYServiceBound
     * from calling onYYCreate.
     */
    private void cleanUp() {
        if (!mHasCleaned) {
            mHasCleaned = true;
            try {
                unregisterReceiver(mReceiver);
                unregisterReceiver(mCloseReceiver);
                unregisterReceiver(mLoginResultReceiver);
            } catch (Exception e) {
            }
            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
            hideProgress();
            if (YYDebug.DEBUG) {
                ViewServer.get(this).removeWindow(this);
            }
            YYGlobals.removeBindListener(this);
        }
    }

    /**
     * True between onUIFirstInit and onUILastDeinit, so each side's work runs once per cycle.
     */
    private static boolean sUIInited;

    /**
     * Registers process-wide receivers on the application context, so they outlive any single
     * activity.
     */
    private static void onUIFirstInit() {
        if (!sUIInited) {
            sUIInited = true;
            android.util.Log.i("mark", "onUIFirstInit");
            ExternalStorageUtil.registerRecevier(MyApplication.getContext());
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            MyApplication.getContext().registerReceiver(sNetworkReceiver, filter);
        }
    }

    /**
     * Reached only from sCheckUITerminate when no activity is alive. It unregisters the network
     * receiver and releases the shared image, emoji and network singletons.
     */
    private static void onUILastDeinit() {
        if (sUIInited) {
            sUIInited = false;
            android.util.Log.i("mark", "onUILastDeinit");
            try {
                MyApplication.getContext().unregisterReceiver(sNetworkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetworkReceiver.release();
            YYImageManager.getInstance().release();
            if (MyApplication.getContext() != null) {
                EmojiManager.getInstance(MyApplication.getContext()).release();
            }
        }
    }

    /**
     * Creates the dialog lazily as non-cancelable and returns the same instance until hideProgress
     * clears it.
     */
    private ProgressDialog progressDlg() {
        if (mProgressDlg == null) {
            mProgressDlg = new ProgressDialog(this);
            mProgressDlg.setCancelable(false);
        }
        return mProgressDlg;
    }

    /**
     * True while at least one activity is resumed.
     */
    public static boolean isApplicationVisible() {
        Log.i("bigo-lifecycle", "BaseActivity.sVisibleActivityCount = " + sVisibleActivityCount);
        return sVisibleActivityCount > 0;
    }

    /**
     * Relaunches the same intent without animation. finish runs first, so this instance is cleaned
     * up before the new one starts.
     */
    public void restart() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public static boolean isApplicationUIRunning() {
        Log.i("bigo-lifecycle", "BaseActivity.sRunningActivityCount = " + sRunningActivityCount);
        return sRunningActivityCount > 0;
    }

    /**
     * Listen to application visibility changed
     * NOTE: Call {@link BaseActivity#removeApplicationVisibileChangeListener} to remove the listener when not used
     *
     * @param l The listener
     */
    public static void addApplicationVisibileChangeListener(IApplicationVisibileChangeListener l) {
        // The set ignores duplicates, and listeners are invoked on the main thread from onResume
        // and onPause.
        if (!mAppVisibleChangeListeners.contains(l)) {
            mAppVisibleChangeListeners.add(l);
        }
    }

    /**
     * To be called when no longer use the application visibile listener
     *
     * @param l The listener
     */
    public static void removeApplicationVisibileChangeListener(IApplicationVisibileChangeListener l) {
        mAppVisibleChangeListeners.remove(l);
    }

    /**
     * When the stored running status is 4, the value the login-result receiver saves on success,
     * both the without-login and with-login background inits must be done; any other status needs
     * only the without-login one.
     */
    protected boolean isUIGlobalBgInitDone() {
        boolean result = false;
        if (SharePrefMagager.loadRunningStatus(BaseActivity.this) != 4) {
            result = UIGlobalInit.isInitWoLoginBgDone();
        } else {
            result = UIGlobalInit.isInitWoLoginBgDone() && UIGlobalInit.isInitWithLoginBgDone();
        }

        return result;
    }

    /**
     * Called at the start of onCreate. The listener and the loading dialog are set up before the
     * init calls start, so a completion notice arriving during init reaches onUIGlobalInitChange.
     */
    protected void showInitingIfNeed() {
        Log.d("TAG", UIGlobalInit.isInitWoLoginUIDone() + "");
        if (!isUIGlobalBgInitDone()) {
            UIGlobalInit.addListener(this);
            showProgress(R.string.loading);
        }

        if (!UIGlobalInit.isInitWoLoginUIDone()) {
            // app中第一个activity启动时才会执行到这里。
            UIGlobalInit.initWoLoginUI(MyApplication.instance());
        }

        if (!UIGlobalInit.isInitWoLoginBgDone()) {
            // app中第一个activity启动时才会执行到这里。
            UIGlobalInit.initWoLoginBg(MyApplication.instance());
        }

    }

    /**
     * Rechecks on each change notification; once background init counts as done, the loading
     * dialog is hidden and the listener removed.
     */
    @Override
    public void onUIGlobalInitChange() {
        if (isUIGlobalBgInitDone()) {
            hideProgress();
            UIGlobalInit.removeListener(this);
        }
    }

    /**
     * Finishes when the stored status is 4, the uid is not 0 and a phone number is present. If the
     * service is unbound, the defaults -1 and "-1" pass both checks, so the stored status alone
     * decides.
     */
    protected void finishIfLogin() {
        int myUid = -1;
        String number = "-1";
        try {
            myUid = ConfigLet.myUid();
            number = ConfigLet.phoneNo();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (SharePrefMagager.loadRunningStatus(BaseActivity.this) == 4 &&
                myUid != 0 && !TextUtils.isEmpty(number)) {
            finish();
        }
    }

    /**
     * Shared by all instances. It reads sAliveActivityCount when it runs, not when it was posted,
     * so teardown happens only if no activity was created in the meantime.
     */
    private static final Runnable sCheckUITerminate = new Runnable() {

        @Override
        public void run() {
            if (sAliveActivityCount <= 0) {
                onUILastDeinit();
            }
        }

    };

    private static HashSet<IApplicationVisibileChangeListener> mAppVisibleChangeListeners =
            new HashSet<IApplicationVisibileChangeListener>();

    static {
        sRunningActivityCount = 0;
        sAliveActivityCount = 0;
        sVisibleActivityCount = 0;
        sNetworkReceiver = new NetworkReceiver();
    }

    /**
     * A separate list of weak references filled only by addToList. It is independent of the
     * counters, and the weak references do not keep finished activities in memory.
     */
    private static List<WeakReference<Activity>> sActivities = new ArrayList<>();

    public static void addToList(Activity act) {
        synchronized (sActivities) {
            sActivities.add(new WeakReference<>(act));
        }
    }

    /**
     * Removes every entry for act and prunes null or cleared references found while scanning.
     */
    public static void removeFromList(Activity act) {
        synchronized (sActivities) {
            Iterator<WeakReference<Activity>> iter = sActivities.iterator();
            while (iter.hasNext()) {
                WeakReference<Activity> ref = iter.next();
                if (ref == null) {
                    iter.remove();
                    continue;
                }
                Activity a = ref.get();
                if (a != act) {
                    if (a == null) {
                        iter.remove();
                    }
                    continue;
                }
                iter.remove();
            }
        }
    }

    /**
     * Finishes every activity still referenced and empties the list in the same pass.
     */
    public static void finishAllInList() {
        synchronized (sActivities) {
            Iterator<WeakReference<Activity>> iter = sActivities.iterator();
            while (iter.hasNext()) {
                WeakReference<Activity> ref = iter.next();
                if (ref != null) {
                    Activity a = ref.get();
                    if (a != null) {
                        a.finish();
                    }
                }
                iter.remove();
            }
        }
    }

    public interface IApplicationVisibileChangeListener {
        void onApplicationVisbleChange(boolean visible);
    }

    /**
     * 透明状态栏，并把占位栏高度设为状态栏高度
     */

    public void initStatusBar() {
        // On KitKat and later, the status bar is made translucent and the R.id.ll bar is sized to
        // its height so content starts below it. The layout must hold that view as a LinearLayout
        // with RelativeLayout parameters, or the lookup or casts fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.ll);
            linear_bar.setVisibility(View.VISIBLE);
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
            params.height = statusHeight;
            linear_bar.setLayoutParams(params);
        }
    }
}
