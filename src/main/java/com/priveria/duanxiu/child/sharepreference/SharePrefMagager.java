package com.priveria.duanxiu.child.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The UI's own preferences: the running status (0-2 not registered yet, 3 logged out or kicked
 * off, 4 logged in) and whether the video-edit guide still has to be shown.
 */
public class SharePrefMagager {
    private static final String PREF_NAME = "app_status";
    private static final String KEY_RUNNING_STATUS = "running_status";
    private static final String KEY_VIDEO_EDIT_GUIDE = "video_edit_guide";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int loadRunningStatus(Context context) {
        return prefs(context).getInt(KEY_RUNNING_STATUS, 0);
    }

    public static void setRunningStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_RUNNING_STATUS, status).apply();
    }

    /** True until the guide has been shown once. */
    public static boolean getVideoEditControlGuide(Context context) {
        return prefs(context).getBoolean(KEY_VIDEO_EDIT_GUIDE, true);
    }

    /** VideoActivity stores false once the user has gone through the guide. */
    public static void setVideoEditControlGuide(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_VIDEO_EDIT_GUIDE, show).apply();
    }
}
