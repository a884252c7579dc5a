/*
 * Implements the media controller contract as a RelativeLayout that mainly drives an optional
 * support action bar and a list of views that stay visible only until the next hide. showOnce
 * makes a view visible, records it and calls show, which shows the action bar. hide hides the
 * action bar, sets every recorded view GONE and empties the list. isShowing always reports false,
 * so setSupportActionBar hides any non-null bar it is given.
 */
package com.priveria.duanxiu.video.widget.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * @Description 自定义媒体控制菜单
 */
public class MyMediaController extends RelativeLayout implements IMediaController {
    private Context mContext;

    private ArrayList<View> mShowOnceArray = new ArrayList<>();

    private ActionBar mActionBar;


    private View mRoot;

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView(context);
    }

    public MyMediaController(Context context) {
        super(context);
        mContext = context;

        initView(context);
    }

    private void initView(Context context) {

    }

    /**
     * The bar is stored even when null, and a null bar makes show and hide skip it.
     */
    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        mActionBar = actionBar;
        if (actionBar == null) {
            return;
        }
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void show() {
        if (null != mActionBar) {
            mActionBar.show();
        }
    }

    @Override
    public void show(int timeout) {
    }

    @Override
    public void hide() {
        if (null != mActionBar) {
            mActionBar.hide();
        }
        // Each view added through showOnce is hidden here once and then dropped from the list, so
        // a later hide no longer touches it.
        for (View view : mShowOnceArray) {
            view.setVisibility(View.GONE);
        }
        mShowOnceArray.clear();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void showOnce(@NonNull View view) {
        mShowOnceArray.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }


    @Override
    public void start() {
        // Sends only a down event for the media play key through this layout's key dispatch, so
        // focused children or key listeners receive it; no matching up event is sent.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        super.dispatchKeyEvent(event);
    }
}
