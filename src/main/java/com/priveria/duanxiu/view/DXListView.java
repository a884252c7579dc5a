/*
 * Turns touch gestures on a list into two kinds of reports: a sideways swipe goes to an
 * OnFlingListener and a pull-down from the top goes to an OnRefreshListener. dispatchTouchEvent
 * records the down point and whether the list was at its top, checks for a swipe on each move and
 * on the up, and decides the refresh on the up; every event still goes on to the ListView.
 * isRefreshing is set when onRefresh is called and cleared only by onRefreshComplete, so no second
 * refresh starts in between.
 */
package com.priveria.duanxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh (pulled down from the top by more than 80 dp and let go) and
 * horizontal swipe reports. The refresh stays on until onRefreshComplete.
 */
public class DXListView extends ListView {
    /**
     * Measured in raw pixels and not scaled by density, unlike the refresh distance.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int REFRESH_DISTANCE_DP = 80;

    private OnFlingListener mFlingListener;
    private OnRefreshListener mRefreshListener;
    private int mDownX;
    private int mDownY;
    private boolean mFlung;
    private boolean mAtTopOnDown;
    private boolean isRefreshing = false;

    public DXListView(Context context) {
        super(context);
    }

    public DXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mFlingListener = listener;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        isRefreshing = false;
    }

    /**
     * An empty list counts as at the top. Otherwise the first item must be visible and its top
     * must not sit above the top padding.
     */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mFlung = false;
                // The top is checked at the down as well as at the up, so a pull that starts
                // mid-list and scrolls up to the top does not refresh.
                mAtTopOnDown = isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                checkFling(ev);
                break;
            case MotionEvent.ACTION_UP:
                checkFling(ev);
                int pulled = (int) ev.getY() - mDownY;
                float density = getResources().getDisplayMetrics().density;
                // A gesture already reported as a swipe never refreshes. Example: at density 2 the
                // finger must end more than 160 px below the point where it went down.
                if (!mFlung && mAtTopOnDown && isAtTop() && pulled > REFRESH_DISTANCE_DP * density
                        && !isRefreshing && mRefreshListener != null) {
                    isRefreshing = true;
                    mRefreshListener.onRefresh();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkFling(MotionEvent ev) {
        int dx = (int) ev.getX() - mDownX;
        int dy = (int) ev.getY() - mDownY;
        // There is at most one report per gesture, since mFlung is reset only at the next down.
        // For example, dx = -150 and dy = 40 call onLeftFling.
        if (!mFlung && mFlingListener != null && Math.abs(dx) > Math.abs(dy)
                && Math.abs(dx) > FLING_MIN_DISTANCE) {
            mFlung = true;
            if (dx > 0) {
                mFlingListener.onRightFling();
            } else {
                mFlingListener.onLeftFling();
            }
        }
    }

    public interface OnFlingListener {
        void onLeftFling();

        void onRightFling();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
