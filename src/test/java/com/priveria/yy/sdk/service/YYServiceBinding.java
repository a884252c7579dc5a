package com.priveria.yy.sdk.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.yy.sdk.util.Daemon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

    /** Unbinds and destroys the service, and ends its process's background threads. */
    public void unbind() throws Exception {
        YYGlobals.unbindAndStop(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        mService.destroy();
        clearClient();
        endDaemonThreads();
    }

    /**
     * Daemon's threads end with the service's process: what is already due on them runs out, and
     * their later timeouts and whatever a leftover link posts are dropped; the next service starts
     * new ones. Left running, an LBS operation of this test could run while Robolectric resets the
     * environment for the next test, when the package manager knows no package.
     */
    private static void endDaemonThreads() throws Exception {
        String[] threads = {"sHT", "sReqHT", "sOtherHT"};
        String[] handlers = {"sHandler", "sReqHandler", "sOtherHandler"};
        while (true) {
            List<HandlerThread> ending = new ArrayList<HandlerThread>();
            synchronized (Daemon.class) {
                for (int i = 0; i < threads.length; i++) {
                    HandlerThread thread = (HandlerThread) take(threads[i]);
                    take(handlers[i]);
                    if (thread != null) {
                        ending.add(thread);
                    }
                }
            }
            if (ending.isEmpty()) {
                return;
            }
            for (HandlerThread thread : ending) {
                thread.quitSafely();
                thread.join(60000);
                if (thread.isAlive()) {
                    throw new AssertionError(thread.getName() + " still runs a task");
                }
            }
        }
    }

    /** Reads and clears a static field of Daemon. */
    private static Object take(String name) throws Exception {
        Field field = Daemon.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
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
