package com.priveria.duanxiu.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXLoginActivity;
import com.priveria.duanxiu.child.UIGlobalInit;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/**
 * The app as the video tests run it: the replacement servers, YYService bound, and the start-up
 * state of a new process (the first screen registers the temporary account again).
 */
public final class VideoTestApp {

    private final YYServiceBinding binding;

    private VideoTestApp(YYServiceBinding binding) {
        this.binding = binding;
    }

    public static VideoTestApp start() throws Exception {
        StubServers.start();
        UIGlobalInit.resetForLogout();
        return new VideoTestApp(YYServiceBinding.bind());
    }

    /** Lets a start-up registration that a screen began finish before the service goes. */
    public void stop() throws Exception {
        if (UIGlobalInit.isInitWithLoginUIDone()) {
            awaitTempAccount();
        }
        binding.unbind();
        StubServers.stop();
    }

    /** Waits for the temporary account the first screen registers (running status 4). */
    public static void awaitTempAccount() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SharePrefMagager.loadRunningStatus(context) == 4;
            }
        });
    }

    /**
     * Hands FileDownloader's service to the app's bindService, as the system would. The service
     * runs in this process here, so its message flow is pointed back at the app's receiver, which
     * a service made by an earlier test took over.
     */
    public static void bindDownloadService() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(FileDownloadUtils.getDefaultSaveRootPath(), 1000, 1000, 1000);
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(context, service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, service), Robolectric.buildService(service).create().get().onBind(bind));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Logs in with QQ from the login screen; returns it, finished. */
    public static DXLoginActivity loginWithQq() throws Exception {
        final DXLoginActivity login = Robolectric.buildActivity(DXLoginActivity.class).setup().get();
        awaitTempAccount();
        login.findViewById(R.id.layout_qq).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    /** Runs the main looper, letting its clock move, until done holds. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
