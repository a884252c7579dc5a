// Stand-in for the shizhefei Indicator library's OnTransitionTextListener (no registry serves it): colours and sizes tab texts by selection.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int mSelectColor = 0xff000000;
    private int mUnSelectColor = 0xff888888;
    private float mSelectSize = 14;
    private float mUnSelectSize = 14;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    /**
     * Sizes in sp.
     */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        mSelectSize = selectSize;
        mUnSelectSize = unSelectSize;
        return this;
    }

    /**
     * Styles one tab view (a TextView) as selected or not.
     */
    public void onTransition(View tab, boolean selected) {
        if (tab instanceof TextView) {
            TextView text = (TextView) tab;
            text.setTextColor(selected ? mSelectColor : mUnSelectColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectSize : mUnSelectSize);
        }
    }
}
