/*
 * Wraps an IGetAuthTokenListener in a local Binder stub. Each result, the seqId and token or the
 * failure reason, is passed to LetUtil with the wrapped listener, which is then released.
 */
package com.priveria.yy.sdk.service;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class GetAuthTokenListenerWrapper extends IGetAuthTokenListener.Stub {
    /**
     * Only the first callback sees the original listener, because either callback sets this field
     * to null.
     */
    private IGetAuthTokenListener mListener;

    public GetAuthTokenListenerWrapper(IGetAuthTokenListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetTokenSuccess(int seqId, String token) {
        LetUtil.notifyGetTokenSuccess(mListener, seqId, token);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }

    @Override
    public void onGetTokenFailed(int reason) {
        LetUtil.notifyGetTokenFailed(mListener, reason);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }
}
