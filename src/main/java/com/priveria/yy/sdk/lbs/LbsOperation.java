/*
 * Base class for one asynchronous request: run() just calls doExecute(), a subclass arms a timer
 * with startTimeoutCheck() and cancels it with stopTimeoutCheck(), and onTimeout() runs if the
 * timer fires first.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.service.IResultListener;

public abstract class LbsOperation implements Runnable {

	private Handler mHandler;
	private Runnable mTimeoutTask = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};
	protected Context mContext;
	protected LbsManager mLbsManager;
	
	public abstract void onTimeout();
	
	public LbsOperation(Context context, LbsManager lbsManager) {
		mContext = context;
		mLbsManager = lbsManager;
	}
	
	protected abstract int doExecute();
	
	protected void notifyResult(IResultListener listener, int resultCode) {
		try {
			if (resultCode == YYError.RES_SUCCESS)
				listener.onOpSuccess();
			else
				listener.onOpFailed(resultCode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		doExecute();
	}
	
	
	/**
	 * The Handler is created on first use, so it binds to the looper of the thread that first arms
	 * the timer; that thread must have a looper, and onTimeout later runs there.
	 */
	protected void startTimeoutCheck(long timeout) {
		if (mHandler == null)
			mHandler = new Handler();
		mHandler.postDelayed(mTimeoutTask, timeout);
	}
	
	protected void stopTimeoutCheck() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mTimeoutTask);
		}
	}
}
