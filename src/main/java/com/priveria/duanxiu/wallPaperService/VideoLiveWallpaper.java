/*
 * Plays a looping video as the live wallpaper; each engine owns one MediaPlayer drawing into its
 * surface. A player is built when the surface appears or a reload command arrives, and it is
 * prepared asynchronously. It starts once it is both prepared and visible, pauses when hidden, and
 * is released when the surface or the engine goes. The static helpers send a broadcast limited to
 * this app's package, and each live engine's receiver turns it into a reload or a volume change.
 * sRunningEngines counts the engines between onCreate and onDestroy.
 */
package com.priveria.duanxiu.wallPaperService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.priveria.duanxiu.utils.commonDataCache;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.File;

/**
 * The live wallpaper: loops the video file that commonDataCache names, with sound when its
 * volume is 1 and silent otherwise. The statics reach a running wallpaper through a broadcast
 * inside the app.
 */
public class VideoLiveWallpaper extends WallpaperService {

    private static final String TAG = "VideoLiveWallpaper";

    /**
     * The action and the extra are shared by sendCommand and each engine's receiver. The command
     * values must stay distinct and differ from -1, the receiver's default.
     */
    static final String ACTION_CONTROL = "com.priveria.duanxiu.action.VIDEO_WALLPAPER_CONTROL";
    static final String EXTRA_COMMAND = "command";
    static final int COMMAND_SILENCE = 0;
    static final int COMMAND_NORMAL = 1;
    static final int COMMAND_RELOAD = 2;

    /** Engines alive, the wallpaper's or its preview's; they run in the app's own process. */
    private static int sRunningEngines;

    /** Whether the wallpaper (or its preview) runs now, so that reload() reaches it. */
    public static boolean isRunning() {
        return sRunningEngines > 0;
    }

    /** Plays the wallpaper's sound. */
    public static void voiceNormal(Context context) {
        sendCommand(context, COMMAND_NORMAL);
    }

    /** Mutes the wallpaper. */
    public static void voiceSilence(Context context) {
        sendCommand(context, COMMAND_SILENCE);
    }

    /** Makes a running wallpaper play the file commonDataCache names now. */
    public static void reload(Context context) {
        sendCommand(context, COMMAND_RELOAD);
    }

    private static void sendCommand(Context context, int command) {
        Intent intent = new Intent(ACTION_CONTROL);
        // Restricts delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        context.sendBroadcast(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        MediaPlayer mMediaPlayer;
        private SurfaceHolder mHolder;
        private boolean mPrepared;

        private final BroadcastReceiver mControlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the extra reads as -1 and matches no command, so it is
                // ignored.
                int command = intent.getIntExtra(EXTRA_COMMAND, -1);
                if (command == COMMAND_RELOAD) {
                    // Without a surface there is nothing to draw into. onSurfaceCreated loads the
                    // current file anyway when the next surface comes.
                    if (mHolder != null) {
                        startPlayer(mHolder);
                    }
                } else if (command == COMMAND_NORMAL || command == COMMAND_SILENCE) {
                    setSound(command == COMMAND_NORMAL);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Paired with the decrement in onDestroy; isRunning reads this count, so a preview
            // engine counts as well.
            sRunningEngines++;
            // Each engine registers its own receiver, so one broadcast reaches the wallpaper and a
            // preview alike.
            registerReceiver(mControlReceiver, new IntentFilter(ACTION_CONTROL));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            sRunningEngines--;
            // Unregistered here so that commands stop reaching an engine that is gone.
            unregisterReceiver(mControlReceiver);
            releasePlayer();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mHolder = holder;
            startPlayer(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Cleared so that a reload arriving while there is no surface builds no player.
            mHolder = null;
            releasePlayer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mMediaPlayer == null) {
                return;
            }
            if (visible) {
                // start is not called before preparation ends. When onPrepared runs, it starts the
                // player itself if the wallpaper is visible by then.
                if (mPrepared) {
                    mMediaPlayer.start();
                }
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }

        /** A missing or deleted file leaves the wallpaper without a player. */
        private void startPlayer(SurfaceHolder holder) {
            // Drops any current player first, so a reload replaces the player instead of adding a
            // second one.
            releasePlayer();
            commonDataCache cache = new commonDataCache(getApplicationContext());
            String path = cache.getVideoWallPaperFilePath();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                YYDebug.logfile(TAG, "no wallpaper video: " + path);
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPrepared = true;
                        if (isVisible()) {
                            mp.start();
                        }
                    }
                });
                // Stored before setSound, which acts only on mMediaPlayer, so the saved volume
                // applies to this new player.
                mMediaPlayer = player;
                // A stored volume of 1 plays sound; any other value mutes.
                setSound(cache.getVideoWallPaperVolume() == 1);
                // Called last, once the listener is set, so onPrepared is not missed.
                player.prepareAsync();
            } catch (Exception e) {
                YYDebug.logfile(TAG, "cannot play " + path + ": " + e);
                // The half-built player is released so it does not keep holding the surface.
                player.release();
                mMediaPlayer = null;
            }
        }

        private void setSound(boolean sound) {
            if (mMediaPlayer != null) {
                float v = sound ? 1.0f : 0.0f;
                mMediaPlayer.setVolume(v, v);
            }
        }

        private void releasePlayer() {
            // Reset first so that onVisibilityChanged cannot start a later player before that
            // player is prepared.
            mPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }
}
