/*
 * Binder stub that forwards a PIN request result with its seq value to LetUtil, together with the
 * listener from the constructor. Clearing the field after the call means only the first callback
 * delivers that listener.
 */
package com.priveria.yy.sdk.lbs;

import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class GetPinListenerWrapper extends IGetPINListener.Stub {

	IGetPINListener mListener;
	public GetPinListenerWrapper(IGetPINListener listener) {
		mListener = listener;
	}
	@Override
	public void onGetPINSucceed(int seq, String smsTemplate, int c_code)
			throws RemoteException {
		LetUtil.notifyGetPINSuccess(mListener, seq, smsTemplate, c_code);
		mListener = null;
	}

	@Override
	public void onGetPINFailed(int seq, int reason) throws RemoteException {
		LetUtil.notifyGetPINFailed(mListener, seq, reason);
		mListener = null;
	}

}
