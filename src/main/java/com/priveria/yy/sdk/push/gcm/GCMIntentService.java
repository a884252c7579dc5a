/*
 * Receives GCM library callbacks and forwards message, registration and unregistration events to
 * YYService as intents with the actions defined here, each started through
 * PushUtil.startWakefulService so a wake lock covers the handoff. Error, recoverable error and
 * deleted-message callbacks only log. The registration id travels in the EXTRA_REG_ID extra, the
 * same action and extra GCMUtils uses when an id is already stored.
 */
package com.priveria.yy.sdk.push.gcm;

import android.content.Context;
import android.content.Intent;

import com.priveria.yy.sdk.push.PushUtil;
import com.priveria.yy.sdk.service.YYService;
import com.priveria.yy.sdk.util.Log;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String ACTION_GCM_PUSH_MESSAGE = "com.priveria.yy.sdk.push.gcm.GCM_PUSH_MESSAGE";
    public static final String ACTION_GCM_REGISTERED = "com.priveria.yy.sdk.push.gcm.GCM_REGISTERED";
    public static final String ACTION_GCM_UNREGISTERED = "com.priveria.yy.sdk.push.gcm.GCM_UNREGISTERED";
    public static final String EXTRA_REG_ID = "reg_id";

    public GCMIntentService() {
        // The base class is given the sender id that GCMUtils.registerGCM also registers with.
        super(GCMUtils.SENDER_ID);
        Log.i("yysdk-gcm", "GCMIntentService");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i("yysdk-gcm", "GCMIntentService#onMessage");
        if (intent == null || intent.getExtras() == null) {
            Log.w("yysdk-gcm", "GCMIntentService#onMessage null intent or extras");
            return;
        }
        // All extras of the incoming message are copied unchanged into the service intent; an
        // intent without extras is dropped above.
        Intent it = new Intent(context, YYService.class);
        it.setAction(ACTION_GCM_PUSH_MESSAGE);
        it.putExtras(intent.getExtras());
        PushUtil.startWakefulService(context, it);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.i("yysdk-gcm", "GCMIntentService#onError s=" + errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("yysdk-gcm", "GCMIntentService#onRegistered s=" + registrationId);
        Intent it = new Intent(context, YYService.class);
        it.setAction(ACTION_GCM_REGISTERED);
        it.putExtra(EXTRA_REG_ID, registrationId);
        PushUtil.startWakefulService(context, it);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("yysdk-gcm", "GCMIntentService#onUnregistered s=" + registrationId);
        // Same shape as onRegistered, but under ACTION_GCM_UNREGISTERED.
        Intent it = new Intent(context, YYService.class);
        it.setAction(ACTION_GCM_UNREGISTERED);
        it.putExtra(EXTRA_REG_ID, registrationId);
        PushUtil.startWakefulService(context, it);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i("yysdk-gcm", "GCMIntentService#onDeletedMessages total=" + total);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i("yysdk-gcm", "GCMIntentService#onRecoverableError errorId=" + errorId);
        // Returns the base class's decision unchanged; only the log is added.
        return super.onRecoverableError(context, errorId);
    }

}
