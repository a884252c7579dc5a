/*
 * Receives a fee-credits result as a Binder stub and hands it to LetUtil together with the
 * listener given at construction. After either callback the listener field is cleared, so any
 * later callback passes null on instead.
 */
package com.priveria.yy.sdk.dialback;

import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class QueryFeeCreditsWrapper extends IQueryFeeCreditsListener.Stub {

	IQueryFeeCreditsListener mListener;
	public QueryFeeCreditsWrapper(IQueryFeeCreditsListener listener) {
		mListener = listener;
	}
	@Override
	public void onGetFeeCreditsSuccess(int monthly, int dayly, int incite,
			int share) throws RemoteException {
		LetUtil.notifyGetFeeCreditsSuccess(mListener, monthly, dayly, incite, share);
		mListener = null;
	}
	@Override
	public void onGetFeeCreditsFailed(int reason) throws RemoteException {
		LetUtil.notifyGetFeeCreditsFailed(mListener, reason);
		mListener = null;
	}

}
