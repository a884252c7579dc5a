/*
 * Plays one fixed network video in a MyVideoView with a MediaController attached. Tapping the
 * video shows or hides a back button that closes the screen. Horizontal swipes that reach the
 * activity either open DXAnchorZoneActivity (right to left) or close it (left to right).
 */
package com.priveria.duanxiu.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.view.MyVideoView;

public class DXVideoPLayActivity extends BaseActivity {

	/**
	 * x1 holds the x of the last ACTION_DOWN and x2 that of the ACTION_UP; onTouchEvent compares
	 * the two to classify a swipe.
	 */
	float x1 = 0;
	float x2 = 0;
	private MyVideoView mVideoView;
	private ImageView mBackImage;
	/**
	 * Mirrors the back button's visibility and starts false to match the INVISIBLE set in
	 * initView; each tap on the video flips it.
	 */
	private boolean isShowBackBtn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_video_play);
		// initView must run first, because initEvent and initData use the views it looks up.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		mBackImage = (ImageView) findViewById(R.id.image_back);
		mVideoView = (MyVideoView) findViewById(R.id.video_view_horizontal);
		mBackImage.setVisibility(View.INVISIBLE);
	}
	
	private void initEvent() {
		mBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowBackBtn = !isShowBackBtn;
				if (isShowBackBtn) {
					mBackImage.setVisibility(View.VISIBLE);
					mVideoView.requestFocus();
				} else {
					mBackImage.setVisibility(View.INVISIBLE);
					mVideoView.clearFocus();
				}
			}
		});
	}

	private void initData() {
		String VideoURL = "http://203.0.113.10/v.cctv.com/flash/mp4video6/TMS/2011/01/05/cf752b1c12ce452b3040cab2f90bc265_h264818000nero_aac32-1.mp4";
		Uri video = Uri.parse(VideoURL);
		MediaController mediaController = new MediaController(this);
		// Anchoring the controller to the video view places its playback bar over the video.
		mediaController.setAnchorView(mVideoView);
		mVideoView.requestFocus();
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(video);
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
					}
				});
		Log.d("video",mVideoView.vWidth+"----------------"+mVideoView.vHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only gets touches that no child view consumed. A swipe needs more
		// than 100 pixels of x travel: a press at 300 released at 150 gives 150 and opens the
		// anchor zone, while a release at 250 gives 50 and does nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			if (x1 - x2 > 100) {
				Toast.makeText(DXVideoPLayActivity.this, "向左滑", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(DXVideoPLayActivity.this,
						DXAnchorZoneActivity.class);
				startActivity(intent);
			} else if (x2 - x1 > 100) {
				Toast.makeText(DXVideoPLayActivity.this, "向右滑", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

}
