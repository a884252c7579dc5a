/*
 * Receives Xiaomi push callbacks and turns them into explicit intents for YYService, which are
 * started through PushUtil.startWakefulService. A command result leads to an intent only for a
 * "register" command with exactly one argument. A received message is flattened into a Bundle of
 * string extras. The two action constants let the service tell registration ids from message
 * payloads.
 */
package com.priveria.yy.sdk.push.mipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priveria.yy.sdk.push.PushUtil;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.util.Log;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {
    public static final String ACTION_MIPUSH_REGISTER = "com.priveria.yy.sdk.push.mipush.MIPUSH_REGISTER";
    public static final String ACTION_MIPUSH_MESSAGE = "com.priveria.yy.sdk.push.mipush.MIPUSH_MESSAGE";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Log.i("yysdk-mipush", "MiPushMessageReceiver#onCommandResult command=" + command);
        List<String> arguments = message.getCommandArguments();

        // A result is forwarded only when the arguments are non-null, the command is "register"
        // and there is exactly one argument, which is taken as the registration id. For example,
        // arguments ["abc"] send reg_id "abc", while an empty list or a list of two entries sends
        // nothing.
        if (arguments != null) {
            if ("register".equals(command)) {
                if (arguments.size() == 1) {
                    String regId = arguments.get(0);
                    Intent intent = new Intent(context, YYService.class);
                    intent.setAction(ACTION_MIPUSH_REGISTER);
                    intent.putExtra(EXTRA_REG_ID, regId);
                    PushUtil.startWakefulService(context, intent);
                }
            }
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Log.i("yysdk-mipush", "MiPushMessageReceiver#onReceiveMessage");
        String topic = miPushMessage.getTopic();
        String content = miPushMessage.getContent();
        Map<String, String> extra = miPushMessage.getExtra();

        Bundle extras = new Bundle();
        if (extra.entrySet() != null) {
            for (Map.Entry<String, String> it : extra.entrySet()) {
                // Each custom extra is copied as a string under its own key.
                extras.putString(it.getKey(), extra.get(it.getKey()));
            }
        }

        // Topic and content are written after the custom extras, so a custom extra named "topic"
        // or "content" is overwritten by these values.
        extras.putString(EXTRA_TOPIC, topic);
        extras.putString(EXTRA_CONTENT, content);

        Intent intent = new Intent(context, YYService.class);
        intent.setAction(ACTION_MIPUSH_MESSAGE);
        intent.putExtras(extras);
        PushUtil.startWakefulService(context, intent);
    }
}
