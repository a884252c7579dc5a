package com.priveria.duanxiu.video.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * @Description 视频播放器中的媒体控制(进度条,回退,前进)
 */
public interface IMediaController {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    /**
     * 指定时长后自动隐藏
     *
     * @param timeout 显示时长(毫秒)
     */
    void show(int timeout);

    /**
     * 显示媒体控制菜单,手动隐藏
     */
    void show();

    /**
     * 手动隐藏
     */
    void hide();

    /**
     * 是否显示中
     *
     * @return true or false
     */
    boolean isShowing();

    void start();

    /**
     * Makes the view visible; in MyMediaController the next hide() sets it back to GONE.
     */
    void showOnce(View view);
}
