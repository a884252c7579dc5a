/*
 * Uploads local videos through DXUploadActivity and follows them through the upload manager's
 * records. Each test first builds the main screen with storage permission granted, logs in with
 * QQ, and keeps the resulting uid, which every record lookup uses. Progress is watched through
 * action_receive_upload broadcasts, which carry the DXUploadVideoBean. An upload counts as
 * announced once its record, found by uid and title, has a cv id. The tests cover the storage key,
 * the review notification and its clearing, a tap broadcast sent by another package, pause and
 * resume, two overlapping uploads, and a token request that fails.
 */
package com.priveria.duanxiu.activity;

import static com.priveria.duanxiu.child.ChildTestSupport.anotherApp;
import static com.priveria.duanxiu.video.VideoTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.task.DXUploadManage;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.video.VideoTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.StubServers;

/** Uploading a local video: token, storage, announcement, and a pause and resume on the way. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    /**
     * The tag the review notification is posted under; the click broadcast names it so the same
     * notification is cleared.
     */
    private static final String CHECK_TAG = "notification_check_status";

    private Context context;
    /**
     * Read once after the login; records are stored and looked up per uid.
     */
    private String uid;
    private VideoTestApp app;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        app = VideoTestApp.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The main screen's timed review check, which two tests drive by moving the clock, runs
        // from this activity.
        Robolectric.buildActivity(ParentActivity.class).setup();
        VideoTestApp.loginWithQq();
        uid = Tools.getUid();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void anUploadLandsInStorageAndIsAnnounced() throws Exception {
        // 100 KiB of seeded random bytes.
        DXLocalVideoInfoBean video = video("beach", 100 * 1024);
        startUpload(video, "海边");
        // uploadvideo.php gives a cv_id only for a key the storage holds.
        DXUploadVideoBean record = waitForAnnounced("海边");

        // The expected key is uid, a slash, then the md5 of the video's name plus .mp4, e.g. uid
        // 42 gives 42/ followed by 32 hex digits and .mp4; the md5 key is the md5 of that whole
        // string.
        String key = uid + "/" + md5("beach") + ".mp4";
        assertEquals(key, record.getKey());
        assertEquals(md5(key), record.getMd5Key());
        assertEquals(1, record.getCompelted());
    }

    @Test
    public void theReviewIsNotifiedAndATapOnItClearsIt() throws Exception {
        startUpload(video("hill", 10 * 1024), "山");
        DXUploadVideoBean record = waitForAnnounced("山");

        // Two minutes after its start the main screen asks for the review state of every upload
        // still in review (earlier tests' uploads are kept too); each answer posts the notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Waits until no completed record of this uid is still in status 1, which covers this
        // test's upload and any kept from earlier tests.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (DXUploadVideoBean bean : DXUploadManage.getImpl().getAllUploadBean(uid)) {
                    if (bean.getCompelted() == 1 && "1".equals(bean.getStatus())) {
                        return false;
                    }
                }
                return true;
            }
        });
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the tag with id 0.
        assertNotNull(shadowOf(manager).getNotification(CHECK_TAG, 0));
        // This test's own record is expected to leave status 1 with the status 2.
        assertEquals("2", record("山").getStatus());

        // The broadcast a tap on the notification sends, carrying the record and the tag of the
        // notification to clear.
        context.sendBroadcast(new Intent("action_check_click")
                .putExtra("upload_action_upload_bean", record).putExtra("notification_tag", CHECK_TAG));
        // Runs the receiver, which is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(CHECK_TAG, 0));
    }

    @Test
    public void anUploadTapSentByAnotherAppIsIgnored() throws Exception {
        DXUploadVideoBean bean = new DXUploadVideoBean();
        bean.setFilePath(new File(context.getFilesDir(), "lake.mp4").getPath());
        bean.setPercent(0.5);
        // Sent from another package's context; the app is expected to post no notification for it.
        anotherApp().sendBroadcast(new Intent("action_receive_upload_click")
                .putExtra("upload_action_upload_bean", bean));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checks the untagged notification id 0.
        assertNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void aPausedUploadResumesFromItsRecord() throws Exception {
        // Every progress broadcast's percent, in arrival order; paused holds the one bean this
        // test paused.
        final List<Double> percents = new ArrayList<Double>();
        final DXUploadVideoBean[] paused = new DXUploadVideoBean[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                DXUploadVideoBean bean = (DXUploadVideoBean) intent.getSerializableExtra("upload_action_upload_bean");
                percents.add(bean.getPercent());
                // Only the first broadcast below 1 triggers the pause; later ones are only
                // recorded.
                if (paused[0] == null && bean.getPercent() < 1) {
                    // What a tap on the upload notification does.
                    bean.setPause(1);
                    DXUploadManage.getImpl().upload(bean, true);
                    DXUploadManage.getImpl().updateVideo(bean);
                    paused[0] = bean;
                }
            }
        }, new IntentFilter("action_receive_upload"));

        // 1200 KiB, so the first progress broadcast arrives while the upload still has much left.
        startUpload(video("river", 1200 * 1024), "河流");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return paused[0] != null;
            }
        });
        // Lets a second of real time pass while main-thread work runs, giving an unpaused upload
        // time to finish before the check.
        idleFor(1000);
        assertFalse(announced("河流"));
        // Cleared after reading, so index 0 afterwards is the first percent reported after the
        // resume.
        double first = percents.get(0);
        percents.clear();

        // The pause flag is cleared before upload is called with false, the reverse of the pause
        // steps.
        paused[0].setPause(0);
        DXUploadManage.getImpl().upload(paused[0], false);
        waitForAnnounced("河流");
        // The first percent after the resume must exceed the paused one by more than 0.1, e.g.
        // 0.05 at the pause needs more than 0.15; a restart from zero fails.
        assertTrue("resumed at " + percents.get(0) + " after pausing at " + first, percents.get(0) > first + 0.1);
    }

    @Test
    public void aSecondUploadStartedDuringTheFirstLeavesEachItsOwnRecord() throws Exception {
        final DXLocalVideoInfoBean second = video("field", 10 * 1024);
        // Makes the second upload start only once, on the first progress broadcast; it is posted
        // to the main looper so it runs after the receiver returns.
        final boolean[] started = new boolean[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!started[0]) {
                    started[0] = true;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            startUpload(second, "田野");
                        }
                    });
                }
            }
        }, new IntentFilter("action_receive_upload"));

        startUpload(video("pond", 1200 * 1024), "池塘");
        // Each upload keeps its own record, and both reach completed 1.
        assertEquals(1, waitForAnnounced("池塘").getCompelted());
        assertEquals(1, waitForAnnounced("田野").getCompelted());

        // The main screen's review check takes both out of review, since a later test's check
        // asks about every upload the database keeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Both of this test's records must leave status 1 before the test ends.
        waitUntil(() -> !"1".equals(record("池塘").getStatus()) && !"1".equals(record("田野").getStatus()));
    }

    @Test
    public void aTokenRequestThatCannotReachTheServerIsReportedByTheUploadScreen() throws Exception {
        DXLocalVideoInfoBean video = video("cliff", 10 * 1024);
        // The servers are stopped before the upload, so the token request cannot be answered.
        StubServers.stop();
        startUpload(video, "悬崖");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The toast text is read on each pass, since it appears only after the failed
                // request.
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("获取uploadToken出现错误");
            }
        });
    }

    private void startUpload(DXLocalVideoInfoBean video, String title) {
        Intent intent = new Intent(context, DXUploadActivity.class).putExtra("selectVideo", video);
        // A fresh upload screen is built for each call, so two uploads can run from separate
        // screens.
        DXUploadActivity upload = Robolectric.buildActivity(DXUploadActivity.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.edit_input_title)).setText(title);
        upload.findViewById(R.id.layout_upload).performClick();
    }

    private DXUploadVideoBean waitForAnnounced(final String title) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return announced(title);
            }
        });
        // The record is read again after the wait, so it carries the cv id.
        return record(title);
    }

    private boolean announced(String title) {
        DXUploadVideoBean record = record(title);
        // A record without a cv id, or no record at all, is not yet announced.
        return record != null && !TextUtils.isEmpty(record.getCvId());
    }

    private DXUploadVideoBean record(String title) {
        for (DXUploadVideoBean bean : DXUploadManage.getImpl().getAllUploadBean(uid)) {
            if (title.equals(bean.getTitle())) {
                return bean;
            }
        }
        return null;
    }

    private DXLocalVideoInfoBean video(String name, int size) throws Exception {
        File file = new File(context.getFilesDir(), name + ".mp4");
        byte[] data = new byte[size];
        // Seeded with the size, so a given size always gives the same bytes, and files of
        // different sizes differ.
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        DXLocalVideoInfoBean video = new DXLocalVideoInfoBean();
        video.setName(name);
        video.setFilePath(file.getPath());
        assertNotNull(video.getFilePath());
        return video;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number non-negative, and %032x pads it to 32 hex digits so leading
        // zero bytes are kept.
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Unlike the looper's idleFor with a Duration, this lets wall-clock time pass without moving
     * the looper's clock, idling the main looper every 20 ms.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
