package com.priveria.yy.sdk.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.priveria.duanxiu.child.outlets.YYGlobals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/**
 * Joins the app to a YYService created under Robolectric as the app joins it: the service's binder
 * is what bindService hands back, and YYGlobals.bound makes the binding.
 */
public final class YYServiceBinding {

    private final Application mApp;
    private final ServiceController<YYService> mService;

    private YYServiceBinding(Application app, ServiceController<YYService> service) {
        mApp = app;
        mService = service;
    }

    public static YYServiceBinding bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<YYService> service = Robolectric.buildService(YYService.class).create();
        IBinder binder = service.get().onBind(new Intent(app, YYService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, YYService.class), binder);
        clearClient();
        YYGlobals.bound(app);
        shadowOf(Looper.getMainLooper()).idle();
        return new YYServiceBinding(app, service);
    }

    public YYService service() {
        return mService.get();
    }

    /** Unbinds and destroys the service. */
    public void unbind() throws Exception {
        YYGlobals.unbindAndStop(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        mService.destroy();
        clearClient();
    }

    /**
     * A binder in this process never dies, so the client YYGlobals holds from an earlier service
     * is cleared as the end of that service's process would leave it; bound() then binds anew.
     */
    private static void clearClient() throws Exception {
        Field client = YYGlobals.class.getDeclaredField("sYYClient");
        client.setAccessible(true);
        client.set(null, null);
    }
}
