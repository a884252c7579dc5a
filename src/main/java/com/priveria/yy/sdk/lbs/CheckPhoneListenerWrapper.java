/*
 * Binder stub that forwards a phone check result and its cookie to LetUtil with the held listener,
 * then drops the listener so only the first callback passes it on.
 */
package com.priveria.yy.sdk.lbs;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class CheckPhoneListenerWrapper extends ICheckPhoneListener.Stub {
	
	private ICheckPhoneListener mListener;
	public CheckPhoneListenerWrapper(ICheckPhoneListener listener) {
		mListener = listener;
	}
	@Override
	public void onCheckSucceed(byte[] cookie) {
		LetUtil.notifyCheckPhoneSuccess(mListener, cookie);
		mListener = null;
	}

	@Override
	public void onCheckFailed(int error, byte[] cookie) {
		LetUtil.notifyCheckPhoneFailed(mListener, error, cookie);
		mListener = null;
	}

}
