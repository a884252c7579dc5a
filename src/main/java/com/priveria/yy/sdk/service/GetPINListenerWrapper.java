/*
 * Wraps an IGetPINListener in a local stub. On success it forwards seq, smsTemplate and c_code to
 * LetUtil, and on failure it forwards seq and reason, together with the wrapped listener.
 */
package com.priveria.yy.sdk.service;

import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.LetUtil;
import com.priveria.yy.sdk.lbs.IGetPINListener;

public class GetPINListenerWrapper extends IGetPINListener.Stub {
    /**
     * Nulled after the first callback of either kind, so any later call passes a null listener to
     * LetUtil.
     */
    private IGetPINListener mListener;

    public GetPINListenerWrapper(IGetPINListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetPINSucceed(int seq, String smsTemplate, int c_code) throws RemoteException {
        LetUtil.notifyGetPINSuccess(mListener, seq, smsTemplate, c_code);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }

    @Override
    public void onGetPINFailed(int seq, int reason) throws RemoteException {
        LetUtil.notifyGetPINFailed(mListener, seq, reason);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }
}
