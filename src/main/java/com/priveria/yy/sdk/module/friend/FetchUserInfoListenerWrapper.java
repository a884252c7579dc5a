/*
 * Forwards one user-info result or failure to the wrapped listener through LetUtil, then clears
 * the reference so the wrapped listener is released after its first callback.
 */
package com.priveria.yy.sdk.module.friend;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class FetchUserInfoListenerWrapper extends IFetchUserInfoListener.Stub {

	private IFetchUserInfoListener mListener;
	public FetchUserInfoListenerWrapper(IFetchUserInfoListener l) {
		mListener = l;
	}
	
	@Override
	public void onFetchUserInfoSuccess(int rescode, int uversion, int calloption)
			 {
		LetUtil.notifyFetchUserInfoSuccess(mListener, rescode, uversion, calloption);
		mListener = null;
	}

	@Override
	public void onFetchUserInfoFailed(int reason)
			 {
		LetUtil.notifyFetchUserInfoFailed(mListener, reason);
		mListener = null;
	}
}
