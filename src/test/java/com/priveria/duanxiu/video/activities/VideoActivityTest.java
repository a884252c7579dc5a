/*
 * Opens VideoActivity with Intents like the app's screens build, for an online video (type 0), a
 * file with its path (type 1) or a selected local video (type 3). It checks the playback path, the
 * share link, a download into the cache screen, wallpaper setting and refusal, and the edit guide,
 * against StubServers. setUp lifts the Wi-Fi requirement and starts VideoTestApp, which starts the
 * servers and binds the service; tearDown's stop first lets a pending temporary-account
 * registration finish. Playback is driven by hand: prepare fires the VideoView's prepared listener
 * and idles the main looper.
 */
package com.priveria.duanxiu.video.activities;

import static com.priveria.duanxiu.video.VideoTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXMyCacheActivity;
import com.priveria.duanxiu.activity.DXUploadActivity;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.task.DXTasksManager;
import com.priveria.duanxiu.task.DXTasksManagerDBController;
import com.priveria.duanxiu.utils.commonDataCache;
import com.priveria.duanxiu.wallPaperService.VideoLiveWallpaper;
import com.priveria.duanxiu.video.VideoTestApp;
import com.priveria.duanxiu.view.DXShareView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private Context context;
    private VideoTestApp app;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A static flag set before the app starts; nothing here resets it, so it stays set for
        // later tests in the process too.
        MyApplication.canDoWithoutWifi = true;
        app = VideoTestApp.start();
    }

    @After
    public void tearDown() throws Exception {
        // stop waits for a temporary account a screen began registering before unbinding and
        // stopping the servers.
        app.stop();
    }

    @Test
    public void videoOpenedFromFindPlaysItsRealUrl() throws Exception {
        // An online video with wallpaper allowed.
        VideoActivity activity = open(online("1001", "50001", true));
        final VideoView view = (VideoView) activity.findViewById(R.id.video_view);
        // The real URL is set on the view asynchronously, so the test polls for a path.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(view).getVideoPath() != null;
            }
        });
        // The path is the assertion message, so a failure shows the URL, and only its prefix is
        // checked.
        assertTrue(shadowOf(view).getVideoPath(),
                shadowOf(view).getVideoPath().startsWith("http://www.video-app.example/media/video/1001.mp4"));
    }

    @Test
    public void theShareLinkIsCopied() throws Exception {
        VideoActivity activity = open(online("1001", "50001", true));
        activity.findViewById(R.id.text_share).performClick();
        // The share dialog appears asynchronously; its copy item is clicked once it is the latest
        // dialog.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DXShareView;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_copy_icon).performClick();
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is built from the aid, 50001 here, not from the vid 1001.
        assertEquals("http://www.video-app.example/share/50001.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aDownloadFinishesAndShowsInTheCache() throws Exception {
        final VideoActivity activity = open(online("1002", "50002", true));
        // Waiting for the playback path means the video's URL has been resolved before the
        // download starts.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath() != null;
            }
        });
        // The download is started only once the temporary account exists, at running status 4.
        VideoTestApp.awaitTempAccount();
        activity.findViewById(R.id.text_download).performClick();
        // Hands FileDownloader's service to bindService before the cache screen is built.
        VideoTestApp.bindDownloadService();
        DXMyCacheActivity cache = Robolectric.buildActivity(DXMyCacheActivity.class).setup().get();
        // The task is looked up by the aid, "50002", so the model must exist right after the
        // click.
        final DXTasksManagerDBController.TasksManagerModel model = DXTasksManager.getImpl().getByAid("50002");
        assertNotNull(model);
        // The download is done once the file exists at the task's path.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new File(model.getPath()).exists();
            }
        });
        final RecyclerView list = (RecyclerView) cache.findViewById(R.id.recycler_view_task);
        // Row 0 may not be laid out yet, so a missing row or status view counts as not done.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View row = list.getChildAt(0);
                TextView status = row == null ? null : (TextView) row.findViewById(R.id.task_status_tv);
                return status != null && context.getString(R.string.tasks_manager_demo_status_completed).equals(status.getText().toString());
            }
        });

        // The action button of a completed row must start VideoActivity with type 1 and the
        // downloaded file's path.
        list.getChildAt(0).findViewById(R.id.task_action_btn).performClick();
        Intent play = shadowOf(cache).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("type", -1));
        assertEquals(model.getPath(), play.getStringExtra("videoPath"));
    }

    @Test
    public void wallpaperOfACachedVideoIsSetAndCounted() throws Exception {
        // A file opened by path with type 1, with wallpaper allowed.
        File file = videoFile();
        Intent intent = new Intent(context, VideoActivity.class)
                .putExtra("vid", "1001").putExtra("aid", "50001").putExtra("title", "t")
                .putExtra("videoPath", file.getPath()).putExtra("wallpaper", true).putExtra("type", 1);
        VideoActivity activity = open(intent);
        activity.findViewById(R.id.text_wallpaper).performClick();

        // The click stores the file path for the live wallpaper before the chooser opens.
        assertEquals(file.getPath(), new commonDataCache(context).getVideoWallPaperFilePath());
        ShadowActivity shadow = shadowOf(activity);
        // The chooser is started for a result and must name the app's VideoLiveWallpaper
        // component.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(context, VideoLiveWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Answering RESULT_OK, as when the user applies the wallpaper, must make the server count
        // one wallpaper for vid 1001, the vid and not the aid.
        shadow.receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return StubServers.wallpaperCount("1001") == 1;
            }
        });
    }

    @Test
    public void wallpaperRefusedByTheServerIsNotSet() throws Exception {
        // vid 1004 is opened with wallpaper not allowed.
        Intent intent = new Intent(context, VideoActivity.class)
                .putExtra("vid", "1004").putExtra("aid", "50004").putExtra("title", "t")
                .putExtra("videoPath", videoFile().getPath()).putExtra("wallpaper", false).putExtra("type", 1);
        VideoActivity activity = open(intent);
        activity.findViewById(R.id.text_wallpaper).performClick();

        // Refused: no chooser is started, no path is stored and the refusal toast is the latest.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(new commonDataCache(context).getVideoWallPaperFilePath());
        assertEquals(context.getString(R.string.video_act_wallpaper_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editGuideIsShownOnceAndNextGoesToUpload() throws Exception {
        File file = videoFile();
        DXLocalVideoInfoBean video = new DXLocalVideoInfoBean();
        video.setFilePath(file.getPath());
        video.setName("clip");
        // An edit Intent carries the bean, its title "clip", its path and videoEdit.
        VideoActivity activity = open(edit(video));
        // The guide and the edit rectangle are checked only after the prepared callback has run.
        prepare(activity);

        View guide = activity.findViewById(R.id.text_edit_guide);
        FrameLayout rects = (FrameLayout) activity.findViewById(R.id.layout_edit_rect);
        assertEquals(View.VISIBLE, guide.getVisibility());
        View rect = rects.getChildAt(0);
        // One past the rectangle's left value at y 5, so the tap lands inside it.
        int x = ((VideoEditRect) rect).left + 1;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap.
        rect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        rect.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        // The tap hides the guide, removes the rectangle and turns the stored guide preference
        // off.
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(0, rects.getChildCount());
        assertFalse(SharePrefMagager.getVideoEditControlGuide(context));

        // With the preference off, a second open shows no rectangle after preparing.
        VideoActivity again = open(edit(video));
        prepare(again);
        assertEquals(0, ((FrameLayout) again.findViewById(R.id.layout_edit_rect)).getChildCount());

        // Next passes the selected bean and its title on to the upload screen.
        again.findViewById(R.id.text_next).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(DXUploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getPath(), ((DXLocalVideoInfoBean) next.getSerializableExtra("selectVideo")).getFilePath());
        assertEquals("clip", next.getStringExtra("selectVideoLastTitle"));
    }

    @Test
    public void aLocalVideoOpenedForEditingByItsSelectionAlonePlaysAndGuides() throws Exception {
        DXLocalVideoInfoBean video = new DXLocalVideoInfoBean();
        video.setFilePath(videoFile().getPath());
        // Only the selection and type 3 are given, with no path, title or videoEdit extra.
        VideoActivity activity = open(new Intent(context, VideoActivity.class)
                .putExtra("selectVideo", video).putExtra("type", 3));
        // Checked before prepare, so the path from the selection is set on the view during setup.
        assertEquals(video.getFilePath(), shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());
        prepare(activity);
        // The edit rectangle still appears once the video is prepared.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.layout_edit_rect)).getChildCount());
    }

    private Intent online(String vid, String aid, boolean wallpaper) {
        // The cover URL is built from the vid, so vid 1001 gives .../media/pic/1001.png; type 0
        // with an empty anchorId.
        return new Intent(context, VideoActivity.class)
                .putExtra("vid", vid).putExtra("aid", aid).putExtra("title", "t").putExtra("anchorId", "")
                .putExtra("upId", "880001").putExtra("pic", "http://www.video-app.example/media/pic/" + vid + ".png")
                .putExtra("wallpaper", wallpaper).putExtra("type", 0);
    }

    private Intent edit(DXLocalVideoInfoBean video) {
        // Title and path come from the bean, and wallpaper is off for edited videos.
        return new Intent(context, VideoActivity.class)
                .putExtra("selectVideo", video).putExtra("type", 3).putExtra("title", video.getName())
                .putExtra("videoPath", video.getFilePath()).putExtra("wallpaper", false).putExtra("videoEdit", true);
    }

    private static VideoActivity open(Intent intent) {
        // setup() takes the activity through resume, so its views and playback setup exist on
        // return.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static void prepare(VideoActivity activity) {
        VideoView view = (VideoView) activity.findViewById(R.id.video_view);
        // The prepared listener is invoked by hand with a new MediaPlayer; idle then runs whatever
        // that posted to the main looper.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File videoFile() throws IOException {
        // Always the same name in the files directory, so each call overwrites the file with the
        // same eight bytes.
        File file = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }
}
