// Stand-in for the broadcast receiver of Google Cloud Messaging's client library (com.google.android.gcm), which no registry serves.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the GCM registration and message intents and hands each to the application's
 * {@link GCMBaseIntentService}.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), getGCMIntentServiceClassName(context)));
        context.startService(service);
    }

    /** Class name of the service that handles the intents. */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
