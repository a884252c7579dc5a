/*
 * Drives one playback screen from the extras to the player and on to the follow-up actions.
 * onCreate reads the extras, picks which actions show and wires the listeners, then calls
 * startVideo, which either sets a local path or first asks the server for a real URL. Playback
 * itself begins in onVideoPrepared, which sets mPrepared, the flag that later taps and onResume
 * check. Fields filled along the way feed later actions: mVideoUrl lets download add a cache row,
 * that row's file lets the wallpaper action find a local copy, and mShareLink is fetched once and
 * reused. A wallpaper set through the system chooser ends in onActivityResult and then
 * onWallpaperSet.
 */
package com.priveria.duanxiu.video.activities;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXUploadActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.NetworkStatUtils;
import com.priveria.duanxiu.task.DXTasksManager;
import com.priveria.duanxiu.task.DXTasksManagerDBController;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.commonDataCache;
import com.priveria.duanxiu.video.widget.media.MyMediaController;
import com.priveria.duanxiu.view.DXShareView;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.duanxiu.view.MyVideoView;
import com.priveria.duanxiu.wallPaperService.VideoLiveWallpaper;
import com.priveria.yy.sdk.util.YYDebug;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays one video. The "type" extra says where it comes from: 0 online (the real URL is asked for
 * with the aid), 1 a finished download and 2 a local file (both at "videoPath"), 3 a local video
 * ("selectVideo") the user edits before uploading it. Online and cached videos can be downloaded,
 * set as the live wallpaper when "wallpaper" allows it, and shared.
 */
public class VideoActivity extends BaseActivity {

    private static final String TAG = "VideoActivity";

    /**
     * Values of the "type" extra; types 1 and 2 need no constant because the code only asks
     * whether a video is online or not.
     */
    private static final int TYPE_ONLINE = 0;
    private static final int TYPE_UPLOAD_EDIT = 3;

    /**
     * Matched in onActivityResult to recognise the return from the live-wallpaper chooser.
     */
    private static final int REQUEST_SET_WALLPAPER = 121;

    /**
     * Only the wallpaper count report uses it; when it is empty that report is skipped.
     */
    private String mVid;
    private String mAid;
    private String mTitle;
    private String mAnchorId;
    private String mUpId;
    private String mPic;
    private String mVideoPath;
    /**
     * From the "wallpaper" extra; when false, the wallpaper action is shown greyed and refuses
     * with a toast.
     */
    private boolean mWallpaper;
    /**
     * When true, only the way on and the drag guide are offered; it defaults to true only for type
     * 3.
     */
    private boolean mVideoEdit;
    private int mType;
    private DXLocalVideoInfoBean mSelectVideo;

    /** The URL an online video plays from, once the server has given it. */
    private String mVideoUrl;
    /**
     * Fetched at most once per screen; later share taps reuse it without asking the server.
     */
    private String mShareLink;
    /**
     * Set in onVideoPrepared and never cleared; taps and onResume start playback only when it is
     * set, so the player is never started before its source is ready.
     */
    private boolean mPrepared;

