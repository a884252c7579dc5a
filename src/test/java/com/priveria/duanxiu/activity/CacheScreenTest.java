/*
 * Drives one video's download through the cache screen under Robolectric. The test app is started
 * before each test and stopped after it. The download is begun from the video screen, as a user
 * would, and the cache list's row is then paused, resumed and deleted by clicks. Every check finds
 * the row again by its title, so no view is held across a rebind, and each state is awaited with
 * waitUntil rather than asserted at once.
 */
package com.priveria.duanxiu.activity;

import static com.priveria.duanxiu.video.VideoTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.liulishuo.filedownloader.FileDownloader;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.task.DXTasksManager;
import com.priveria.duanxiu.task.DXTasksManagerDBController.TasksManagerModel;
import com.priveria.duanxiu.video.VideoTestApp;
import com.priveria.duanxiu.video.activities.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cache screen's download list. Video 1003's file is large and sent slowly by the replacement
 * server, so its download is still running while the screen pauses, resumes and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheScreenTest {

    /**
     * The title sent in the video screen's intent; row() matches list rows against it, so it must
     * equal the name the download list shows for the task.
     */
    private static final String TITLE = "古风少女转身";

    private Context context;
    private VideoTestApp app;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A static flag of the application, set before the test app starts so it already holds for
        // every screen this test opens.
        MyApplication.canDoWithoutWifi = true;
        app = VideoTestApp.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether it passed or failed, so the next test starts its own app.
        app.stop();
    }

    @Test
    public void aDownloadIsPausedResumedAndDeleted() throws Exception {
        // Vid 1003 is the large, slowly sent file, so the task is still running for the steps
        // below; the task is then looked up by its aid.
        DXMyCacheActivity cache = openCacheWithDownload("1003", "50003");
        final TasksManagerModel model = DXTasksManager.getImpl().getByAid("50003");
        assertNotNull(model);
        final RecyclerView list = (RecyclerView) cache.findViewById(R.id.recycler_view_task);
        // Waits for both the Pause label and bytes on disk, so that the paused count read below is
        // already above zero.
        waitUntil(() -> isDownloading(row(list)) && FileDownloader.getImpl().getSoFar(model.getTaskId()) > 0);

        action(list).performClick();
        waitUntil(() -> context.getString(R.string.tasks_manager_demo_status_paused).equals(text(row(list), R.id.task_status_tv)));
        assertEquals(context.getString(R.string.start), text(row(list), R.id.task_action_btn));
        // The manager's record of bytes done at the pause; the resume step is measured against it.
        long pausedAt = model.getDownladed();
        assertTrue(pausedAt > 0);

        action(list).performClick();
        waitUntil(() -> isDownloading(row(list)));
        // it goes on from where it stopped
        assertTrue(FileDownloader.getImpl().getSoFar(model.getTaskId()) >= pausedAt);
        // Waiting for more bytes than at the pause shows the resumed task is moving, not just
        // labelled Pause.
        waitUntil(() -> FileDownloader.getImpl().getSoFar(model.getTaskId()) > pausedAt);

        // Edit mode, then the row's action button, then Delete, in that order, is the sequence
        // this test expects to remove the task.
        cache.findViewById(R.id.text_edit).performClick();
        action(list).performClick();
        cache.findViewById(R.id.text_delete).performClick();
        waitUntil(() -> row(list) == null);
        // The task must be gone from the manager too, not only from the list.
        assertNull(DXTasksManager.getImpl().getByAid("50003"));
    }

    /** Downloads the video from its screen and opens the cache screen, as the user does. */
    private DXMyCacheActivity openCacheWithDownload(String vid, String aid) throws Exception {
        // The pic URL is built from the vid, e.g. vid 1003 gives a path ending in v1003.png.
        Intent intent = new Intent(context, VideoActivity.class)
                .putExtra("vid", vid).putExtra("aid", aid).putExtra("title", TITLE).putExtra("anchorId", "")
                .putExtra("upId", "880003").putExtra("pic", "http://www.video-app.example/media/pic/v" + vid + ".png")
                .putExtra("wallpaper", true).putExtra("type", 0);
        final VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // A video path on the VideoView shows the screen has loaded the video before the download
        // button is used.
        waitUntil(() -> shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath() != null);
        VideoTestApp.awaitTempAccount();
        video.findViewById(R.id.text_download).performClick();
        VideoTestApp.bindDownloadService();
        // The cache screen is built only after the download was started and the service bound, so
        // its list already holds the task.
        return Robolectric.buildActivity(DXMyCacheActivity.class).setup().get();
    }

    /** The row's button pauses: the download runs. */
    private boolean isDownloading(View row) {
        // The row is null until the list has laid it out; a Pause label on its button means the
        // download runs.
        return row != null && context.getString(R.string.pause).equals(text(row, R.id.task_action_btn));
    }

    /** The video's row, or null. */
    private static View row(RecyclerView list) {
        // Only the children the RecyclerView has laid out are scanned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TITLE.equals(text(row, R.id.task_name_tv))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Used only after a wait has shown the row to be there.
     */
    private static View action(RecyclerView list) {
        return row(list).findViewById(R.id.task_action_btn);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
