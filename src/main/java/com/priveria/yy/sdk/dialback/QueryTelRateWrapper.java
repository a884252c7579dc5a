/*
 * Receives a telephone rate result as a Binder stub and forwards it to LetUtil along with the
 * listener passed in at construction. It then clears the field, so any later callback forwards
 * null instead.
 */
package com.priveria.yy.sdk.dialback;

import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class QueryTelRateWrapper extends IQueryTelRateResListener.Stub {

	IQueryTelRateResListener mListener;
	public QueryTelRateWrapper(IQueryTelRateResListener listener) {
		mListener = listener;
	}
	@Override
	public void onQueryTelRateResSuccess(String[] tels, int[] rates)
			throws RemoteException {
		LetUtil.notifyQueryTelRateResSuccess(mListener, tels, rates);
		mListener = null;
	}

	@Override
	public void onQueryTelRateResFailed(int reason) throws RemoteException {
		LetUtil.notifyQueryTelRateResFailed(mListener, reason);
		mListener = null;
	}

}
