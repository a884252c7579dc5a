package com.priveria.duanxiu.child;

import android.app.Activity;
import android.content.Intent;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;

/**
 * The main screen under the name the login screens use: ParentActivity's tabs, opened after a
 * login, with the state that a logout resets.
 */
public class FragmentTabs extends ParentActivity {
    /** When the update check last found its answer (ms); 0 lets the next check notify at once. */
    public static long sLastCheckUpdate = 0;

    /** Marks the user logged in (running status 4) and opens the main screen over the login screens. */
    public static void startMainUiAfterLogin(Activity activity) {
        SharePrefMagager.setRunningStatus(activity, 4);
        Intent intent = new Intent(activity, FragmentTabs.class);
        intent.putExtra("from_login", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** Forgets what the main screen kept for the account that logged out. */
    public static void resetStates() {
        sLastCheckUpdate = 0;
    }
}
