/*
 * Wraps an IBytesResultListener in a local Binder stub. Each callback hands the wrapped listener
 * and its result to LetUtil and then drops the reference.
 */
package com.priveria.yy.sdk.service;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class BytesResultListenerWrapper extends IBytesResultListener.Stub {
    /**
     * Set once in the constructor and cleared after the first callback, whether success or
     * failure. A later callback passes null to LetUtil.
     */
    private IBytesResultListener mListener;

    public BytesResultListenerWrapper(IBytesResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetBytesSuccess(byte[] data) {
        LetUtil.notifyBytesSuccess(mListener, data);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }

    @Override
    public void onGetBytesFailed(int errCode) {
        LetUtil.notifyBytesFail(mListener, errCode);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }
}
