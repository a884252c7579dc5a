/*
 * A top bar that inflates a shared frame, lets subclasses fill it through inflateChild, and shows
 * a lazily inflated connection strip for network and link state. One static
 * AbsTopBarLinkdStateMonitor, created by the first bar, receives link and network callbacks and
 * turns them into a delayed displayed state. It then asks every registered bar to
 * refreshConnectionView on the main thread. Bars register with the monitor and with BaseActivity's
 * visibility listeners when built and when attached, and unregister when detached. Each show or
 * hide of the call flipper or the connection strip is reported to OnAbsTopBarStateChangeListener
 * instances with the old and new active values.
 */
package com.priveria.duanxiu.child.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LbsLet;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.ResUtil;
import com.priveria.yy.sdk.linkd.ILinkdConnStatListener;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.NetworkReceiver;
import com.priveria.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbsTopBar extends RelativeLayout implements View.OnClickListener, BaseActivity.IApplicationVisibileChangeListener {
    private static final String TAG = AbsTopBar.class.getSimpleName();
    /**
     * Static and shared by every bar: while false, refreshConnectionView pauses the progress
     * animation, hides the strip and returns before reading any state.
     */
    private static boolean mBigoShowNetworkTopbar = false;
    /**
     * Static copy of the last application visibility reported to any bar. The monitor ignores link
     * and network callbacks while it is false.
     */
    private static boolean mAppVisible = true;
    /**
     * Type codes passed to listeners to say which item changed: ITEM_CALL for the flipper,
     * ITEM_NETWORK for the connection strip.
     */
    protected static final int ITEM_CALL = 1;
    protected static final int ITEM_NETWORK = 2;
    protected LinearLayout mChildLayout;
    protected TextView mCallStatesText;
    protected AbsTopBarProgress mLinkdProgress;
    protected TextView mConnectionText;
    protected RelativeLayout mLayoutTopBarParent;
    protected View mBannerView;
    protected Context mContext;
    protected View mNoConnectionView;
    /**
     * Last active value reported for the call flipper. It is passed as beforeChange on the next
     * ITEM_CALL notification.
     */
    protected boolean isFlipperActive;
    /**
     * Last active value reported for the connection strip. It is passed as beforeChange on the
     * next ITEM_NETWORK notification.
     */
    protected boolean isNoConnectionActive;
    /**
     * The constructor reads this in initAbsTopBarLinkdState before any subclass initializer runs,
     * so registration there always sees true. Use setShowConnectionEnabled to change it later.
     */
    protected boolean isEnableCheckNetwork = true;
    /**
     * Set once the stub is inflated. Hide paths check it because the strip's views are null until
     * then.
     */
    protected boolean isConnectionViewInflated;
    protected ImageView mBannerCloseImageView;
    private Toast mPauseToast = null;
    private ImageView mArrow;
    private ViewFlipper mFlipper;
    /**
     * 链路状态显示单独控制，所有topbar共享一个LinkdStateMonitor实例
     */
    private static AbsTopBarLinkdStateMonitor mLinkdStateMonitor;
    /**
     * A HashSet, so a listener added twice is stored and notified only once.
     */
    private Set<OnAbsTopBarStateChangeListener> mChangeListeners = new HashSet<OnAbsTopBarStateChangeListener>();

    /**
     * Both shorter constructors end here. initSubView inflates the frame, calls the subclass's
     * inflateChild and registers the bar with the shared monitor.
     */
    public AbsTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.TopBar);
            ta.recycle();
        }
        initSubView();
    }

    public AbsTopBar(Context context) {
        // Chains through the two-argument constructor with a null AttributeSet and defStyle 0.
        this(context, null);
        mContext = context;

    }

    public AbsTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;

    }

    public void setTopBarBackground(int resid) {
        if (mChildLayout != null) {
            mChildLayout.setBackgroundResource(resid);
        }
    }

    public void setTopBarBackgroundColor(int color) {
        if (mChildLayout != null) {
            mChildLayout.setBackgroundColor(color);
        }
    }

    public void setMainBarVisibility(int visibility) {
        // mLayoutTopBarParent is only read in this class. It must be assigned by a subclass before
        // this or getMainBarHeight is called.
        mLayoutTopBarParent.setVisibility(visibility);
    }

    public int getMainBarHeight() {
        // Returns 0 until the view has gone through a measure pass.
        return mLayoutTopBarParent.getMeasuredHeight();
    }

    public void setSearcBoxVisibility(int visibility) {
        // Only VISIBLE and INVISIBLE call inflateSearchBar; GONE is ignored.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            inflateSearchBar();
        }
    }

    public void addTopBarStateChangeListener(OnAbsTopBarStateChangeListener l) {
        if (l != null) {
            mChangeListeners.add(l);
        }
    }

    public boolean removeTopBarStateChangeListener(
            OnAbsTopBarStateChangeListener l) {
        // A null listener returns false and leaves the set unchanged.
        return l != null ? mChangeListeners.remove(l) : false;
    }

    private void notifyTopBarStateChangeListeners(int type,
                                                  boolean beforChange, boolean afterChanger) {
        // Iterates a copy so a callback can add or remove listeners without a
        // ConcurrentModificationException on the HashSet.
        List<OnAbsTopBarStateChangeListener> listeners = new ArrayList<OnAbsTopBarStateChangeListener>(
                mChangeListeners);
        for (OnAbsTopBarStateChangeListener l : listeners) {
            l.onAbsTopBarStateChange(type, beforChange, afterChanger);
        }
    }

    private void inflateSearchBar() {

    }

    protected void initSubView() {
        // Clears existing children first, so calling initSubView again replaces the inflated frame
        // instead of stacking a second one.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.topbar_abs, this, true);
        if (view != null) {
            // If layout_child is missing, mChildLayout stays null and both background setters do
            // nothing.
            mChildLayout = (LinearLayout) view.findViewById(R.id.layout_child);
        }
        // The subclass content is inflated before link state setup, which may show the connection
        // strip through the stub in this hierarchy.
        inflateChild();
        initAbsTopBarLinkdState();
    }

    private void initAbsTopBarLinkdState() {
        // The first bar creates the single static monitor. The monitor keeps only the application
        // context, so later bars share it.
        if (mLinkdStateMonitor == null) {
            mLinkdStateMonitor = new AbsTopBarLinkdStateMonitor(getContext());
        }
        if (isEnableCheckNetwork) {
            mLinkdStateMonitor.addConnStatListener(this);
        } else {
            mLinkdStateMonitor.removeConnStatListener(this);
        }
        BaseActivity.addApplicationVisibileChangeListener(this);

        // Shows the strip at once only when the running status is neither 3 nor 0, the real state
        // is not TOPBAR_CONNECTED and checking is on. The view then follows the monitor's
        // displayed state, not this real state.
        if (SharePrefMagager.loadRunningStatus(mContext) != 3
                && SharePrefMagager.loadRunningStatus(mContext) != 0
                && mLinkdStateMonitor.getRealLinkdConnectState() != AbsTopBarLinkdStateMonitor.TOPBAR_CONNECTED
                && isEnableCheckNetwork) {
            refreshConnectionView();
        }
    }

    /**
     * Called from the constructor, so subclass fields and initializers are not yet set when it
     * runs.
     */
    public abstract void inflateChild();

    public void monitorCallState() {

    }

    @Override
    public void onClick(View v) {
        // Every id falls through to the default branch, so clicks on the flipper have no effect
        // here.
        switch (v.getId()) {
            default:
                return;
        }
    }

    private void showP2pCallStates() {
        // Views are looked up lazily. R.id.flipper must exist in the inflated hierarchy before
        // setVisibility is called on it.
        if (mFlipper == null) {
            mFlipper = (ViewFlipper) findViewById(R.id.flipper);
        }
        if (mCallStatesText == null) {
            mCallStatesText = (TextView) findViewById(R.id.tv_call_states);
        }
        mFlipper.setVisibility(View.VISIBLE);
        mFlipper.startFlipping();
        mFlipper.setOnClickListener(this);
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_up_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_up_out));
        setCallStatesAnimation(mFlipper);
        // Reports ITEM_CALL as active, passing the previous isFlipperActive as the old value.
        setTopBarItemState(ITEM_CALL, true);
    }

    private void setCallStatesAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_topbar_call_states);
        // Attaches the call-state animation to the flipper and starts it right away.
        view.setAnimation(anim);
        anim.start();
    }

    private void hideP2pCallStates() {
        // If the flipper was never looked up, no view changes, but ITEM_CALL is still reported
        // inactive.
        if (mFlipper != null) {
            mFlipper.stopFlipping();
            mFlipper.setVisibility(View.GONE);
        }
        setTopBarItemState(ITEM_CALL, false);
    }

    /**
     * @see IApplicationVisibileChangeListener
     */
    @Override
    public void onApplicationVisbleChange(boolean visible) {
        // Written to the static field, so the shared monitor sees the visibility no matter which
        // bar received it.
        mAppVisible = visible;
        Log.v(TAG, "onApplicationVisbleChange visible(" + visible + ")");
        // Only bars whose strip has been inflated react. On becoming visible, the forced recheck
        // shows any state missed while hidden, and the paused animation continues.
        if (mLinkdProgress != null) {
            if (visible) {
                mLinkdStateMonitor.forceCheckConnectState();
                mLinkdProgress.onResume();
            } else {
                mLinkdProgress.onPaused();
            }
        }
    }

    private void refreshConnectionView() {
        // Check order: the static display flag, then the running status (3 and 0 hide the strip),
        // then whether checking is on, the monitor exists and the app is visible.
        if (!mBigoShowNetworkTopbar) {
            if (mLinkdProgress != null) {
                mLinkdProgress.onPaused();
            }
            hideConnectionView();
            return;
        }
        if (SharePrefMagager.loadRunningStatus(getContext()) != 3
                && SharePrefMagager.loadRunningStatus(getContext()) != 0) {
            // If checking is off, the monitor is missing or the app is hidden, the current views
            // are left as they are.
            if (isEnableCheckNetwork && mLinkdStateMonitor != null
                    && BaseActivity.isApplicationVisible()) {
                int connectState = mLinkdStateMonitor.getConnectShowState();

                Log.v(TAG, "TopBar.refreshConnectionView: connectState="
                        + connectState);
                // Maps the displayed state to a view. TOPBAR_CONNECTED, or any other value, hides
                // the strip.
                if (connectState == AbsTopBarLinkdStateMonitor.TOPBAR_NO_NETWORK) {
                    showNoNetwork();
                } else if (connectState == AbsTopBarLinkdStateMonitor.TOPBAR_DISCONNECT) {
                    showLinkdDisconnected();
                } else if (connectState == AbsTopBarLinkdStateMonitor.TOPBAR_CONNECTING) {
                    showLinkdConnecting();
                } else {
                    hideConnectionView();
                }
            } else {
                return;
            }
        } else {
            hideConnectionView();
        }
    }

    public void setShowConnectionEnabled(boolean enable) {
        isEnableCheckNetwork = enable;
        if (isEnableCheckNetwork) {
            // The monitor exists after construction because initSubView creates it.
            mLinkdStateMonitor.addConnStatListener(this);
            refreshConnectionView();
        } else {
            mLinkdStateMonitor.removeConnStatListener(this);
            hideConnectionView();
        }
    }

    private void hideConnectionView() {
        // The views are only touched once inflated, but ITEM_NETWORK is always reported inactive.
        if (isConnectionViewInflated) {
            mNoConnectionView.setVisibility(View.GONE);
            mLinkdProgress.setVisibility(View.GONE);
        }
        setTopBarItemState(ITEM_NETWORK, false);
    }

    private void showLinkdConnecting() {
        inflateConnectionView();
        // Making the progress view visible starts its frame animation through its setVisibility
        // override.
        mLinkdProgress.setVisibility(View.VISIBLE);
        mNoConnectionView.setVisibility(View.GONE);
        // Drops any click action left by the disconnected or no-network state, so a tap does
        // nothing while connecting.
        mNoConnectionView.setOnClickListener(null);
        setTopBarItemState(ITEM_NETWORK, true);
    }

    /**
     * 显示无法连接状态时，点击TOPBAR强制重连逻辑
     */
    private void showLinkdDisconnected() {
        inflateConnectionView();
        mNoConnectionView.setVisibility(View.VISIBLE);
        mLinkdProgress.setVisibility(View.GONE);
        // Only this state sets the arrow visible. showNoNetwork leaves it as it is.
        mArrow.setVisibility(View.VISIBLE);
        mConnectionText.setText(R.string.linkd_disconnected);
        mNoConnectionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLinkdStateMonitor != null) {
                    // Rechecks the real state on tap. If it is still disconnected, a reconnect is
                    // requested; otherwise the real state is adopted at once.
                    int connectState = mLinkdStateMonitor
                            .getRealLinkdConnectState();
                    if (connectState == AbsTopBarLinkdStateMonitor.TOPBAR_DISCONNECT) {

                        LinkdLet.connect(new IResultListener() {
                            @Override
                            public IBinder asBinder() {
                                // asBinder returns null, so this listener carries no binder of its
                                // own.
                                return null;
                            }

                            @Override
                            public void onOpSuccess() throws RemoteException {

                            }

                            @Override
                            public void onOpFailed(int errCode)
                                    throws RemoteException {
                                // The bar's context is cast to BaseActivity to show the alert
                                // dialog.
                                BaseActivity host = (BaseActivity) getContext();
                                if (host == null) {
                                    return;
                                }
                                // Only the listed error codes show an alert with the text from
                                // ResUtil.error2String. Any other failure is ignored.
                                switch (errCode) {
                                    case 4:
                                    case 17:
                                    case 21:
                                    case 23:
                                    case 24:
                                    case 25:
                                    case 28:
                                        host.showCommonAlert(R.string.info,
                                                ResUtil.error2String(host, errCode),
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Confirming turns off checking and sets running
                                                        // status 3, which makes both refresh paths hide the
                                                        // strip. It then clears the login IMSI and logs out
                                                        // locally.
                                                        setShowConnectionEnabled(false);
                                                        SharePrefMagager.setRunningStatus(mContext, 3);
                                                        try {
                                                            ConfigLet.clearLoginIMSI();
                                                        } catch (YYServiceUnboundException e) {
                                                            e.printStackTrace();
                                                        }
                                                        ClientLet.logoutLocal(mContext);
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
                    } else {
                        // Sets the displayed state directly, skipping the 20 s wait that
                        // refreshConnectionState applies to disconnects, and reposts the refresh.
                        mLinkdStateMonitor.resetConnectState(connectState);
                    }
                }
            }
        });
        setTopBarItemState(ITEM_NETWORK, true);
    }

    private void showNoNetwork() {
        inflateConnectionView();
        mNoConnectionView.setVisibility(View.VISIBLE);
        mLinkdProgress.setVisibility(View.GONE);
        mConnectionText.setText(R.string.no_network_connection);
        mNoConnectionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap opens the system network settings.
                Utils.openNetworkSetting(getContext());
            }
        });
        setTopBarItemState(ITEM_NETWORK, true);
    }

    private void inflateConnectionView() {
        // The flag makes the stub inflate at most once. After inflation the stub is replaced in
        // the hierarchy, so a second lookup of stub_no_connection would return null.
        if (!isConnectionViewInflated) {
            if (mArrow == null || mNoConnectionView == null
                    || mConnectionText == null || mLinkdProgress == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.stub_no_connection);
                stub.inflate();
                mArrow = (ImageView) findViewById(R.id.arrow);
                mNoConnectionView = findViewById(R.id.view_no_connection);
                mConnectionText = (TextView) findViewById(R.id.tv_description);
                mLinkdProgress = (AbsTopBarProgress) findViewById(R.id.pb_linkd);
            }
            isConnectionViewInflated = true;
        }
    }

    private void setTopBarItemState(int type, boolean active) {
        if (type == ITEM_CALL) {
            // Listeners are notified before the field is updated, so they receive the old value.
            // They are notified even when the old and new values are equal.
            notifyTopBarStateChangeListeners(type, isFlipperActive, active);
            isFlipperActive = active;
        } else if (type == ITEM_NETWORK) {
            notifyTopBarStateChangeListeners(type, isNoConnectionActive, active);
            isNoConnectionActive = active;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLinkdStateMonitor != null && isEnableCheckNetwork) {
            // Registers again after a detach removed it. The monitor's set ignores a bar that is
            // already registered.
            mLinkdStateMonitor.addConnStatListener(this);
        }
        BaseActivity.addApplicationVisibileChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLinkdProgress != null) {
            // Hiding the progress view also stops its animation callbacks through the
            // setVisibility override.
            mLinkdProgress.setVisibility(View.GONE);
        }
        if (mLinkdStateMonitor != null) {
            mLinkdStateMonitor.removeConnStatListener(this);
        }
        BaseActivity.removeApplicationVisibileChangeListener(this);
    }

    public interface OnAbsTopBarStateChangeListener {
        void onAbsTopBarStateChange(int type, boolean beforeChange,
                                    boolean afterChange);
    }

    /**
     * Shared state machine for all bars. It compares the real network and link state with the
     * displayed state mTopBarState and delays showing a disconnect. It posts mMonitorTask to have
     * every registered bar redraw.
     */
    static class AbsTopBarLinkdStateMonitor implements ILinkdConnStatListener,
            NetworkReceiver.NetworkStateListener {
        public static final int TOPBAR_NO_NETWORK = 1;
        public static final int TOPBAR_DISCONNECT = 2;
        public static final int TOPBAR_CONNECTING = 3;
        public static final int TOPBAR_CONNECTED = 4;
        private Context mContext;
        /**
         * The state bars display. It may lag behind getRealLinkdConnectState.
         */
        private int mTopBarState = TOPBAR_CONNECTED;
        /**
         * Elapsed-realtime milliseconds, cast to int, of the last displayed change or forced
         * recheck. The 20 s disconnect wait is measured from it.
         */
        private int mTopBarStateTs = (int) SystemClock.elapsedRealtime();
        private static final int TOPBAR_WAIT_3S = 1000 * 3;
        private static final int TOPBAR_WAIT_20S = 1000 * 20;
        /**
         * Bound to the main looper, so mMonitorTask and the view updates run on the UI thread
         * wherever the callbacks arrive.
         */
        private Handler mUIHandler = new Handler(Looper.getMainLooper());

        public AbsTopBarLinkdStateMonitor(Context context) {
            LinkdLet.addConnStatListener(this);
            // Keeps the application context, so the static monitor does not hold the first bar's
            // activity.
            mContext = context.getApplicationContext();
            // Starts from the real state, so the first displayed state needs no delay.
            mTopBarState = getRealLinkdConnectState();
            mTopBarStateTs = (int) SystemClock.elapsedRealtime();
            NetworkReceiver.instance(context);
            NetworkReceiver.addNetworkStateListener(this);
        }

        private HashSet<AbsTopBar> mAbsTopBars = new HashSet<AbsTopBar>();

        public void addConnStatListener(AbsTopBar topbar) {
            if (mAbsTopBars.contains(topbar) == false)
                mAbsTopBars.add(topbar);
        }

        public void removeConnStatListener(AbsTopBar topbar) {
            mAbsTopBars.remove(topbar);
        }

        /**
         * Updates the displayed state first, then has every registered bar redraw from it.
         */
        private Runnable mMonitorTask = new Runnable() {
            @Override
            public void run() {
                refreshConnectionState();
                for (AbsTopBar one : mAbsTopBars) {
                    one.refreshConnectionView();
                }
            }
        };

        @Override
        public void onLinkdConnStat(int stat) {
            // Ignored while the app is hidden. onApplicationVisbleChange forces a check when it
            // returns.
            if (mAppVisible) {
                Log.v(TAG, "TopBar.onLinkdConnStat: stat=" + stat);
                reCheckConnectState();
            }
        }

        @Override
        public void onNetworkStateChanged(boolean available) {
            Log.v(TAG, "TopBar.onNetworkStateChanged: available=" + available);
            if (mAppVisible)
                reCheckConnectState();
        }

        public void reCheckConnectState() {
            // Always cancels the pending task, then posts only when the real state differs from
            // the displayed one. For example, a pending 3 s retry while both are TOPBAR_CONNECTED
            // is dropped and nothing is posted.
            mUIHandler.removeCallbacks(mMonitorTask);
            int nextState = getRealLinkdConnectState();
            if (mTopBarState != nextState) {
                mTopBarStateTs = (int) SystemClock.elapsedRealtime();
                mUIHandler.post(mMonitorTask);
            }
        }

        public void forceCheckConnectState() {
            // Unlike reCheckConnectState, posts even when nothing changed, and restarts the
            // disconnect wait.
            mUIHandler.removeCallbacks(mMonitorTask);
            mTopBarStateTs = (int) SystemClock.elapsedRealtime();
            mUIHandler.post(mMonitorTask);
        }

        public void resetConnectState(int connectstate) {
            mTopBarState = connectstate;
            mTopBarStateTs = (int) SystemClock.elapsedRealtime();
            mUIHandler.removeCallbacks(mMonitorTask);
            mUIHandler.post(mMonitorTask);
        }

        public int getConnectShowState() {
            return mTopBarState;
        }

        public int getRealLinkdConnectState() {
            int state;
            // When the service is unbound, connectState stays CONNECTED and lbsConnecting stays
            // false. The result is then TOPBAR_CONNECTED with a network or TOPBAR_NO_NETWORK
            // without one, and a recheck is scheduled in 3 s.
            boolean available = Utils.isNetworkAvailable(mContext);
            int connectState = LinkdManager.LINKD_STATE_CONNECTED;
            boolean lbsConnecting = false;

            if (YYGlobals.isBound()) {
                connectState = LinkdLet.connectState();
                try {
                    // If the service unbinds here, lbsConnecting stays false.
                    lbsConnecting = LbsLet.isConnecting();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            } else {
                mUIHandler.removeCallbacks(mMonitorTask);
                mUIHandler.postDelayed(mMonitorTask, TOPBAR_WAIT_3S);
            }
            Log.v(TAG, "TopBar.getRealLinkdConnectState: available="
                    + available + " connectState=" + connectState
                    + " lbsConnecting=" + lbsConnecting);
            // Example: network available, link neither connected nor connecting, LBS connecting,
            // gives TOPBAR_CONNECTING. The same case without LBS gives TOPBAR_DISCONNECT.
            if (available) {
                if (connectState == LinkdManager.LINKD_STATE_CONNECTED) {
                    state = TOPBAR_CONNECTED;
                } else if (connectState == LinkdManager.LINKD_STATE_CONNECTING) {
                    state = TOPBAR_CONNECTING;
                } else if (lbsConnecting) {
                    state = TOPBAR_CONNECTING;
                } else {
                    state = TOPBAR_DISCONNECT;
                }
            } else {
                state = TOPBAR_NO_NETWORK;
            }
            return state;
        }

        public void refreshConnectionState() {
            if (SharePrefMagager.loadRunningStatus(mContext) != 3
                    && SharePrefMagager.loadRunningStatus(mContext) != 0) {
                int nextState = getRealLinkdConnectState();
                int curTs = (int) SystemClock.elapsedRealtime();
                // The time elapsed since the last displayed change or recheck.
                int elapsed = curTs - mTopBarStateTs;
                // Taken before the displayed state is updated, so a disconnect still inside its 20
                // s wait keeps the retry loop going.
                boolean needRefresh = (mTopBarState != nextState) ? true : false;
                // Leaving TOPBAR_NO_NETWORK for connecting or connected is shown at once.
                if (mTopBarState == TOPBAR_NO_NETWORK
                        && (nextState == TOPBAR_CONNECTING || nextState == TOPBAR_CONNECTED)) {
                    mTopBarState = nextState;
                    mTopBarStateTs = curTs;

                } else if (nextState == TOPBAR_DISCONNECT) {
                    // a disconnect is only shown once it has lasted longer than 20s
                    if (elapsed > TOPBAR_WAIT_20S) {
                        mTopBarState = nextState;
                        mTopBarStateTs = curTs;
                    }
                } else if (mTopBarState != nextState) {
                    // Any other change, such as CONNECTED to NO_NETWORK or CONNECTING to
                    // CONNECTED, is shown at once.
                    mTopBarState = nextState;
                    mTopBarStateTs = curTs;
                }
                if (needRefresh) {
                    // Connecting or connected states redraw at once. No-network and disconnect are
                    // checked again after 3 s. The loop stops once the displayed state matches the
                    // real one.
                    if (nextState == TOPBAR_CONNECTING
                            || nextState == TOPBAR_CONNECTED) {
                        mUIHandler.removeCallbacks(mMonitorTask);
                        mUIHandler.post(mMonitorTask);
                    } else {
                        mUIHandler.removeCallbacks(mMonitorTask);
                        mUIHandler.postDelayed(mMonitorTask, TOPBAR_WAIT_3S);
                    }
                }

                Log.v(TAG,
                        "TopBar.refreshConnectionState: mTopBarState="
                                + mTopBarState + " nextState=" + nextState);
            } else {
                // For running status 3 or 0 the displayed state is forced to CONNECTED, so bars
                // hide the strip.
                mTopBarState = TOPBAR_CONNECTED;
                mTopBarStateTs = (int) SystemClock.elapsedRealtime();
            }
        }

    }

}
