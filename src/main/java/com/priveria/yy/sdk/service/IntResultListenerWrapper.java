package com.priveria.yy.sdk.service;

import com.priveria.duanxiu.child.outlets.LetUtil;

/**
 * Forwards the first int result to the wrapped listener on the UI thread and then drops the
 * reference, in the style of BytesResultListenerWrapper.
 */
public class IntResultListenerWrapper extends IIntResultListener.Stub {
    private IIntResultListener mListener;

    public IntResultListenerWrapper(IIntResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetIntSuccess(int result) {
        LetUtil.notifyIntSuccess(mListener, result);
        mListener = null;
    }

    @Override
    public void onGetIntFailed(int reason) {
        LetUtil.notifyIntFail(mListener, reason);
        mListener = null;
    }
}
