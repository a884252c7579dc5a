// Stand-in for the client of Xiaomi's push library (com.xiaomi.mipush.sdk), which no registry serves: no Xiaomi push service can be reached, so a registration never answers.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * Asks for a registration id; the answer would come to the application's
     * {@link PushMessageReceiver} as a "register" command result.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** Pauses delivery of pushes; with no push service there is nothing to pause. */
    public static void pausePush(Context context, String category) {
    }

    /** Resumes delivery after {@link #pausePush}. */
    public static void resumePush(Context context, String category) {
    }
}
