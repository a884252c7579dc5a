/*
 * Watches each touch event before the ListView handles it and reports a sideways swipe to an
 * OnFlingListener without consuming the event. The down records the start point and clears mFlung.
 * Each move and the up compare the finger's offset from that start. The first event that qualifies
 * calls the listener and sets mFlung, so the rest of the gesture stays quiet.
 */
package com.priveria.duanxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports a horizontal swipe (more than 100 px, and more sideways than up or
 * down) to its OnFlingListener; the list still scrolls and takes clicks as usual.
 */
public class DXSlideListView extends ListView {
    private static final int FLING_MIN_DISTANCE = 100;

    private OnFlingListener mFlingListener;
    private int mDownX;
    private int mDownY;
    private boolean mFlung;

    public DXSlideListView(Context context) {
        super(context);
    }

    public DXSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXSlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mFlingListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event whatever the ListView then does with it, so scrolling and clicks
        // work as before.
        checkFling(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calls the listener once per swipe.
     */
    private void checkFling(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mFlung = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int dx = (int) ev.getX() - mDownX;
                int dy = (int) ev.getY() - mDownY;
                // Sideways movement must beat vertical movement and exceed 100 raw pixels. For
                // example, dx = 120 and dy = -30 call onRightFling, while dx = 120 and dy = 130
                // call nothing, and a later event cannot report again once mFlung is set.
                if (!mFlung && mFlingListener != null && Math.abs(dx) > Math.abs(dy)
                        && Math.abs(dx) > FLING_MIN_DISTANCE) {
                    mFlung = true;
                    if (dx > 0) {
                        mFlingListener.onRightFling();
                    } else {
                        mFlingListener.onLeftFling();
                    }
                }
                break;
        }
    }

    public interface OnFlingListener {
        void onLeftFling();

        void onRightFling();
    }
}
