/*
 * Frame-by-frame loading animation: while visible, it swaps its background among drawables named
 * topbar_progress_1 to topbar_progress_19 every 50 ms. setVisibility starts or stops the loop and
 * resets the frame. onPaused and onResume suspend and continue it without resetting.
 */
package com.priveria.duanxiu.child.widget.topbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class AbsTopBarProgress extends LinearLayout {
	private int mCurrentStep;
	private Context context;
	private boolean mSteping = false;
	private boolean mOnPaused=false;
	/**
	 * Bound to the looper of the thread that builds the view.
	 */
	private Handler mUpdateHandler = new Handler();
	public AbsTopBarProgress(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AbsTopBarProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AbsTopBarProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE)
			start();
		else
			stop();
	}

	private void step() {
		// mCurrentStep runs from 0 to 18, mapping to suffixes 1 to 19, and wraps to 0 after 18.
		int resId=getResources().getIdentifier("topbar_progress_"+ (mCurrentStep + 1), "drawable", context.getApplicationContext().getPackageName());
		this.setBackgroundResource(resId);
		if (mCurrentStep == 18) {
			mCurrentStep = 0;
		} else
			mCurrentStep++;
	}

	private void start() {
		// The guard stops a repeated VISIBLE call from posting a second loop.
		if (mSteping == false) {
			mCurrentStep = 0;
			mSteping = true;
			step();
			mUpdateHandler.postDelayed(mRunnable, 50);
		}
	}

	private void stop() {
		mCurrentStep = 0;
		mSteping=false;
		mUpdateHandler.removeCallbacks(mRunnable);
	}
	public void onPaused() {
		mOnPaused=true;
		mUpdateHandler.removeCallbacks(mRunnable);
	}

	public void onResume() {
		mOnPaused=false;
		// onPaused leaves mSteping true, so only a loop that was running before resumes.
		if(mSteping){
			mUpdateHandler.removeCallbacks(mRunnable);
			step();
			mUpdateHandler.postDelayed(mRunnable, 50);
		}
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			step();
			mUpdateHandler.postDelayed(mRunnable, 50);
		}
	};

}
