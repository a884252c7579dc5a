package com.priveria.duanxiu.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.utils.ScreenUtils;

/**
 * The fragments' counterpart of BaseActivity: onYYCreate() runs once the YY service is bound,
 * activity results wait for it, and the progress dialog is the hosting BaseActivity's. On its own
 * it is the empty tab of the main screen.
 */
public class BaseFragment extends Fragment implements YYGlobals.ServiceBindListener {
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());
    private int mPendingRequestCode;
    private int mPendingResultCode;
    private Intent mPendingData;
    private boolean mHasPendingResult;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (YYGlobals.isBound()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onYYCreate();
                    }
                }
            });
        } else {
            YYGlobals.addBindListener(this);
            YYGlobals.bound(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onYYServiceBound(boolean isSuccess) {
        YYGlobals.removeBindListener(this);
        if (isSuccess && isAdded()) {
            onYYCreate();
        }
    }

    /** Called on the main thread once the service is bound; delivers a result that waited. */
    protected void onYYCreate() {
        if (mHasPendingResult) {
            mHasPendingResult = false;
            handleActivityResult(mPendingRequestCode, mPendingResultCode, mPendingData);
            mPendingData = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (YYGlobals.isBound()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            mHasPendingResult = true;
            mPendingRequestCode = requestCode;
            mPendingResultCode = resultCode;
            mPendingData = data;
        }
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // empty to override
    }

    public void showProgress(int msgId) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(msgId);
        }
    }

    public void hideProgress() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    /**
     * Makes the status bar translucent and gives the placeholder view barId in root its height,
     * so the fragment's content starts below it. Returns that height (0 before KitKat).
     */
    public int initStatusBar(Activity activity, View root, int barId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusHeight = ScreenUtils.getStatusBarHeight(activity);
        View bar = root.findViewById(barId);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            params.height = statusHeight;
            bar.setLayoutParams(params);
        }
        return statusHeight;
    }

    @Override
    public void onDestroy() {
        YYGlobals.removeBindListener(this);
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
