/*
 * Points the GCM library's receiver at this package's GCMIntentService by returning its fully
 * qualified class name, so the library starts that service.
 */
package com.priveria.yy.sdk.push.gcm;

import android.content.ComponentName;
import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
        return comp.getClassName();
    }
}
