// Stand-in for the shizhefei Indicator library's ColorBar (no registry serves it): a bar of one colour under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
    private final int mColor;
    private final int mHeight;

    /**
     * @param height bar height in pixels
     */
    public ColorBar(Context context, int color, int height) {
        mColor = color;
        mHeight = height;
    }

    public int getColor() {
        return mColor;
    }

    public int getHeight() {
        return mHeight;
    }
}
