/*
 * Builds a horizontally scrolling row of category tabs from a string array and keeps one of them
 * highlighted. Each tab is a DXCategoryView whose label carries its index as a string tag. A click
 * parses that tag, re-highlights all tabs, scrolls by one tab width when the selection leaves the
 * visible range, and reports the previous and new index to the listener. setSelectBtn does the
 * same highlighting and scrolling from code without notifying the listener, and both paths share
 * mCurrentBtnIndex, mLastIndex and mMaxIndex.
 */
package com.priveria.duanxiu.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.priveria.duanxiu.R;
import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

public class DXCategoryLayout extends FrameLayout {
    public static final String TAG = "DXCategoryLayout";
    private static final long ANIMAION_TIME = 200;
    private Context mContext;
    private String[] mCategoryArr;
    private LinearLayout mBtnContainer;
    private HorizontalScrollView mHorizontalScrollView;

    private ArrayList<DXCategoryView> mCategoryViews = new ArrayList<DXCategoryView>();
    private OnCategoryClickListener mListener;
    private int mCurrentBtnIndex = 0;

    public DXCategoryLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DXCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        init();
    }

    View view;

    private void init() {
        // The context must be an Activity, because any other context makes this cast throw
        // ClassCastException.
        Activity act = (Activity) mContext;
        view = act.getLayoutInflater().inflate(R.layout.dx_layout_category, null);
        mBtnContainer = (LinearLayout) view.findViewById(R.id.layout_btn_container);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview_horizontal);
        addView(view);
    }

    private DXCategoryView.OnCategoryBtnClickListener btnClickListener = new DXCategoryView.OnCategoryBtnClickListener() {
        @Override
        public void onclick(View v) {
            // The tag is the string index set in setCategoryArr, so parseInt yields the tab's
            // position in mCategoryViews.
            String tag = (String) v.getTag();
            int tabIndex = Integer.parseInt(tag);

            for (int i = 0; i < mCategoryViews.size(); i++) {
                DXCategoryView view = mCategoryViews.get(i);
                if (i == tabIndex) {
                    view.setBtnSelect(true);
                } else {
                    view.setBtnSelect(false);
                }
            }

            // The listener hears every click, including a repeat click on the current tab, where
            // both arguments are equal and no scrolling happens.
            int preIndex = mCurrentBtnIndex;
            if (mCurrentBtnIndex != tabIndex) {
                setSelection(tabIndex);
                mCurrentBtnIndex = tabIndex;
            }
            if (null != mListener) {
                mListener.onClick(preIndex, tabIndex);
            }
        }
    };

    /**
     * A null or empty array is only logged and leaves existing tabs untouched. Each call appends
     * tabs, and the tag comes from the list size, so adding two items after three gives tags 3 and
     * 4 and keeps indices unique.
     */
    public void setCategoryArr(String[] categoryArr) {
        if (categoryArr == null) {
            Log.d(TAG, "categoryArr数组为null");
        } else if (categoryArr.length == 0) {
            Log.d(TAG, "categoryArr数组元素数量为0");
        } else {
            mCategoryArr = categoryArr;
            for (int i = 0; i < categoryArr.length; i++) {
                DXCategoryView categoryBtn = new DXCategoryView(mContext);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                categoryBtn.setLayoutParams(p);
                categoryBtn.setTabText(categoryArr[i]);
                categoryBtn.setBtnClickListener(btnClickListener);
                categoryBtn.setTabBtnTag(String.valueOf(mCategoryViews.size()));
                mBtnContainer.addView(categoryBtn);
                mCategoryViews.add(categoryBtn);
            }
        }
    }


    /**
     * 设置高亮显示按钮,传入 tab 的 index
     *
     * @param btnIndex
     */
    public void setSelectBtn(int btnIndex) {
        if (mCategoryViews == null || mCategoryViews.size() == 0) {
            return;
        }
        // An out-of-range index only logs and keeps the current highlight and mCurrentBtnIndex.
        if (btnIndex <= mCategoryViews.size() - 1) {
            for (int i = 0; i < mCategoryViews.size(); i++) {
                DXCategoryView view = mCategoryViews.get(i);
                if (btnIndex == i) {
                    view.setBtnSelect(true);
                } else {
                    view.setBtnSelect(false);
                }
            }
            mCurrentBtnIndex = btnIndex;
        } else {
            Log.i(TAG, "不存在tab " + btnIndex);
        }

        setSelection(btnIndex);
    }

    /**
     * These hold the scroll bookkeeping for setSelection: the last selected index and the highest
     * index scrolled into view so far.
     */
    int mLastIndex = 0;
    int mMaxIndex = 0;

    // 选中按钮超出可见范围时，横向滚动一个按钮宽度
    private void setSelection(int index) {

        // Every tab is treated as being as wide as the first. Before layout, either width is 0 and
        // nothing changes, not even mLastIndex. For example, a 600px view with 150px tabs shows 4.
        // Moving right to index 4 with mMaxIndex 3 sets mMaxIndex to 4, and 4+1-4 = 1 > 0, so the
        // row scrolls one tab right.
        int layoutWidth = mHorizontalScrollView.getWidth();
        int btnWidth = mCategoryViews.get(0).getWidth();
        if (btnWidth != 0 && layoutWidth != 0) {
            int showBtnNum = layoutWidth / btnWidth;
            if (index > mLastIndex) {
                if (index > mMaxIndex) {
                    mMaxIndex = index;
                    int tabIndexMaxVilible = index + 1 - showBtnNum;
                    if (tabIndexMaxVilible > 0) {
                        mHorizontalScrollView.scrollBy(btnWidth, 0);
                    }
                }
            } else if (index < mLastIndex) {
                // Moving left scrolls back one tab only when the target lies left of the first tab
                // visible at mMaxIndex. With mMaxIndex 4 and 4 tabs shown that tab is 1, so
                // selecting 0 scrolls left and lowers mMaxIndex to 3.
                int maxVisivleAfterMaxIndex = mMaxIndex - (showBtnNum - 1);
                if (maxVisivleAfterMaxIndex >= 0 && index < maxVisivleAfterMaxIndex) {
                    mMaxIndex--;
                    mHorizontalScrollView.scrollBy(-btnWidth, 0);
                }
            }
            mLastIndex = index;
        }
    }

    private void scrollToAnmation(int x, int dir) {
        // Animates scrollTo over 200 ms from 0 to x, or from x back to 0 when dir is 2. Any other
        // dir scrolls outward from 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, x);
        if (dir == 2) {
            animator = ValueAnimator.ofInt(x, 0);
        }
        animator.setDuration(ANIMAION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                mHorizontalScrollView.scrollTo(currentValue, 0);
            }
        });
        animator.start();
    }

    public void setListener(OnCategoryClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the index selected before the click, then the clicked index.
     */
    public interface OnCategoryClickListener {
        public void onClick(int lastIndex, int index);
    }

}
