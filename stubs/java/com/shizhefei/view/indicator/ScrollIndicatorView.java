// Stand-in for the shizhefei Indicator library's ScrollIndicatorView (no registry serves it): a scrolling row of tabs with a bar under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private OnTransitionTextListener mTransitionListener;
    private ColorBar mScrollBar;
    private final Paint mBarPaint = new Paint();
    private int mSelected = 0;
    private OnTabClickListener mTabClickListener;

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransitionListener = listener;
        styleTabs();
    }

    public void setScrollBar(ColorBar bar) {
        mScrollBar = bar;
        invalidate();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * Replaces the tabs with these views.
     */
    void setTabs(View[] tabs) {
        mTabs.removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            View tab = tabs[i];
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabClickListener != null) {
                        mTabClickListener.onTabClick(position);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (mSelected >= tabs.length) {
            mSelected = 0;
        }
        styleTabs();
    }

    void setCurrentItem(int position) {
        mSelected = position;
        styleTabs();
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    private void styleTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(i == mSelected);
            if (mTransitionListener != null) {
                // Each tab is told only whether it is selected, so its style switches at once. The
                // library blends it by how far the pager has scrolled.
                mTransitionListener.onTransition(tab, i == mSelected);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mSelected);
        if (mScrollBar != null && tab != null) {
            mBarPaint.setColor(mScrollBar.getColor());
            int bottom = getHeight() - getPaddingBottom();
            // The bar is always drawn at the bottom, as wide as the selected tab. The library
            // places it by the bar's own gravity and width.
            canvas.drawRect(tab.getLeft(), bottom - mScrollBar.getHeight(), tab.getRight(), bottom, mBarPaint);
        }
    }
}
