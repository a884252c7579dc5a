/*
 * Receives Huawei push callbacks and forwards each one as an explicit intent to YYService through
 * PushUtil.startWakefulService. A pushed payload is decoded as UTF-8 text and sent under
 * EXTRA_MESSAGE with ACTION_HWPUSH_MESSAGE. A token is sent under EXTRA_TOKEN with
 * ACTION_HWPUSH_TOKEN, so the service tells the two apart by action.
 */
package com.priveria.yy.sdk.push.hwpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priveria.yy.sdk.push.PushUtil;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.util.Log;
import com.huawei.android.pushagent.api.PushEventReceiver;

public class HwPushMessageReceiver extends PushEventReceiver {
    public static final String ACTION_HWPUSH_MESSAGE = "com.priveria.yy.sdk.push.hwpush.HWPUSH_MESSAGE";
    public static final String ACTION_HWPUSH_TOKEN = "com.priveria.yy.sdk.push.hwpush.HWPUSH_TOKEN";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_TOKEN = "extra_token";

    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle extras) {
        try {
            // Any exception here, including a null payload or a failure while starting the
            // service, is caught and only printed, so that message is dropped.
            String message = new String(msgBytes, "UTF-8");
            Log.i("yysdk-hwpush", "HwPushMessageReceiver#onPushMsg : msg = " + message);
            Intent intent = new Intent(context, YYService.class);
            intent.setAction(ACTION_HWPUSH_MESSAGE);
            intent.putExtra(EXTRA_MESSAGE, message);
            PushUtil.startWakefulService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // false is returned on the success path and on the failure path alike.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.i("yysdk-hwpush", "HwPushMessageReceiver#onToken : token = " + token);
        Intent intent = new Intent(context, YYService.class);
        intent.setAction(ACTION_HWPUSH_TOKEN);
        intent.putExtra(EXTRA_TOKEN, token);
        PushUtil.startWakefulService(context, intent);
    }

}
