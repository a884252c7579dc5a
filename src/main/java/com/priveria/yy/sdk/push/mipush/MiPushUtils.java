/*
 * Registers the app with Xiaomi push using the fixed APP_ID and APP_KEY, after first calling
 * Constants.useOfficial.
 */
package com.priveria.yy.sdk.push.mipush;

import android.content.Context;

import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushUtils {
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static void regisiterMiPush(Context context) {
        Constants.useOfficial();
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }

}
