// Stand-in for the receiver of Huawei's push library (com.huawei.android.pushagent.api), which no registry serves.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's broadcasts: a token goes to onToken, a message's bytes to
 * onPushMsg.
 */
public abstract class PushEventReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), intent.getExtras());
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
            if (msg != null) {
                onPushMsg(context, msg, intent.getExtras());
            }
        }
    }

    public boolean onPushMsg(Context context, byte[] msg, android.os.Bundle extras) {
        return false;
    }

    public void onToken(Context context, String token, android.os.Bundle extras) {
    }
}