    private MyVideoView mVideoView;
    private MyMediaController mMediaController;
    private ImageView mCoverImage;
    private View mLoadingView;
    private TextView mTitleText;
    private TextView mZoneText;
    private TextView mDownloadText;
    private TextView mWallpaperText;
    private TextView mShareText;
    private TextView mNextText;
    private TextView mGuideText;
    private FrameLayout mEditLayout;
    /**
     * Non-null only while the edit guide is showing; onVideoPrepared checks it so the guide is
     * added once.
     */
    private VideoEditRect mEditRect;
    /**
     * One Toast is reused by showToast, so a new message replaces the one on screen instead of
     * waiting behind it.
     */
    private Toast mToast;

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_btn_back:
                    goBack();
                    break;
                case R.id.video_view:
                    // A tap toggles playback; before preparation a tap does nothing, since the
                    // view is not playing and mPrepared is false.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    } else if (mPrepared) {
                        mVideoView.start();
                    }
                    break;
                case R.id.text_zone:
                    openZone();
                    break;
                case R.id.text_download:
                    download();
                    break;
                case R.id.text_wallpaper:
                    onWallpaperClicked();
                    break;
                case R.id.text_share:
                    onShareClicked();
                    break;
                case R.id.text_next:
                    goUpload();
                    break;
                case R.id.text_edit_guide:
                    finishEditGuide();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_video);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Made before readExtras, because startVideo may already need showToast.
        mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        // The order matters: initView needs the extras to choose the visible actions, initEvent
        // needs those views, and startVideo comes last so the prepared and error listeners are in
        // place before any path is set.
        readExtras();
        initView();
        initEvent();
        startVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts what onPause paused; before preparation it is skipped, leaving the first start
        // to onVideoPrepared.
        if (mPrepared) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack so it gets the same slide-out animation as the back button.
        goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the chooser counts; if the user cancels, the wallpaper is
        // neither toasted nor reported.
        if (requestCode == REQUEST_SET_WALLPAPER && resultCode == RESULT_OK) {
            onWallpaperSet();
        }
    }

    private void readExtras() {
        Intent intent = getIntent();
        // A missing "type" extra means an online video.
        mType = intent.getIntExtra("type", TYPE_ONLINE);
        mVid = intent.getStringExtra("vid");
        mAid = intent.getStringExtra("aid");
        mTitle = intent.getStringExtra("title");
        mAnchorId = intent.getStringExtra("anchorId");
        mUpId = intent.getStringExtra("upId");
        mPic = intent.getStringExtra("pic");
        mVideoPath = intent.getStringExtra("videoPath");
        mWallpaper = intent.getBooleanExtra("wallpaper", false);
        // An explicit "videoEdit" extra overrides the type-3 default in either direction.
        mVideoEdit = intent.getBooleanExtra("videoEdit", mType == TYPE_UPLOAD_EDIT);
        mSelectVideo = (DXLocalVideoInfoBean) intent.getSerializableExtra(DXUploadActivity.KEY_SELECT_VIDEO);
        // When "videoPath" is absent, the selected video's file fills it, so startVideo and
        // localVideoPath can read a single field for every local type.
        if (TextUtils.isEmpty(mVideoPath) && mSelectVideo != null) {
            mVideoPath = mSelectVideo.getFilePath();
        }
    }

    private void initView() {
        mVideoView = (MyVideoView) findViewById(R.id.video_view);
        mMediaController = (MyMediaController) findViewById(R.id.media_controller);
        mCoverImage = (ImageView) findViewById(R.id.image_video_pic);
        mLoadingView = findViewById(R.id.progress_loading);
        mTitleText = (TextView) findViewById(R.id.text_title);
        mZoneText = (TextView) findViewById(R.id.text_zone);
        mDownloadText = (TextView) findViewById(R.id.text_download);
        mWallpaperText = (TextView) findViewById(R.id.text_wallpaper);
        mShareText = (TextView) findViewById(R.id.text_share);
        mNextText = (TextView) findViewById(R.id.text_next);
        mGuideText = (TextView) findViewById(R.id.text_edit_guide);
        mEditLayout = (FrameLayout) findViewById(R.id.layout_edit_rect);

        mTitleText.setText(mTitle);
        // Download and share both need the server's aid, so their buttons depend on it.
        boolean hasAid = !TextUtils.isEmpty(mAid);
        // Editing before upload offers only the way on; the other actions need a video of the server.
        mZoneText.setVisibility(!mVideoEdit && (!TextUtils.isEmpty(mUpId) || !TextUtils.isEmpty(mAnchorId)) ? View.VISIBLE : View.GONE);
        mDownloadText.setVisibility(!mVideoEdit && mType == TYPE_ONLINE && hasAid ? View.VISIBLE : View.GONE);
        mWallpaperText.setVisibility(mVideoEdit ? View.GONE : View.VISIBLE);
        // The wallpaper action stays visible even when it is not allowed and is only coloured as
        // disabled; tapping it then explains the refusal.
        mWallpaperText.setTextColor(getResources().getColor(mWallpaper ? R.color.video_act_enabled : R.color.video_act_disabled));
        mShareText.setVisibility(!mVideoEdit && hasAid ? View.VISIBLE : View.GONE);
        // Next depends on the type alone, not on mVideoEdit.
        mNextText.setVisibility(mType == TYPE_UPLOAD_EDIT ? View.VISIBLE : View.GONE);

        // With no picture the cover is hidden at once; otherwise it stays over the video until
        // onVideoPrepared hides it.
        if (!TextUtils.isEmpty(mPic)) {
            Glide.with(getApplicationContext()).load(mPic).centerCrop().into(mCoverImage);
        } else {
            mCoverImage.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        findViewById(R.id.layout_btn_back).setOnClickListener(mViewClickListener);
        mVideoView.setOnClickListener(mViewClickListener);
        mZoneText.setOnClickListener(mViewClickListener);
        mDownloadText.setOnClickListener(mViewClickListener);
        mWallpaperText.setOnClickListener(mViewClickListener);
        mShareText.setOnClickListener(mViewClickListener);
        mNextText.setOnClickListener(mViewClickListener);
        mGuideText.setOnClickListener(mViewClickListener);

        mMediaController.setMediaPlayer(mVideoView);
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Logs the player's codes, hides the loader and tells the user; returning true
                // reports the error as handled to the player.
                YYDebug.logfile(TAG, "play error what=" + what + " extra=" + extra);
                mLoadingView.setVisibility(View.GONE);
                showToast(R.string.video_act_play_failed);
                return true;
            }
        });
    }

    /**
     * An online video needs its real URL first; on a mobile network the user is asked once per
     * run of the app (MyApplication.canDoWithoutWifi) before it streams.
     */
    private void startVideo() {
        // Types 1 to 3 play straight from a file; a missing path or file stops here, with the
        // loader hidden and nothing prepared.
        if (mType != TYPE_ONLINE) {
            if (TextUtils.isEmpty(mVideoPath) || !new File(mVideoPath).exists()) {
                mLoadingView.setVisibility(View.GONE);
                showToast(R.string.video_act_file_missing);
                return;
            }
            mVideoView.setVideoPath(mVideoPath);
            return;
        }
        // The prompt appears only when a network is up, it is not Wi-Fi and the user has not
        // agreed yet; with no network at all the request still goes out, and its failure shows the
        // toast.
        if (NetworkStatUtils.isNetworkAvailable(this) && !NetworkStatUtils.isWifiAvailable(this)
                && !MyApplication.canDoWithoutWifi) {
            MyDialog dialog = new MyDialog(this, getString(R.string.video_act_mobile_title),
                    getString(R.string.video_act_mobile_msg), getString(R.string.video_act_mobile_confirm),
                    getString(R.string.video_act_mobile_cancel));
            // Neither an outside touch nor back may dismiss it, so the user must choose: confirm
            // streams, cancel leaves the screen.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                @Override
                public void doConfirm() {
                    // The static flag is set before the request, so later videos in the same
                    // process skip the prompt.
                    MyApplication.canDoWithoutWifi = true;
                    requestRealUrl();
                }

                @Override
                public void doCancel() {
                    goBack();
                }
            });
            dialog.show();
        } else {
            requestRealUrl();
        }
    }

    private void requestRealUrl() {
        DataManager.getInstance().send_getRealVideoUrl(this, "tag_video_real_url", mAid, "0",
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> backList) {
                        // The answer can arrive after the user has left; in that case no view is
                        // touched.
                        if (isFinishing()) {
                            return;
                        }
                        String url = null;
                        // backList holds the status at index 0, a message at 1 and the URL at 2.
                        // For example ["200", "", url] plays url; ["500", "busy"] shows "busy"; a
                        // non-200 status with an empty message shows the generic failure text.
                        if ("200".equals(backList.get(0)) && backList.size() > 2) {
                            url = (String) backList.get(2);
                        }
                        if (TextUtils.isEmpty(url)) {
                            mLoadingView.setVisibility(View.GONE);
                            showToast(TextUtils.isEmpty((String) backList.get(1))
                                    ? getString(R.string.video_act_url_failed) : (String) backList.get(1));
                            return;
                        }
                        // Kept so that download can queue the same URL.
                        mVideoUrl = url;
                        mVideoView.setVideoPath(url);
                    }

                    @Override
                    public void failed(String mString) {
                        // A failed request is logged even after the screen has closed; the UI is
                        // touched only while it is open.
                        YYDebug.logfile(TAG, "real url failed: " + mString);
                        if (!isFinishing()) {
                            mLoadingView.setVisibility(View.GONE);
                            showToast(R.string.video_act_url_failed);
                        }
                    }
                });
    }

    /** Fits the video into the screen, keeping its shape, and loops it. */
    private void onVideoPrepared(MediaPlayer mp) {
        mPrepared = true;
        mLoadingView.setVisibility(View.GONE);
        mCoverImage.setVisibility(View.GONE);
        // Looping keeps the video running without a completion step.
        mp.setLooping(true);
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // The fit is measured against the parent's size, not the screen's.
        View box = (View) mVideoView.getParent();
        // When any size is still zero the view keeps its own size, and playback starts anyway.
        if (videoWidth > 0 && videoHeight > 0 && box.getWidth() > 0 && box.getHeight() > 0) {
            // The smaller ratio keeps the whole frame visible. For example, a 1280x720 video in a
            // 1080x1920 box gives min(0.84375, 2.667) = 0.84375, so the view becomes 1080x608.
            float scale = Math.min(box.getWidth() / (float) videoWidth, box.getHeight() / (float) videoHeight);
            // showEditGuide reads these fitted sizes back to size its frame.
            mVideoView.vWidth = Math.round(videoWidth * scale);
            mVideoView.vHeight = Math.round(videoHeight * scale);
            mVideoView.requestLayout();
        }
        mVideoView.start();
        // Shown only in edit mode, only on the first preparation, and only while the stored guide
        // flag is still true.
        if (mVideoEdit && mEditRect == null && SharePrefMagager.getVideoEditControlGuide(this)) {
            showEditGuide();
        }
    }

    /**
     * The guide: a frame over the video as wide as the part a portrait screen shows of it when it
     * is the wallpaper, which the user drags sideways. Letting go of it ends the guide for good.
     */
    private void showEditGuide() {
        // Uses the fitted size from onVideoPrepared when there is one, else the view's own size; a
        // zero size means there is nothing to frame, so no guide is shown.
        int width = mVideoView.vWidth > 0 ? mVideoView.vWidth : mVideoView.getWidth();
        int height = mVideoView.vHeight > 0 ? mVideoView.vHeight : mVideoView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The frame has the screen's aspect at the video's height, capped at the video's width.
        // For example, a 1080x608 video on a 1080x1920 screen gives 608*1080/1920 = 342 wide, so
        // left = (1080-342)/2 = 369.
        int rectWidth = Math.min(width, height * dm.widthPixels / dm.heightPixels);
        int left = (width - rectWidth) / 2;
        mEditRect = new VideoEditRect(this);
        // The frame starts centred horizontally and spans the full height.
        mEditRect.updateMoveRect(left, 0, left + rectWidth, height);
        mEditRect.setOnTouchEventListener(new VideoEditRect.OnTouchEventListener() {
            @Override
            public void onMoveRect(int left, int top, int right, int bottom) {
            }

            @Override
            public void onKeyDown(int left, int top, int right, int bottom) {
            }

            @Override
            public void onKeyUp(int left, int top, int right, int bottom) {
                // Only releasing the frame ends the guide; the move and down events are ignored.
                finishEditGuide();
            }
        });
        // Sized like the fitted video and centred in the edit layout.
        mEditLayout.addView(mEditRect, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        mEditRect.startDraw();
        mMediaController.showOnce(mGuideText);
    }

    private void finishEditGuide() {
        // The flag is cleared first, so the guide never returns, even when it ends by tapping the
        // guide text and no frame was ever added.
        SharePrefMagager.setVideoEditControlGuide(getApplicationContext(), false);
        mMediaController.hide();
        if (mEditRect != null) {
            mEditLayout.removeView(mEditRect);
            mEditRect = null;
        }
    }

    private void goUpload() {
        // Only type 3 shows Next; without a selected video there is nothing to hand over.
        if (mSelectVideo == null) {
            showToast(R.string.video_act_file_missing);
            return;
        }
        Intent intent = new Intent(this, DXUploadActivity.class);
        intent.putExtra(DXUploadActivity.KEY_SELECT_VIDEO, mSelectVideo);
        // The current title is passed along so the upload screen can start with it.
        intent.putExtra(DXUploadActivity.KEY_SELECT_TITLE_LAST, mTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** The UP owner's space when the video has one, else its theme's. */
    private void openZone() {
        Intent intent = new Intent(this, DXZoneActivity.class);
        // upId wins when both ids are set.
        if (!TextUtils.isEmpty(mUpId)) {
            intent.putExtra("upId", mUpId);
            intent.putExtra("type", DXZoneActivity.ZONE_TYPE_UP);
        } else {
            intent.putExtra("anchorId", mAnchorId);
            intent.putExtra("type", DXZoneActivity.ZONE_TYPE_THEME);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Adds the video to the user's cache list, where it downloads; its file is named after the aid
     * so a video is cached once. Returns the row, or null when it could not be added.
     */
    private DXTasksManagerDBController.TasksManagerModel download() {
        // Nothing is queued until the real URL has arrived, and a local video never has one.
        if (TextUtils.isEmpty(mVideoUrl)) {
            showToast(R.string.video_act_url_not_ready);
            return null;
        }
        // An existing row for this aid is returned as it is, so a second tap adds no duplicate;
        // the wallpaper action relies on getting that row back.
        DXTasksManagerDBController.TasksManagerModel model = cachedModel();
        if (model != null) {
            showToast(R.string.video_act_download_exists);
            return model;
        }
        // The file is named after the aid; for example, an aid of 123 saves to the default root as
        // 123.mp4.
        String path = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + mAid + ".mp4";
        // Ties the row to the logged-in user's uid and records whether the video may become a
        // wallpaper as 1 or 0.
        model = DXTasksManager.getImpl().addTask(mVideoUrl, path, mAid, mTitle, mPic, mVid, mAnchorId, Tools.getUid(), mWallpaper ? 1 : 0);
        showToast(model != null ? R.string.video_act_download_added : R.string.video_act_download_failed);
        return model;
    }

    /** The file the wallpaper would play: the local file, or an online video's finished download. */
    private String localVideoPath() {
        if (mType != TYPE_ONLINE) {
            // For local types the file must exist now; otherwise there is no path.
            return mVideoPath != null && new File(mVideoPath).exists() ? mVideoPath : null;
        }
        // An online video counts only when its cached file already exists on disk.
        DXTasksManagerDBController.TasksManagerModel model = cachedModel();
        if (model != null && model.getPath() != null && new File(model.getPath()).exists()) {
            return model.getPath();
        }
        return null;
    }

    /** This video's row in the logged-in user's cache list, or null. */
    private DXTasksManagerDBController.TasksManagerModel cachedModel() {
        DXTasksManager manager = DXTasksManager.getImpl();
        // The manager's list is updated before every lookup by aid.
        manager.updateListData();
        return manager.getByAid(mAid);
    }

    /**
     * Allowed only when the "wallpaper" extra says the server permits it (is_can_wp). An online
     * video that is not downloaded yet is added to the cache first.
     */
    private void onWallpaperClicked() {
        if (!mWallpaper) {
            showToast(R.string.video_act_wallpaper_refused);
            return;
        }
        // When there is no local copy, an online video is queued and the user is told to try again
        // after the download. If download returns null it has already shown why, so no second
        // toast follows.
        String path = localVideoPath();
        if (path == null) {
            if (mType == TYPE_ONLINE && download() != null) {
                showToast(R.string.video_act_wallpaper_after_download);
            } else if (mType != TYPE_ONLINE) {
                showToast(R.string.video_act_file_missing);
            }
            return;
        }
        // The chosen path is stored through commonDataCache before the wallpaper is started or
        // reloaded.
        new commonDataCache(getApplicationContext()).setVideoWallPaperFilePath(path);
        // When the video wallpaper already runs, it reloads and counts as set without the chooser.
        if (VideoLiveWallpaper.isRunning()) {
            VideoLiveWallpaper.reload(getApplicationContext());
            onWallpaperSet();
            return;
        }
        // Otherwise the system chooser opens with VideoLiveWallpaper preselected, and the result
        // comes back in onActivityResult.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, VideoLiveWallpaper.class));
        try {
            startActivityForResult(intent, REQUEST_SET_WALLPAPER);
        } catch (ActivityNotFoundException e) {
            // Devices with no activity for the chooser get a toast instead of a crash.
            showToast(R.string.video_act_wallpaper_unsupported);
        }
    }

    /** Tells the server the video became a wallpaper (videodownsum.php); local files have no vid. */
    private void onWallpaperSet() {
        showToast(R.string.video_act_wallpaper_done);
        // Local files carry no vid, so only the toast is shown.
        if (TextUtils.isEmpty(mVid)) {
            return;
        }
        // The reply is only logged; neither success nor failure changes the screen.
        DataManager.getInstance().send_setWallpaperTimes(getApplicationContext(), "tag_set_wallpaper", mVid,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> backList) {
                        YYDebug.logfile(TAG, "set wallpaper times " + backList.get(0) + " " + backList.get(1));
                    }

                    @Override
                    public void failed(String mString) {
                        YYDebug.logfile(TAG, "set wallpaper times failed " + mString);
                    }
                });
    }

    private void onShareClicked() {
        // A link already fetched is reused without a new request.
        if (!TextUtils.isEmpty(mShareLink)) {
            showShareView();
            return;
        }
        DataManager.getInstance().send_getShareUrl(this, "tag_video_share_url", mAid,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> backList) {
                        if (isFinishing()) {
                            return;
                        }
                        // Index 2 is read only when it exists; a non-200 status and an empty link
                        // lead to the same failure toast.
                        String link = backList.size() > 2 ? (String) backList.get(2) : null;
                        if ("200".equals(backList.get(0)) && !TextUtils.isEmpty(link)) {
                            mShareLink = link;
                            showShareView();
                        } else {
                            showToast(R.string.video_act_share_failed);
                        }
                    }

                    @Override
                    public void failed(String mString) {
                        if (!isFinishing()) {
                            showToast(R.string.video_act_share_failed);
                        }
                    }
                });
    }

    private void showShareView() {
        // A new share view is built for every tap.
        DXShareView shareView = new DXShareView(this);
        shareView.setListener(new DXShareView.OnClickBtnListener() {
            @Override
            public void onClick(View v, int type) {
                share(type);
            }
        });
        shareView.show();
    }

    private void share(int type) {
        switch (type) {
            case DXShareView.TYPE_WX:
            case DXShareView.TYPE_WX_GROUP: {
                // Both WX types send the same web-page message; only the scene differs:
                // TYPE_WX_GROUP posts to the timeline, TYPE_WX to a chat.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = mShareLink;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = mTitle;
                message.description = getString(R.string.video_act_share_description);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time keeps each transaction id distinct.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                req.scene = type == DXShareView.TYPE_WX_GROUP
                        ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // sendReq returning false means nothing was sent.
                if (!MyApplication.wxApi.sendReq(req)) {
                    showToast(R.string.video_act_share_no_wx);
                }
                break;
            }
            case DXShareView.TYPE_QQ: {
                // A plain-text send of the title and link, limited to the package set on the
                // intent; if that app is missing, the catch shows a toast.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mTitle + " " + mShareLink);
                intent.setPackage("com.tencent.mobileqq");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(R.string.video_act_share_no_qq);
                }
                break;
            }
            case DXShareView.TYPE_COPY: {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the bare link, without the title.
                clip.setPrimaryClip(ClipData.newPlainText("link", mShareLink));
                showToast(R.string.video_act_share_copied);
                break;
            }
            default:
                break;
        }
    }

    private void goBack() {
        // finish comes first, and the slide-right animation then replaces the default exit.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void showToast(int resId) {
        // Every message goes through the shared toast.
        showToast(getString(resId));
    }

    private void showToast(String text) {
        mToast.setText(text);
        mToast.show();
    }
}
