/*
 * Scales ViewPager pages by their distance from the center: a centered page is drawn at 1.2x, and
 * pages one width away or more at 0.6x, linearly in between.
 */
package com.priveria.duanxiu.utils;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.2f;
    public static final float MIN_SCALE = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // Equals 1 - |position| after the clamp, e.g. position 0.5 gives 0.5, and the scale is 0.6
        // + 0.5 * 0.6 = 0.9.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = MAX_SCALE - MIN_SCALE;
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }
    }
}
