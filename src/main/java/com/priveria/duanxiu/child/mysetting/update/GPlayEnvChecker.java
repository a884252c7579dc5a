/*
 * Decides whether the user can be sent to the Play Store listing for an update and, if so, opens
 * it. check() runs a chain of gates (release build, a context, a named Google account, a
 * resolvable Play Store activity) and reports false through the listener at the first one that
 * fails. Past every gate it shows a progress dialog when the context is a BaseActivity, then
 * reports whether the launch succeeded. The static helpers use the application context, so they
 * work without an instance.
 */
package com.priveria.duanxiu.child.mysetting.update;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.List;

public class GPlayEnvChecker {
    static private Handler sHandler = new Handler(Looper.getMainLooper());
    Context mContext;
    OnCheckResultListener mListener;
    /**
     * When true, the store is started through UpdateProgressActivity's market screen instead of
     * straight from mContext.
     */
    boolean mForce;

    public GPlayEnvChecker(Context context, boolean force, OnCheckResultListener listener) {
        mContext = context;
        mListener = listener;
        mForce = force;
    }

    /**
     * Every path ends in one notifyResult call, and notifyResult clears the listener, so a second
     * check() on the same instance reports nothing.
     */
    public void check() {
        if (!YYDebug.RELEASE_VER) {
            notifyResult(false);
            return;
        }

        if (mContext == null) {
            notifyResult(false);
            return;
        }

        if (!hasGoogleAccount()) {
            notifyResult(false);
            return;
        }

        Intent intent = getGoogleMarketIntent();
        if (intent == null) {
            notifyResult(false);
            return;
        }

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showProgress(R.string.please_wait);
        }
        notifyResult(launchMarket());
    }

    private boolean launchMarket() {
        Intent intent = getGoogleMarketIntent();
        boolean result = false;
        if (intent != null) {
            try {
                if (mForce) {
                    Intent it = new Intent(mContext, UpdateProgressActivity.class);
                    it.putExtra(UpdateProgressActivity.KEY_VIEW_TYPE, UpdateProgressActivity.VIEW_TYPE_MARKET);
                    it.putExtra(UpdateProgressActivity.KEY_LAUNCH_INTENT, intent);
                    // UpdateProgressActivity reads KEY_LAUNCH_INTENT back out and starts this
                    // market intent itself.
                    mContext.startActivity(it);
                } else {
                    mContext.startActivity(intent);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * After dispose, check() stops at the null-context gate and its notifyResult finds no listener
     * to call.
     */
    public void dispose() {
        mContext = null;
        mListener = null;
    }

    /**
     * Clearing mListener after the call makes the listener fire at most once per instance.
     */
    private void notifyResult(boolean result) {
        if (mListener != null) {
            mListener.onCheckResult(this, result);
            mListener = null;
        }
    }

    /**
     * Of all activities that resolve the market URI, only one from package com.android.vending is
     * kept, pinned by package and component; null comes back when that package is absent, even if
     * another app handles the URI. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    static public Intent getGoogleMarketIntent() {
        Context context = MyApplication.getContext();
        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.priveria.fmtt"));
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        if (resInfo == null || resInfo.isEmpty()) {
            return null;
        }

        for (ResolveInfo resolveInfo : resInfo) {
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                continue;
            }

            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (TextUtils.equals("com.android.vending", activityInfo.packageName)) {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setPackage(activityInfo.packageName);
                marketIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                return marketIntent;
            }
        }
        return null;
    }

    /**
     * True only if at least one com.google account has a non-empty name; no accounts, or only
     * blank names, give false.
     */
    static public boolean hasGoogleAccount() {
        AccountManager accountManager = AccountManager.get(MyApplication.instance());
        Account[] accounts = accountManager.getAccountsByType("com.google");

        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                if (account != null && !TextUtils.isEmpty(account.name)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public interface OnCheckResultListener {
        void onCheckResult(GPlayEnvChecker checker, boolean available);
    }
}
