// Stand-in for the client of Huawei's push library (com.huawei.android.pushagent.api), which no registry serves: no Huawei push service can be reached, so a token request never answers.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    /** Asks for a push token; the answer would come to the application's {@link PushEventReceiver}. */
    public static void requestToken(Context context) {
    }
}
