package com.priveria.duanxiu.child.util;

import android.content.Context;

public class DrawUtil {

    /** Rounds to the nearest pixel, e.g. 20dp at density 1.5 gives 30px. */
    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
