package com.priveria.yy.sdk.service;

import com.priveria.duanxiu.child.outlets.LetUtil;

/**
 * Forwards the first result to the wrapped listener on the UI thread and then drops the
 * reference, in the style of BytesResultListenerWrapper.
 */
public class ResultListenerWrapper extends IResultListener.Stub {
    private IResultListener mListener;

    public ResultListenerWrapper(IResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onOpSuccess() {
        LetUtil.notifyResult(mListener, true, 0);
        mListener = null;
    }

    @Override
    public void onOpFailed(int reason) {
        LetUtil.notifyResult(mListener, false, reason);
        mListener = null;
    }
}
