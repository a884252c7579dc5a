/*
 * Base for alert events fed to the alert manager: each supplies a key that groups repeats, and
 * carries an expiry delay in milliseconds plus a flag saying whether that expiry applies.
 */
package com.priveria.yy.sdk.alert;

public abstract class AlertEvent {
    private long mExpire;
    private boolean mShouldExpire = true;
    public static final int DEFAULT_EXPIRE = 1000 * 60 * 5;

    public AlertEvent() {
        mExpire = DEFAULT_EXPIRE;
    }

    public long getExpire() {
        return mExpire;
    }

    public void setExpire(long expire) {
        mExpire = expire;
    }

    public void setShouldExpire(boolean shouldExpire) {
        mShouldExpire = shouldExpire;
    }

    public abstract String getAlertEventKey();

    public boolean shouldExpire() {
        return mShouldExpire;
    }
}
