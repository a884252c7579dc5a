/*
 * Computes the maximum pixel size for round avatar bitmaps once, from a fixed 45 dp size and the
 * screen density. It falls back to 160 by 160 when no context or resources are available.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;

import com.priveria.duanxiu.child.MyApplication;

public class AvatarConfig {
    public static final int ORIGIN_BITMAP = 0;
    public static final int CIRCLE_BITMAP = 1;
    public static final int ORIGIN_ROUND_CORNER_BITMAP = 2;
    public static final int RESIZE_ROUND_CORNER_BITMAP = 3;
    public static final int DEFAULT_ROUND_WIDTH = 160;
    public static final int DEFAULT_ROUND_HEIGHT = 160;
    public static final int FIXED_AVATAR_DP = 45;

    /**
     * Zero marks "not yet computed", so init only does work while the width is still zero.
     */
    public static int sMaxRoundBmpWidth = 0;
    public static int sMaxRoundBmpHeight = 0;

    public static void init() {
        if (sMaxRoundBmpWidth == 0) {
            Context context = MyApplication.getContext();
            if (context != null && context.getResources() != null) {
                // Example: a density of 2.0 gives 45 * 2.0 = 90 pixels, while 1.5 gives 67.5,
                // which the int cast truncates to 67.
                sMaxRoundBmpWidth = (int) (FIXED_AVATAR_DP * context.getResources().getDisplayMetrics().density);
                sMaxRoundBmpHeight = (int) (FIXED_AVATAR_DP * context.getResources().getDisplayMetrics().density);
            } else {
                // These nonzero defaults also count as computed, so later init calls never retry
                // the density path.
                sMaxRoundBmpWidth = DEFAULT_ROUND_WIDTH;
                sMaxRoundBmpHeight = DEFAULT_ROUND_HEIGHT;
            }
        }
    }
}
