/*
 * Binder stub that passes an audio auth code result (number and PIN, or an error) to LetUtil along
 * with the stored listener. The field is nulled afterward, so only the first callback carries the
 * listener.
 */
package com.priveria.yy.sdk.lbs;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class GetAudioAuthCodeListenerWrapper extends IGetAudioAuthCodeListener.Stub {
	
	private IGetAudioAuthCodeListener mListener;
	public GetAudioAuthCodeListenerWrapper(IGetAudioAuthCodeListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onGetAudioAuthCodeSuccess(long telNo, String pinCode) {
		LetUtil.notifyGetAudioAuthCodeSuccess(mListener, telNo, pinCode);
		mListener = null;
	}
	
	@Override
	public void onGetAudioAuthCodeFailed(int error) {
		LetUtil.notifyGetAudioAuthCodeFailed(mListener, error);
		mListener = null;
	}

}
