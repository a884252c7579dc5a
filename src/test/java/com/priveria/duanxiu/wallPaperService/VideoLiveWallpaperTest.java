/*
 * Runs the video live wallpaper engine against an empty file that ShadowMediaPlayer knows as a
 * 1000 ms clip, with the file's path stored in commonDataCache for the engine to read. Each test
 * sets up the service, takes its engine and calls onCreate then onSurfaceCreated with a fake
 * holder. A finally block calls onSurfaceDestroyed then onDestroy, so a failed assertion still
 * ends the engine. One test drives the volume from the voice switch of the main screen's Mine tab;
 * the other shows the wallpaper before its player has run any main-looper work and expects it to
 * play.
 */
package com.priveria.duanxiu.wallPaperService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.utils.commonDataCache;
import com.priveria.duanxiu.video.VideoTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperTest {

    private VideoTestApp app;

    @Before
    public void setUp() throws Exception {
        app = VideoTestApp.start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void theMineSwitchMutesAndUnmutesTheRunningWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "wallpaper.mp4");
        // An empty file is enough, because the media info registered next, not the file's bytes,
        // is what the shadow player goes by.
        new FileOutputStream(file).close();
        // The duration is 1000 ms and the preparation delay is 0; registering the path gives the
        // shadow player media info for it once the engine sets it as its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        commonDataCache cache = new commonDataCache(context);
        cache.setVideoWallPaperFilePath(file.getPath());
        // A stored volume of 1 lets the first check expect a left volume of 1f, so the later drop
        // to 0f shows the switch had an effect.
        cache.setVideoWallPaperVolume(1);

        VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
        VideoLiveWallpaper.VideoEngine engine = (VideoLiveWallpaper.VideoEngine) service.onCreateEngine();
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        try {
            // The shadow follows the engine's live player, so later volume reads see each change
            // the switch makes without fetching the player again.
            ShadowMediaPlayer player = shadowOf(engine.mMediaPlayer);
            assertEquals(DataSource.toDataSource(file.getPath()), player.getDataSource());
            assertEquals(1f, player.getLeftVolume(), 0f);

            Switch voice = mineVoiceSwitch();
            voice.setChecked(false);
            // Whatever the switch listener posts to the main looper runs here, before the volume
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0f, player.getLeftVolume(), 0f);
            // A new cache instance reads the value back from storage, which shows the mute was
            // saved and not only applied to the player.
            assertEquals(0, new commonDataCache(context).getVideoWallPaperVolume());

            voice.setChecked(true);
            shadowOf(Looper.getMainLooper()).idle();
            // The right channel is checked here and the left one above, so together the two checks
            // cover both channels.
            assertEquals(1f, player.getRightVolume(), 0f);
        } finally {
            engine.onSurfaceDestroyed(holder);
            engine.onDestroy();
        }
    }

    @Test
    public void theWallpaperPlaysWhenShownWhileItsVideoIsStillPreparing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "shown.mp4");
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        new commonDataCache(context).setVideoWallPaperFilePath(file.getPath());

        VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
        VideoLiveWallpaper.VideoEngine engine = (VideoLiveWallpaper.VideoEngine) service.onCreateEngine();
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        try {
            ShadowMediaPlayer player = shadowOf(engine.mMediaPlayer);
            // A real player goes to its error state on a start while it prepares.
            player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // What the system does when the wallpaper is shown: isVisible() holds, then the call.
            ReflectionHelpers.setField(engine, "mReportedVisible", true);
            engine.onVisibilityChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(engine.mMediaPlayer.isPlaying());
        } finally {
            engine.onSurfaceDestroyed(holder);
            engine.onDestroy();
        }
    }

    /** The voice switch of the Mine tab of the main screen. */
    private static Switch mineVoiceSwitch() {
        // Both storage permissions are granted before the activity is built, so its setup runs
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ParentActivity parent = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) parent.findViewById(R.id.layout_tab_container);
        // Child 3 is the fourth tab in the container; clicking its btn_tab opens the Mine tab.
        tabs.getChildAt(3).findViewById(R.id.btn_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup comes after the idle so the tab switch has finished and its views exist.
        return (Switch) parent.findViewById(R.id.switch_voice);
    }
}
