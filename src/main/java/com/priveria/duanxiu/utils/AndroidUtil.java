/*
 * Reports whether the system is API level 11 (Honeycomb) or later.
 */
package com.priveria.duanxiu.utils;

import android.os.Build;

public class AndroidUtil {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
