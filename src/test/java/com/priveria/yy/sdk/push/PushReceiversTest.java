/*
 * Checks that a registration token from each of three push paths (the Huawei receiver, the Xiaomi
 * receiver and GCM) ends up in an intent that starts YYService, carrying the action and extra for
 * that path. Each receiver is fed the broadcast its push library would send. nextToYYService then
 * pops the next service start that Robolectric recorded and checks its target and action. GCM
 * takes one more hop: its receiver starts GCMIntentService, which the test runs by hand before
 * looking for the start of YYService.
 */
package com.priveria.yy.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.priveria.yy.sdk.push.gcm.GCMBroadcastReceiver;
import com.priveria.yy.sdk.push.gcm.GCMIntentService;
import com.priveria.yy.sdk.push.hwpush.HwPushMessageReceiver;
import com.priveria.yy.sdk.push.mipush.MiPushMessageReceiver;
import com.priveria.yy.sdk.service.YYService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Recorded starts are taken in order, so each check must directly follow the receiver that
     * caused its start. If no start was recorded, Robolectric gives null and the next line throws.
     */
    private static Intent nextToYYService(Application app, String action) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YYService.class.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
        return started;
    }

    @Test
    public void tokensOfTheThreePushServicesReachYYService() {
        Application app = RuntimeEnvironment.getApplication();

        new HwPushMessageReceiver().onReceive(app, new Intent(PushEventReceiver.ACTION_REGISTRATION)
                .putExtra(PushEventReceiver.EXTRA_TOKEN, "hw-token"));
        assertEquals("hw-token", nextToYYService(app, HwPushMessageReceiver.ACTION_HWPUSH_TOKEN)
                .getStringExtra(HwPushMessageReceiver.EXTRA_TOKEN));

        // The token reaches the receiver as the single argument of a command message named
        // register, carried in the payload extra.
        new MiPushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_PAYLOAD,
                        new MiPushCommandMessage("register", Collections.singletonList("mi-token"))));
        assertEquals("mi-token", nextToYYService(app, MiPushMessageReceiver.ACTION_MIPUSH_REGISTER)
                .getStringExtra(MiPushMessageReceiver.EXTRA_REG_ID));

        // The token goes under "registration_id", the key the GCM base service reads, so handling
        // this intent leads to onRegistered.
        new GCMBroadcastReceiver().onReceive(app, new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("registration_id", "gcm-token"));
        Intent toGcmService = shadowOf(app).getNextStartedService();
        // The app's GCM receiver must name GCMIntentService as the service it starts.
        assertEquals(GCMIntentService.class.getName(), toGcmService.getComponent().getClassName());
        // Robolectric does not run started services by itself. Here handleIntent runs the
        // service's intent handling on the test thread, so the start of YYService is recorded
        // before the next line.
        Robolectric.buildIntentService(GCMIntentService.class, toGcmService).create().handleIntent();
        assertEquals("gcm-token", nextToYYService(app, GCMIntentService.ACTION_GCM_REGISTERED)
                .getStringExtra(GCMIntentService.EXTRA_REG_ID));
    }
}
