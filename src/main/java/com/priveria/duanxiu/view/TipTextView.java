package com.priveria.duanxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A one-line tip (no network, login result) that slides down under the title bar, stays a
 * moment and goes away by itself. Its parent is a RelativeLayout; callers place it by topMargin.
 */
public class TipTextView extends TextView {
    private static final long SHOW_TIME = 2000;
    private static final long ANIM_TIME = 300;

    private int mTitleHeight;
    private boolean isShowing = false;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation out = new TranslateAnimation(0, 0, 0, -mTitleHeight);
            out.setDuration(ANIM_TIME);
            startAnimation(out);
            setVisibility(View.GONE);
            isShowing = false;
        }
    };

    public TipTextView(Context context) {
        super(context);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Height of the tip in pixels; it slides in over this distance.
     */
    public void setTitleHeight(int height) {
        mTitleHeight = height;
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void showTips() {
        removeCallbacks(mHideTask);
        isShowing = true;
        setVisibility(View.VISIBLE);
        TranslateAnimation in = new TranslateAnimation(0, 0, -mTitleHeight, 0);
        in.setDuration(ANIM_TIME);
        startAnimation(in);
        postDelayed(mHideTask, SHOW_TIME);
    }
}
