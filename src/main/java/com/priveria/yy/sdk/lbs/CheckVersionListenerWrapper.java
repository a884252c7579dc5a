/*
 * Binder stub that hands a version check result, or the failure reason, to LetUtil together with
 * the listener from the constructor. It then sets that field to null, so only the first callback
 * carries the listener.
 */
package com.priveria.yy.sdk.lbs;

import com.priveria.duanxiu.child.outlets.LetUtil;
import com.priveria.yy.sdk.config.AppVersion;

public class CheckVersionListenerWrapper extends ICheckVersionListener.Stub {
	
	private ICheckVersionListener mListener;
	public CheckVersionListenerWrapper(ICheckVersionListener listener) {
		mListener = listener;
	}
	@Override
	public void onCheckVersionSuccess(AppVersion info) {
		LetUtil.notifyCheckVersionSuccess(mListener, info);
		mListener = null;
	}

	@Override
	public void onCheckVersionFailed(int reason) {
		LetUtil.notifyCheckVersionFail(mListener, reason);
		mListener = null;
	}

}
